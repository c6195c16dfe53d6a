/*
 * Plain holder for the player screen's views: the caller finds each one and passes it in, the
 * constructor stores it unchanged, and getRoot hands back the root LinearLayout as ViewBinding
 * requires.
 */
package com.welveno.android.humming.databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.viewbinding.ViewBinding;

import com.welveno.android.humming.views.lyrics.LrcView;

/** Views of activity_play_music. */
public final class ActivityPlayMusicBinding implements ViewBinding {
    /**
     * The root is private and reached only through getRoot.
     */
    private final LinearLayout rootView;
    public final AppCompatImageButton btnNext, btnPlay, btnPrevious;
    public final AppCompatTextView tvPlayMode, tvClose;
    public final AppCompatImageView ivCover, ivDisc;
    public final ImageFilterView ivBackground;
    /**
     * llLyrics and rootView are both LinearLayouts, so swapping the constructor's first and tenth
     * arguments would compile without error.
     */
    public final LinearLayout llLyrics;
    public final LrcView lrcView, lrcViewSmall;
    public final AppCompatSeekBar seekBar;
    public final TextView tvCurrentTime, tvDuration, tvTitle, tvSubtitle;

    /**
     * Arguments are positional and several share a type (three image buttons, four TextViews), so
     * swapping two of the same type compiles but wires the wrong view.
     */
    public ActivityPlayMusicBinding(LinearLayout rootView, AppCompatImageButton btnNext, AppCompatImageButton btnPlay,
            AppCompatImageButton btnPrevious, AppCompatTextView tvPlayMode, AppCompatTextView tvClose, AppCompatImageView ivCover,
            AppCompatImageView ivDisc, ImageFilterView ivBackground, LinearLayout llLyrics, LrcView lrcView, LrcView lrcViewSmall,
            AppCompatSeekBar seekBar, TextView tvCurrentTime, TextView tvDuration, TextView tvTitle, TextView tvSubtitle) {
        this.rootView = rootView;
        this.btnNext = btnNext;
        this.btnPlay = btnPlay;
        this.btnPrevious = btnPrevious;
        this.tvPlayMode = tvPlayMode;
        this.tvClose = tvClose;
        this.ivCover = ivCover;
        this.ivDisc = ivDisc;
        this.ivBackground = ivBackground;
        this.llLyrics = llLyrics;
        this.lrcView = lrcView;
        this.lrcViewSmall = lrcViewSmall;
        this.seekBar = seekBar;
        this.tvCurrentTime = tvCurrentTime;
        this.tvDuration = tvDuration;
        this.tvTitle = tvTitle;
        this.tvSubtitle = tvSubtitle;
    }

    /**
     * Satisfies ViewBinding, which lets generic code reach the root without knowing this type.
     */
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
