package testutil

import android.os.Looper

import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [condition] holds; background coroutines run on their own threads meanwhile. */
fun waitUntil(timeoutMs: Long = 5_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "condition not met within $timeoutMs ms" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}
