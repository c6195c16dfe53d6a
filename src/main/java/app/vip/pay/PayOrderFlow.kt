/*
 * Runs one purchase as a coroutine. It creates an order through the activity's view model, uses
 * the returned order number to fetch payment parameters, turns applyPayStr into a payment string
 * with VipActivity helpers, and passes that string to payByAlipay. Each step that fails logs,
 * shows a toast and returns, so a later step runs only after the earlier ones succeed.
 * handlePayOutput then reads the result map. Every toast goes through ToastHolder.current, so a
 * new one cancels the one before it.
 */
package app.vip.pay

import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import api.ApiResult
import com.welveno.android.humming.ui.vip.VipActivity
import common.AppContext
import event.PayFinishedEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import util.ToastHolder

/**
 * 支付宝支付主流程：创建订单 -> 获取支付参数 -> 调起支付 -> 处理结果。
 */
class PayOrderFlow(
    private val activity: VipActivity,
    private val productId: String,
    private val payType: String,
    unused: Any?,
) : suspend (CoroutineScope) -> Unit {

    /**
     * This lets an instance be passed wherever a suspend (CoroutineScope) -> Unit is expected;
     * calling it only delegates to run with the same scope.
     */
    override suspend fun invoke(scope: CoroutineScope) = run(scope)

    suspend fun run(scope: CoroutineScope) {
        val logTag = activity.logTag
        Log.d(logTag, "支付宝支付开始，productId: $productId, payType: $payType")

        val recentlyViewModel = activity.recentlyViewModel
        // The request runs on Dispatchers.IO. Execution then resumes in the caller's context for
        // the logging and toasts that follow.
        val createResult = withContext(Dispatchers.IO) { recentlyViewModel.createOrder(productId, payType) }

        when (createResult) {
            is ApiResult.Error -> {
                Log.e(logTag, "创建订单失败，错误码: ${createResult.error.code}, 错误信息: ${createResult.error.message}")
                showToast("创建订单失败: ${createResult.error.message}")
                return
            }
            is ApiResult.Success -> {
                val orderData = createResult.data
                val orderNo = orderData.order_no
                Log.d(logTag, "订单创建成功，order_no: $orderNo, 订单信息: $orderData")
                Log.d(logTag, "开始获取支付参数，order_no: ${orderData.order_no}, payType: $payType")

                // The order_no from the created order is the key for this request, and the same
                // payType is sent again.
                val paramsResult = withContext(Dispatchers.IO) { recentlyViewModel.createPayParams(orderNo, payType) }
                when (paramsResult) {
                    is ApiResult.Error -> {
                        Log.e(logTag, "获取支付参数失败，错误码: ${paramsResult.error.code}, 错误信息: ${paramsResult.error.message}")
                        showToast("获取支付参数失败: ${paramsResult.error.message}")
                        return
                    }
                    is ApiResult.Success -> {
                        val payResponse = paramsResult.data
                        Log.d(logTag, "支付参数获取成功，完整响应: $paramsResult")
                        Log.d(logTag, "payData: ${payResponse.payData}")
                        Log.d(logTag, "applyPayStr: ${payResponse.payData?.applyPayStr}")

                        val applyPayStr = payResponse.payData?.applyPayStr
                        // A null payData and a null or empty applyPayStr all take the else branch
                        // and show the same toast.
                        if (!applyPayStr.isNullOrEmpty()) {
                            try {
                                val rawPayStr = paramsResult.data.payData?.applyPayStr
                                if (rawPayStr.isNullOrEmpty()) {
                                    Log.e(logTag, "支付参数为空")
                                    showToast("支付参数获取失败，请稍后重试")
                                    return
                                }
                                Log.d(logTag, "原始支付参数: $rawPayStr")

                                // 解析参数并动态生成支付字符串
                                val params = VipActivity.parseQueryParams(activity, rawPayStr)
                                Log.d(logTag, "解析后的支付参数: $params")

                                val payInfo = VipActivity.buildAlipayOrderString(activity, params)
                                Log.d(logTag, "组装后的支付信息: $payInfo")

                                // The await comes straight after async, so the flow suspends until
                                // payByAlipay returns its result map on the IO dispatcher.
                                val payOutput = scope.async(Dispatchers.IO) { activity.payByAlipay(payInfo) }.await()

                                handlePayOutput(payOutput)
                            } catch (e: Exception) {
                                Log.e(logTag, "支付过程中发生异常: ${e.message}", e)
                                showToast("支付失败，请稍后重试")
                            }
                        } else {
                            Log.e(logTag, "支付参数无效：payData或applyPayStr为空")
                            showToast("支付参数获取失败，请稍后重试")
                        }
                    }
                }
            }
        }
    }

    private suspend fun handlePayOutput(payOutput: Map<String, String>?) {
        val logTag = activity.logTag
        Log.d(logTag, "支付结果: $payOutput")
        // A null map gives a null status, and a map with no resultStatus key gives "". Both differ
        // from the success value, so both take the failure branch.
        val status = payOutput?.getOrElse("resultStatus") { "" }
        // resultStatus 为 9000 表示支付成功
        if (status == "9000") {
            Log.d(logTag, "支付宝支付成功")
            val userInfoViewModel = activity.userInfoViewModel
            // 支付成功后刷新用户信息
            userInfoViewModel.refreshUserInfo()
            // The event is posted with true before the activity finishes, so subscribers hear of
            // the success while the screen is still alive.
            EventBus.getDefault().post(PayFinishedEvent(true))
            // 关闭VipActivity
            activity.finish()
        } else {
            // If memo is missing or empty, the current toast is still cancelled but no new toast
            // is shown.
            val memo = payOutput?.get("memo") ?: ""
            Log.d(logTag, "支付失败，resultStatus: $status, memo: $memo")
            ToastHolder.current?.cancel()
            if (!TextUtils.isEmpty(memo)) {
                ToastHolder.current = Toast.makeText(AppContext.get(), memo, Toast.LENGTH_SHORT).also { it.show() }
            }
        }
    }

    /**
     * This is shared by every failure path in run. It cancels any held toast, then shows msg
     * through the application context only when msg is non-empty, and keeps the new toast so the
     * next call can cancel it.
     */
    private fun showToast(msg: String) {
        ToastHolder.current?.cancel()
        if (!TextUtils.isEmpty(msg)) {
            ToastHolder.current = Toast.makeText(AppContext.get(), msg, Toast.LENGTH_SHORT).also { it.show() }
        }
    }
}
