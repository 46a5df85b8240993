package com.tordanor.android.base_ui

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.ComponentActivity

/** Shows a web page inside the app, for devices without a browser to hand the link to. */
class BrowserActivity : ComponentActivity() {

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        intent.getStringExtra(EXTRA_URL)?.let(webView::loadUrl)
    }

    companion object {
        const val EXTRA_URL = "url"

        /** Opens link in the device's browser, or in this activity when no browser takes it. */
        fun tryBrowser(context: Context, link: String) {
            val view = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                context.startActivity(view)
            } catch (e: ActivityNotFoundException) {
                context.startActivity(
                    Intent(context, BrowserActivity::class.java)
                        .putExtra(EXTRA_URL, link)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
        }
    }
}
