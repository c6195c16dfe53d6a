package com.welveno.android.repository.network.api.model

import androidx.annotation.Keep

/** The signed-in user as the back end returns it; vipEndTime is epoch ms, 0 when not VIP. */
@Keep
data class LoginResponse(
    val token: String,
    val userId: Long,
    val nickname: String,
    val avatar: String,
    val isVip: Boolean,
    val vipEndTime: Long,
)

/** WeChat's OAuth answer as the app reads it: the user's openid, or errcode and errmsg. */
@Keep
data class WechatToken(val openid: String?, val errcode: Int?, val errmsg: String?)

@Keep
data class VipBean(val id: Int, val name: String, val price: String, val originalPrice: String, val days: Int)

@Keep
data class OrderData(val order_no: String, val amount: String)

@Keep
data class PayResponse(val payData: PayData?)

@Keep
data class PayData(val applyPayStr: String?)

@Keep
data class Song(
    val id: Long,
    val title: String,
    val artist: String,
    val cover: String,
    val audioUrl: String,
    val lrcUrl: String,
)
