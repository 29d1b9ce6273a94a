/*
 * Shows one legal document in a WebView; the title and address arrive as Intent extras written by
 * the companion's open helper, and start and show simply forward to it. onCreate inflates the
 * binding, sets a light immersive status bar, prefixes the title and loads the address through
 * LegalWebViewClient. The back key walks the WebView's history before closing the page, and the
 * companion also holds the fixed document addresses, all built from one base.
 */
package com.lorrizo.voca.module.legal

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import com.lorrizo.helper.utils.ScreenUtils
import com.lorrizo.voca.databinding.ActivityLegalDocBinding
import legal.LegalWebViewClient

/**
 * 法律文件展示页 (隐私政策 / 用户协议)
 * 在 WebView 中加载静态 HTML。标题和 URL 通过 Intent Extra 传入。
 */
class LegalDocActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate; onBackPressed reads it, so it relies on onCreate having run first.
     */
    private lateinit var binding: ActivityLegalDocBinding

    @SuppressLint("SetTextI18n", "SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLegalDocBinding.inflate(layoutInflater)
        setContentView(binding.root)
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true
        ScreenUtils.setImmersiveStatusBar(this)

        // Missing extras become empty strings instead of null, so the title view still shows its
        // fixed prefix.
        val title = intent.getStringExtra(EXTRA_TITLE).orEmpty()
        val url = intent.getStringExtra(EXTRA_URL).orEmpty()

        // The passed title is appended directly after the quoted app name with no separator.
        binding.tvTitle.text = "\"Voca\"" + title
        binding.btnBack.setOnClickListener { onBackClick(this, it) }

        // Set before loadUrl so the custom client also handles the very first load.
        binding.webView.webViewClient = LegalWebViewClient(this)
        binding.webView.loadUrl(url)
    }

    override fun onBackPressed() {
        // Back first pops pages the user followed inside the WebView, and only leaves the screen
        // when no history remains.
        if (binding.webView.canGoBack()) {
            binding.webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        private const val EXTRA_TITLE = "extra_title"
        private const val EXTRA_URL = "extra_url"

        /** Opens [url] under [title]; from a non-Activity context the page starts in a new task. */
        @JvmStatic
        fun open(context: Context, title: String, url: String) {
            val intent = Intent(context, LegalDocActivity::class.java)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_URL, url)
            // Starting an activity from an application or service context requires
            // FLAG_ACTIVITY_NEW_TASK or Android throws; an Activity context keeps the page in the
            // caller's task.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        @JvmStatic
        fun onBackClick(activity: LegalDocActivity, view: View) = activity.finish()

        @JvmStatic
        fun start(context: Context, title: String, url: String) = open(context, title, url)

        @JvmStatic
        fun show(context: Context, title: String, url: String) = open(context, title, url)
        /**
         * Every URL_* constant below is this base plus a file name, so changing it moves all
         * documents together.
         */
        private const val BASE_URL = "https://docs.example/legal/"

        /** 隐私政策 (独立页面) */
        const val URL_PRIVACY = BASE_URL + "privacy_policy.html"

        /** 个人信息第三方共享清单 (独立页面) */
        const val URL_THIRD_PARTY = BASE_URL + "third_party_sharing.html"

        /** 用户会员服务协议 (独立页面) */
        const val URL_MEMBERSHIP = BASE_URL + "membership_agreement.html"

        /** 用户订阅服务自动续期协议 (独立页面) */
        const val URL_AUTO_RENEW = BASE_URL + "auto_renew_agreement.html"

        /** 用户协议 (独立页面) */
        const val URL_TERMS = BASE_URL + "terms_of_service.html"
    }
}
