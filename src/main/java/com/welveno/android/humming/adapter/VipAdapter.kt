/*
 * Lists VIP packages with a single selected row tracked by position; select rebinds the old and
 * new rows so convert marks only the selected one.
 */
package com.welveno.android.humming.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welveno.android.humming.R
import com.welveno.android.repository.network.api.model.VipBean

/** The VIP packages; at most one is selected. */
class VipAdapter : BaseQuickAdapter<VipBean, BaseViewHolder>(R.layout.item_vip) {
    private var selected = -1

    /** The selected package's position, -1 when none is. */
    fun getSelectedPosition(): Int = selected

    fun select(position: Int) {
        val previous = selected
        selected = position
        // Rebinding the previous row clears its selected look; -1 means nothing was selected
        // before, and selecting the same row twice just rebinds it twice.
        if (previous != -1) notifyItemChanged(previous)
        notifyItemChanged(position)
    }

    override fun convert(holder: BaseViewHolder, item: VipBean) {
        holder.itemView.isSelected = holder.layoutPosition == selected
        holder.setText(R.id.tv_vip_name, item.name)
            .setText(R.id.tv_vip_price, context.getString(R.string.vip_money, item.price, item.originalPrice))
    }
}
