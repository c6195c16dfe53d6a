/*
 * Declares the Retrofit interfaces for the app's back end and for WeChat's OAuth endpoint. Each
 * suspend method makes one HTTP call. Back-end calls come wrapped in ApiResponse, while the OAuth
 * call and the lyrics fetch return their own types directly.
 */
package com.welveno.android.repository.network.api

import com.welveno.android.ad.network.ApiResponse
import com.welveno.android.repository.network.api.model.LoginResponse
import com.welveno.android.repository.network.api.model.OrderData
import com.welveno.android.repository.network.api.model.PayResponse
import com.welveno.android.repository.network.api.model.Song
import com.welveno.android.repository.network.api.model.VipBean
import com.welveno.android.repository.network.api.model.WechatToken
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/** Sign-in calls; the signed-in user's token goes along as a header (see TokenInterceptor). */
interface LoginService {
    /**
     * Map bodies go through Retrofit's converter, unlike the form fields of the calls below.
     */
    @POST("api/user/guest")
    suspend fun guestRegister(@Body body: Map<String, String>): ApiResponse<LoginResponse>

    /**
     * Retrofit requires FormUrlEncoded on any method that uses Field; the fields are sent as the
     * form body.
     */
    @FormUrlEncoded
    @POST("api/user/wechat")
    suspend fun wechatRegister(@Field("openId") openId: String): ApiResponse<LoginResponse>

    @POST("api/user/logout")
    suspend fun logout(@Body body: Map<String, String>): ApiResponse<Any?>

    @FormUrlEncoded
    @POST("api/user/sendCode")
    suspend fun sendCode(@Field("phone") phone: String): ApiResponse<Any?>

    @FormUrlEncoded
    @POST("api/user/phoneLogin")
    suspend fun phoneLogin(@Field("phone") phone: String, @Field("code") code: String): ApiResponse<LoginResponse>

    /**
     * The token header added by TokenInterceptor identifies whose info comes back.
     */
    @GET("api/user/info")
    suspend fun userInfo(): ApiResponse<LoginResponse>
}

/** WeChat's OAuth API, at its own base URL: trades an auth code for the user's openid. */
interface WechatOAuthService {
    /**
     * This call is not wrapped in ApiResponse, so a refused code shows up as errcode and errmsg in
     * WechatToken. grant_type defaults to the one value this exchange uses.
     */
    @GET("sns/oauth2/access_token")
    suspend fun accessToken(
        @Query("appid") appId: String,
        @Query("secret") secret: String,
        @Query("code") code: String,
        @Query("grant_type") grantType: String = "authorization_code",
    ): WechatToken
}

/**
 * The VIP purchase goes through these in order: list the packages, create an order for one of
 * them, then ask for the pay parameters of that order's number.
 */
interface VipService {
    @GET("api/vip/packages")
    suspend fun packages(): ApiResponse<List<VipBean>>

    @FormUrlEncoded
    @POST("api/vip/order")
    suspend fun createOrder(@Field("productId") productId: String, @Field("payType") payType: String): ApiResponse<OrderData>

    @FormUrlEncoded
    @POST("api/vip/payParams")
    suspend fun payParams(@Field("orderNo") orderNo: String, @Field("payType") payType: String): ApiResponse<PayResponse>
}

interface SongService {
    /**
     * The keyword travels as a query parameter, which Retrofit URL-encodes.
     */
    @GET("api/song/search")
    suspend fun search(@Query("keyword") keyword: String): ApiResponse<List<Song>>

    /** The raw LRC text at a song's lrcUrl. */
    @GET
    suspend fun lyrics(@Url url: String): String
}
