/*
 * Builds View.OnClickListener objects for adapter rows, ads, feed and insert items, search
 * history, the VIP purchase button, the storage-permission prompt and snackbar actions. Each
 * factory captures its arguments and does nothing until the click happens. The adapter listeners
 * read the row position at click time and drop the click when it is -1. The VIP listener checks
 * for a selected plan first, then for agreement, and only then starts PayOrderFlow.
 */
package ui.listener

import android.app.Dialog
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope

import com.chad.library.adapter.base.BaseBinderAdapter
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welveno.android.ad.repository.model.FeedBean
import com.welveno.android.ad.repository.model.InsertBean
import com.welveno.android.humming.R
import com.welveno.android.humming.databinding.ActivityVipBinding
import com.welveno.android.humming.db.table.SearchHistoryEntity
import com.welveno.android.humming.ui.search.SearchActivity
import com.welveno.android.humming.ui.search.SearchRecommendFragment
import com.welveno.android.humming.ui.vip.VipActivity
import com.welveno.android.repository.network.api.model.VipBean
import com.google.android.material.snackbar.Snackbar
import com.chad.library.adapter.base.provider.BaseItemProvider

import app.vip.pay.PayOrderFlow

import kotlinx.coroutines.launch

import ad.AdManager

import admodel.AdItem

import common.AppContext

import common.DialogClickListener

import navigation.JumpHelper

import com.permissionx.guolindev.PermissionX

import support.StoragePermissionCallback

import util.DialogHolder
import util.ToastHolder

/**
 * Holds no state of its own; each call returns a new listener.
 */
object ClickHandler {

    /** BaseViewHolder + BaseBinderAdapter.n */
    fun makeSingleTypeClicker(holder: BaseViewHolder, adapter: BaseBinderAdapter): View.OnClickListener {
        return View.OnClickListener {
            // Read at click time, so a recycled holder dispatches its current row; -1 means the
            // holder is not bound to a row and the click is ignored.
            if (holder.bindingAdapterPosition != -1) {
                // The binder is picked by the holder's view type and receives the holder, the
                // clicked view, the item and its position.
                adapter.getItemBinder(holder.itemViewType).onClick(holder, it, adapter.data[holder.bindingAdapterPosition], holder.bindingAdapterPosition)
            }
        }
    }

    /** BaseViewHolder + BaseProviderMultiAdapter provider lookup */
    fun makeProviderClicker(holder: BaseViewHolder, adapter: BaseProviderMultiAdapter<*>): View.OnClickListener {
            return View.OnClickListener {
                // Read once into a local so the guard, data lookup and callback all use the same
                // position.
                val position = holder.bindingAdapterPosition
                if (position == -1) return@OnClickListener
                val itemViewType = holder.itemViewType
                // Found by reflection on every click; checkNotNull throws IllegalStateException if
                // no provider is registered for this view type.
                val provider = providerOf(adapter, itemViewType)
                checkNotNull(provider)
                // Inside let, the item is named explicitly, so `it` is still the clicked View from
                // the outer listener.
                adapter.data[position]
                    .let { item -> provider.onClick(holder, it, item, position) }
            }
        }

    /** AdManager.onAdClick */
    fun makeAdSkipListener(adManager: AdManager, ad: AdItem): View.OnClickListener {
            // Forwards every click with no checks.
            return View.OnClickListener { adManager.onAdClick(ad) }
        }

    /** FeedBean jump */
    fun makeFeedClickListener(feedBean: FeedBean, context: android.content.Context): View.OnClickListener {
            return View.OnClickListener {
                // A jump happens only for a non-null, non-empty jumpUrl; a null jumpType is passed
                // as "".
                if (!feedBean.jumpUrl.isNullOrEmpty()) {
                    JumpHelper.jump(context, feedBean.jumpType ?: "", feedBean.jumpUrl ?: "")
                }
            }
        }

    /** InsertBean jump */
    fun makeInsertClickListener(insertBean: InsertBean, context: android.content.Context): View.OnClickListener {
            return View.OnClickListener {
                // Same rule as the feed listener, applied to InsertBean.
                if (!insertBean.jumpUrl.isNullOrEmpty()) {
                    JumpHelper.jump(context, insertBean.jumpType ?: "", insertBean.jumpUrl ?: "")
                }
            }
        }

    /** SearchHistoryEntity click -> search */
        fun makeSearchHistoryClickListener(fragment: SearchRecommendFragment, entity: SearchHistoryEntity): View.OnClickListener {
            return View.OnClickListener {
                // Requires the fragment to be attached and hosted by SearchActivity; otherwise
                // requireActivity or the cast throws.
                val s = fragment.requireActivity() as SearchActivity
                s.search(entity.name)
            }
        }

    /** VIP buy */
    fun makeVipBuyClicker(activity: VipActivity, binding: ActivityVipBinding): View.OnClickListener {
            return View.OnClickListener {
                // -1 means no plan is selected; this case is checked before the agreement.
                val index = activity.vipAdapter.getSelectedPosition()
                when {
                    index == -1 -> {
                        // Cancels the previously stored toast so repeated taps replace it instead
                        // of queuing, then stores the new one for the next cancel.
                        ToastHolder.current?.cancel()
                        if (!TextUtils.isEmpty("请选择会员套餐")) {
                            val toast = Toast.makeText(AppContext.get(), "请选择会员套餐", Toast.LENGTH_SHORT)
                            ToastHolder.current = toast
                            toast?.show()
                        }
                    }
                    // The agreement state is held in the view's isSelected flag.
                    !binding.agreementView.isSelected -> {
                        Toast.makeText(activity, "请同意会员服务协议后再进行操作", Toast.LENGTH_LONG).show()
                    }
                    else -> {
                        // The selected row must hold a VipBean, or the cast throws.
                        val vipBean = activity.vipAdapter.data[activity.vipAdapter.getSelectedPosition()] as VipBean
                        val orderFlow = PayOrderFlow(activity, vipBean.id.toString(), "2", null)
                        // PayOrderFlow is the coroutine body, so the order flow runs in
                        // recentlyViewModel's scope and is cancelled when that view model is
                        // cleared.
                        activity.recentlyViewModel.viewModelScope.launch(block = orderFlow)
                    }
                }
            }
        }

    /** Dialog: 存储权限说明 点击 -> 权限申请 */
    fun makeStorageDialogGoListener(activity: android.content.Context, dialog: Dialog): View.OnClickListener {
        return View.OnClickListener {
            // The explanation dialog is shown before the permission request and kept in
            // DialogHolder so other code can reach it.
            val permissionDialog = Dialog(activity, 2131820895)
            val inflate = LayoutInflater.from(activity).inflate(2131427394, null)
            val titleText = inflate.findViewById<TextView>(R.id.title)
            val contentText = inflate.findViewById<TextView>(R.id.title_2)
            titleText.setText("存储权限使用说明：")
            contentText.setText("为您提供客服功能服务")
            // Clicks anywhere on the inflated view go to DialogClickListener bound to the new
            // dialog.
            inflate.setOnClickListener(DialogClickListener(permissionDialog, 2))
            permissionDialog.setContentView(inflate)
            permissionDialog.setCanceledOnTouchOutside(true)
            permissionDialog.setCancelable(true)
            permissionDialog.show()
            DialogHolder.dialog = permissionDialog

            // The context passed in must be a FragmentActivity, or this cast throws.
            val fragmentActivity = activity as FragmentActivity
            val mediator = PermissionX.init(fragmentActivity)
            val request = mediator.permissions("android.permission.WRITE_EXTERNAL_STORAGE")
            // The result goes to StoragePermissionCallback, which receives the dialog the caller
            // passed in, not the explanation dialog.
            request.request(StoragePermissionCallback(activity, dialog))
        }
    }

    /** Snackbar action */
    fun makeSnackbarActionListener(snackbar: Snackbar, action: View.OnClickListener): View.OnClickListener {
            // The caller's action runs first; if it throws, the snackbar is not dismissed.
            return View.OnClickListener { view -> action.onClick(view); snackbar.dismiss() }
        }

    /** The adapter's provider for a view type; BRVAH keeps that lookup protected. */
    @Suppress("UNCHECKED_CAST")
    private fun providerOf(adapter: BaseProviderMultiAdapter<*>, viewType: Int): BaseItemProvider<Any?>? =
        BaseProviderMultiAdapter::class.java.getDeclaredMethod("getItemProvider", Int::class.javaPrimitiveType)
            .apply { isAccessible = true }.invoke(adapter, viewType) as BaseItemProvider<Any?>?
}
