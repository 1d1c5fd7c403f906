package com.oblerex.korolev.activities

import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.attribution.LaunchTask
import app.loader.viewmodel.LoaderViewModel
import com.oblerex.korolev.R
import factory.ViewModelFactory
import support.Dependency

/** The offer screen: shows the saved url and reports the visit through LaunchTask. */
class WebActivity : AppCompatActivity() {
    @JvmField var prefs: SharedPreferences? = null

    @JvmField var viewModel: LoaderViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        prefs = getSharedPreferences("preferences", MODE_PRIVATE)
        viewModel = ViewModelProvider(
            this,
            ViewModelFactory(Dependency(Dependency(5)))
        )[LoaderViewModel::class.java]
        prefs?.getString("url", null)?.let { findViewById<WebView>(R.id.webView).loadUrl(it) }
        Handler(Looper.getMainLooper()).post(LaunchTask(this))
    }
}
