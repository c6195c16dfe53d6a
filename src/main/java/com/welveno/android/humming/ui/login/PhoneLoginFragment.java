/*
 * Runs the phone-number login screen: it inflates the layout, requires ten child views and keeps
 * the root and six of them in a binding. onViewCreated wires the back icon, text watchers on both
 * inputs, the send-code and login clicks, and the agreement text from LoginViewModel. It then sets
 * the login button's initial state through updateLoginButton and starts PhoneLoginCollector on the
 * view's lifecycle scope. updateLoginButton reads the binding, so it only works while the view
 * exists.
 */
package com.welveno.android.humming.ui.login;

import kotlin.LazyKt;

import loginsupport.FragmentOwnerSupplier;
import loginsupport.ViewModelSupplier;
import loginsupport.PhoneLoginClicks;
import loginsupport.PhoneLoginCollector;
import loginsupport.PhoneTextWatcher;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.viewbinding.ViewBindings;

import com.welveno.android.humming.R;
import com.welveno.android.humming.databinding.FragmentPhoneLoginBinding;
import com.welveno.android.humming.views.QMUIAspectRatioRadiusImageView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import clicks.FragmentClickListener;

import common.CoroutineUtils;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;

import internal.Checks;
import base.ViewExtensions;

public final class PhoneLoginFragment extends Fragment {

    public static final int DEFAULT_VALUE;

    /**
     * The lazy is built on first read without locking, and the first read is in onViewCreated on
     * the main thread.
     */
    public final Lazy viewModelLazy;
    /**
     * Assigned in onCreateView and read by both onViewCreated and updateLoginButton.
     */
    public FragmentPhoneLoginBinding binding;

    static {
        DEFAULT_VALUE = 0;
    }

    public PhoneLoginFragment() {
        this.viewModelLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, new ViewModelSupplier(this, new FragmentOwnerSupplier(this, 1), 1));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        Checks.checkNotNullParameter((Object) inflater, "inflater");
        View view = inflater.inflate(R.layout.fragment_phone_login, parent, false);
        // id tracks the view being looked up, so the message below names the first missing one.
        // For example, with edit_verify_code absent, the exception names edit_verify_code.
        int id = 2131230832;
        // This view and the three labels are only checked for presence. The binding keeps the
        // root, the two buttons, the checkbox, both inputs and the back icon.
        QMUIAspectRatioRadiusImageView imageView = (QMUIAspectRatioRadiusImageView) ViewBindings.findChildViewById(view, 2131230832);
        if (imageView != null) {
            id = R.id.btn_login;
            QMUIRoundButton roundButton = (QMUIRoundButton) ViewBindings.findChildViewById(view, R.id.btn_login);
            if (roundButton != null) {
                id = R.id.btn_send_code;
                AppCompatTextView textView = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.btn_send_code);
                if (textView != null) {
                    id = R.id.checkbox;
                    AppCompatCheckBox checkBox = (AppCompatCheckBox) ViewBindings.findChildViewById(view, R.id.checkbox);
                    if (checkBox != null) {
                        id = R.id.edit_phone;
                        AppCompatEditText phoneEdit = (AppCompatEditText) ViewBindings.findChildViewById(view, R.id.edit_phone);
                        if (phoneEdit != null) {
                            id = R.id.edit_verify_code;
                            AppCompatEditText verifyEdit = (AppCompatEditText) ViewBindings.findChildViewById(view, R.id.edit_verify_code);
                            if (verifyEdit != null) {
                                id = R.id.iv_back;
                                AppCompatImageView back = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.iv_back);
                                if (back != null) {
                                    id = R.id.tv_phone;
                                    AppCompatTextView phoneLabel = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.tv_phone);
                                    if (phoneLabel != null) {
                                        id = R.id.tv_verify_code;
                                        AppCompatTextView verifyLabel = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.tv_verify_code);
                                        if (verifyLabel != null) {
                                            id = R.id.tv_verify_tip;
                                            AppCompatTextView tipLabel = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.tv_verify_tip);
                                            if (tipLabel != null) {
                                                ConstraintLayout root = (ConstraintLayout) view;
                                                this.binding = new FragmentPhoneLoginBinding(root, roundButton, textView, checkBox, phoneEdit, verifyEdit, back);
                                                return root;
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

        // This is reached only when some lookup returned null, and getResourceName turns the
        // failing id into its resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Checks.checkNotNullParameter((Object) view, "view");
        super.onViewCreated(view, savedInstanceState);

        AppCompatImageView back = binding.ivBack;
        Checks.checkNotNullExpressionValue((Object) back, "ivBack");
        ViewExtensions.onClick(back, new FragmentClickListener(this, 7));

        TextView phoneInput = binding.editPhone;
        Checks.checkNotNullExpressionValue((Object) phoneInput, "editPhone");
        // The watchers get selectors 0 and 1, so one PhoneTextWatcher type serves both the phone
        // field and the code field.
        phoneInput.addTextChangedListener(new PhoneTextWatcher(this, 0));

        TextView codeInput = binding.editVerifyCode;
        Checks.checkNotNullExpressionValue((Object) codeInput, "editVerifyCode");
        codeInput.addTextChangedListener(new PhoneTextWatcher(this, 1));

        AppCompatTextView sendCode = binding.btnSendCode;
        Checks.checkNotNullExpressionValue((Object) sendCode, "btnSendCode");
        // The send-code and login clicks use shared constants that receive no reference to this
        // fragment, unlike the back and watcher listeners.
        ViewExtensions.onClick(sendCode, PhoneLoginClicks.SEND_CODE);

        QMUIRoundButton loginBtn = binding.btnLogin;
        Checks.checkNotNullExpressionValue((Object) loginBtn, "btnLogin");
        ViewExtensions.onClick(loginBtn, PhoneLoginClicks.LOGIN);

        // This lets the AgreementSpan links in the checkbox text respond to taps instead of only
        // toggling the box.
        binding.checkbox.setMovementMethod(LinkMovementMethod.getInstance());
        binding.checkbox.setText(((LoginViewModel) this.viewModelLazy.getValue()).buildAgreementText(requireContext()));

        // It runs after the watchers are attached so the button matches the current input text
        // from the start. With both fields empty, the button starts disabled.
        updateLoginButton();

        LifecycleOwner owner = getViewLifecycleOwner();
        Checks.checkNotNullExpressionValue((Object) owner, "getViewLifecycleOwner(...)");
        // The scope belongs to the view's lifecycle, not the fragment's, so the collector stops
        // when the view is destroyed and does not outlive the binding's views.
        LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(owner);
        CoroutineUtils.launchDefault(scope, null, 0, new PhoneLoginCollector(this, null), 3);
    }

    // Login is enabled only when both the phone number and the verification code are filled in.
    public final void updateLoginButton() {
        FragmentPhoneLoginBinding root = binding;
        int phoneLen = 0;
        // getText returning null counts as length 0, the same as an empty field.
        int nameLen = root.editPhone.getText() != null ? root.editPhone.getText().length() : 0;

        root = binding;
        int valueLen = 0;
        if (root.editVerifyCode.getText() != null) {
            valueLen = root.editVerifyCode.getText().length();
        }

        root = binding;
        // For example, 11 characters in the phone field and an empty code give lengths 11 and 0,
        // so the flag stays 0 and the button is disabled. Typing a 6-digit code makes both lengths
        // positive and enables it.
        if (nameLen > 0 && valueLen > 0) {
            phoneLen = 1;
        }
        // setEnabled is called on every run, so clearing either field turns the button off again.
        root.btnLogin.setEnabled(phoneLen == 1);
    }
}
