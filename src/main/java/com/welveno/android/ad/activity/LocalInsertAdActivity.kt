/*
 * Renders a local interstitial ad from an InsertBean passed in the intent. It inflates the bean's
 * own layout into the template container and fills the title, text, button, platform marker and
 * logo. It then either plays a looping video with skip, feedback and mute buttons or shows a close
 * button. The companion fields are static state shared with the code that starts the activity, and
 * finish reports the close through them.
 */
package com.welveno.android.ad.activity

import com.bumptech.glide.Glide
import com.welveno.android.ad.R
import com.welveno.android.ad.repository.model.InsertBean
import com.welveno.android.ad.util.AdViews
import j.ButtonStyleApplier
import ui.listener.ClickHandler
import u1.InsertAdClickListener
import u1.InsertAdCoroutine
import w1.AdCloseListener
import w1.AdManager
import xyz.doikki.videoplayer.player.AndroidMediaPlayerFactory
import xyz.doikki.videoplayer.player.VideoView

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.addCallback
import androidx.core.content.IntentCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import com.allen.library.shape.ShapeButton

import kotlinx.coroutines.launch

class LocalInsertAdActivity : FragmentActivity() {

    companion object {
        /**
         * Static, so both values outlive any one instance; when either is null, finish reports
         * nothing.
         */
        var pendingAd: AdCloseListener? = null
        var adManager: AdManager? = null
    }

    lateinit var adImage: ImageView
    lateinit var videoContainer: ViewGroup
    lateinit var videoView: VideoView
    lateinit var btnMute: ImageView
    lateinit var btnFeedback: TextView
    lateinit var btnSkip: TextView
    lateinit var templateLayout: FrameLayout
    lateinit var btnClose: ImageView

    lateinit var insertBean: InsertBean

    /**
     * A zero transition disables the exit animation. The close is reported on every finish,
     * including the early exit when the intent has no bean.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
        pendingAd?.let { adManager?.notifyClosed(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_local_insert)

        val extra = intent.getParcelableExtra<InsertBean>("insertBean")
        // Finishing here leaves every lateinit property unassigned; Android then goes straight to
        // onDestroy, which is why onDestroy checks isInitialized.
        if (extra == null) {
            finish()
            return
        }
        insertBean = extra
        // Back presses are consumed without leaving the ad
        onBackPressedDispatcher.addCallback { }

        adImage = findViewById(R.id.ad_image)
        videoContainer = findViewById(R.id.video_container)
        videoView = findViewById(R.id.video_view)
        btnMute = findViewById(R.id.mute_button)
        btnFeedback = findViewById(R.id.feedback_button)
        btnSkip = findViewById(R.id.skip_button)
        templateLayout = findViewById(R.id.local_native_template_view)
        btnClose = findViewById(R.id.ic_close_local)
        // Runs in lifecycleScope, so the coroutine is cancelled when the activity is destroyed.
        lifecycleScope.launch(block = InsertAdCoroutine(this, null))

        val layoutId = insertBean.layoutRes
        // Inflated with no parent, so the root's layout params are not applied and addView below
        // gives it the container's defaults.
        val nativeAdView = LayoutInflater.from(this).inflate(layoutId, null)
        // Template layouts may lack any of these views, so each lookup is nullable and every use
        // below is guarded.
        val button = nativeAdView.findViewById<ShapeButton>(R.id.ad_button)
        val marker = nativeAdView.findViewById<TextView>(R.id.ad_marker)
        val desc = nativeAdView.findViewById<TextView>(R.id.ad_desc)
        val title = nativeAdView.findViewById<TextView>(R.id.ad_title)
        val adLogo = nativeAdView.findViewById<ImageView>(R.id.ad_logo)

        title?.let { it.text = insertBean.title }
        desc?.let { it.text = insertBean.intro }
        button?.apply {
            text = insertBean.buttonText
            // When parseColor yields null, the button keeps the text color from its layout.
            AdViews.parseColor(insertBean.buttonTextColor)?.let { setTextColor(it) }
            ButtonStyleApplier(insertBean, 4).invoke(attributeSetData)
            shapeBuilder?.b(this, attributeSetData)
            setOnClickListener(ClickHandler.makeInsertClickListener(insertBean, this@LocalInsertAdActivity))
        }

        // Only platform codes "1", "3", "5" and "7" have marker icons; any other value, including
        // null, falls to -1 and hides the marker.
        val resourceId = when (insertBean.adPlatform) {
            "1" -> R.drawable.icon_ad_marker_guangdiantong
            "3" -> R.drawable.icon_ad_marker_kuaishou
            "5" -> R.drawable.icon_ad_marker_baidu
            "7" -> R.drawable.icon_ad_marker_torch
            else -> -1
        }
        if (resourceId != -1) {
            marker?.visibility = View.VISIBLE
            marker?.setCompoundDrawablesRelativeWithIntrinsicBounds(resourceId, 0, 0, 0)
        } else {
            marker?.visibility = View.GONE
        }
        // A null or empty logo URL hides the logo instead of loading it.
        if (insertBean.logoUrl.isNullOrEmpty()) {
            adLogo?.visibility = View.GONE
        } else {
            adLogo?.visibility = View.VISIBLE
            adLogo?.let {
                Glide.with(it).load(insertBean.logoUrl).centerCrop().into(it)
            }
        }
        templateLayout.addView(nativeAdView)

        if (insertBean.isVideo) {
            videoContainer.visibility = View.VISIBLE
            // In video mode the close button stays hidden; exit goes through the listeners
            // attached to the video controls.
            btnClose.visibility = View.GONE

            // With a null video URL the container is shown but nothing plays.
            insertBean.videoUrl?.let { url ->
                videoView.setPlayerFactory(AndroidMediaPlayerFactory.create())
                videoView.setUrl(url)
                // A null controller means no built-in playback controls; the video loops until it
                // is paused or released.
                videoView.setVideoController(null)
                videoView.setLooping(true)
                videoView.start()
            }

            // All three video buttons, and the close button below, share one listener type; each
            // passes a distinct integer with this activity.
            btnSkip.setOnClickListener(InsertAdClickListener(this, 0))

            btnFeedback.setOnClickListener(InsertAdClickListener(this, 1))

            btnMute.setOnClickListener(InsertAdClickListener(this, 2))
        } else {
            videoContainer.visibility = View.GONE
            btnClose.visibility = View.VISIBLE
            btnClose.setOnClickListener(InsertAdClickListener(this, 3))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::insertBean.isInitialized && insertBean.isVideo) {
            videoView.release()
        }
    }

    override fun onPause() {
        super.onPause()
        // insertBean is read without a check because the activity only reaches onPause and
        // onResume after onCreate has assigned it.
        if (insertBean.isVideo) {
            videoView.pause()
        }
    }

    override fun onResume() {
        super.onResume()
        if (insertBean.isVideo) {
            videoView.resume()
        }
    }
}
