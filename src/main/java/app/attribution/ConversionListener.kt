/*
 * Receives AppsFlyer attribution callbacks for a LoaderActivity. Successful conversion data is
 * copied into the activity's params map, with the device advertising ID filled in when it is
 * missing. The success path and the conversion-failure path both end by calling
 * LoaderActivity.sendSignInTrack.
 */
package app.attribution

import android.util.Log
import com.appsflyer.AppsFlyerConversionListener
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.oblerex.korolev.activities.LoaderActivity

class ConversionListener(@JvmField val activity: LoaderActivity): AppsFlyerConversionListener {
    override fun onAppOpenAttribution(attributionData: Map<String, String>) {
        Log.d(activity.appsFlyerAppName,"onAppOpenAttribution: This is fake call.")
    }

    override fun onAttributionFailure(errorMessage: String) {
        Log.d(activity.appsFlyerAppName,"error onAttributionFailure : $errorMessage")
    }

    override fun onConversionDataFail(errorMessage: String) {
        Log.d(activity.appsFlyerAppName,"error getting conversion data: $errorMessage")
        // The track is still sent on failure, carrying whatever params the activity already held.
        LoaderActivity.sendSignInTrack(activity)
    }

    override fun onConversionDataSuccess(conversionDataMap: Map<String, Any>) {
        conversionDataMap.keys.forEach(){key ->
            val v = conversionDataMap[key].toString()
            Log.d(activity.appsFlyerAppName, "Conversion attribute: $key = $v")
            // Each value is stored through toString, so a null value becomes the text "null", and
            // an existing key is overwritten.
            activity.params[key] = v
        }
        // No advertising id in the conversion data: read it from the device instead
        if(activity.params["advertising_id"].toString()=="null") {
            // getAdvertisingIdInfo blocks while it queries Google Play services, so this callback
            // waits for it.
            activity.params["advertising_id"] = AdvertisingIdClient.getAdvertisingIdInfo(activity).id
        }
        Log.d("advertising_id", activity.params["advertising_id"].toString())
        LoaderActivity.sendSignInTrack(activity)
    }

}
