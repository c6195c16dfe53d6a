/*
 * Builds the profile screen: onCreateView inflates the layout, fits the header under the status
 * bar, hides one entry on a single channel, shows a version line and wires each row to its own
 * MineClickListener case. The fragment is registered with the default EventBus from onCreate to
 * onDestroy, so VipEvent posts reach vipEvent on the main thread and show or hide the banner
 * container that loadAd also fills. Each onResume launches a ResumeTask on the IO dispatcher. The
 * AppInfo behind versionInfo is created on its first read and reused for both the channel check
 * and the version text.
 */
package com.welveno.android.humming.ui.mine;

import kotlinx.coroutines.Dispatchers;

import delegates.StoreOwnerProducer;
import delegates.ViewModelInitializer;

import initializers.FragmentLazyInitializer;

import minepage.MineClickListener;
import minepage.ResumeTask;

import clicks.DebouncedClickListener;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import appcore.AdManager;
import appcore.AppSession;

import appinfo.AppInfo;

import common.CoroutineUtils;

import callbacks.FragmentCallback;

import appinfo.AppVersion;
import com.welveno.android.humming.databinding.FragmentMineBinding;
import com.welveno.android.humming.ui.BaseFragment;
import com.gyf.immersionbar.ImmersionBar;

import events.VipEvent;

import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import kotlinx.coroutines.CoroutineScopeKt;

public final class MineFragment extends BaseFragment {

    /**
     * Set in onCreateView; loadAd and vipEvent both reach the ad container through it, so they
     * expect the view to have been created first.
     */
    public FragmentMineBinding binding;
    /**
     * The AppInfo it yields supplies the channel that decides the VIP row's visibility and is also
     * printed in the version line.
     */
    public final Lazy versionInfo;
    public final Lazy userProfile;
    public boolean adLoaded;
    public final Lazy viewModel;

    public MineFragment() {
        final MineFragment mineFragment = MineFragment.this;
        StoreOwnerProducer ownerProducer = new StoreOwnerProducer(mineFragment, 7);
        LazyThreadSafetyMode noneMode = LazyThreadSafetyMode.NONE;
        // NONE mode does no locking; the ViewModel is built on the first getValue, with its store
        // owner supplied by ownerProducer.
        viewModel = LazyKt.lazy(noneMode, new ViewModelInitializer(mineFragment, ownerProducer, 7));
        versionInfo = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new FragmentLazyInitializer(mineFragment, 6));
        userProfile = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new FragmentLazyInitializer(mineFragment, 7));
        LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new FragmentLazyInitializer(mineFragment, 8));
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without the container as parent, so nothing is attached here; the returned root
        // is what the fragment shows.
        binding = FragmentMineBinding.inflate(inflater, null);
        ImmersionBar immersionBar = ImmersionBar.with(this);
        // ImmersionBar pads the header by the status bar height so it is not drawn beneath it;
        // init applies the settings.
        immersionBar.titleBar(binding.clHeader);
        immersionBar.init();
        // The entry is hidden on channel "004"
        if (Objects.equals(((AppInfo) versionInfo.getValue()).getChannel(), "004")) {
            binding.llVip.setVisibility(View.GONE);
        }
        binding.clHeader.setOnClickListener(new MineClickListener(MineFragment.this, 0));
        binding.llPrivacy.setOnClickListener(new MineClickListener(MineFragment.this, 1));
        String versionName = AppVersion.name(requireContext());
        String channel = ((AppInfo) versionInfo.getValue()).getChannel();
        AppSession session = AppSession.INSTANCE;
        // Example: version name 1.4.2 on channel 004 gives the fixed prefix followed by "1.4.2 004
        // V6".
        String format = "\u5f53\u524d\u7248\u672c\uff1a " + versionName + " " + channel + " V6";
        binding.tvVersion.setText(format);
        binding.llAgreement.setOnClickListener(new MineClickListener(MineFragment.this, 2));
        binding.llFeedback.setOnClickListener(new MineClickListener(MineFragment.this, 3));
        binding.llAbout.setOnClickListener(new MineClickListener(MineFragment.this, 4));
        binding.llSetting.setOnClickListener(new MineClickListener(MineFragment.this, 5));
        binding.llVip.setOnClickListener(new MineClickListener(MineFragment.this, 6));
        View nameView = binding.tvName;
        // Taps on the name pass through DebouncedClickListener with a 500 ms value before reaching
        // FragmentCallback case 9.
        nameView.setOnClickListener(new DebouncedClickListener(500L, new FragmentCallback(this, 9)));
        return binding.root;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so events are received for the whole fragment
        // lifetime, including times when no view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        final MineFragment mineFragment = MineFragment.this;
        // A new IO scope is made on every resume, so each return to this screen starts another
        // ResumeTask off the main thread.
        CoroutineUtils.launchDefault(
                CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()),
                null, 0, new ResumeTask(mineFragment, null), 3);
    }

    @Override
    public final void loadAd() {
        // Fills the same flAd container that vipEvent later hides, refills or shows again.
        FragmentActivity activity = MineFragment.this.requireActivity();
        FrameLayout adContainer = binding.flAd;
        AdManager.loadBanner(activity, adContainer);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void vipEvent(VipEvent event) {
        // For VIP users the container is only hidden; any banner already inside stays, so it can
        // be shown again without reloading.
        if(event.isVip) {
            binding.flAd.setVisibility(8);
        } else {
            // The child count check keeps a second banner from being loaded into a container that
            // already holds one when non-VIP events arrive repeatedly.
            if (binding.flAd.getChildCount() == 0) {
                FragmentActivity activity = MineFragment.this.requireActivity();
                FrameLayout adContainer = binding.flAd;
                AdManager.loadBanner(activity, adContainer);
            }
            binding.flAd.setVisibility(View.VISIBLE);
        }
        
    }
}
