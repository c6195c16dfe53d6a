/*
 * Runs the full-screen player: onCreate inflates the layout by hand, checks each required child
 * view in a fixed order and throws naming the first one missing, then builds
 * ActivityPlayMusicBinding, sets it as content and wires the controls. Previous, play and next use
 * PlayerClickListener, the close and play mode views use PlayMusicClickListener, and the disc
 * image and large lyrics view share CoverLyricsToggleListener. PlayerBinder.bind then ties the
 * finished binding to the player. onCreate attaches the cover's rotation and onResume restarts it,
 * so the cover turns again whenever the screen comes back.
 */
package com.welveno.android.humming.ui.player;

import activitydelegates.ActivityLazyInitializer;

import playerui.CoverLyricsToggleListener;
import playerui.PlayMusicClickListener;
import playerui.PlayerBinder;
import playerui.PlayerClickListener;
import playerui.ProgressSeekListener;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.welveno.android.humming.R;
import com.welveno.android.humming.databinding.ActivityPlayMusicBinding;
import com.welveno.android.humming.ui.BaseActivity;
import com.welveno.android.humming.views.lyrics.LrcView;
import com.gyf.immersionbar.ImmersionBar;

import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import lyricsapi.LrcViewListener;

import playback.PlayerHolder;

@SuppressLint({"SetTextI18n"})
public final class PlayMusicActivity extends BaseActivity implements LrcViewListener {

    // Assigned only after every lookup in onCreate succeeds; onResume reads it, so it depends on
    // onCreate having finished without throwing.
    public ActivityPlayMusicBinding binding;

    public PlayMusicActivity() {
        final PlayMusicActivity playMusicActivity = PlayMusicActivity.this;
        LazyKt.lazy(LazyThreadSafetyMode.NONE, new ActivityLazyInitializer(playMusicActivity, 5));
        LazyKt.lazy(LazyThreadSafetyMode.NONE, new ActivityLazyInitializer(playMusicActivity, 6));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent and not attached; setContentView below attaches the root only
        // once all lookups pass.
        View view = getLayoutInflater().inflate(2131427362, null, false);
        // missingId is updated before each lookup, so when one returns null the message below
        // reports exactly that ID; lookups stop at the first miss.
        int missingId = 2131230847;
        AppCompatImageButton btnNext = (AppCompatImageButton) ViewBindings.findChildViewById(view, 2131230847);
        if (btnNext != null) {
            missingId = 2131230849;
            AppCompatImageButton btnPlay = (AppCompatImageButton) ViewBindings.findChildViewById(view, 2131230849);
            if (btnPlay != null) {
                missingId = 2131230850;
                AppCompatImageButton btnPrevious = (AppCompatImageButton) ViewBindings.findChildViewById(view, 2131230850);
                if (btnPrevious != null) {
                    missingId = 2131230908;
                    // This child is only checked, not stored in the binding; its ID is passed to
                    // ImmersionBar.titleBar later, so this check ensures that call finds a view.
                    if ((ConstraintLayout) ViewBindings.findChildViewById(view, 2131230908) != null) {
                        missingId = 2131230937;
                        AppCompatTextView tvPlayMode = (AppCompatTextView) ViewBindings.findChildViewById(view, 2131230937);
                        if (tvPlayMode != null) {
                            missingId = 2131230999;
                            AppCompatTextView tvClose = (AppCompatTextView) ViewBindings.findChildViewById(view,
                                    2131230999);
                            if (tvClose != null) {
                                missingId = 2131231098;
                                AppCompatImageView ivCover = (AppCompatImageView) ViewBindings.findChildViewById(view,
                                        2131231098);
                                if (ivCover != null) {
                                    missingId = 2131231100;
                                    AppCompatImageView ivDisc = (AppCompatImageView) ViewBindings.findChildViewById(view,
                                            2131231100);
                                    if (ivDisc != null) {
                                        missingId = 2131231113;
                                        ImageFilterView ivBackground = (ImageFilterView) ViewBindings.findChildViewById(view,
                                                2131231113);
                                        if (ivBackground != null) {
                                            missingId = 2131231772;
                                            LinearLayout llLyrics = (LinearLayout) ViewBindings.findChildViewById(view,
                                                    2131231772);
                                            if (llLyrics != null) {
                                                missingId = 2131231774;
                                                // Also checked for presence only, and never stored
                                                // or used after this point.
                                                if ((LinearLayout) ViewBindings.findChildViewById(view, 2131231774)
                                                        != null) {
                                                    missingId = 2131231788;
                                                    LrcView lrcView = (LrcView) ViewBindings.findChildViewById(view,
                                                            2131231788);
                                                    // Two LrcView instances are required: lrcView gets
                                                    // the click toggle and the listener below, while
                                                    // lrcViewSmall only goes into the binding.
                                                    if (lrcView != null) {
                                                        missingId = 2131231789;
                                                        LrcView lrcViewSmall = (LrcView) ViewBindings.findChildViewById(view,
                                                                2131231789);
                                                        if (lrcViewSmall != null) {
                                                            missingId = 2131231925;
                                                            AppCompatSeekBar seekBar = (AppCompatSeekBar) ViewBindings.findChildViewById(view,
                                                                    2131231925);
                                                            if (seekBar != null) {
                                                                missingId = 2131232185;
                                                                TextView tvCurrentTime = (TextView) ViewBindings.findChildViewById(view,
                                                                        2131232185);
                                                                if (tvCurrentTime != null) {
                                                                    missingId = 2131232186;
                                                                    TextView tvDuration = (TextView) ViewBindings.findChildViewById(view,
                                                                            2131232186);
                                                                    if (tvDuration != null) {
                                                                        missingId = 2131232200;
                                                                        TextView tvTitle = (TextView) ViewBindings.findChildViewById(view,
                                                                                2131232200);
                                                                        if (tvTitle != null) {
                                                                            missingId = 2131232201;
                                                                            TextView tvSubtitle = (TextView) ViewBindings.findChildViewById(view,
                                                                                    2131232201);
                                                                            if (tvSubtitle != null) {
                                                                                // The root must be a LinearLayout for this cast; any
                                                                                // other root type throws ClassCastException rather
                                                                                // than the missing-view error.
                                                                                LinearLayout rootLayout = (LinearLayout) view;
                                                                                this.binding = new ActivityPlayMusicBinding(rootLayout,
                                                                                        btnNext, btnPlay, btnPrevious, tvPlayMode, tvClose,
                                                                                        ivCover, ivDisc, ivBackground, llLyrics, lrcView,
                                                                                        lrcViewSmall, seekBar, tvCurrentTime, tvDuration, tvTitle,
                                                                                        tvSubtitle);
                                                                                // Content is set only after the binding is complete,
                                                                                // so a failed lookup throws before any layout is
                                                                                // shown.
                                                                                setContentView(rootLayout);
                                                                                ActivityPlayMusicBinding binding = this.binding;
                                                                                ImmersionBar immersionBar = ImmersionBar.with(this);
                                                                                // Uses the same ID as the presence-checked
                                                                                // ConstraintLayout, which ImmersionBar pads by the
                                                                                // status bar height; init applies it.
                                                                                immersionBar.titleBar(2131230908);
                                                                                immersionBar.init();
                                                                                binding.tvClose.setOnClickListener(new PlayMusicClickListener(PlayMusicActivity.this, 0));
                                                                                // The disc image and the large lyrics view both
                                                                                // receive the same binding, with
                                                                                // CoverLyricsToggleListener cases 0 and 1.
                                                                                binding.ivDisc.setOnClickListener(new CoverLyricsToggleListener(binding, 0));
                                                                                binding.lrcView.setOnClickListener(new CoverLyricsToggleListener(binding, 1));
                                                                                Animation imgAnimation = AnimationUtils.loadAnimation(PlayMusicActivity.this, R.anim.cover_rotate);
                                                                                // setAnimation only attaches the rotation here;
                                                                                // onResume then finds it through getAnimation and
                                                                                // calls start.
                                                                                binding.ivCover.setAnimation(imgAnimation);
                                                                                binding.tvPlayMode.setOnClickListener(new PlayMusicClickListener(PlayMusicActivity.this, 1));
                                                                                // ProgressSeekListener is built with no arguments,
                                                                                // so it holds no reference to this activity or its
                                                                                // binding.
                                                                                binding.seekBar.setOnSeekBarChangeListener(new ProgressSeekListener());
                                                                                // Registers this activity, as its LrcViewListener,
                                                                                // on the large lyrics view only; the small view gets
                                                                                // no listener.
                                                                                binding.lrcView.lrcViewListener = PlayMusicActivity.this;
                                                                                // Previous, play and next use PlayerClickListener
                                                                                // cases 1, 2 and 3; case 0 belongs to the bottom
                                                                                // bar's play button.
                                                                                binding.btnPrevious.setOnClickListener(new PlayerClickListener(1));
                                                                                binding.btnPlay.setOnClickListener(new PlayerClickListener(2));
                                                                                binding.btnNext.setOnClickListener(new PlayerClickListener(3));
                                                                                PlayerHolder.getInstance();
                                                                                // Called last, once every listener and the animation
                                                                                // are in place on the binding it receives.
                                                                                PlayerBinder.bind(PlayMusicActivity.this, binding);
                                                                                // Returning here skips the exception below, which is
                                                                                // reached only when some lookup returned null.
                                                                                return;
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric ID into its resource name, so the message names the
        // missing view instead of a bare number.
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    @Override
    public final void onResume() {
        super.onResume();
        ActivityPlayMusicBinding activityPlayMusicBinding = this.binding;
        // After a normal onCreate this is the rotation attached with setAnimation, so the else
        // branch runs.
        final Animation animation = activityPlayMusicBinding.ivCover.getAnimation();
        // Null means the cover has no animation attached; a fresh rotation is loaded and begun
        // with startAnimation.
        if (animation == null) {
            final Animation imgAnimation = AnimationUtils.loadAnimation(PlayMusicActivity.this, R.anim.cover_rotate);
            ActivityPlayMusicBinding activityPlayMusicBinding2 = this.binding;
            activityPlayMusicBinding2.ivCover.startAnimation(imgAnimation);
        }
        else {
            // start resets the animation's start time, so it runs again from the beginning on the
            // next frame instead of resuming partway.
            animation.start();
        }
    }
}
