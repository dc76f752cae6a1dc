/*
 * onCreate wires a toolbar with a close icon, a WebView with JavaScript on, and a chrome client
 * that shows loading progress and copies each non-empty page title into the toolbar. It then loads
 * the URL that start put in the intent. The webView field is set in onCreate and read again by
 * onBackPressed and onDestroy.
 */
package com.evvalio.tickets.ui.webview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.evvalio.tickets.R

/**
 * Opens one URL in a WebView. Links stay inside the screen, Back steps back through the pages, and
 * the toolbar shows the title of the page on screen.
 */
class WebViewActivity : AppCompatActivity() {

    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        setSupportActionBar(findViewById<Toolbar>(R.id.web_view_toolbar))
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_close)
            setBackgroundDrawable(ContextCompat.getDrawable(applicationContext, R.drawable.background_gradient))
            // The title starts blank and is filled in only by onReceivedTitle.
            title = ""
        }

        val progress = findViewById<ProgressBar>(R.id.web_view_progress)
        webView = findViewById(R.id.web_view)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                progress.visibility = if (newProgress < 100) View.VISIBLE else View.GONE
            }

            override fun onReceivedTitle(view: WebView, title: String?) {
                // A null or empty title leaves the previous one in place.
                if (!title.isNullOrEmpty()) {
                    supportActionBar?.title = title
                }
            }
        }
        webView.loadUrl(intent.getStringExtra(EXTRA_URL) ?: "")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The close icon finishes the screen at once, whatever pages lie in its history.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }

    companion object {
        /**
         * The same key writes the URL in start and reads it in onCreate.
         */
        private const val EXTRA_URL = "url.string"

        /**
         * Opens url in a new WebViewActivity. A context that is not an activity starts it in a new
         * task.
         */
        fun start(context: Context, url: String) {
            val intent = Intent(context, WebViewActivity::class.java).putExtra(EXTRA_URL, url)
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // outside any activity, such as the application context.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
