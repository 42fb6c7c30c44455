/*
 * Tests the PluginUtils helpers under Robolectric: caching picked files, resource and platform
 * lookups, push-message maps, binary and SQLite parsing, vector path data, component ordering,
 * terminal config decoding, URL copying and an atomic field helper. Each test builds its inputs in
 * the simulated Android environment, calls PluginUtils and asserts the results. Only the
 * application context is shared. The font and definition helpers build fixtures for the parsing
 * and component tests. Some asserts depend on earlier calls in the same test, such as the repeated
 * retention calls in messages.
 */
package app.util

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.ContextWrapper
import android.content.Intent
import android.content.res.Configuration
import android.database.MatrixCursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.graphics.Rect
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.OpenableColumns
import android.text.InputType
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.cloudmessaging.Rpc
import com.google.firebase.components.DependencyCycleException
import com.stripe.stripeterminal.external.models.CardPresentDetails
import com.stripe.stripeterminal.external.models.PaymentMethodDetails
import components.ComponentDefinition
import components.ComponentFactory
import components.Dependency
import components.Qualified
import components.RpcHolder
import engine.FlutterEngineHost
import futures.CompletionListener
import futures.ResolvableFuture
import futures.Waiter
import io.flutter.plugins.sharedpreferences.SharedPreferencesError
import io.ktor.http.Url
import mek.stripeterminal.api.SimulateReaderUpdateApi
import mek.stripeterminal.api.SimulatedCardTypeApi
import markers.ComponentMarker
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBitmapFactory
import org.robolectric.shadows.ShadowLog
import schema.ForeignKeyRow
import schema.IndexInfo
import sqlite.SqliteDatabase
import terminal.*
import windowinsets.WindowInsetsProvider
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.channels.FileChannel

@RunWith(RobolectricTestRunner::class)
class PluginUtilsTest {
    /**
     * Robolectric application, used as the Context wherever no Activity is needed.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Content provider mounted under the "picker" authority whose query answers with one display
     * name holding a "../" segment, so name lookup and caching can be checked against a name with
     * path parts.
     */
    class NameProvider : ContentProvider() {
        override fun onCreate() = true
        // Projection, selection and sort are ignored, so every query gets the same one-row cursor.
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf("a/../picked.txt")) }
        // Only query is reached by these tests; the other operations return empty results.
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun files() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).get()
        Robolectric.setupContentProvider(NameProvider::class.java, "picker")
        val picked = Uri.parse("content://picker/doc/7")
        shadowOf(activity.contentResolver).registerInputStream(picked, "hello".byteInputStream())
        // getFileName hands back the display name as given, "../" included.
        assertEquals("a/../picked.txt", PluginUtils.getFileName(picked, activity))
        val cached = PluginUtils.cacheFile(activity, picked, false)!!
        // cacheFile copies into a file_picker folder under the cache directory, and the path ends
        // in the display name's last segment, "picked.txt".
        assertTrue(cached.path.startsWith(activity.cacheDir.absolutePath + "/file_picker/"))
        assertTrue(cached.path.endsWith("/picked.txt"))
        assertEquals("hello", File(cached.path).readText())
        assertEquals(5L, cached.size)
        // With the last argument false, only path and size (the 5 bytes of "hello") are filled and
        // bytes stays null.
        assertNull(cached.bytes)

        val src = File(activity.filesDir, "in.bin").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        assertEquals("in.bin", PluginUtils.getFileName(Uri.fromFile(src), activity))
        // With the last argument true, the copy's contents are also loaded into bytes.
        val copy = PluginUtils.cacheFile(activity, Uri.fromFile(src), true)!!
        assertArrayEquals(byteArrayOf(1, 2, 3), copy.bytes)
        // Lists every descriptor this process still holds open, so the next assert fails if
        // cacheFile left the source or the copy open.
        val open = File("/proc/self/fd").listFiles()!!.mapNotNull { runCatching { it.canonicalPath }.getOrNull() }
        assertFalse(src.canonicalPath in open || File(copy.path).canonicalPath in open)

        shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf")
        // Unknown extensions are dropped rather than mapped to null, so ["pdf", "nope"] gives a
        // single type.
        assertArrayEquals(arrayOf("application/pdf"), PluginUtils.getMimeTypes(arrayListOf("pdf", "nope")))
        // An empty extension list gives null, not an empty array.
        assertNull(PluginUtils.getMimeTypes(arrayListOf()))

        class Volume { fun getDirectory() = File("/storage/x") }
        // getFilePath reads the directory through the object's getDirectory method; Volume has one
        // and returns /storage/x.
        assertEquals("/storage/x", PluginUtils.getFilePath(Volume::class.java, Volume()))
        // String has no getDirectory, and the result is null instead of an exception.
        assertNull(PluginUtils.getFilePath(String::class.java, ""))

        val tree = File(activity.cacheDir, "file_picker")
        // Removes the file_picker folder left by the cacheFile calls above, contents included.
        PluginUtils.deleteRecursively(tree)
        assertFalse(tree.exists())

        // Files in the public Pictures folder are counted below, so the folder has to exist first.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs()
        val png = File(activity.filesDir, "p.png")
        // A 4 by 3 PNG, so the JPEG's width can be compared afterwards.
        png.outputStream().use { Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val jpeg = PluginUtils.saveBitmapAsJpeg(Uri.fromFile(png), 80, activity)
        // The saved name is JPEG_, eight digits, underscore, six digits, underscore, more digits,
        // then .jpg.
        assertTrue(jpeg.lastPathSegment!!.matches(Regex("JPEG_\\d{8}_\\d{6}_\\d+\\.jpg")))
        assertEquals(4, BitmapFactory.decodeFile(jpeg.path).width)
        // Makes the shadow decoder reject bad input, so the three-byte in.bin cannot decode and
        // the failure path runs.
        ShadowBitmapFactory.setAllowInvalidImageData(false)
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).list()!!.size
        // A failed decode surfaces as a RuntimeException whose cause is an IOException.
        val failure = assertThrows(RuntimeException::class.java) { PluginUtils.saveBitmapAsJpeg(Uri.fromFile(src), 80, activity) }
        assertTrue(failure.cause is IOException)
        // The Pictures file count is unchanged, so a failed save leaves no file behind.
        assertEquals(pictures, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).list()!!.size)
    }

    @Test
    fun resourcesAndPlatform() {
        assertTrue(PluginUtils.getDrawable(app, android.R.drawable.ic_delete) != null)
        // Codes 7 and 9 give the same text, and any code not in the table, such as 99, gives
        // "Unknown error".
        val texts = listOf(1, 7, 9, 10, 11, 12, 99).map { PluginUtils.getBiometricErrorString(app, it) }
        assertEquals(listOf("Biometric hardware unavailable", "Too many attempts. Try again later.",
            "Too many attempts. Try again later.", "Authentication canceled by user", "No biometrics enrolled",
            "This device does not have a biometric sensor", "Unknown error"), texts)
        // A null context gives an empty string.
        assertEquals("", PluginUtils.getBiometricErrorString(null, 1))
        assertTrue(PluginUtils.getResourceIdFromAttr(app, android.R.attr.activityOpenEnterAnimation) > 0)
        // An attribute that does not resolve to a resource id returns -1.
        assertEquals(-1, PluginUtils.getResourceIdFromAttr(app, android.R.attr.textColor))

        val intent = Intent().putExtra("r", Rect(1, 2, 3, 4))
        assertEquals(Rect(1, 2, 3, 4), PluginUtils.getParcelableExtraCompat(intent, "r", Rect::class.java))
        // Asking for a different class than the stored Rect returns null rather than throwing.
        assertNull(PluginUtils.getParcelableExtraCompat(intent, "r", Point::class.java))

        val edit = EditText(app)
        // A default EditText has an input type; setting TYPE_NULL makes hasInputType false.
        assertTrue(PluginUtils.hasInputType(edit))
        edit.inputType = InputType.TYPE_NULL
        assertFalse(PluginUtils.hasInputType(edit))

        val config = Configuration().apply { fontWeightAdjustment = 300 }
        // A nonzero fontWeightAdjustment yields an adjusted typeface, while 0 yields null so the
        // caller keeps the original.
        assertTrue(PluginUtils.createAdjustedTypeface(config, Typeface.DEFAULT) != null)
        config.fontWeightAdjustment = 0
        assertNull(PluginUtils.createAdjustedTypeface(config, Typeface.DEFAULT))

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val sent = ArrayList<Float>()
        // Records each metrics update as id, width, height and density, with the id converted to
        // Float.
        val host = FlutterEngineHost { id, w, h, d -> sent += listOf(id.toFloat(), w, h, d) }
        PluginUtils.updateDisplayMetrics(ContextWrapper(app), host)
        // With a wrapper around the application, which has no window, nothing is sent.
        assertTrue(sent.isEmpty())
        PluginUtils.updateDisplayMetrics(ContextWrapper(activity), host)
        val wm = activity.getSystemService(WindowManager::class.java)!!
        val max = wm.maximumWindowMetrics.bounds
        // One update is sent with id 0, the maximum window bounds rather than the current ones,
        // and the resources' density.
        assertEquals(listOf(0f, max.width().toFloat(), max.height().toFloat(), activity.resources.displayMetrics.density), sent)
        // The platform insets held by WindowInsetsProvider match the activity's current window
        // metrics.
        assertEquals(wm.currentWindowMetrics.windowInsets, WindowInsetsProvider.instance.currentWindowInsets(activity).platform)
    }

    @Test
    fun messages() {
        // createRemoteMessage reads its fields from the nested "message" map.
        val sent = PluginUtils.createRemoteMessage(mapOf("message" to mapOf("to" to "topic", "collapseKey" to "c",
            "messageId" to "m1", "messageType" to "t", "ttl" to 60, "data" to mapOf("k" to "v"))))
        // Converting back yields the same fields plus sentTime 0L, since none was supplied, with
        // data as a HashMap.
        assertEquals(hashMapOf("to" to "topic", "collapseKey" to "c", "messageId" to "m1", "messageType" to "t",
            "ttl" to 60, "sentTime" to 0L, "data" to hashMapOf("k" to "v")), PluginUtils.toMap(sent))

        // Every value is stored as a String; toMap converts the numeric ones, turning "5" into 5L
        // and the count "2" into Int 2.
        val bundle = Bundle().apply {
            putString("from", "sender"); putString("google.sent_time", "5"); putString("gcm.n.e", "1")
            putString("gcm.n.title", "Hi"); putString("gcm.n.title_loc_args", "[\"a\",\"b\"]")
            putString("gcm.n.android_channel_id", "ch"); putString("gcm.n.notification_count", "2")
            putString("gcm.n.image", "https://img/x.png"); putString("gcm.n.link", "app://open")
        }
        val map = PluginUtils.toMap(messaging.RemoteMessage(bundle))
        assertEquals("sender", map["from"])
        assertEquals(5L, map["sentTime"])
        // The title_loc_args JSON text becomes a List, and the channel, count, image and link go
        // into a nested "android" map.
        assertEquals(hashMapOf("title" to "Hi", "titleLocArgs" to listOf("a", "b"), "android" to hashMapOf(
            "channelId" to "ch", "count" to 2, "imageUrl" to "https://img/x.png", "link" to "app://open")), map["notification"])

        val prefs = PluginUtils.getFcmPreferences(app)
        val calls = ArrayList<Boolean>()
        // Records each retain flag before passing it to the real Rpc, so the test sees which calls
        // reached it.
        val rpc = object : Rpc() {
            override fun setRetainProxiedNotifications(retain: Boolean) = super.setRetainProxiedNotifications(retain.also { calls += it })
        }
        PluginUtils.setRetainProxiedNotifications(app, RpcHolder(rpc), true)
        assertTrue(prefs.getBoolean("proxy_retention", false))
        // Repeating true is not forwarded: the recorded calls are only true then false, so the Rpc
        // is called only when the stored flag changes.
        PluginUtils.setRetainProxiedNotifications(app, RpcHolder(rpc), true)
        PluginUtils.setRetainProxiedNotifications(app, RpcHolder(rpc), false)
        assertEquals(listOf(true, false), calls)
        assertFalse(prefs.getBoolean("proxy_retention", true))
    }

    @Test
    fun parsersAndData() {
        // Reads the 8 bytes from offset 1, "  0755", NUL and a space: the leading spaces are
        // skipped and the NUL ends the number, so octal 755 is 7*64 + 5*8 + 5 = 493; the trailing
        // "1" lies outside the range.
        assertEquals(493L, PluginUtils.parseOctal("x  0755\u0000 1".toByteArray(), 1, 8))
        val meta = PluginUtils.readFontMetadata(font(1, 0x6d657461))
        // These values come from the font fixture's directory and table fields traced by
        // readFontMetadata.
        assertEquals(listOf(60, 64, 7), listOf(meta.start, meta.offset, meta.count))

        val db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE p(a, b, PRIMARY KEY(a, b))")
        db.execSQL("CREATE TABLE c(x, y, z REFERENCES p(a), FOREIGN KEY(y, x) REFERENCES p(b, a))")
        db.execSQL("CREATE UNIQUE INDEX i ON c(z DESC, x)")
        // The two-column key has id 0 with seq 0 and 1 in declared order (y then x), and the
        // single-column key on z has id 1.
        assertEquals(listOf(ForeignKeyRow("y", 0, 0, "b"), ForeignKeyRow("x", 0, 1, "a"), ForeignKeyRow("z", 1, 0, "a")),
            db.rawQuery("PRAGMA foreign_key_list(c)", null).use { PluginUtils.readRows(it) })
        // Index columns are listed in key order, each with its sort order, and the unique flag is
        // true.
        assertEquals(IndexInfo("i", true, listOf("z", "x"), listOf("DESC", "ASC")), PluginUtils.readIndexInfo(SqliteDatabase(db), "i", true))

        // Numbers need no separator: "-" starts a new number, "e1" is an exponent (so -2.5e1 is
        // -25), and ".5.5" splits into .5 and .5 because a second dot starts the next number.
        val path = PluginUtils.parsePathData("M1-2.5e1L3,4 .5.5z")
        assertEquals("MLz", path.map { it.type }.joinToString(""))
        assertArrayEquals(floatArrayOf(1f, -25f), path[0].params, 0f)
        assertArrayEquals(floatArrayOf(3f, 4f, .5f, .5f), path[1].params, 0f)
        // The copy owns its own params arrays, so writing 9 into it leaves the source's 1 in
        // place.
        val copy = PluginUtils.copyPathData(path)
        copy[0].params[0] = 9f
        assertEquals(1f, path[0].params[0])
        // Asking for a longer length than the source pads the copy with zeros.
        assertArrayEquals(floatArrayOf(1f, 0f), PluginUtils.copyFloatArray(floatArrayOf(1f), 2), 0f)

        assertThrows(java.io.EOFException::class.java) { PluginUtils.throwEofWhileReading(4, 1) }
        assertThrows(java.io.EOFException::class.java) { PluginUtils.throwEofWhileWriting(4, 1) }
        // A SharedPreferencesError gives its code, message and details as they are.
        assertEquals(listOf("c", "m", 1), PluginUtils.getErrorDetails(SharedPreferencesError("c", "m", 1)))
        val details = PluginUtils.getErrorDetails(IllegalStateException("x"))
        // Any other throwable gives its simple class name, its toString and a string starting
        // "Cause: null, Stacktrace: ".
        assertEquals(listOf("IllegalStateException", "java.lang.IllegalStateException: x"), details.take(2))
        assertTrue((details[2] as String).startsWith("Cause: null, Stacktrace: java.lang.IllegalStateException"))

        PluginUtils.logDebug("t", "n=%d", 1)
        // Debug output goes under the tag prefixed "TRuntime." and is dropped while that tag is
        // not loggable at DEBUG.
        assertTrue(ShadowLog.getLogsForTag("TRuntime.t").isEmpty())
        ShadowLog.setLoggable("TRuntime.t", Log.DEBUG)
        PluginUtils.logDebug("t", "n=%d", 1)
        PluginUtils.logError(IOException("io"), "t", "failed")
        // Once DEBUG is enabled, the formatted "n=1" and the error message are both logged, in
        // call order.
        assertEquals(listOf("n=1", "failed"), ShadowLog.getLogsForTag("TRuntime.t").map { it.msg })
    }

    /**
     * Builds a 66-byte font file: a big-endian header with a table count and one directory entry
     * for the given tag, whose offset field at byte 20 points to byte 28; more big-endian fields
     * from byte 40; and little-endian fields from byte 56.
     */
    private fun font(tables: Int, tag: Int): java.nio.MappedByteBuffer {
        val b = ByteBuffer.allocate(66).putInt(0x10000).putShort(tables.toShort()).putLong(12, tag.toLong() shl 32)
            .putInt(20, 28).putInt(40, 1).putInt(44, 0x456d6a69).putInt(48, 28)
        b.order(ByteOrder.LITTLE_ENDIAN).putInt(56, 4).putInt(60, -4).putShort(64, 7)
        val file = File.createTempFile("font", ".ttf").apply { writeBytes(b.array()); deleteOnExit() }
        // A mapped buffer stays valid after its channel is closed, so the file can be closed here.
        return RandomAccessFile(file, "r").use { it.channel.map(FileChannel.MapMode.READ_ONLY, 0, 66) }
    }

    /**
     * Definition that provides one unqualified class and requires each class in needs; its factory
     * returns the container it receives.
     */
    private fun definition(provides: Class<*>, type: Int, vararg needs: Class<*>) = ComponentDefinition(null,
        setOf(Qualified.unqualified(provides)), needs.map { Dependency.required(it) }.toSet(), 0, type, ComponentFactory { it }, setOf())

    @Test
    fun components() {
        val simple = PluginUtils.createSimpleComponent("lib", "1.0")
        assertEquals(setOf(Qualified.unqualified(ComponentMarker::class.java)), simple.interfaces)
        // The factory never reads the container and returns a marker with the given name and
        // version.
        assertEquals(ComponentMarker("lib", "1.0"), simple.factory.create { null })
        val fromContext = PluginUtils.createContextComponent("lib") { it.packageName }
        // The context component depends only on Context.
        assertEquals(setOf(Qualified.unqualified(android.content.Context::class.java)), fromContext.dependencies.map { it.key }.toSet())
        // Its factory fetches the Context from the container and applies the lambda, so the
        // version becomes the package name.
        assertEquals(ComponentMarker("lib", app.packageName),
            fromContext.factory.create { if (it == Qualified.unqualified(android.content.Context::class.java)) app else null })
        // A graph where String needs Int and nothing needs String sorts without throwing.
        PluginUtils.sortComponents(arrayListOf(definition(String::class.java, 0, Int::class.java),
            definition(Int::class.java, 0), simple, fromContext))
    }

    @Test
    fun terminalGlue() {
        // The first list element names the configuration type, and the remaining elements fill its
        // constructor in order.
        assertEquals(BluetoothConnectionConfiguration(true, "loc"),
            PluginUtils.decodeConnectionConfiguration(listOf("BluetoothConnectionConfiguration", true, "loc")))
        assertTrue(PluginUtils.decodeConnectionConfiguration(listOf("HandoffConnectionConfiguration")) is HandoffConnectionConfiguration)
        assertEquals(InternetConnectionConfiguration(true, false),
            PluginUtils.decodeConnectionConfiguration(listOf("InternetConnectionConfiguration", true, false)))
        assertEquals(TapToPayConnectionConfiguration(false, "loc", "Shop", null, true, false), PluginUtils.decodeConnectionConfiguration(
            listOf("TapToPayConnectionConfiguration", false, "loc", "Shop", null, true, false)))
        assertEquals(UsbConnectionConfiguration(false, "loc"),
            PluginUtils.decodeConnectionConfiguration(listOf("UsbConnectionConfiguration", false, "loc")))
        // The nested list holds the card number and a card type index, then an interval and an
        // update index; here 3 selects MASTERCARD and 2 selects REQUIRED.
        assertEquals(SimulatedReaderConfig(SimulatedCardConfig("4242", SimulatedCardTypeApi.MASTERCARD), 5L, SimulateReaderUpdateApi.REQUIRED),
            PluginUtils.decodeSimulatedReaderConfig(listOf(listOf("4242", 3), 5, 2)))
        val details = PluginUtils.toPresentDetails(PaymentMethodDetails(null, CardPresentDetails()))
        // Present details given in the second argument come out in interacPresent, with
        // cardPresent left null.
        assertTrue(details.cardPresent == null && details.interacPresent != null)
    }

    @Test
    fun applyUrlToRequest() {
        val request = io.ktor.client.request.HttpRequestBuilder()
        // Repeated keys, a key without a value and a fragment check that every URL part is copied.
        PluginUtils.applyUrlToRequest(request, Url("https://u:pw@host.test/a/b?x=1&x=2&y#frag"))
        val b = request.url
        // The port is 443 even though the URL states none, and without a bare "?" trailingQuery
        // stays false.
        assertEquals(listOf("https", "host.test", 443, "/a/b", "u", "pw", "frag", false),
            listOf(b.protocol.name, b.host, b.port, b.encodedPath, b.encodedUser, b.encodedPassword, b.encodedFragment, b.trailingQuery))
        assertEquals(mapOf("x" to listOf("1", "2"), "y" to listOf("")), b.encodedParameters.values)
        // The decoded parameters view wraps the very same encoded parameters object.
        assertTrue((b.parameters as support.QueryParameters).encoded === b.encodedParameters)
        // Applying a second URL to the same builder replaces everything: port 8080, user and
        // password cleared to null, and the bare "?" sets trailingQuery.
        PluginUtils.applyUrlToRequest(request, Url("http://host.test:8080/?"))
        assertEquals(listOf(8080, null, null, true), listOf(b.port, b.encodedUser, b.encodedPassword, b.trailingQuery))
    }

    @Test
    fun helperInstance() {
        val helper = ResolvableFuture.ATOMIC_HELPER
        val view = View(app)
        helper.setTransitionAlpha(view, 0.5f)
        // Transition alpha is stored apart from the view's own alpha, which stays at 1.
        assertEquals(0.5f, helper.getTransitionAlpha(view))
        assertEquals(1f, view.alpha)
        helper.setViewFlags(view, View.INVISIBLE)
        assertEquals(View.INVISIBLE, view.visibility)

        val future = ResolvableFuture()
        // The value is set only when the current value is the expected null, so the second attempt
        // fails and "done" stays.
        assertTrue(helper.compareAndSetValue(future, null, "done"))
        assertFalse(helper.compareAndSetValue(future, null, "again"))
        assertEquals("done", future.value)
        val first = CompletionListener()
        // A listener is installed only if its next link equals the current head: first succeeds
        // against null, a fresh one with next null fails, and one whose next is first succeeds.
        assertTrue(helper.compareAndSetListener(future, first))
        assertFalse(helper.compareAndSetListener(future, CompletionListener()))
        assertTrue(helper.compareAndSetListener(future, CompletionListener().apply { next = first }))
        val (w1, w2) = Waiter() to Waiter()
        future.waiters = w1
        // Links w2 to w1 and records the thread, building the node that will replace w1 as head.
        helper.putNext(w2, w1)
        helper.putThread(w2, Thread.currentThread())
        assertTrue(helper.compareAndSetWaiters(future, w1, w2))
        // The swap from w1 to w2 succeeds once, and fails after that because the head is now w2.
        assertFalse(helper.compareAndSetWaiters(future, w1, w2))
    }

    @Test
    fun errorPaths() {
        // An empty "to" is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { PluginUtils.createRemoteMessage(mapOf("message" to mapOf("to" to ""))) }
        // A fixture whose only table carries a different tag fails with IOException.
        assertThrows(IOException::class.java) { PluginUtils.readFontMetadata(font(1, 0x6e616d65)) }
        // A fixture with a table count of 101 also fails with IOException.
        assertThrows(IOException::class.java) { PluginUtils.readFontMetadata(font(101, 0x6d657461)) }
        assertThrows(IllegalArgumentException::class.java) {
            // Two definitions that both provide String are rejected.
            PluginUtils.sortComponents(arrayListOf(definition(String::class.java, 0), definition(String::class.java, 0)))
        }
        val cycle = assertThrows(DependencyCycleException::class.java) {
            // String and Int need each other, while Long stands apart.
            PluginUtils.sortComponents(arrayListOf(definition(String::class.java, 0, Int::class.java),
                definition(Int::class.java, 0, String::class.java), definition(Long::class.java, 0)))
        }
        // Only the two definitions in the cycle are reported; Long is not.
        assertEquals(2, cycle.componentsInCycle.size)
        // This configuration name is not decoded, and the failure is an Error rather than an
        // Exception.
        assertThrows(Error::class.java) { PluginUtils.decodeConnectionConfiguration(listOf("EmbeddedConnectionConfiguration")) }
    }
}
