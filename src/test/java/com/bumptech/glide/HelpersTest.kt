/*
 * Robolectric tests of shared helper functions, one behaviour per test. They cover awaiting
 * several Deferred values, a Koin property round trip and a scope tied to an activity's lifecycle.
 * The Koin test relies on a global Koin context that is already started for the test application.
 */
package com.bumptech.glide

import androidx.fragment.app.FragmentActivity
import imageinfo.ImageInfo
import kotlinx.coroutines.*
import okio.Buffer
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.*
import java.io.*
import java.util.Properties

@RunWith(RobolectricTestRunner::class)
class HelpersTest {
    @Test
    fun rc4Twice() {
        val input = "plain".toByteArray()
        // The copy is changed in place, while input keeps the plain bytes to compare against after
        // each call.
        val bytes = input.copyOf()
        b(bytes)
        assertFalse(input.contentEquals(bytes))
        b(bytes)
        assertArrayEquals(input, bytes)
    }

    @Test
    fun awaitsEveryDeferred() = runBlocking {
        // An empty array gives an empty list.
        assertEquals(emptyList<Any?>(), awaitAllOf(emptyArray<Deferred<*>>()))
        val late = CompletableDeferred<Int>()
        val all = async { awaitAllOf(arrayOf(CompletableDeferred(1), late)) }
        // yield lets the async body start and suspend on the unfinished late value before
        // completion is checked.
        yield()
        assertFalse(all.isCompleted)
        late.complete(2)
        // Results come back as a list in the array's order.
        assertEquals(listOf(1, 2), all.await())
    }

    @Test
    fun lastImageText() {
        assertEquals(3, listOf(1, 2, 3).g())
        assertEquals(3, setOf(1, 2, 3).g())
        assertThrows(NoSuchElementException::class.java) { emptyList<Int>().g() }
        assertFalse(i(null))
        assertTrue(i(ImageInfo(90, 1536, 2000)))
        assertFalse(i(ImageInfo(270, 4000, 1535)))
        assertTrue(Buffer().writeUtf8("hé\n\tw").j())
        assertFalse(Buffer().writeUtf8("ab\u0001cd").j())
    }

    @Test
    fun koinAndContexts() {
        val koin = GlobalContext.get()
        // The property is added to the global Koin instance, so it outlives this test.
        koin.loadProperties(Properties().apply { setProperty("helpersKey", "v1") })
        assertEquals("v1", koin.getProperty<String>("helpersKey"))
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val activity = controller.get()
        assertTrue(d(activity))
        assertFalse(d(activity.application))
        // The scope follows the activity's lifecycle: it stays open while the activity lives and
        // is closed once the controller destroys it.
        val scope = activity.scopeUntilDestroyed(activity)
        assertFalse(scope.closed)
        controller.destroy()
        assertTrue(scope.closed)
    }

    @Test
    fun closeKeepsFirstFailure() {
        val first = IllegalStateException("first")
        Closeable { throw IOException("close") }.e(first)
        assertEquals("close", first.suppressed.single().message)
    }
}
