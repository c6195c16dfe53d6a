/*
 * Plays a local rewarded video described by intent extras, with optional looping and mute, a
 * countdown held in CountDownViewModel, and an optional bottom image that opens a jump target when
 * tapped. A missing video URL reports error -2 through RewardHolder.callback and finishes. Player
 * state changes and the close button are handled by listener objects that hold this activity, and
 * back presses are swallowed.
 */
package com.welveno.android.ad.activity

import A1.RewardHolder
import com.welveno.android.ad.R
import com.welveno.android.ad.util.AdViews
import ui.listener.JumpClickListener
import t1.RewardClickListener
import u1.CountDownCoroutine
import u1.StateChangeListener
import v.ViewRunnable

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import com.welveno.android.ad.core.reward.CountDownViewModel

import kotlinx.coroutines.launch

import timber.log.Timber

import xyz.doikki.videoplayer.player.AndroidMediaPlayerFactory
import xyz.doikki.videoplayer.player.VideoView

/**
 * 激励视频广告播放界面
 */
class LocalRewardActivity : FragmentActivity() {
    lateinit var videoView: VideoView
    lateinit var countDownContainer: ViewGroup
    lateinit var countDownText: TextView
    lateinit var bottomImageView: ImageView
    lateinit var imageClose: ImageView

    /**
     * viewModels scopes the model to this activity, so the countdown state survives configuration
     * changes.
     */
    val viewModel: CountDownViewModel by viewModels()

    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AdViews.fullScreen(this)
        setContentView(R.layout.activity_local_reward)

        videoView = findViewById(R.id.videoView)
        countDownContainer = findViewById(R.id.countdown_container)
        countDownText = findViewById(R.id.count_down_text)
        bottomImageView = findViewById(R.id.bottom_iv)
        imageClose = findViewById(R.id.close_iv)

        val videoUrl = intent.getStringExtra("videoUrl")
        // A null or empty URL reports error code -2 and finishes. videoView was already bound
        // above, so onDestroy can still release it.
        if (videoUrl.isNullOrEmpty()) {
            RewardHolder.callback?.onError(-2)
            finish()
        } else {
            // The defaults apply when an extra is absent: looping on, sound on, and a 10-second
            // countdown.
            val videoLoop = intent.getBooleanExtra("loop_player", true)
            val videoMute = intent.getBooleanExtra("is_mute", false)
            val time = intent.getIntExtra("countdown_time", 10)
            val jumpType = intent.getStringExtra("jumpType")
            val jumpUrl = intent.getStringExtra("jumpUrl")
            val bottomImageUrl = intent.getStringExtra("imageUrl")

            try {
                videoView.setPlayerFactory(AndroidMediaPlayerFactory.create())
                videoView.setUrl(videoUrl)
                videoView.setLooping(videoLoop)
                videoView.setMute(videoMute)
                videoView.start()
            } catch (e: Exception) {
                // A playback failure is only logged; the activity stays open and the countdown
                // still starts.
                Timber.tag("CJAdSdk.AdLoad.Reward").e(e, "Local Reward Play error.")
            }
            // The countdown and close controls start hidden; the listeners set up below decide
            // when they appear.
            countDownContainer.visibility = View.GONE
            imageClose.visibility = View.GONE
            imageClose.setOnClickListener(RewardClickListener(this, 1))

            videoView.setOnStateChangeListener(StateChangeListener(this))

            if (!bottomImageUrl.isNullOrEmpty()) {
                // The bottom image is set up one second after creation. Without an image URL it
                // has no click listener either; jumpType and jumpUrl may be null.
                bottomImageView.postDelayed(ViewRunnable(this, bottomImageUrl, 20), 1000)
                bottomImageView.setOnClickListener(
                    JumpClickListener(
                        2,
                        this,
                        jumpType,
                        jumpUrl
                    )
                )
            }

            onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Back presses are consumed while the reward video plays
                }
            })

            // time comes from countdown_time; finished is set only after the countdown has been
            // started.
            viewModel.countDownState.start(time)
            viewModel.finished = true
        }
        // Launched on both paths, including after the missing-URL finish; lifecycleScope cancels
        // it on destroy.
        lifecycleScope.launch(block = CountDownCoroutine(this, null))
    }

    override fun onDestroy() {
        super.onDestroy()
        videoView.release()
    }

    override fun onPause() {
        super.onPause()
        videoView.pause()
    }

    override fun onResume() {
        super.onResume()
        videoView.resume()
    }

    companion object {
        const val defaultState = 0
    }
}
