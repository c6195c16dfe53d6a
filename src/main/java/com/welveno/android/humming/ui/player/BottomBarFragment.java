/*
 * Builds the mini player bar: onCreateView inflates its layout by hand and binds four required
 * child views, throwing if any is absent, then onViewCreated wires the play button, starts the
 * cover rotation and hands the binding to PlayerBinder. The binding field is the state shared
 * between the two callbacks, so onViewCreated relies on onCreateView having succeeded.
 */
package com.welveno.android.humming.ui.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.viewbinding.ViewBindings;

import playback.PlayerHolder;

import com.allen.library.shape.ShapeLinearLayout;
import com.welveno.android.humming.R;
import com.welveno.android.humming.databinding.FragmentBottomBarBinding;
import com.welveno.android.humming.ui.BaseFragment;

import playerui.PlayerBinder;
import playerui.PlayerClickListener;

public final class BottomBarFragment extends BaseFragment {

    public FragmentBottomBarBinding binding;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(2131427400, null, false);
        // missingId always holds the ID about to be looked up, so the exception below names the
        // first child that was not found.
        int missingId = 2131230849;
        AppCompatImageView ivPlay = (AppCompatImageView) ViewBindings.findChildViewById(view, 2131230849);
        if (ivPlay != null) {
            missingId = 2131231099;
            ImageFilterView ivCover = (ImageFilterView) ViewBindings.findChildViewById(view, 2131231099);
            if (ivCover != null) {
                missingId = 2131232164;
                AppCompatTextView tvArtist = (AppCompatTextView) ViewBindings.findChildViewById(view, 2131232164);
                if (tvArtist != null) {
                    missingId = 2131232200;
                    TextView tvTitle = (TextView) ViewBindings.findChildViewById(view, 2131232200);
                    if (tvTitle != null) {
                        // The layout root must be a ShapeLinearLayout; any other root type fails
                        // this cast with ClassCastException instead of the missing-view error.
                        ShapeLinearLayout shapeLinearLayout = (ShapeLinearLayout) view;
                        binding = new FragmentBottomBarBinding(shapeLinearLayout, ivPlay, ivCover, tvArtist, tvTitle);
                        return shapeLinearLayout;
                    }
                }
            }
        }
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }
    
    @Override
    public final void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // This bar uses PlayerClickListener case 0, while the full player screen uses cases 1 to
        // 3.
        binding.ivPlay.setOnClickListener(new PlayerClickListener(0));
        Animation animation = AnimationUtils.loadAnimation(BottomBarFragment.this.requireContext(), R.anim.cover_rotate);
        // startAnimation begins the rotation at once, whereas the full player only attaches its
        // animation with setAnimation and starts it in onResume.
        binding.ivCover.startAnimation(animation);
        PlayerHolder.getInstance();
        PlayerBinder.bind(BottomBarFragment.this, binding);
    }

    /**
     * Empty, so a loadAd call on this fragment shows no ad.
     */
    @Override
    public final void loadAd() {
    }
}
