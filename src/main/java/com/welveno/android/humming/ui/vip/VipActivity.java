/*
 * Shows a membership purchase screen and turns payment parameters to and from query-string form.
 * onCreate inflates the layout, finds each required view, builds the binding, then wires the
 * horizontal plan list, the click handlers and the agreement link before launching a coroutine in
 * the lifecycle scope. onResume reads the same binding and launches a second coroutine each time
 * the screen resumes, so onCreate must have set the binding first. The view models are created
 * lazily on first access. The two static helpers parse "key=value&key=value" text into an ordered
 * map and build an order string with a fixed key order and URL-encoded values.
 */
package com.welveno.android.humming.ui.vip;

import kotlin.text.StringsKt;

import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.LazyKt;

import callback.ItemClickListener;
import callback.ViewModelInitializer;

import initializer.LazyInitializer;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelKt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.vip.pay.AgreementCoroutine;
import app.vip.pay.VipClickListener;
import app.vip.pay.VipLoginLoader;

import span.AgreementSpan;

import com.allen.library.shape.ShapeConstraintLayout;
import com.allen.library.shape.ShapeLinearLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welveno.android.humming.R;
import com.welveno.android.humming.adapter.VipAdapter;
import com.welveno.android.humming.databinding.ActivityVipBinding;
import com.welveno.android.humming.ui.BaseActivity;
import com.welveno.android.humming.viewmodel.RecentlyViewModel;
import com.welveno.android.humming.viewmodel.UserInfoViewModel;
import com.welveno.android.humming.viewmodel.PaymentViewModel;
import com.welveno.android.humming.viewmodel.VipViewModel;
import com.gyf.immersionbar.ImmersionBar;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;

import config.AliasCodeHolder;

import ui.listener.ClickHandler;

import click.PlayerClickListener;

import common.CoroutineUtils;

import internal.Checks;

/**
 * Owns the screen's binding, its adapter and its lazily created view models; the helpers and
 * coroutines reach them through the public fields and getters.
 */
public final class VipActivity extends BaseActivity {

    /**
     * Read while building the agreement link in onCreate, so it is first created there;
     * SYNCHRONIZED lets any thread read it and get the same instance.
     */
    public final Lazy aliasCodeLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new LazyInitializer(this, 11));
    /**
     * Set in onCreate only once every view lookup succeeds; onResume throws through Checks if it
     * is still null.
     */
    public ActivityVipBinding binding;
    public final Lazy userInfoViewModelLazy;
    /**
     * NONE mode does no locking, so this view model should only be first read from one thread, or
     * it may be created more than once.
     */
    public final Lazy recentlyViewModelLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, new ViewModelInitializer(this, 8));
    public final Lazy vipViewModelLazy;
    /**
     * One adapter instance serves the activity's whole life; onCreate gives it the item click
     * listener and attaches it to the list.
     */
    public final VipAdapter vipAdapter = new VipAdapter();
    public final Lazy paymentViewModelLazy;
    /**
     * Tag for every Log.d call in buildAlipayOrderString.
     */
    public final String logTag = "AlipayPayment";

    public static final int DEFAULT_INDEX = 0;

    public VipActivity() {
        // Shared by the vip and payment lazies, so either can be first read from any thread; the
        // user-info lazy uses NONE instead.
        LazyThreadSafetyMode mode = LazyThreadSafetyMode.SYNCHRONIZED;
        userInfoViewModelLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, new ViewModelInitializer(this, 7));
        vipViewModelLazy = LazyKt.lazy(mode, new LazyInitializer(this, 12));
        paymentViewModelLazy = LazyKt.lazy(mode, new LazyInitializer(this, 13));
    }

    // 按参数名顺序拼接支付宝订单字符串
    public static final String buildAlipayOrderString(VipActivity activity, LinkedHashMap params) throws UnsupportedEncodingException {
        // One slot for each %s in the format string below, in the same order.
        Object[] args = new Object[10];
        // Plus signs become spaces here, and the encoding loop turns spaces back into "+", so both
        // "a+b" and "a b" end up as "a+b".
        String timestamp = ((String) params.getOrDefault("timestamp", "")).replace("+", " ");
        String bizContent = (String) params.getOrDefault("biz_content", "");
        // biz_content is URL-encoded here, every other value once args is filled below.
        // URLEncoder uses form encoding, so {"a":"b c"} becomes %7B%22a%22%3A%22b+c%22%7D, with
        // the space turned into "+".
        String encodedBizContent = URLEncoder.encode(bizContent, "UTF-8");
        // The activity is used only for its log tag.
        String tag = activity.logTag;
        Log.d(tag, "组装支付参数详情：");
        Log.d(tag, "app_id: " + (String) params.getOrDefault("app_id", ""));
        Log.d(tag, "method: " + (String) params.getOrDefault("method", ""));
        Log.d(tag, "timestamp(原始): " + (String) params.getOrDefault("timestamp", ""));
        Log.d(tag, "timestamp(处理后): ".concat(timestamp));
        Log.d(tag, "format: " + (String) params.getOrDefault("format", ""));
        Log.d(tag, "version: " + (String) params.getOrDefault("version", ""));
        Log.d(tag, "charset: " + (String) params.getOrDefault("charset", ""));
        Log.d(tag, "sign_type: " + (String) params.getOrDefault("sign_type", ""));
        Log.d(tag, "biz_content(原始): " + bizContent);
        Log.d(tag, "biz_content(编码后): " + encodedBizContent);
        Log.d(tag, "notify_url: " + (String) params.getOrDefault("notify_url", ""));
        Log.d(tag, "sign: " + (String) params.getOrDefault("sign", ""));
        // Missing keys fall back to fixed defaults: charset "UTF-8", format "json", method
        // "alipay.trade.app.pay", sign_type "RSA2" and version "1.0". The others become empty
        // strings. Each value is cast to String, so a non-string value throws ClassCastException.
        args[0] = params.getOrDefault("app_id", "");
        args[1] = encodedBizContent;
        args[2] = params.getOrDefault("charset", "UTF-8");
        args[3] = params.getOrDefault("format", "json");
        args[4] = params.getOrDefault("method", "alipay.trade.app.pay");
        args[5] = params.getOrDefault("notify_url", "");
        args[6] = params.getOrDefault("sign", "");
        args[7] = params.getOrDefault("sign_type", "RSA2");
        args[8] = timestamp;
        args[9] = params.getOrDefault("version", "1.0");
        // Encoded the same way, a "+", "/" or "=" in the sign and the space in the timestamp reach
        // Alipay unchanged.
        for (int i = 0; i < args.length; i++) {
            // Index 1 already holds encoded text; encoding it again would turn "%7B" into "%257B".
            if (i != 1) {
                args[i] = URLEncoder.encode((String) args[i], "UTF-8");
            }
        }
        // Keys come out in this fixed alphabetical order whatever order the map has, so an input
        // map ordered sign, app_id still yields "app_id=...&biz_content=...".
        String orderString = String.format("app_id=%s&biz_content=%s&charset=%s&format=%s&method=%s&notify_url=%s&sign=%s&sign_type=%s&timestamp=%s&version=%s",
                args);
        Log.d(tag, "最终组装的支付信息: ".concat(orderString));
        return orderString;
    }

    // 解析 key=value&key=value 形式的参数，值做 URL 解码
    public static final LinkedHashMap parseQueryParams(VipActivity activity, String queryString) throws UnsupportedEncodingException {
        // LinkedHashMap keeps the order in which keys first appear in the input.
        LinkedHashMap params = new LinkedHashMap<>();
        for (String pair : (List<String>) StringsKt.split(queryString, new String[]{"&"}, false, 0)) {
            // The limit of 2 splits only at the first "=", so "b=x%3Dy=z" gives the key "b" and
            // the raw value "x%3Dy=z".
            List parts = StringsKt.split(pair, new String[]{"="}, false, 2);
            // A pair with no "=" is dropped, and so is an empty input, which yields an empty map.
            // For "a=1&c", only a maps to 1.
            if (parts.size() == 2) {
                String key = (String) parts.get(0);
                // URLDecoder reverses form encoding, so "+" becomes a space and "%3D" becomes "=".
                String value = URLDecoder.decode((String) parts.get(1), "UTF-8");
                // A repeated key overwrites the earlier value but keeps its first position in the
                // map.
                params.put(key, value);
            }
        }
        return params;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater layoutInflater = this.getLayoutInflater();
        // Inflated without a parent; the view becomes the content only once the whole binding is
        // built.
        View view = layoutInflater.inflate(R.layout.activity_vip, null, false);
        // id always holds the lookup in progress, so when a lookup returns null, control falls out
        // of the nested ifs and the exception below names that resource.
        int id = 2131230890;
        ImageView btnBack = ViewBindings.findChildViewById(view, id);
        if (btnBack != null) {

            id = 2131230904;
            // Some views are only checked for presence and are not passed to the binding.
            if ((ShapeConstraintLayout) ViewBindings.findChildViewById(view, id) != null) {

                id = 2131230906;
                if ((ShapeConstraintLayout) ViewBindings.findChildViewById(view, id) != null) {

                    id = 2131231097;
                    ImageFilterView humAvatar = ViewBindings.findChildViewById(view, id);
                    if (humAvatar != null) {

                        id = 2131231105;
                        ImageView humIcon = ViewBindings.findChildViewById(view, id);
                        if (humIcon != null) {

                            id = 2131231114;
                            ImageView icArrowRight = ViewBindings.findChildViewById(view, id);
                            if (icArrowRight != null) {

                                id = 2131231122;
                                if ((ImageView) ViewBindings.findChildViewById(view, id) != null) {

                                    id = 2131231763;
                                    if ((LinearLayout) ViewBindings.findChildViewById(view, id) != null) {

                                        id = 2131231770;
                                        LinearLayout layoutLogin = ViewBindings.findChildViewById(view, id);
                                        if (layoutLogin != null) {

                                            id = 2131231771;
                                            if ((LinearLayout) ViewBindings.findChildViewById(view, id) != null) {

                                                id = 2131231773;
                                                ShapeLinearLayout sbAdditionalConfirm = ViewBindings.findChildViewById(view, id);
                                                if (sbAdditionalConfirm != null) {

                                                    id = 2131231776;
                                                    LinearLayout sbConfirm = ViewBindings.findChildViewById(view, id);
                                                    if (sbConfirm != null) {

                                                        id = 2131231777;
                                                        if ((LinearLayoutCompat) ViewBindings.findChildViewById(view, id) != null) {

                                                            id = 2131231778;
                                                            if ((LinearLayoutCompat) ViewBindings.findChildViewById(view, id) != null) {

                                                                id = 2131231967;
                                                                RecyclerView vipList = ViewBindings.findChildViewById(view, id);
                                                                if (vipList != null) {

                                                                    id = 2131232122;
                                                                    if ((ImageView) ViewBindings.findChildViewById(view, id) != null) {

                                                                        id = 2131232167;
                                                                        AppCompatTextView vipTitle = ViewBindings.findChildViewById(view, id);
                                                                        if (vipTitle != null) {

                                                                            id = 2131232165;
                                                                            AppCompatTextView vipTitleHint = ViewBindings.findChildViewById(view, id);
                                                                            if (vipTitleHint != null) {

                                                                                id = 2131232194;
                                                                                TextView remainDays = ViewBindings.findChildViewById(view, id);
                                                                                if (remainDays != null) {

                                                                                    id = 2131232206;
                                                                                    TextView tvPrice = ViewBindings.findChildViewById(view, id);
                                                                                    if (tvPrice != null) {

                                                                                        id = 2131232212;
                                                                                        AppCompatTextView tvPay = ViewBindings.findChildViewById(view, id);
                                                                                        if (tvPay != null) {

                                                                                            id = 2131232245;
                                                                                            ImageView userAvatar = ViewBindings.findChildViewById(view, id);
                                                                                            if (userAvatar != null) {

                                                                                                // Reached only when every lookup above returned
                                                                                                // non-null; the root is cast to ConstraintLayout.
                                                                                                binding = new ActivityVipBinding((ConstraintLayout) view, btnBack, humAvatar, humIcon, icArrowRight, layoutLogin, sbAdditionalConfirm, sbConfirm, vipList, vipTitle, vipTitleHint, remainDays, tvPrice, tvPay, userAvatar);

                                                                                                setContentView(view);

                                                                                                ActivityVipBinding currentBinding = binding;
                                                                                                // binding was assigned just above, so this branch is
                                                                                                // not taken on this path.
                                                                                                if(currentBinding == null) {
                                                                                                    Checks.throwUninitialized("mBinding");
                                                                                                    throw null;
                                                                                                }
                                                                                                ActivityVipBinding viewBinding = currentBinding;
                                                                                                ImmersionBar immersionBar = ImmersionBar.with(this);
                                                                                                // ImmersionBar offsets the given title bar view so
                                                                                                // it sits below the status bar; init applies the
                                                                                                // settings.
                                                                                                immersionBar.titleBar(viewBinding.titleBar);
                                                                                                immersionBar.init();

                                                                                                viewBinding.selectedView.setSelected(true);
                                                                                                RecyclerView recyclerView = viewBinding.recyclerView;
                                                                                                // Plans scroll sideways; the final false keeps the
                                                                                                // normal start-to-end order.
                                                                                                recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

                                                                                                BaseQuickAdapter adapter = vipAdapter;
                                                                                                // Item clicks on the plan list go to this listener
                                                                                                // with the activity.
                                                                                                adapter.setOnItemClickListener(new ItemClickListener(this, 6));

                                                                                                viewBinding.firstActionView.setOnClickListener(new VipClickListener(this, 0));

                                                                                                viewBinding.secondActionView.setOnClickListener(new VipClickListener(this, 1));

                                                                                                // The confirm handler is built from both the
                                                                                                // activity and the binding, so it can read the
                                                                                                // current views when tapped.
                                                                                                viewBinding.confirmButton.setOnClickListener(ClickHandler.INSTANCE.makeVipBuyClicker(this, viewBinding));

                                                                                                // Unlike the other handlers, this one is not given
                                                                                                // the activity.
                                                                                                viewBinding.topActionView.setOnClickListener(new PlayerClickListener(4));

                                                                                                // 会员服务协议链接
                                                                                                SpannableStringBuilder SSB = new SpannableStringBuilder();
                                                                                                // The agreement text is a plain prefix followed by
                                                                                                // the bracketed title, which carries the clickable
                                                                                                // span.
                                                                                                SSB.append("已阅读并同意");
                                                                                                Object[] spans = new Object[1];
                                                                                                // The alias code is appended to the link as a query
                                                                                                // value, so each alias opens its own agreement page.
                                                                                                String aliasCode = ((AliasCodeHolder) aliasCodeLazy.getValue()).getAliasCode();
                                                                                                String aliasUrl = "https://dashboard.vendor.example/service?appId=YOUR_APP_ID&aliasCode=" + aliasCode;
                                                                                                int aliasColor = getColor(2131034919);
                                                                                                spans[0] = new AgreementSpan(aliasUrl, aliasColor, "会员服务协议");
                                                                                                SpannableStringBuilder SSB2 = new SpannableStringBuilder("《会员服务协议》");
                                                                                                // The span covers the whole bracketed title,
                                                                                                // brackets included, so a tap anywhere on it opens
                                                                                                // the link.
                                                                                                SSB2.setSpan(spans[0], 0 , SSB2.length() , 33);
                                                                                                SSB.append(SSB2);

                                                                                                // SpannedString is an immutable copy, so later edits
                                                                                                // to the builder would not change the shown text.
                                                                                                SpannedString SS = new SpannedString(SSB);

                                                                                                TextView agreementView = viewBinding.agreementText;
                                                                                                agreementView.setText(SS);
                                                                                                // Without LinkMovementMethod the span is drawn but
                                                                                                // taps on it do nothing.
                                                                                                agreementView.setMovementMethod(LinkMovementMethod.getInstance());
                                                                                                // The adapter is attached only after all listeners
                                                                                                // are in place.
                                                                                                recyclerView.setAdapter(adapter);

                                                                                                // Launched in this activity's lifecycle scope, so it
                                                                                                // is cancelled when this view is destroyed and a
                                                                                                // recreated screen fills its own list.
                                                                                                CoroutineUtils.launchDefault(LifecycleOwnerKt.getLifecycleScope(this), null, 0, new AgreementCoroutine(this, null), 3);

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
                    }
                }
            }
        }
        // Resolves the id of the failed lookup to its resource name for the message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Needs the binding from onCreate; if that onCreate threw on a missing view, this method
        // is never reached.
        ActivityVipBinding currentBinding = binding;

        if(currentBinding == null) {
            Checks.throwUninitialized("mBinding");
            throw null;
        }
        // A new loader runs on every resume, including a return from another activity, and each
        // one gets the current binding.
        CoroutineUtils.launchDefault(LifecycleOwnerKt.getLifecycleScope(this), null, 0, new VipLoginLoader(this, currentBinding, null), 3);
    }

    /**
     * The first call creates the view model; later calls return the same instance.
     */
    public final UserInfoViewModel getUserInfoViewModel() {
        return (UserInfoViewModel) this.userInfoViewModelLazy.getValue();
    }

    /**
     * The first call creates the view model. The pay flow calls this to create the order and
     * its pay parameters.
     */
    public final RecentlyViewModel getRecentlyViewModel() {
        // Like the other getters, the first call creates the view model and later calls reuse it.
        return (RecentlyViewModel) this.recentlyViewModelLazy.getValue();
    }

    /**
     * SYNCHRONIZED lazy, so the first read may come from any thread.
     */
    public final VipViewModel getVipViewModel() {
        return (VipViewModel) this.vipViewModelLazy.getValue();
    }

    /** Blocks until Alipay answers. */
    public final Map<String, String> payByAlipay(String payInfo) {
        // The first call creates the payment view model. This activity and the raw pay string are
        // passed on, and its map is returned unchanged.
        return ((PaymentViewModel) this.paymentViewModelLazy.getValue()).payByAlipay(this, payInfo);
    }
}
