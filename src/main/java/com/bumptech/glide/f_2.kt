/*
 * Gathers stand-alone helpers that share no state: environment and context checks, an in-place
 * stream cipher, coroutine and resource utilities, Koin scope and property wiring, and small image
 * and text tests. The only call between them is from i into h, which i makes after correcting
 * dimensions for rotation.
 */
@file:JvmName("f_2")

package com.bumptech.glide

import imageinfo.ImageInfo
import u0.Rc4State

import android.app.Activity
import android.app.Application
import android.app.Service
import android.app.backup.BackupAgent
import android.content.ComponentCallbacks
import android.content.Context
import android.content.ContextWrapper
import android.os.Environment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import java.io.Closeable
import java.io.EOFException
import java.util.NoSuchElementException
import java.util.Properties

import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.awaitAll

import okio.Buffer

import org.koin.android.ext.android.getKoin
import org.koin.core.Koin
import org.koin.core.component.getScopeId
import org.koin.core.component.getScopeName
import org.koin.core.scope.Scope

fun a(): Boolean {
    val state = Environment.getExternalStorageState()
    // Both mounted states count, so read-only external storage still returns true; a null or empty
    // state string returns false.
    return !state.isNullOrEmpty()
            && (state == Environment.MEDIA_MOUNTED || state == Environment.MEDIA_MOUNTED_READ_ONLY)
            && Environment.getExternalStorageDirectory() != null
}

/**
 * RC4 with a fixed key; the bytes are transformed in place.
 */
fun b(bytes: ByteArray): ByteArray? {
    // The schedule below reads this string at positions 0 through 255, so it must hold at least
    // 256 characters; a shorter string throws inside the try and makes b return null.
    val secretKey = "QrMgt8GGYI6T72GQ3JspxifLlg8fizLq2y7KALP6D2rkUDcIaB9xx5bVNgEGaalRjRSePctj33FIWFr1kMK0UKh9r5w6RPEmIKQn4LGBebZ0oDto3eM4K5ZKfHfy0wHnvAffnUI0GfNZxVLt4gzHyicbq8Gn0KXbzzShXndvMVpXeW4esPCAiUNU0tnL7zAU2EZRYUq2pFJcT0tptrvDRTU0uqmiRbXtfZXzeqHLDuaU2PREwdnnX0Ludpdz8GSE"

    val initBox = { box: IntArray ->
        for (i in 0..255) {
            box[i] = i
        }
    }

    var state: Rc4State? = Rc4State(0)
    // The box needs at least 256 slots; initBox fills it with the identity permutation 0..255
    // before the key is mixed in.
    val box = state!!.state as IntArray
    initBox(box)
    state.i = 0
    state.j = 0
    try {
        var index1 = 0
        var index2 = 0

        for (i in 0..255) {
            val state1 = box[i]
            val keyChar = secretKey[index2]
            val ascii = keyChar.code
            // Key scheduling: for example, index1 = 10, box[i] = 20 and a character code of 250
            // give (10 + 20 + 250) % 256 = 24, and box[i] is then swapped with box[24].
            index1 = (index1 + state1 + ascii) % 256
            box[i] = box[index1].also { box[index1] = box[i] }
            index2++
            index2 %= 256
        }
    } catch (e: Exception) {
        state = null
    }
    if (state == null) {
        return null
    }

    // A fresh state is built on every call with i and j at 0, so every call produces the same key
    // stream; calling b twice on the same array restores the original bytes.
    var i = state.i
    var j = state.j

    for (m in bytes.indices) {
        i = (i + 1) % 256
        j = (j + box[i]) % 256
        box[i] = box[j].also { box[j] = box[i] }
        val t = (box[i] + box[j]) % 256
        val k = box[t]
        // toInt sign-extends negative bytes, but toByte keeps only the low 8 bits, so the XOR
        // result is still correct.
        bytes[m] = (bytes[m].toInt() xor k).toByte()
    }

    state.i = i
    state.j = j
    return bytes
}

/**
 * Suspends until every given handle has completed.
 */
suspend fun awaitAllOf(awaitables: Array<out Deferred<*>>): Any? {
    // An empty array returns an empty list without suspending; otherwise results come back in
    // array order, and awaitAll fails as soon as any handle fails.
    if (awaitables.isEmpty()) {
        return emptyList<Any?>()
    } else {
        return awaitables.toList().awaitAll()
    }
}

/**
 * Returns false for application contexts and true for component contexts;
 * context wrappers are resolved through their base context.
 */
fun d(context: Context): Boolean {
    // Order matters here: Activity, Service, BackupAgent and Application are all ContextWrappers,
    // so they must match before the generic wrapper case. For example, a wrapper around an
    // Activity recurses to true, and one around an Application recurses to false.
    return when (context) {
        is Activity, is Service, is BackupAgent -> true
        is Application -> false
        is ContextWrapper -> {
            // A wrapper whose base is itself ends the recursion with true instead of looping
            // forever.
            if (context.baseContext !== context) {
                d(context.baseContext)
            } else {
                true
            }
        }
        else -> {
            // For a context that is not a wrapper, the result is true only when it has no
            // application context.
            if (context.applicationContext == null) {
                true
            } else {
                false
            }
        }
    }
}

/**
 * Does nothing on a null receiver. With a cause, a failure from close is attached to the cause as
 * suppressed and not thrown, so the original error stays primary; without a cause, close failures
 * propagate.
 */
fun Closeable?.e(cause: Throwable?) {
    if (this == null) return
    if (cause == null) {
        close()
    } else {
        try {
            close()
        } catch (e2: Throwable) {
            cause.addSuppressed(e2)
        }
    }
}

fun ComponentCallbacks.scopeUntilDestroyed(owner: LifecycleOwner): Scope {
    // getOrCreateScope returns the existing scope when this component's id is already registered,
    // and the observer closes it when the owner reaches ON_DESTROY.
    val scope = getKoin().getOrCreateScope(getScopeId(), getScopeName(), this)
    owner.getLifecycle().addObserver(LifecycleEventObserver { _, event -> if (event == Lifecycle.Event.ON_DESTROY) scope.close() })
    return scope
}

fun <T> Iterable<T>.g(): T {
    // Lists are indexed directly; other iterables are walked to the end, and an empty one throws
    // NoSuchElementException from the first iterator.next().
    when (this) {
        is List<T> -> {
            if (this.isEmpty()) throw NoSuchElementException()
            return this[size - 1]
        }

        else -> {
            val iterator = iterator()
            var last = iterator.next()
            while (iterator.hasNext()) {
                last = iterator.next()
            }
            return last
        }
    }
}

/**
 * Checks whether both dimensions, scaled by 4/3, reach 2048.
 */
fun h(width: Int, height: Int): Boolean {
    // Example: a width of 1536 gives 1536 * 1.3333334 ≈ 2048.0001, which truncates to 2048 and
    // passes; 1535 gives 2046 and fails. Both dimensions must pass.
    return (width * 1.3333334f).toInt() >= 2048.0f && (height * 1.3333334f).toInt() >= 2048
}

fun i(imageInfo: ImageInfo?): Boolean {
    if (imageInfo == null) {
        return false
    } else {
        val orientation = imageInfo.orientation
        var width = imageInfo.width
        var height = imageInfo.height
        // For 90 and 270 degree orientations, the stored width and height are swapped before the
        // size test.
        if (orientation == 90 || orientation == 270) {
            val swapped = width
            width = height
            height = swapped
        }
        return h(width, height)
    }
}

/**
 * Checks whether the first 16 code points of the buffer contain no control
 * characters other than whitespace.
 */
fun Buffer.j(): Boolean {
    try {
        // copyTo copies into a separate buffer without consuming the receiver, so the caller can
        // still read it. At most 64 bytes and 16 code points are examined, and an empty buffer
        // returns true.
        val prefix = Buffer()
        val byteCount = size.coerceAtMost(64L)
        copyTo(prefix, 0L, byteCount)
        for (index in 0 until 16) {
            if (prefix.exhausted()) {
                break
            }
            val codePoint = prefix.readUtf8CodePoint()
            // Tab, newline and carriage return are control characters but also whitespace, so they
            // are allowed.
            if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                return false
            }
        }
        return true
    } catch (e: EOFException) {
        return false
    }
}

fun Koin.loadProperties(props: Properties) {
    logger.debug("load " + props.size + " properties")
    // toMap takes a snapshot; a non-String key or value throws ClassCastException partway through,
    // and properties set before it stay set.
    for (entry in props.toMap().entries) {
        val key = entry.key as String
        val value = entry.value as String
        setProperty(key, value)
    }
}
