/*
 * Hosts the loader screen: onCreate registers a receiver for "MESSAGE" broadcasts and builds the
 * LoaderViewModel. onResume classifies connectivity and either opens MenuActivity or, on first
 * use, attaches LaunchRouter observers to both results and starts the request-code call.
 * sendSignInTrack reads attribution values from params, puts "0" in place of missing ones and
 * launches the sign-in call with device details and fcmToken. The receiver is unregistered in
 * onDestroy.
 */
package com.oblerex.korolev.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.attribution.LaunchRouter
import app.attribution.LoaderMessageReceiver
import com.oblerex.korolev.databinding.ActivityLoaderBinding
import factory.ViewModelFactory
import kotlinx.coroutines.launch
import support.Dependency
import app.loader.viewmodel.LoaderViewModel
import app.loader.viewmodel.requestCodeCoroutine
import app.loader.viewmodel.signInCoroutine
import java.util.HashMap
import java.util.Locale

class LoaderActivity : AppCompatActivity() {
    /**
     * Assigned only in onResume's first-observe branch, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var preferences: SharedPreferences

    /**
     * A missing key reads as null, whose toString is "null", which sendSignInTrack treats as
     * absent.
     */
    @JvmField internal var params: MutableMap<String, String> = HashMap()

    /**
     * Null until onCreate assigns it; every use is a safe call, so a null model silently skips
     * observing and requests.
     */
    private var viewModel: LoaderViewModel? = null

    @JvmField val pushProvider = "Firebase"
    val appsFlyerAppName = "AppsFlyerOneLinkSimApp"
    /**
     * Starts empty; sendSignInTrack passes whatever value it holds when called.
     */
    @JvmField internal var fcmToken = ""

    /**
     * Registered in onCreate and unregistered in onDestroy, so both calls must stay paired.
     */
    private val messageReceiver = LoaderMessageReceiver(this)

    @SuppressLint("HardwareIds")
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = ActivityLoaderBinding.inflate(layoutInflater)

        setContentView(binding.root)

        val intentFilter = IntentFilter()
        intentFilter.addAction("MESSAGE")
        registerReceiver(messageReceiver, intentFilter)

        // ViewModelProvider returns the same LoaderViewModel across configuration changes.
        viewModel = ViewModelProvider(
            this,
            ViewModelFactory(Dependency(Dependency(5)))
        )[LoaderViewModel::class.java]

    }

    @Suppress("DEPRECATION")
    override fun onResume() {
        super.onResume()

        val connectivityManager =
            getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager?

        // 0 = no connection, 1 = cellular, 2 = Wi-Fi, 3 = VPN
        val connectivityType: Int = if (connectivityManager != null) {
            val network = connectivityManager.activeNetwork
            val cap = connectivityManager.getNetworkCapabilities(network)
            if (cap == null) {
                0
            } else {
                // Wi-Fi is tested first, so a network with both Wi-Fi and VPN transports is
                // classed 2, not 3.
                if (cap.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    2
                } else if (cap.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    1
                } else if (cap.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                    3
                } else {
                    0
                }
            }
        } else {
            0
        }

        // With no active network or no capabilities, the menu screen opens in place of the loader and
        // no request is made. Once observed, a later resume neither observes nor requests again.
        if (connectivityType == 0) {
            startActivity(Intent(this, MenuActivity::class.java))
            finish()
        } else if (viewModel?.requestCodeResult?.hasObservers() == false) {
            // LaunchRouter gets 0 for the request-code observer and 1 for the sign-in observer.
            viewModel?.requestCodeResult?.observe(this, LaunchRouter(this, 0))

            viewModel?.signInResult?.observe(this, LaunchRouter(this, 1))

            preferences = getSharedPreferences("preferences", MODE_PRIVATE)

            // Runs in viewModelScope, so it is cancelled only when the view model is cleared; its
            // result reaches the observer above.
            viewModel?.let { it.viewModelScope.launch { requestCodeCoroutine(it) } }
        }
    }

    companion object {
        const val DEFAULT_FLAG = 0

        /**
         * Every lookup calls toString on a possibly null value, so a missing key, or a stored
         * literal "null", falls back.
         */
        fun sendSignInTrack(context: LoaderActivity) {
            val sendAdvertisingId = context.params["advertising_id"].toString()

            val sendAppsId = context.params["apps_id"].toString()

            // Example: campaign "summer@12" gives event name "summer@12" and campaign id "summer";
            // no campaign gives "0" for both.
            val sendCampaignAdsetAdId: String =
                if (context.params["campaign"].toString() == "null")
                    "0"
                else
                    context.params["campaign"].toString()

            val sendCampaignId: String =
                if (context.params["campaign"].toString() == "null") {
                    "0"
                } else {
                    // Without an '@', substringBefore returns the whole campaign string.
                    context.params["campaign"]?.substringBefore('@').toString()
                }

            // adset_id wins over af_adset_id, and "0" is sent only when both are missing; the ad
            // id follows the same order.
            val sendAdsetId: String =
                if (context.params["adset_id"].toString() == "null") {
                    if (context.params["af_adset_id"].toString() == "null") {
                        "0"
                    } else {
                        context.params["af_adset_id"].toString()
                    }
                } else {
                    context.params["adset_id"].toString()
                }

            val sendAdId: String =
                if (context.params["ad_id"].toString() == "null") {
                    if (context.params["af_ad_id"].toString() == "null") {
                        "0"
                    } else {
                        context.params["af_ad_id"].toString()
                    }
                } else {
                    context.params["ad_id"].toString()
                }

            // Example: release "13" gives "OS 13", which with API level, model and type forms the
            // device-info argument "OS 13/API=33/model/phone".
            val sendOs = "OS ${Build.VERSION.RELEASE}"

            val sendCount = "1"

            val sendEventName =
                sendCampaignAdsetAdId

            // Logs the values in the order they are passed to signInCoroutine, with the two sub
            // ids labelled.
            Log.d(
                "SignIn_Sent",
                "SING_IN:\n" +
                        "$sendEventName,\n" +
                        "$sendCampaignId,\n" +
                        "$sendCount,\n" +
                        "$sendOs/" +
                        "API=${Build.VERSION.SDK_INT}/" +
                        "${context.getDeviceModel()}/" +
                        "${context.getDeviceType()},\n" +
                        "addSubId1: $sendAdsetId,\n" +
                        "addSubId2: $sendAdId,\n" +
                        "$sendAdvertisingId,\n" +
                        "$sendAppsId,\n" +
                        context.fcmToken
            )

            // The passed activity gives the companion access to its private viewModel; with no
            // model nothing is sent.
            context.viewModel?.let {
                it.viewModelScope.launch { signInCoroutine(
                    it,
                    sendEventName,
                    sendCampaignId,
                    sendCount,
                    sendOs + "/" +
                            "API=${Build.VERSION.SDK_INT}/" +
                            "${context.getDeviceModel()}/" +
                            "${context.getDeviceType()}",
                    sendAdsetId,
                    sendAdId,
                    sendAdvertisingId,
                    sendAppsId,
                    context.fcmToken
                ) }
            }
        }
    }

    override fun onDestroy() {
        unregisterReceiver(messageReceiver)
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Ends the whole task, so no earlier screen in it is shown again.
        finishAndRemoveTask()
    }

    /**
     * Example: maker "acme", model "Acme X1" contains it case-insensitively and returns "Acme X1";
     * model "X1" returns "Acme X1".
     */
    private fun getDeviceModel(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        return if (model.lowercase(Locale.getDefault()).contains(manufacturer.lowercase(Locale.getDefault()))) {
            capitalize(model)
        } else capitalize(manufacturer) + " " + model
    }

    private fun getDeviceType(): String {
        // Masks the size bits of screenLayout; large and xlarge count as tablet, small and normal
        // as phone.
        return if ((this.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE)
            "tablet"
        else
            "phone"
    }

    /**
     * Uppercases only the first character; empty input returns empty, and an uppercase start
     * returns s unchanged.
     */
    private fun capitalize(s: String): String {
        if (s.isEmpty()) {
            return ""
        }
        val first = s[0]
        return if (Character.isUpperCase(first)) {
            s
        } else {
            Character.toUpperCase(first).toString() + s.substring(1)
        }
    }
}
