/*
 * Gives the VIP screen its views under role names: the constructor receives views named after
 * their layout ids and stores each under the field the screen reads, with titleBar and
 * topActionView sharing one view, and secondActionView and agreementView another.
 */
package com.welveno.android.humming.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.allen.library.shape.ShapeLinearLayout;

/** activity_vip by role: btn_back is title bar and back, sb_additional_confirm the pay method (Alipay),
 * layout_login the user row, hum_icon the agreement tick; ic_arrow_right and user_avatar only decorate. */
public final class ActivityVipBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final View titleBar, topActionView, selectedView, firstActionView, secondActionView, agreementView, confirmButton;
    public final RecyclerView recyclerView;
    public final ImageView avatar;
    public final TextView agreementText, userName, vipState, remainDays, price;

    public ActivityVipBinding(ConstraintLayout rootView, ImageView btnBack, ImageFilterView humAvatar, ImageView humIcon,
            ImageView icArrowRight, LinearLayout layoutLogin, ShapeLinearLayout sbAdditionalConfirm, LinearLayout sbConfirm,
            RecyclerView vipList, AppCompatTextView vipTitle, AppCompatTextView vipTitleHint, TextView remainDays,
            TextView tvPrice, AppCompatTextView tvPay, ImageView userAvatar) {
        this.rootView = rootView;
        // Chained assignment: both fields hold btnBack, so a listener set through either one
        // replaces one set through the other.
        titleBar = topActionView = btnBack;
        selectedView = sbAdditionalConfirm;
        recyclerView = vipList;
        firstActionView = layoutLogin;
        // Both names refer to humIcon, so isSelected read through either reflects the same tick.
        secondActionView = agreementView = humIcon;
        confirmButton = sbConfirm;
        agreementText = tvPay;
        avatar = humAvatar;
        // The title texts carry the user: vipTitle becomes userName and vipTitleHint becomes
        // vipState, which bindLoginResponse fills.
        userName = vipTitle;
        vipState = vipTitleHint;
        this.remainDays = remainDays;
        // tvPrice is the buy-button price the package tap sets.
        price = tvPrice;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
