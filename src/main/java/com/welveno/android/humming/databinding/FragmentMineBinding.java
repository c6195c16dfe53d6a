/*
 * Inflates fragment_mine and finds its views by id once, so the mine page reads them as fields; it
 * does not implement ViewBinding but exposes the root through getRoot.
 */
package com.welveno.android.humming.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.welveno.android.humming.R;

public final class FragmentMineBinding {

    public final View root;
    public final ConstraintLayout clHeader;
    public final TextView tvName;
    public final LinearLayout llVip;
    public final LinearLayout llPrivacy;
    public final LinearLayout llAgreement;
    public final LinearLayout llFeedback;
    public final LinearLayout llAbout;
    public final LinearLayout llSetting;
    public final TextView tvVersion;
    public final FrameLayout flAd;

    /**
     * findViewById returns null for an id the layout lacks, so a renamed id leaves its field null
     * until something uses it.
     */
    private FragmentMineBinding(View root) {
        this.root = root;
        clHeader = root.findViewById(R.id.cl_header);
        tvName = root.findViewById(R.id.tv_name);
        llVip = root.findViewById(R.id.ll_vip);
        llPrivacy = root.findViewById(R.id.ll_privacy);
        llAgreement = root.findViewById(R.id.ll_agreement);
        llFeedback = root.findViewById(R.id.ll_feedback);
        llAbout = root.findViewById(R.id.ll_about);
        llSetting = root.findViewById(R.id.ll_setting);
        tvVersion = root.findViewById(R.id.tv_version);
        flAd = root.findViewById(R.id.fl_ad);
    }

    public View getRoot() {
        return root;
    }

    public static FragmentMineBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false: the view comes back unattached even when a parent is given, the
        // parent only supplying layout params, and the caller attaches it.
        return new FragmentMineBinding(inflater.inflate(R.layout.fragment_mine, parent, false));
    }
}
