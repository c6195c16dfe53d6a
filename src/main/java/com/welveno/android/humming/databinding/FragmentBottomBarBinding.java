/*
 * Holds the bottom bar's play button, cover image, artist and title texts as passed in by the
 * caller, with the ShapeLinearLayout they sit in returned by getRoot for ViewBinding.
 */
package com.welveno.android.humming.databinding;

import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.viewbinding.ViewBinding;

import com.allen.library.shape.ShapeLinearLayout;

/** Views of fragment_bottom_bar. */
public final class FragmentBottomBarBinding implements ViewBinding {
    private final ShapeLinearLayout rootView;
    public final AppCompatImageView ivPlay;
    public final ImageFilterView ivCover;
    public final AppCompatTextView tvArtist;
    public final TextView tvTitle;

    /**
     * No lookup happens here; a caller passing null for a view leaves that field null.
     */
    public FragmentBottomBarBinding(ShapeLinearLayout rootView, AppCompatImageView ivPlay, ImageFilterView ivCover,
            AppCompatTextView tvArtist, TextView tvTitle) {
        this.rootView = rootView;
        this.ivPlay = ivPlay;
        this.ivCover = ivCover;
        this.tvArtist = tvArtist;
        this.tvTitle = tvTitle;
    }

    @Override
    public ShapeLinearLayout getRoot() {
        return rootView;
    }
}
