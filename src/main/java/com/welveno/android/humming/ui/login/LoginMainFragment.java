/*
 * Builds the first login screen: it inflates the layout, checks that every required child view
 * exists and keeps the root and four of them in a binding. onViewCreated then gives the back,
 * WeChat and phone buttons each a LoginMainClickListener, told apart by the numbers 0, 1 and 2. It
 * also fills the agreement checkbox with tappable text built by LoginViewModel. The binding
 * written in onCreateView is read in onViewCreated, so it depends on the fragment lifecycle
 * calling them in that order.
 */
package com.welveno.android.humming.ui.login;

import kotlin.LazyKt;

import loginsupport.FragmentOwnerSupplier;
import loginsupport.LoginMainClickListener;
import loginsupport.ViewModelSupplier;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBindings;

import com.allen.library.shape.ShapeTextView;
import com.welveno.android.humming.R;
import com.welveno.android.humming.databinding.FragmentLoginMainBinding;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;

import internal.Checks;
import base.ViewExtensions;

public final class LoginMainFragment extends Fragment {

    /**
     * The lazy is built on first read without locking, and that first read happens in
     * onViewCreated on the main thread.
     */
    public final Lazy viewModelLazy;
    /**
     * It is null until onCreateView succeeds.
     */
    public FragmentLoginMainBinding binding;

    public LoginMainFragment() {
        this.viewModelLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, new ViewModelSupplier(this, new FragmentOwnerSupplier(this, 0), 0));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        Checks.checkNotNullParameter((Object) inflater, "inflater");
        View view = inflater.inflate(R.layout.fragment_login_main, parent, false);
        // id always holds the view being looked up, so the exception below names the first one
        // missing. For example, if btn_wechat_login is absent, id is btn_wechat_login when the
        // chain falls through.
        int id = 2131230815;
        // This view and the text view after it are only checked for presence and are not kept in
        // the binding.
        QMUIRadiusImageView imageView = (QMUIRadiusImageView) ViewBindings.findChildViewById(view, 2131230815);
        if (imageView != null) {
            id = 2131230816;
            AppCompatTextView textView = (AppCompatTextView) ViewBindings.findChildViewById(view, 2131230816);
            if (textView != null) {
                id = R.id.btn_phone_login;
                ShapeTextView shapeTextView = (ShapeTextView) ViewBindings.findChildViewById(view, R.id.btn_phone_login);
                if (shapeTextView != null) {
                    id = R.id.btn_wechat_login;
                    ShapeTextView shapeTextView2 = (ShapeTextView) ViewBindings.findChildViewById(view, R.id.btn_wechat_login);
                    if (shapeTextView2 != null) {
                        id = R.id.checkbox;
                        AppCompatCheckBox checkBox = (AppCompatCheckBox) ViewBindings.findChildViewById(view, R.id.checkbox);
                        if (checkBox != null) {
                            id = R.id.iv_back;
                            AppCompatImageView icon = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.iv_back);
                            if (icon != null) {
                                ConstraintLayout root = (ConstraintLayout) view;
                                this.binding = new FragmentLoginMainBinding(root, shapeTextView, shapeTextView2, checkBox, icon);
                                return root;
                            }
                        }
                    }
                }
            }
        }
        // This is reached only when some lookup returned null, and getResourceName turns id into a
        // readable resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Checks.checkNotNullParameter((Object) view, "view");
        super.onViewCreated(view, savedInstanceState);

        AppCompatImageView back = binding.ivBack;
        Checks.checkNotNullExpressionValue((Object) back, "ivBack");
        // Each button gets its own number (0, 1 or 2) so that one listener type can serve all
        // three.
        ViewExtensions.onClick(back, new LoginMainClickListener(this, 0));

        ShapeTextView wechat = binding.btnWechatLogin;
        Checks.checkNotNullExpressionValue((Object) wechat, "btnWechatLogin");
        ViewExtensions.onClick(wechat, new LoginMainClickListener(this, 1));

        ShapeTextView phone = binding.btnPhoneLogin;
        Checks.checkNotNullExpressionValue((Object) phone, "btnPhoneLogin");
        ViewExtensions.onClick(phone, new LoginMainClickListener(this, 2));

        // Without a LinkMovementMethod, the AgreementSpan links inside the checkbox text do not
        // respond to taps.
        binding.checkbox.setMovementMethod(LinkMovementMethod.getInstance());
        // requireContext throws IllegalStateException when the fragment is detached, but here it
        // is attached because its view was just created.
        binding.checkbox.setText(((LoginViewModel) this.viewModelLazy.getValue()).buildAgreementText(requireContext()));
    }
}
