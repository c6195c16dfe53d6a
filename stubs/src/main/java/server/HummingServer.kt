// Stand-in for the app's back end (sign-in, user info, VIP packages, orders and pay parameters, song search and media)
// and for WeChat's OAuth API (sns/oauth2/access_token).
package server

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.welveno.android.ad.network.ApiResponse
import com.welveno.android.repository.network.api.model.LoginResponse
import com.welveno.android.repository.network.api.model.OrderData
import com.welveno.android.repository.network.api.model.PayData
import com.welveno.android.repository.network.api.model.PayResponse
import com.welveno.android.repository.network.api.model.Song
import com.welveno.android.repository.network.api.model.VipBean
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.KeyPairGenerator
import java.security.SecureRandom
import java.security.Signature
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.PI
import kotlin.math.pow
import kotlin.math.sin

class HummingServer(port: Int = 0) {
    private class User(val id: Long, val nickname: String, val openId: String?, val phone: String?) {
        @Volatile var vipEndTime = 0L
    }
    private class Order(val no: String, val user: User, val pack: VipBean)
    private class CatalogSong(val id: Long, val title: String, val artist: String, val seconds: Int, val lrc: String)

    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val gson = Gson()
    private val random = SecureRandom()
    private val ids = AtomicLong(10000)
    private val users = ConcurrentHashMap<Long, User>()
    private val tokens = ConcurrentHashMap<String, User>()
    private val codes = ConcurrentHashMap<String, String>()
    private val orders = ConcurrentHashMap<String, Order>()
    private val packages: List<VipBean> = load("vip_packages.json", object : TypeToken<List<VipBean>>() {})
    private val songs: List<CatalogSong> = load("songs.json", object : TypeToken<List<CatalogSong>>() {})
    private val signKey by lazy { KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.genKeyPair().private }

    val port: Int get() = http.address.port
    val baseUrl: String get() = "http://${InetAddress.getLoopbackAddress().hostAddress}:$port/"

    init {
        http.createContext("/") { ex -> try { handle(ex) } finally { ex.close() } }
        http.executor = Executors.newCachedThreadPool { r -> Thread(r, "humming-server").apply { isDaemon = true } }
    }

    fun start() {
        http.start()
        log("listening on $baseUrl")
    }

    fun stop() = http.stop(0)

    /** The last SMS code sent to [phone] and not yet used. */
    fun lastCode(phone: String): String? = codes[phone]

    private fun <T> load(name: String, type: TypeToken<T>): T =
        javaClass.getResourceAsStream("/server/$name")!!.reader(Charsets.UTF_8).use { gson.fromJson(it, type.type) }

    private fun log(msg: String) = println("[HummingServer] $msg")

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        val host = "http://" + (ex.requestHeaders.getFirst("Host") ?: "${InetAddress.getLoopbackAddress().hostAddress}:$port") + "/"
        try {
            when {
                path.startsWith("/api/") -> {
                    val answer = api(path.removePrefix("/api/"), params(ex), ex.requestHeaders.getFirst("token"), host)
                    send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).toByteArray())
                }
                path == "/sns/oauth2/access_token" -> send(ex, 200, "application/json; charset=utf-8", gson.toJson(oauth(params(ex))).toByteArray())
                path.startsWith("/media/") -> media(ex, path.removePrefix("/media/"))
                path.startsWith("/pages/") -> page(ex, path.removePrefix("/pages/"))
                else -> send(ex, 404, "text/plain", "not found".toByteArray())
            }
        } catch (e: Exception) {
            log("$path failed: $e")
            send(ex, 500, "text/plain", e.toString().toByteArray())
        }
    }

    /** Query parameters plus a form or JSON-object body, as one map. */
    private fun params(ex: HttpExchange): Map<String, String> {
        val map = HashMap<String, String>()
        fun form(s: String?) = s?.split('&')?.filter { it.isNotEmpty() }?.forEach {
            map[URLDecoder.decode(it.substringBefore('='), "UTF-8")] = URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
        form(ex.requestURI.rawQuery)
        val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        if (ex.requestHeaders.getFirst("Content-Type").orEmpty().contains("json")) {
            gson.fromJson<Map<String, Any?>>(body, object : TypeToken<Map<String, Any?>>() {}.type)?.forEach { (k, v) -> if (v != null) map[k] = v.toString() }
        } else form(body)
        return map
    }

    private fun ok(data: Any?) = ApiResponse(0, "ok", data)
    private fun fail(code: Int, msg: String) = ApiResponse(code, msg, null)

    private fun signIn(user: User, host: String): ApiResponse<Any?> {
        val token = UUID.randomUUID().toString().replace("-", "")
        tokens[token] = user
        return ok(answer(user, token, host))
    }

    private fun answer(user: User, token: String, host: String) = LoginResponse(
        token, user.id, user.nickname, "${host}media/img/user-${user.id}.bmp", user.vipEndTime > System.currentTimeMillis(),
        if (user.vipEndTime > System.currentTimeMillis()) user.vipEndTime else 0L,
    )

    private fun newUser(nickname: (Long) -> String, openId: String? = null, phone: String? = null): User {
        val id = ids.incrementAndGet()
        return User(id, nickname(id), openId, phone).also { users[id] = it }
    }

    private fun api(route: String, p: Map<String, String>, token: String?, host: String): ApiResponse<Any?> {
        val user = token?.let { tokens[it] }
        return when (route) {
            "user/guest" -> signIn(newUser({ "游客$it" }), host)
            "user/wechat" -> {
                val openId = p["openId"].orEmpty()
                if (openId.isBlank()) return fail(400, "缺少openId")
                signIn(synchronized(users) { users.values.find { it.openId == openId } ?: newUser({ "微信用户$it" }, openId = openId) }, host)
            }
            "user/sendCode" -> {
                val phone = p["phone"].orEmpty()
                if (phone.isBlank()) return fail(400, "请输入手机号")
                val code = "%06d".format(random.nextInt(1_000_000))
                codes[phone] = code
                log("SMS to $phone: 验证码 $code")
                ok(null)
            }
            "user/phoneLogin" -> {
                val phone = p["phone"].orEmpty()
                if (phone.isBlank() || codes[phone] == null || codes[phone] != p["code"]) return fail(400, "验证码错误")
                codes.remove(phone)
                signIn(synchronized(users) { users.values.find { it.phone == phone } ?: newUser({ "用户${phone.takeLast(4)}" }, phone = phone) }, host)
            }
            "user/logout" -> if (user == null) fail(401, "未登录") else {
                tokens.remove(token)
                ok(null)
            }
            "user/info" -> if (user == null) fail(401, "未登录") else ok(answer(user, token!!, host))
            "vip/packages" -> ok(packages)
            "vip/order" -> {
                if (user == null) return fail(401, "未登录")
                val pack = packages.find { it.id.toString() == p["productId"] } ?: return fail(404, "套餐不存在")
                val no = SimpleDateFormat("yyyyMMddHHmmss").format(Date()) + ids.incrementAndGet()
                orders[no] = Order(no, user, pack)
                ok(OrderData(no, pack.price))
            }
            "vip/payParams" -> {
                val order = orders[p["orderNo"]] ?: return fail(404, "订单不存在")
                ok(PayResponse(PayData(payString(order, host))))
            }
            "song/search" -> {
                val key = p["keyword"].orEmpty().trim()
                ok(songs.filter { it.title.contains(key, true) || it.artist.contains(key, true) }.map {
                    Song(it.id, it.title, it.artist, "${host}media/img/song-${it.id}.bmp", "${host}media/${it.id}.wav", "${host}media/${it.id}.lrc")
                })
            }
            else -> fail(404, "未知接口")
        }
    }

    /** WeChat's OAuth answer for an auth code: the same code always gives the same openid; an empty one is refused. */
    private fun oauth(p: Map<String, String>): Map<String, Any> {
        val code = p["code"].orEmpty()
        // Only an empty code gets 40029 here, as WeChat answers an invalid code. Any non-empty
        // code is accepted, while WeChat also refuses codes that are expired or already used.
        if (code.isBlank()) return mapOf("errcode" to 40029, "errmsg" to "invalid code")
        // WeChat accepts each code only once, so exchanging the same code twice fails there
        // instead of giving the same openid again. WeChat's openid also belongs to the user and
        // the app, not to the code.
        val openId = "o" + UUID.nameUUIDFromBytes(code.toByteArray()).toString().replace("-", "")
        // WeChat's answer also carries expires_in, refresh_token and scope. WeChat also requires
        // appid, secret and grant_type, which this stub never reads.
        return mapOf("access_token" to UUID.randomUUID().toString().replace("-", ""), "openid" to openId)
    }

    /** Alipay app-pay order string: URL-encoded key=value pairs, signed with this server's own RSA key. */
    private fun payString(order: Order, host: String): String {
        val biz = gson.toJson(linkedMapOf("out_trade_no" to order.no, "total_amount" to order.pack.price,
            "subject" to order.pack.name, "product_code" to "QUICK_MSECURITY_PAY"))
        val fields = sortedMapOf("app_id" to APP_ID, "biz_content" to biz, "charset" to "utf-8", "format" to "json",
            "method" to "alipay.trade.app.pay", "notify_url" to "${host}api/pay/notify", "sign_type" to "RSA2",
            "timestamp" to SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date()), "version" to "1.0")
        val signature = Signature.getInstance("SHA256withRSA").run {
            initSign(signKey)
            update(fields.entries.joinToString("&") { "${it.key}=${it.value}" }.toByteArray())
            Base64.getEncoder().encodeToString(sign())
        }
        fields["sign"] = signature
        return fields.entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }
    }

    private fun media(ex: HttpExchange, name: String) {
        val id = name.substringBefore('.').toLongOrNull()
        val song = songs.find { it.id == id }
        when {
            name.startsWith("img/") -> send(ex, 200, "image/bmp", bmp(name.removePrefix("img/")))
            song != null && name.endsWith(".wav") -> send(ex, 200, "audio/wav", wav(song))
            song != null && name.endsWith(".lrc") -> send(ex, 200, "text/plain; charset=utf-8", song.lrc.toByteArray())
            else -> send(ex, 404, "text/plain", "not found".toByteArray())
        }
    }

    /** A short melody: one pentatonic note per half second, 8 kHz 16-bit mono. */
    private fun wav(song: CatalogSong): ByteArray {
        val rate = 8000
        val n = rate * song.seconds
        val buf = ByteBuffer.allocate(44 + n * 2).order(ByteOrder.LITTLE_ENDIAN)
        buf.put("RIFF".toByteArray()).putInt(36 + n * 2).put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1)
            .putInt(rate).putInt(rate * 2).putShort(2).putShort(16).put("data".toByteArray()).putInt(n * 2)
        val steps = intArrayOf(0, 2, 4, 7, 9, 12)
        for (i in 0 until n) {
            val note = steps[((i / (rate / 2) + song.id * 3) % steps.size).toInt()]
            val freq = 262.0 * 2.0.pow(note / 12.0)
            buf.putShort((sin(2 * PI * freq * i / rate) * 6000).toInt().toShort())
        }
        return buf.array()
    }

    /** A 32×32 image in one light colour chosen by [seed] (covers and avatars). */
    private fun bmp(seed: String): ByteArray {
        val size = 32
        val pixels = size * size * 3
        val rgb = seed.hashCode() or 0x606060
        val buf = ByteBuffer.allocate(54 + pixels).order(ByteOrder.LITTLE_ENDIAN)
        buf.put("BM".toByteArray()).putInt(54 + pixels).putInt(0).putInt(54).putInt(40).putInt(size).putInt(size)
            .putShort(1).putShort(24).putInt(0).putInt(pixels).putInt(2835).putInt(2835).putInt(0).putInt(0)
        repeat(size * size) { buf.put(rgb.toByte()).put((rgb shr 8).toByte()).put((rgb shr 16).toByte()) }
        return buf.array()
    }

    private fun page(ex: HttpExchange, name: String) {
        val title = PAGES[name] ?: return send(ex, 404, "text/plain", "not found".toByteArray())
        val html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>$title</title></head>" +
            "<body><h1>$title</h1></body></html>"
        send(ex, 200, "text/html; charset=utf-8", html.toByteArray())
    }

    private fun send(ex: HttpExchange, status: Int, type: String, body: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(status, body.size.toLong())
        ex.responseBody.write(body)
    }

    companion object {
        private const val APP_ID = "2021000000000001"
        private val PAGES = mapOf("policy" to "隐私政策", "service" to "用户协议", "feedback" to "意见反馈")
    }
}

/** Starts the stand-in on the port given as the first argument (default 8080). */
fun main(args: Array<String>) {
    HummingServer(args.firstOrNull()?.toInt() ?: 8080).start()
}
