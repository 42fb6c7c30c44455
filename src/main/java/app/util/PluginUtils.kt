/*
 * Gathers static helpers and one abstract base type for an Android plugin layer: caching picked
 * files and looking up their names and MIME types, turning messaging payloads into bundles and
 * back into maps, reading binary font, tar-style and SQLite schema data, parsing vector path
 * strings, decoding positional lists into terminal configurations, and checking component graphs
 * for cycles. Most helpers are independent, but a few call each other: cacheFile calls
 * getFileName, parsePathData trims through copyFloatArray, setRetainProxiedNotifications reads
 * getFcmPreferences, and updateDisplayMetrics starts from findActivity. createRemoteMessage and
 * toMap use the same bundle keys, so a map built from one can be read by the other. The companion
 * fields are process-wide state shared by every subclass instance: the alpha fallback switch and
 * the lazily fetched reflective flags field.
 */
package app.util

import drawables.ResourceDrawables
import intents.IntentCompat
import pathparser.PathSegment
import components.ComponentDefinition
import components.ComponentNode
import components.Dependency
import components.DependencyKey
import components.Qualified
import components.RpcHolder
import insets.EventCallbacks
import insets.WindowInsetsCompat
import insets.InsetsBuilderBase
import insets.InsetsBuilder29
import insets.InsetsBuilder30
import messaging.RetainProxyListener
import messaging.RemoteMessage
import markers.ComponentMarker
import support.ComponentFactory
import support.QueryParameters
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.ParametersBuilder
import io.ktor.http.Url
import io.ktor.http.parseQueryString
import terminal.BluetoothConnectionConfiguration
import terminal.ConnectionConfiguration
import terminal.HandoffConnectionConfiguration
import terminal.InternetConnectionConfiguration
import terminal.TapToPayConnectionConfiguration
import terminal.UsbConnectionConfiguration
import terminal.SimulatedCardConfig
import terminal.SimulatedReaderConfig
import terminal.PaymentMethodDetailsInfo
import collection.ArrayMap
import logging.Logger
import logging.LoggerFactory
import mek.stripeterminal.api.SimulateReaderUpdateApi
import mek.stripeterminal.api.SimulatedCardTypeApi
import windowinsets.WindowInsetsProvider
import services.ServiceFactory
import factories.ServiceComponentFactory
import viewalpha.ViewAlphaCompat
import filepicker.CachedFile
import fontmeta.FontMetadata
import sqlite.SqliteDatabase
import schema.IndexInfo
import schema.ForeignKeyRow
import futures.Waiter
import futures.ResolvableFuture
import futures.CompletionListener
import mappers.PresentDetailsMapper
import tasks.TaskExecutor
import display.DisplayMetricsCallback
import engine.FlutterEngineHost
import androidx.fragment.app.FragmentActivity
import androidx.window.core.Bounds
import androidx.window.layout.WindowMetricsCalculator
import androidx.window.layout.WindowMetricsCalculatorCompat
import com.google.android.gms.common.util.PlatformVersion
import com.google.firebase.components.DependencyCycleException
import com.google.firebase.components.Preconditions
import com.stripe.stripeterminal.external.models.PaymentMethodDetails
import io.flutter.plugins.sharedpreferences.SharedPreferencesError
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.fonts.FontStyle
import android.hardware.biometrics.BiometricPrompt.BIOMETRIC_ERROR_HW_NOT_PRESENT
import android.hardware.biometrics.BiometricPrompt.BIOMETRIC_ERROR_HW_UNAVAILABLE
import android.hardware.biometrics.BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT
import android.hardware.biometrics.BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT_PERMANENT
import android.hardware.biometrics.BiometricPrompt.BIOMETRIC_ERROR_NO_BIOMETRICS
import android.hardware.biometrics.BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Parcelable
import android.provider.OpenableColumns
import android.text.InputType
import android.text.TextUtils
import android.util.Log
import android.view.Display
import android.view.View
import android.view.ViewParent
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.webkit.MimeTypeMap
import android.widget.EditText
import android.widget.TextView
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.EOFException
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Field
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.MappedByteBuffer
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Date
import java.util.TreeMap

/**
 * Abstract base whose companion holds stateless helpers and shared flags; subclasses supply the
 * drag, clamp and compare-and-set hooks, while the alpha and view-flag methods have default
 * implementations built on the shared companion state.
 */
abstract class PluginUtils : EventCallbacks
{
  companion object
  {
    // Shared by all instances; it starts true and the alpha methods set it false on the first
    // NoSuchMethodError from ViewAlphaCompat, after which every call uses View.alpha directly. The
    // shown code never sets it back to true.
    @JvmField
    var alphaSupported = true

    // Reflective handle on View's mViewFlags, made accessible once; stays null when the lookup has
    // not run yet or found no such field.
    @JvmField
    var viewFlags: Field? = null

    // Set to true after the first lookup even when it failed, so setViewFlags tries
    // getDeclaredField at most once and a missing field just turns later calls into no-ops.
    @JvmField
    var viewFlagsFetched = false

    @JvmStatic
    fun getDrawable(myContext: Context, resourceId: Int): Drawable?
    {
      return ResourceDrawables.getInstance().getDrawable(myContext, resourceId)
    }

    @JvmStatic
    fun getFileName(fileUri: Uri, context: FragmentActivity): String?
    {
      // Stays null unless one of the two sources below supplies a name, and is returned as-is if
      // an exception interrupts either step.
      var fileName: String? = null
      try
      {
        // For content URIs, asks the resolver for only the DISPLAY_NAME column. Because of the !!
        // on scheme, a URI without a scheme throws inside the try and ends in the catch below.
        if (fileUri.scheme!!.equals("content")) {
          val cursor: Cursor? = context.contentResolver.query(fileUri, arrayOf(
            OpenableColumns.DISPLAY_NAME), null, null, null)
          try {
            // A null cursor or an empty result leaves fileName null so the path-based fallback
            // runs.
            if (cursor != null && cursor.moveToFirst()) {
              fileName = cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME))
            }
          } finally {
            // Closed in finally so the cursor is released even when getColumnIndexOrThrow or
            // getString throws.
            cursor?.close()
          }
        }
        // Fallback for non-content URIs or a missing display name: keep the text after the last
        // slash. Example: path "/storage/docs/report.pdf" has its last '/' at index 13, so
        // substring(14) gives "report.pdf"; a path without '/' is returned whole.
        if (fileName == null) {
          fileName = fileUri.path
          val cut: Int = fileName!!.lastIndexOf('/')
          if (cut != -1) {
            fileName = fileName!!.substring(cut + 1)
          }
        }
      } catch (e: java.lang.Exception) {
        // Every failure is logged rather than thrown, and the caller gets whatever fileName held
        // at that moment.
        Log.e("FilePickerUtils", "Failed to handle file name: " + e.toString())
      }
      return fileName
    }

    @JvmStatic
    fun getBiometricErrorString(context: Context?, errnoInt: Int): String
    {
      // With no context there is no way to resolve a resource, so an empty string is returned
      // instead of the default message.
      if (context == null)
      {
        return ""
      }

      // Maps BiometricPrompt error codes to app string resources; the temporary and permanent
      // lockout codes share one message.
      when (errnoInt)
      {
        BIOMETRIC_ERROR_HW_UNAVAILABLE -> return context.getString(R.string.fingerprint_error_hw_not_available)
        BIOMETRIC_ERROR_LOCKOUT, BIOMETRIC_ERROR_LOCKOUT_PERMANENT -> return context.getString(R.string.fingerprint_error_lockout)
        BIOMETRIC_ERROR_USER_CANCELED -> return context.getString(R.string.fingerprint_error_user_canceled)
        BIOMETRIC_ERROR_NO_BIOMETRICS -> return context.getString(R.string.fingerprint_error_no_fingerprints)
        BIOMETRIC_ERROR_HW_NOT_PRESENT -> return context.getString(R.string.fingerprint_error_hw_not_present)
        else -> {
          // Codes not listed above are logged and mapped to the generic error string, so the
          // method always returns text when a context is present.
          Log.e("BiometricUtils", "Unknown error code: $errnoInt")
          return context.getString(R.string.default_error_msg)
        }
      }
    }

    @JvmStatic
    fun getMimeTypes(extensions: ArrayList<String>?): Array<String>?
    {
      // Null and empty input both return null rather than an empty array, so a caller can tell "no
      // filter" apart from "filter with nothing left".
      if (extensions == null || extensions.isEmpty())
      {
        return null
      }

      val fileMimes: ArrayList<String> = ArrayList()
      val instance = MimeTypeMap.getSingleton()
      for (i in extensions.indices)
      {
        // Each extension goes through the platform MimeTypeMap; unknown ones are logged and
        // dropped, so the result keeps input order but can be shorter than the input or even
        // empty. Example: ["pdf", "unknownext"] yields one entry when only the first is
        // recognised.
        val fileMime: String? = instance.getMimeTypeFromExtension(extensions[i])
        if (fileMime == null)
        {
          Log.w(
            "FilePickerUtils",
            "Custom file type " + extensions[i] + " is unsupported and will be ignored."
          )
        }
        else
        {
          fileMimes.add(fileMime)
        }
      }

      Log.d("FilePickerUtils", "Allowed file extensions mimes: $fileMimes")
      return fileMimes.toTypedArray()
    }

    @JvmStatic
    fun getParcelableExtraCompat(
      intent: Intent,
      key: String?,
      cls: Class<*>
    ): Any?
    {
      // On API 34 and later the typed IntentCompat lookup is used; older versions read the extra
      // untyped and filter it by class afterwards.
      return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
        IntentCompat.getParcelableExtra(intent, key, cls)
      else
      {
        @Suppress("DEPRECATION")
        val parcelable = intent.getParcelableExtra<Parcelable?>(key)
        // isInstance returns false for null, so both a missing extra and an extra of the wrong
        // class come back as null.
        if (!cls.isInstance(parcelable))
        {
          null
        }
        else parcelable
      }
    }

    @JvmStatic
    fun getFcmPreferences(context: Context): SharedPreferences
    {
      // Uses the application context when available and falls back to the given context when it is
      // null; the same preferences file name is used either way.
      val appContext = context.applicationContext
      // Private preferences file that setRetainProxiedNotifications reads the "proxy_retention"
      // key from.
      return (appContext ?: context).getSharedPreferences(
        "com.google.firebase.messaging",
        Context.MODE_PRIVATE
      )
    }

    @JvmStatic
    fun createRemoteMessage(map: Map<*, *>): RemoteMessage
    {
      // Requires a "message" map holding a non-null "to" string; a missing key fails at !! with
      // NullPointerException and a wrong type fails with ClassCastException.
      val message: Map<*, *> = map["message"]!! as Map<*, *>

      val to = message["to"]!! as String
      val bundle = Bundle()
      val fcmData: ArrayMap<Any?, Any?> = ArrayMap<Any?, Any?>()

      // A null "to" has already failed at the cast above, so this check only catches the empty
      // string.
      if (TextUtils.isEmpty(to))
      {
        throw IllegalArgumentException("Invalid to: $to")
      }

      bundle.putString("google.to", to)

      // Optional fields stay out of the bundle when absent. The casts are strict: for example, a
      // ttl that arrives as a Long rather than an Int throws ClassCastException.
      val collapseKey: String? = message["collapseKey"] as String?
      val messageId: String? = message["messageId"] as String?
      val messageType: String? = message["messageType"] as String?
      val ttl: Int? = message["ttl"] as Int?
      val data: Map<*, *>? = message["data"] as Map<*, *>?

      if (collapseKey != null)
      {
        bundle.putString("collapse_key", collapseKey)
      }

      if (messageType != null)
      {
        bundle.putString("message_type", messageType)
      }

      if (messageId != null)
      {
        bundle.putString("google.message_id", messageId)
      }

      if (ttl != null)
      {
        // TTL is stored as a string; toMap accepts either an Int or a numeric string under this
        // key and parses the string back.
        bundle.putString("google.ttl", ttl.toString())
      }

      // The data map is copied into the ArrayMap, which is then flattened into string extras
      // below.
      if (data != null)
      {
        fcmData.clear()
        fcmData.putAll(data)
      }

      val parameters = Bundle()
      for ((key, value) in fcmData)
      {
        // Every data key and value is put as a string, so a non-string entry throws
        // ClassCastException here.
        parameters.putString(key as String?, value as String?)
      }
      // Reserved keys are added after the data entries, so they win on a name clash. Example: data
      // {"collapse_key": "a"} with collapseKey "b" leaves "b" in the parameters.
      parameters.putAll(bundle)

      bundle.remove("from")

      return RemoteMessage(parameters)
    }

    @JvmStatic
    fun hasInputType(editText: EditText): Boolean
    {
      // Any input type other than TYPE_NULL counts as editable input.
      return editText.inputType != InputType.TYPE_NULL
    }

    @JvmStatic
    fun createAdjustedTypeface(configuration: Configuration, typeface: Typeface?): Typeface?
    {
      // Adjusts only on API 31 and later, where Configuration has fontWeightAdjustment.
      // Int.MAX_VALUE is the platform's undefined value and zero means no change; both of these,
      // and a null typeface, return null so the caller keeps its own typeface.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
        && configuration.fontWeightAdjustment != Int.MAX_VALUE
        && configuration.fontWeightAdjustment != 0
        && typeface != null
      )
      {
        // The adjusted weight is clamped to the FontStyle range before use. Example: weight 400
        // plus adjustment 300 gives 700; 900 plus 300 gives 1200, which is clamped to
        // FONT_WEIGHT_MAX (1000).
        val desiredWeight: Int = typeface.weight + configuration.fontWeightAdjustment
        return Typeface.create(
          typeface, desiredWeight.coerceIn(FontStyle.FONT_WEIGHT_MIN, FontStyle.FONT_WEIGHT_MAX),
          typeface.isItalic
        )
      }
      return null
    }

    @JvmStatic
    fun getFilePath(fileClass: Class<*>, file: Any?): String?
    {
      return try
      {
        // Calls a method by name on the given class: getDirectory, returning a File, on API 30 and
        // later, and getPath, returning a String, before that. Any reflective failure, a null
        // directory or a wrong return type gives null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        {
          val directory: File = fileClass.getMethod("getDirectory").invoke(file) as File?
              ?: return null
          return directory.path
        }
        else
        {
          fileClass.getMethod("getPath").invoke(file) as String?
        }
      } catch (e: java.lang.Exception)
      {
        null
      }
    }

    @JvmStatic
    fun walkParentViews(
      outAttrs: EditorInfo, ic: InputConnection?, view: TextView
    )
    {
      // Returns without doing anything when there is no input connection or when a hint is already
      // set on the editor info.
      if (ic == null)
      {
        return
      }

      if (outAttrs.hintText != null)
      {
        return
      }

      // walks up to the root of the view hierarchy
      var parent: ViewParent? = view.parent
      while (parent is View)
      {
        parent = parent.getParent()
      }
    }

    @JvmStatic
    fun cacheFile(context: FragmentActivity, uri: Uri, loadBytes: Boolean): CachedFile?
    {
      // Copies the URI's content into the app cache under file_picker/<millis>/<name>, optionally
      // reads it back into memory, and returns the path, original name, URI, size and bytes. It
      // returns null only when the copy step fails.
      Log.i("FilePickerUtils", "Caching from URI: $uri")

      val name: String? = getFileName(uri, context)
      // Keeps only the text after the last slash and rejects "", "." and "..", so the name cannot
      // point outside the timestamp directory. Example: null or ".." becomes "unamed"; "a/b.txt"
      // becomes "b.txt".
      val fileName: String = name?.substringAfterLast('/')
        ?.takeIf { it.isNotEmpty() && it != "." && it != ".." } ?: "unamed"
      // A fresh millisecond directory per call keeps files with the same name apart. Two calls
      // with the same name in the same millisecond map to one path, and the second skips the copy.
      val path: String = (context.cacheDir.absolutePath + "/file_picker/"
              + System.currentTimeMillis() + "/" + fileName)
      val file = File(path)

      // The copy runs only when nothing exists at the path; otherwise the existing file is
      // reported as it is.
      if (!file.exists())
      {
        // The path always contains a slash, so parentFile is non-null here.
        file.parentFile!!.mkdirs()

        var outputStream: FileOutputStream? = null

        try
        {
          outputStream = FileOutputStream(path)
          try
          {
            val out = BufferedOutputStream(outputStream)
            // openInputStream can return null; the !! on source then throws inside the try and is
            // handled by the outer catch.
            val inputStream: InputStream? = context.contentResolver.openInputStream(uri)
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            val buffer = ByteArray(8192)
            var len: Int
            inputStream.use { source ->
              while ((source!!.read(buffer).also { len = it }) >= 0)
              {
                out.write(buffer, 0, len)
              }
            }
            // Flushes the buffered wrapper so every byte reaches the FileOutputStream before the
            // sync in finally.
            out.flush()
          } finally
          {
            // Syncs to disk and closes even when the copy throws, so whatever was written is
            // flushed before error handling.
            outputStream.fd.sync()
            outputStream.close()
          }
        } catch (exception: java.lang.Exception)
        {
          // On any copy failure the stream is closed again. A close error, or a
          // NullPointerException when the stream was never opened, is logged and returns null;
          // otherwise the original failure is logged and null is returned.
          try
          {
            outputStream!!.close()
          } catch (e: IOException)
          {
            Log.e(
              "FilePickerUtils",
              "Failed to close file streams: " + exception.message,
              null
            )
            return null
          } catch (e: NullPointerException)
          {
            Log.e(
              "FilePickerUtils",
              "Failed to close file streams: " + exception.message,
              null
            )
            return null
          }
          Log.e(
            "FilePickerUtils",
            "Failed to retrieve path: " + exception.message,
            null
          )
          return null
        }
      }

      Log.d("FilePickerUtils", "File loaded and cached at:$path")
      var bytes: ByteArray? = null
      // The array is sized from file.length and filled with a single read. A FileNotFoundException
      // or IOException is only logged, and the array is still attached.
      if (loadBytes)
      {
        try
        {
          val size = file.length().toInt()
          val fileBytes = ByteArray(size)
          try
          {
            val buf = BufferedInputStream(FileInputStream(file))
            buf.read(fileBytes, 0, size)
            buf.close()
          } catch (e: FileNotFoundException)
          {
            Log.e("FilePickerUtils", "File not found: " + e.message, null)
          } catch (e: IOException)
          {
            Log.e(
              "FilePickerUtils",
              "Failed to close file streams: " + e.message,
              null
            )
          }
          bytes = fileBytes
        } catch (e: java.lang.Exception)
        {
          // Any other exception thrown while sizing or allocating leaves bytes null, and the file
          // is still returned without them.
          Log.e(
            "FilePickerUtils", "Failed to load bytes into memory with error " +
                    e.toString() + ". Probably the file is too big to fit device memory. Bytes won't be added to the file this time."
          )
        }
      }

      // Size is read from disk again, so it also holds when the copy was skipped because the file
      // already existed.
      val size: Long = file.length()
      return CachedFile(path, name, uri, size, bytes)
    }

    @JvmStatic
    fun parseOctal(header: ByteArray, offset: Int, length: Int): Long
    {
      // Reads an ASCII octal number from a fixed-width header field. A NUL byte ends the field;
      // leading spaces and zeros are skipped as padding; after the first digit a space ends the
      // field, while '0' counts as a digit. Example: "  0644" followed by NUL skips three padding
      // bytes, then 6 gives 6, 4 gives 52 and 4 gives 420.
      var result: Long = 0
      var stillPadding = true
      val end = offset + length
      for (i in offset until end)
      {
        if (header[i].toInt() == 0)
        {
          break
        }
        if (header[i].toInt() == ' '.code || header[i].toInt() == '0'.code)
        {
          if (stillPadding)
          {
            continue
          }
          if (header[i].toInt() == ' '.code)
          {
            break
          }
        }
        stillPadding = false
        // Shifting left by three multiplies by eight, appending one octal digit.
        result = (result shl 3) + (header[i] - '0'.code)
      }
      return result
    }

    @JvmStatic
    @Throws(IOException::class)
    fun readFontMetadata(
      srcByteBuffer: MappedByteBuffer
    ): FontMetadata
    {
      // duplicate gives an independent position and byte order over the same content, so the
      // caller's buffer is not moved. The font header is read big-endian.
      val defaultBuf: ByteBuffer = srcByteBuffer.duplicate()
      defaultBuf.order(ByteOrder.BIG_ENDIAN)

      // Read the header
      defaultBuf.position(defaultBuf.position() + 4) // skip version
      // Masked to read the 16-bit count as unsigned; the same is done below for 32-bit offsets and
      // counts.
      val numTables = 0xffff and defaultBuf.short.toInt()
      // More than 100 table records is treated as unreadable input, before the record loop runs.
      if (numTables > 100)
      {
        throw IOException("Cannot read metadata.")
      }
      defaultBuf.position(
        defaultBuf.position() + /* searchRange */2 + /* entrySelector */2 + /* rangeShift */2
      )
      var tableOffset = -1L
      // Each table record is 16 bytes: tag, checksum, offset and length. The scan stops at the
      // first record whose tag matches, and a missing table ends in IOException.
      for (i in 0 until numTables)
      {
        val tag = defaultBuf.int
        defaultBuf.position(defaultBuf.position() + /* checkSum */4)
        val offset: Long = 0xffffffffL and defaultBuf.int.toLong()
        defaultBuf.position(defaultBuf.position() + /* length */4)
        // 'meta'
        if (1835365473 == tag)
        {
          tableOffset = offset
          break
        }
      }
      if (tableOffset == -1L)
      {
        throw IOException("Cannot read metadata.")
      }

      // Read the metadata table
      defaultBuf.position(defaultBuf.position() + (tableOffset - defaultBuf.position()).toInt())
      defaultBuf.position(
        defaultBuf.position() + /* version */4 + /* flags */4 + /* reserved */4
      )
      // The metadata table holds a count of 12-byte data maps (tag, offset, length) after its
      // three 4-byte header fields; counts and offsets are masked to stay unsigned.
      val dataMapsCount: Long = 0xffffffffL and defaultBuf.int.toLong()
      var j: Long = 0
      while (j < dataMapsCount)
      {
        val tag = defaultBuf.int
        val dataOffset: Long = 0xffffffffL and defaultBuf.int.toLong()
        defaultBuf.getInt() // dataLength

        // Only the 'Emji' and 'emji' entries are read; others are skipped.
        if (1164798569 != tag && 1701669481 != tag)
        {
          j++
          continue
        }
        // The entry offset is relative to the start of the metadata table.
        defaultBuf.position((tableOffset + dataOffset).toInt())
        val buf = FontMetadata()
        // From here on the buffer is read little-endian, and the returned metadata keeps this
        // buffer with that order set.
        defaultBuf.order(ByteOrder.LITTLE_ENDIAN)
        // Follows two relative offsets. Example: at position 200 the int 12 gives start 212; if
        // the int at 212 is 8, offset is 204 and count is the short stored at 204.
        val nextOffset = defaultBuf.getInt(defaultBuf.position())
        val start = defaultBuf.position() + nextOffset
        buf.buffer = defaultBuf
        buf.start = start
        buf.offset = start - defaultBuf.getInt(start)
        buf.count = defaultBuf.getShort(buf.offset).toInt()
        return buf
      }
      // Reached when no data map has either accepted tag, which reports the same error as a
      // missing table.
      throw IOException("Cannot read metadata.")
    }

    @JvmStatic
    fun readRows(cursor: Cursor): List<ForeignKeyRow>
    {
      // Looks up the id, seq, from and to columns once, then reads every remaining row from the
      // cursor's current position. Closing the cursor is left to the caller.
      val idColumnIndex = cursor.getColumnIndex("id")
      val sequenceColumnIndex = cursor.getColumnIndex("seq")
      val fromColumnIndex = cursor.getColumnIndex("from")
      val toColumnIndex = cursor.getColumnIndex("to")

      val rows: MutableList<ForeignKeyRow> = ArrayList<ForeignKeyRow>()
      while (cursor.moveToNext())
      {
        val id = cursor.getInt(idColumnIndex)
        val sequence = cursor.getInt(sequenceColumnIndex)
        val from: String = cursor.getString(fromColumnIndex)
        val to: String = cursor.getString(toColumnIndex)
        val row = ForeignKeyRow(from, id, sequence, to)
        rows.add(row)
      }
      // Returns a new list sorted by ForeignKeyRow's natural ordering, regardless of the order the
      // cursor delivered the rows in.
      return rows.sorted()
    }

    @JvmStatic
    fun readIndexInfo(
      connection: SqliteDatabase,
      name: String,
      isUnique: Boolean
    ): IndexInfo?
    {
      // Runs index_xinfo for the named index and closes the cursor through use. If any of the four
      // expected columns is missing, the result is null instead of a partial index.
      return connection.query("PRAGMA index_xinfo(`$name`)").use { cursor ->
        val seqNoColumnIndex = cursor.getColumnIndex("seqno")
        val cidColumnIndex = cursor.getColumnIndex("cid")
        val nameColumnIndex = cursor.getColumnIndex("name")
        val descColumnIndex = cursor.getColumnIndex("desc")
        if (seqNoColumnIndex == -1 || cidColumnIndex == -1 || nameColumnIndex == -1 || descColumnIndex == -1)
        {
          return@use null
        }
        val columnNameByIndex: MutableMap<Int, String> = TreeMap<Int, String>()
        val sortOrderByIndex: MutableMap<Int, String> = TreeMap<Int, String>()
        while (cursor.moveToNext())
        {
          val columnId: Int = cursor.getInt(cidColumnIndex)

          // Negative cid values (SQLite reports these for the rowid and for expressions) are
          // skipped, so only named table columns end up in the lists.
          if (columnId < 0)
          {
            continue
          }

          val seqNo: Int = cursor.getInt(seqNoColumnIndex)
          val columnName: String = cursor.getString(nameColumnIndex)
          val desc = cursor.getInt(descColumnIndex)
          val sortOrder = if (desc > 0) "DESC" else "ASC"
          // Both TreeMaps are keyed by seqno, so columns and orders come out in index order
          // whatever order the rows arrive in. Example: rows (1, "b", desc) and (0, "a", asc) give
          // columns [a, b] and orders [ASC, DESC].
          columnNameByIndex.put(seqNo, columnName)
          sortOrderByIndex.put(seqNo, sortOrder)
        }

        val columns: List<String> = columnNameByIndex.values.toList()
        val orders: List<String> = sortOrderByIndex.values.toList()
        return@use IndexInfo(name, isUnique, columns, orders)
      }
    }

    @JvmStatic
    fun deleteRecursively(file: File?)
    {
      // Null and non-existent files are ignored; otherwise the method works depth-first.
      if (file == null)
      {
        return
      }
      if (file.exists())
      {
        if (file.isDirectory)
        {
          // Children are deleted before their directory because File.delete removes only empty
          // directories. A null listFiles result fails at the !!.
          val children = file.listFiles()
          for (i in children!!.indices)
          {
            deleteRecursively(children[i])
          }
        }
        file.delete()
      }
    }

    @JvmStatic
    fun toMap(message: RemoteMessage): java.util.HashMap<String, Any?>
    {
      // Reads back the bundle keys written by createRemoteMessage into a map using the same field
      // names. data, ttl and sentTime are always present, with an empty map or 0 by default; the
      // other top-level keys appear only when set.
      val output: java.util.HashMap<String, Any?> = java.util.HashMap<String, Any?>()

      val data: java.util.HashMap<String, Any?> = java.util.HashMap<String, Any?>()

      if (message.bundle.getString("collapse_key") != null) {
        output["collapseKey"] = message.bundle.getString("collapse_key")
      }

      if (message.bundle.getString("from") != null) {
        output["from"] = message.bundle.getString("from")
      }

      if (message.bundle.getString("google.to") != null) {
        output["to"] = message.bundle.getString("google.to")
      }

      if (message.messageId != null) {
        output["messageId"] = message.messageId
      }

      if (message.bundle.getString("message_type") != null) {
        output["messageType"] = message.bundle.getString("message_type")
      }

      if (message.data.isNotEmpty()) {
        for (datumEntry in message.data.entries) {
          data[datumEntry.key] = datumEntry.value
        }
      }

      output["data"] = data

      val bundle = message.bundle
      // TTL can be stored as an Int or as a numeric string; a string that does not parse is logged
      // and leaves 0. Example: "3600" becomes 3600.
      val rawTtl = bundle["google.ttl"]
      var ttl: Int = 0
      if (rawTtl is Int) {
        ttl = rawTtl
      } else if (rawTtl is String) {
        try {
          ttl = rawTtl.toInt()
        } catch (e: NumberFormatException) {
          Log.w("FirebaseMessaging", "Invalid TTL: $rawTtl")
        }
      }
      output["ttl"] = ttl

      // Sent time follows the same rule as TTL, with Long in place of Int.
      val rawSentTime = bundle["google.sent_time"]
      var sentTime: Long = 0
      if (rawSentTime is Long) {
        sentTime = rawSentTime
      } else if (rawSentTime is String) {
        try {
          sentTime = rawSentTime.toLong()
        } catch (e: NumberFormatException) {
          Log.w("FirebaseMessaging", "Invalid sent time: $rawSentTime")
        }
      }
      output["sentTime"] = sentTime

      // Only non-null notification fields are copied. Android-specific ones go into a nested
      // "android" map, which is present, possibly empty, whenever a notification exists.
      if (message.notification != null) {
        val notification = message.notification!!

        val notificationData = java.util.HashMap<String, Any>()
        val androidNotificationData = java.util.HashMap<String, Any>()

        if (notification.title != null) {
          notificationData["title"] = notification.title!!
        }

        if (notification.titleLocKey != null) {
          notificationData["titleLocKey"] = notification.titleLocKey!!
        }

        if (notification.titleLocArgs != null) {
          // Localisation argument arrays are exposed as lists.
          notificationData["titleLocArgs"] = Arrays.asList(*notification.titleLocArgs)
        }

        if (notification.body != null) {
          notificationData["body"] = notification.body!!
        }

        if (notification.bodyLocKey != null) {
          notificationData["bodyLocKey"] = notification.bodyLocKey!!
        }

        if (notification.bodyLocArgs != null) {
          notificationData["bodyLocArgs"] = Arrays.asList(*notification.bodyLocArgs)
        }

        if (notification.channelId != null) {
          androidNotificationData["channelId"] = notification.channelId!!
        }

        if (notification.clickAction != null) {
          androidNotificationData["clickAction"] = notification.clickAction!!
        }

        if (notification.color != null) {
          androidNotificationData["color"] = notification.color!!
        }

        if (notification.smallIcon != null) {
          androidNotificationData["smallIcon"] = notification.smallIcon!!
        }

        if (notification.imageUrl != null) {
          // The image URL goes through Uri.parse and back to a string before it is stored.
          androidNotificationData["imageUrl"] = Uri.parse(notification.imageUrl!!).toString()
        }

        if (notification.link != null) {
          androidNotificationData["link"] = notification.link.toString()
        }

        if (notification.count != null) {
          androidNotificationData["count"] = notification.count!!
        }

        if (notification.priority != null) {
          androidNotificationData["priority"] = notification.priority!!
        }

        if (notification.sound != null) {
          androidNotificationData["sound"] = notification.sound!!
        }

        if (notification.ticker != null) {
          androidNotificationData["ticker"] = notification.ticker!!
        }

        if (notification.visibility != null) {
          androidNotificationData["visibility"] = notification.visibility!!
        }

        if (notification.tag != null) {
          androidNotificationData["tag"] = notification.tag!!
        }

        notificationData["android"] = androidNotificationData

        output["notification"] = notificationData
      }

      return output
    }

    @JvmStatic
    fun setRetainProxiedNotifications(
      context: Context,
      firebaseApp: RpcHolder,
      retainProxiedNotifications: Boolean
    )
    {
      // Does nothing below API 29.
      if (!PlatformVersion.isAtLeastQ())
      {
        return
      }

      val firebaseMessagingPrefs = getFcmPreferences(context)

      // Skips the remote call when the stored "proxy_retention" value already equals the request;
      // a missing key always leads to the call.
      if (firebaseMessagingPrefs.contains("proxy_retention")
        && firebaseMessagingPrefs.getBoolean(
          "proxy_retention",
          false
        ) == retainProxiedNotifications
      )
      {
        return
      }

      // RetainProxyListener is attached only as a success listener, so it runs only if the call
      // succeeds, on the given TaskExecutor.
      firebaseApp.rpc.setRetainProxiedNotifications(retainProxiedNotifications)
        .addOnSuccessListener(TaskExecutor(0), RetainProxyListener(context, retainProxiedNotifications))
    }

    @JvmStatic
    fun getLogger(tag: String): Logger
    {
      return LoggerFactory.getLogger(tag)
    }

    @JvmStatic
    fun getResourceIdFromAttr(context: Context, attr: Int): Int
    {
      // Resolves one attribute against the platform Animation_Activity style; -1 means the
      // attribute is not defined there. The TypedArray is recycled before returning.
      val array = context.obtainStyledAttributes(android.R.style.Animation_Activity, intArrayOf(attr))
      val result = array.getResourceId(0, -1)
      array.recycle()
      return result
    }

    @JvmStatic
    fun getErrorDetails(throwable: Throwable): List<*>
    {
      // Always returns three elements: code, message and details for SharedPreferencesError,
      // otherwise the simple class name, toString, and the cause together with the full stack
      // trace.
      return if (throwable is SharedPreferencesError)
      {
        listOf(throwable.code, throwable.message, throwable.details)
      }
      else
        listOf(
          throwable.javaClass.simpleName,
          throwable.toString(),
          "Cause: " + throwable.cause + ", Stacktrace: " + Log.getStackTraceString(throwable)
        )
    }

    @JvmStatic
    fun toPresentDetails(details: PaymentMethodDetails): PaymentMethodDetailsInfo
    {
      // Each present-details part is mapped only when non-null, so a missing card or Interac part
      // stays null in the result.
      return PaymentMethodDetailsInfo(
        details.cardPresentDetails?.let { PresentDetailsMapper.map(it) },
        details.interacPresentDetails?.let { PresentDetailsMapper.map(it) })
    }

    @JvmStatic
    fun updateDisplayMetrics(context: Context, metricsHolder: DisplayMetricsCallback)
    {
      // Returns without updating when no Activity is found in the context's wrapper chain.
      val activity: Activity = findActivity(context) ?: return
      WindowMetricsCalculator.decorator.invoke(WindowMetricsCalculatorCompat)

      val sdkInt = Build.VERSION.SDK_INT
      val bounds: Rect
      // Uses maximum window metrics on API 30 and later; earlier versions use the default
      // display's real size, placed at the origin.
      if (sdkInt >= Build.VERSION_CODES.R)
      {
        bounds = activity.getSystemService(WindowManager::class.java)!!.maximumWindowMetrics.bounds
      }
      else
      {
        @Suppress("DEPRECATION")
        val defaultDisplay: Display = (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        val point: Point = WindowMetricsCalculatorCompat.getRealSizeForDisplay(defaultDisplay)
        bounds = Rect(0, 0, point.x, point.y)
      }

      val insets: WindowInsetsCompat
      if (sdkInt >= Build.VERSION_CODES.R)
      {
        if (sdkInt < Build.VERSION_CODES.R)
        {
          throw Exception("Incompatible SDK version")
        }
        insets = WindowInsetsProvider.instance.currentWindowInsets(activity)
      }
      else
      {
        insets = (if (sdkInt >= Build.VERSION_CODES.R) InsetsBuilder30() else if (sdkInt >= Build.VERSION_CODES.Q) InsetsBuilder29() else InsetsBuilderBase()).build()
      }

      // Width and height in pixels and the density are sent to the engine's JNI; metricsHolder
      // must be a FlutterEngineHost, or the cast throws ClassCastException.
      val windowBounds = Bounds(bounds)
      val width = windowBounds.toRect().width().toFloat()
      val height = windowBounds.toRect().height().toFloat()
      val density = context.resources.displayMetrics.density

      (metricsHolder as FlutterEngineHost).flutterJni.updateDisplayMetrics(0, width, height, density)
    }

    @JvmStatic
    tailrec fun findActivity(context: Context?): Activity?
    {
      // Unwraps ContextWrapper layers until an Activity appears. The Activity case must come
      // before ContextWrapper because Activity is itself a wrapper; null or a context that is not
      // a wrapper gives null.
      return when (context)
      {
        null -> null
        is Activity -> context
        is ContextWrapper -> findActivity(context.baseContext)
        else -> null
      }
    }

    @JvmStatic
    fun applyUrlToRequest(request: HttpRequestBuilder, url: Url)
    {
      // Copies each component of the URL into the request's builder, overwriting what was there.
      val urlBuilder = request.url

      val scheme = url.protocol
      urlBuilder.protocol = scheme
      urlBuilder.host = url.host

      // A specifiedPort of 0 means none was given, so the protocol's default is used. Example: an
      // https URL without a port gets 443.
      val port = url.specifiedPort.takeIf { it != 0 }
      urlBuilder.port = port ?: scheme.defaultPort
      urlBuilder.encodedPath = url.encodedPath
      urlBuilder.encodedUser = url.encodedUser
      urlBuilder.encodedPassword = url.encodedPassword

      val parametersBuilder = ParametersBuilder()
      // The query is split without decoding, so encoded characters stay encoded; the same builder
      // backs both the encoded and the wrapped parameters.
      parametersBuilder.appendAll(parseQueryString(url.encodedQuery, decode = false))
      urlBuilder.encodedParameters = parametersBuilder
      urlBuilder.parameters = QueryParameters(parametersBuilder)
      urlBuilder.encodedFragment = url.encodedFragment
      urlBuilder.trailingQuery = url.trailingQuery
    }

    @JvmStatic
    fun throwEofWhileWriting(toWrite: Int, available: Int)
    {
      // Always throws, reporting both the requested and the available byte counts.
      throw EOFException("Unable to discard $toWrite bytes: only $available available for writing")
    }

    @JvmStatic
    fun saveBitmapAsJpeg(sourceUri: Uri, quality: Int, context: Context): Uri
    {
      try
      {
        // Decodes the source image and writes it as a JPEG, at the given quality, into a new
        // temporary file in the public Pictures directory. It returns a file URI for that file.
        context.contentResolver.openInputStream(sourceUri).use { source ->
          // Undecodable content fails before any file is made.
          val bitmap = BitmapFactory.decodeStream(source) ?: throw IOException("Cannot decode $sourceUri")
          // createTempFile adds a unique part between the timestamp prefix and ".jpg", so two
          // calls in the same second still get different files.
          val imagePath = File.createTempFile(
            "JPEG_" + SimpleDateFormat("yyyyMMdd_HHmmss").format(Date()) + "_",
            ".jpg",
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
          )
          FileOutputStream(imagePath).use { fileOutputStream ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fileOutputStream)
            fileOutputStream.flush()
          }
          return Uri.fromFile(imagePath)
        }
      }
      catch (e: FileNotFoundException)
      {
        // FileNotFoundException is an IOException, so both catches wrap the error the same way in
        // an unchecked RuntimeException.
        throw RuntimeException(e)
      }
      catch (e: java.io.IOException)
      {
        throw RuntimeException(e)
      }
    }

    @JvmStatic
    fun copyFloatArray(arr: FloatArray, newSize: Int): FloatArray
    {
      // Copies into a new array of newSize: the copy is cut short when smaller and padded with
      // zeros when larger. Example: [1, 2, 3] gives [1, 2] for size 2 and [1, 2, 3, 0, 0] for size
      // 5.
      if (newSize < 0)
      {
        throw IllegalArgumentException()
      }
      val oldSize = arr.size
      if (oldSize < 0)
      {
        throw ArrayIndexOutOfBoundsException()
      }
      val copyLength = Math.min(newSize, oldSize)
      val result = FloatArray(newSize)
      System.arraycopy(arr, 0, result, 0, copyLength)
      return result
    }

    @JvmStatic
    fun createSimpleComponent(name: String, namespace: String): ComponentDefinition
    {
      // Builds a definition that provides only the ComponentMarker interface, with no dependencies
      // or events, and whose factory wraps the marker. The sets are copied when passed to the
      // definition.
      val marker = ComponentMarker(name, namespace)
      val interfaces = HashSet<Qualified>()
      val dependencies = HashSet<Dependency>()
      val events = HashSet<Class<*>>()
      interfaces.add(Qualified.unqualified(ComponentMarker::class.java))
      val factory = ComponentFactory(marker, 3)
      return ComponentDefinition(null, HashSet(interfaces), HashSet(dependencies), 0, 1, factory, events)
    }

    @JvmStatic
    fun parsePathData(pathData: String): Array<PathSegment>
    {
      // Splits vector path data into segments, each a command letter with its numbers. i starts at
      // 1 so a segment's own leading letter is not taken as a boundary. Example: "M1,2L3 4z" gives
      // M [1, 2], L [3, 4] and z [].
      var start = 0
      var i = 1

      val list = ArrayList<PathSegment>()
      while (i < pathData.length)
      {
        while (i < pathData.length)
        {
          val c = pathData[i]
          // Note that 'e' or 'E' are not valid path commands, but could be
          // used for floating point numbers' scientific notation.
          // Therefore, when searching for next command, we should ignore 'e'
          // and 'E'.
          if ((c - 'A') * (c - 'Z') <= 0 ||
            (c - 'a') * (c - 'z') <= 0)
          {
            if (c != 'e' && c != 'E')
            {
              break
            }
          }
          i++
        }
        // Characters at or below space are trimmed, so stray whitespace or control characters
        // around a segment are ignored.
        val s = pathData.substring(start, i).trim { it <= ' ' }
        if (s.isNotEmpty())
        {
          var ret = FloatArray(0)
          // Close-path commands take no numbers.
          if (s[0] == 'z' || s[0] == 'Z')
          {
            ret = FloatArray(0)
          }
          else
          {
            try
            {
              // Sized to the segment length, an upper bound because each number uses at least one
              // character; trimmed to count afterwards.
              val results = FloatArray(s.length)
              var count = 0
              var startPosition = 1
              val totalLength = s.length

              while (startPosition < totalLength)
              {
                // Find the end of the next number.
                var isPrevExponential = false
                var secondDot = false
                var foundSeparator = false
                var endWithNegOrDot = false
                var endPosition = startPosition
                while (endPosition < s.length)
                {
                  val currentChar = s[endPosition]
                  if (currentChar == ' ')
                  {
                    isPrevExponential = false
                    foundSeparator = true
                  }
                  else if (currentChar == 'E' || currentChar == 'e')
                  {
                    isPrevExponential = true
                  }
                  else
                  {
                    when (currentChar)
                    {
                      ',' ->
                      {
                        isPrevExponential = false
                        foundSeparator = true
                      }
                      '-' ->
                      {
                        // A minus sign inside a number, and not right after an exponent mark,
                        // starts the next number and is kept for it. Example: "10-5" gives 10 and
                        // -5, while "1e-5" stays one number.
                        if (endPosition != startPosition && !isPrevExponential)
                        {
                          foundSeparator = true
                          endWithNegOrDot = true
                        }
                        isPrevExponential = false
                      }
                      '.' ->
                      {
                        // A second dot starts a new number. Example: "0.5.5" gives 0.5 and .5.
                        if (!secondDot)
                        {
                          secondDot = true
                        }
                        else
                        {
                          foundSeparator = true
                          endWithNegOrDot = true
                        }
                        isPrevExponential = false
                      }
                      else -> isPrevExponential = false
                    }
                  }
                  if (foundSeparator)
                  {
                    break
                  }
                  endPosition++
                }

                // Back-to-back separators such as ", " give an empty span, which is skipped.
                if (startPosition < endPosition)
                {
                  results[count++] = java.lang.Float.parseFloat(s.substring(startPosition, endPosition))
                }

                // A space or comma separator is stepped over; a minus or dot separator is kept as
                // the first character of the next number.
                startPosition = if (endWithNegOrDot) endPosition else endPosition + 1
              }
              ret = copyFloatArray(results, count)
            }
            catch (e: NumberFormatException)
            {
              // Any number that fails to parse is rethrown unchecked, naming the whole segment
              // text.
              throw RuntimeException("error in parsing \"$s\"", e)
            }
          }
          list.add(PathSegment(s[0], ret))
        }
        start = i
        i++
      }
      // A single command letter left at the very end, such as the final z, is never reached by the
      // outer loop and is added here with no numbers; a path ending in digits does not meet the
      // condition.
      if (i - start == 1 && start < pathData.length)
      {
        val ret = FloatArray(0)
        list.add(PathSegment(pathData[start], ret))
      }
      return list.toTypedArray()
    }

    @JvmStatic
    fun logDebug(tag: String, format: String, arg: Any?) {
      // The format runs only when the "TRuntime."-prefixed tag is loggable at DEBUG, so disabled
      // logging skips the formatting.
      val propertyName = "TRuntime.$tag"
      if (Log.isLoggable(propertyName, Log.DEBUG)) {
        Log.d(propertyName, String.format(format, arg))
      }
    }

    @JvmStatic
    fun copyPathData(source: Array<PathSegment>): Array<PathSegment> {
      // Builds a new array with a new PathSegment per element through its copy constructor.
      return Array(source.size) {
        PathSegment(source[it])
      }
    }

    @JvmStatic
    fun decodeConnectionConfiguration(serialized: List<Any?>): ConnectionConfiguration
    {
      // The first element names the type and the rest are positional fields. Example:
      // ["UsbConnectionConfiguration", true, "loc"] drops the name and passes true and "loc". An
      // unknown name throws Error; short lists and wrong types throw from indexing and casts.
      return when (serialized[0])
      {
        "BluetoothConnectionConfiguration" ->
        {
          val serialized_ = serialized.drop(1)
          BluetoothConnectionConfiguration(
            serialized_[0] as Boolean,
            serialized_[1] as String
          )
        }
        "HandoffConnectionConfiguration" ->
        {
          HandoffConnectionConfiguration()
        }
        "InternetConnectionConfiguration" ->
        {
          val serialized_ = serialized.drop(1)
          InternetConnectionConfiguration(
            serialized_[0] as Boolean,
            serialized_[1] as Boolean
          )
        }
        "TapToPayConnectionConfiguration" ->
        {
          val serialized_ = serialized.drop(1)
          TapToPayConnectionConfiguration(
            serialized_[0] as Boolean,
            serialized_[1] as String,
            serialized_[2] as String?,
            serialized_[3] as String?,
            serialized_[4] as Boolean,
            serialized_[5] as Boolean
          )
        }
        "UsbConnectionConfiguration" ->
        {
          val serialized_ = serialized.drop(1)
          UsbConnectionConfiguration(
            serialized_[0] as Boolean,
            serialized_[1] as String
          )
        }
        else -> throw Error()
      }
    }

    @JvmStatic
    fun decodeSimulatedReaderConfig(serialized: List<Any?>): SimulatedReaderConfig
    {
      // Element 0 is a nested card list whose second entry is an enum ordinal; a null ordinal
      // leaves the card type null. Element 1 can be any Number and becomes a Long, or null if it
      // is not a number. Element 2 must be an Int ordinal, and an index out of range throws.
      @Suppress("UNCHECKED_CAST")
      return SimulatedReaderConfig(
        (serialized[0] as List<Any?>).let { serialized_ ->
          SimulatedCardConfig(
            serialized_[0] as String?,
            (serialized_[1] as Int?)?.let { SimulatedCardTypeApi.values()[it] })
        },
        (serialized[1] as? Number)?.toLong(),
        serialized[2].let { SimulateReaderUpdateApi.values()[it as Int] }
      )
    }

    @JvmStatic
    fun sortComponents(components: ArrayList<ComponentDefinition>)
    {
      // Checks that the component graph has no cycle using Kahn's topological sort; the list
      // itself is left unchanged. Providers are grouped by interface and whether the type is
      // non-zero. A type-0 component must be the only provider in its group, or require throws
      // IllegalArgumentException.
      val providersByKey: MutableMap<DependencyKey, HashSet<ComponentNode>> =
        HashMap<DependencyKey, HashSet<ComponentNode>>(components.size)
      // Group the component nodes by the interfaces they provide
      for (component in components)
      {
        val node = ComponentNode(component)
        for (key in component.interfaces)
        {
          val isValue = component.type == 0
          val providedKey: DependencyKey =
            DependencyKey(key, !isValue)
          if (!providersByKey.containsKey(providedKey))
          {
            providersByKey[providedKey] = HashSet()
          }
          val nodes = providersByKey[providedKey]!!
          require(!(nodes.isNotEmpty() && isValue)) { "Multiple components provide $key." }
          nodes.add(node)
        }
      }

      // Link each node with the nodes providing its dependencies
      for (nodes in providersByKey.values)
      {
        for (node in nodes)
        {
          for (dep in node.definition.dependencies)
          {
            // Only dependencies with injection type 0 become edges; others do not affect the
            // ordering.
            if (dep.injectionType != 0) continue

            val key = dep.key
            val type = dep.dependencyType
            // The lookup flag must match the one used when grouping above. A dependency of type
            // 2 looks up the non-type-0 group; any other dependency type looks up the type-0
            // group.
            val isSetDependency =
              type == 2
            val providers = providersByKey[DependencyKey(key, isSetDependency)]
              ?: continue
            for (provider in providers)
            {
              // Each edge is recorded on both ends, so the sort below can remove it from either
              // side.
              node.dependents.add(provider)
              provider.dependencies.add(node)
            }
          }
        }
      }
      // Gather up all ComponentNode instances
      val allComponentNodes = HashSet<ComponentNode>()
      for (nodes in providersByKey.values)
      {
        allComponentNodes.addAll(nodes)
      }
      // Keep track of nodes without incoming edges
      val nodesWithoutIncomingEdges = HashSet<ComponentNode>()
      for (node in allComponentNodes)
      {
        if (node.dependencies.isEmpty())
        {
          nodesWithoutIncomingEdges.add(node)
        }
      }
      // Repeatedly takes a node with no remaining edges, counts it, and detaches it from its
      // neighbours, freeing any neighbour whose last edge this was.
      var sortedSize = 0
      while (!nodesWithoutIncomingEdges.isEmpty())
      {
        val node = nodesWithoutIncomingEdges.iterator().next()
        nodesWithoutIncomingEdges.remove(node)
        sortedSize += 1
        for (outgoingEdge in node.dependents)
        {
          outgoingEdge.dependencies.remove(node)
          if (outgoingEdge.dependencies.isEmpty())
          {
            nodesWithoutIncomingEdges.add(outgoingEdge)
          }
        }
      }
      // Any component never counted must sit on a cycle, so the leftover nodes with edges in both
      // directions are reported in the exception.
      if (sortedSize != components.size)
      {
        val componentsInCycle = java.util.ArrayList<ComponentDefinition>()
        for (cn in allComponentNodes)
        {
          // Nodes still linked in both directions are part of a cycle.
          if (!cn.dependencies.isEmpty() && !cn.dependents.isEmpty())
          {
            componentsInCycle.add(cn.definition)
          }
        }
        throw DependencyCycleException(componentsInCycle)
      }
    }

    @JvmStatic
    fun throwEofWhileReading(toRead: Int, available: Int)
    {
      // Always throws, reporting both the requested and the available byte counts.
      throw java.io.EOFException(
        "Unable to discard $toRead bytes: only $available available for reading"
      )
    }

    @JvmStatic
    fun logError(exception: Exception, tag: String, message: String)
    {
      // Logs only when the "TRuntime."-prefixed tag is enabled at ERROR level.
      val propertyName = "TRuntime.$tag"
      if (Log.isLoggable(propertyName, Log.ERROR))
      {
        Log.e(propertyName, message, exception)
      }
    }

    @JvmStatic
    fun createContextComponent(serviceName: String, factory: ServiceFactory): ComponentDefinition {
      // Builds a definition that provides ComponentMarker and requires Context, wrapping the
      // service name and factory in its component factory.
      val additionalInterfaces = arrayOf<Class<*>>()
      val interfaces = HashSet<Qualified>()
      val dependencies = HashSet<Dependency>()
      val events = HashSet<Class<*>>()
      interfaces.add(Qualified.unqualified(ComponentMarker::class.java))
      for (anInterface in additionalInterfaces) {
        Preconditions.checkNotNull(anInterface, "Null interface")
        interfaces.add(Qualified.unqualified(anInterface))
      }
      val dep = Dependency.required(Context::class.java)
      // A component may not depend on an interface it provides itself; providing Context here
      // would throw.
      if (interfaces.contains(dep.key)) {
        throw IllegalArgumentException("Components are not allowed to depend on interfaces they themselves provide.")
      }
      dependencies.add(dep)
      val componentFactory = ServiceComponentFactory(5, serviceName, factory)
      return ComponentDefinition(null, HashSet(interfaces), HashSet(dependencies), 0, 1, componentFactory, events)
    }
  }

  // Tries ViewAlphaCompat first; the first NoSuchMethodError clears the shared flag, so this and
  // every later call fall back to View.alpha.
  open fun getTransitionAlpha(other: View): Float
  {
    if (alphaSupported)
    {
      try
      {
        return ViewAlphaCompat.getAlpha(other)
      } catch (e: NoSuchMethodError) {
        alphaSupported = false
      }
    }
    return other.alpha
  }

  open fun getLeftOffset(other: View): Int = 0

  open fun getDefaultCount(): Int = 0

  open fun onCaptured(view: View, pointerId: Int) {}

  abstract fun onDragStateChanged(state: Int)

  abstract fun onPositionChanged(view: View, left: Int, top: Int)

  abstract fun onReleased(view: View, xVelocity: Float, yVelocity: Float)

  abstract fun putNext(waiter: Waiter, next: Waiter)

  abstract fun putThread(waiter: Waiter, thread: Thread)

  // Both EventCallbacks methods are empty by default.
  override fun onStarted() {}

  override fun onFinished() {}

  // Mirrors getTransitionAlpha; the return after a successful compat call prevents also writing
  // View.alpha.
  open fun setTransitionAlpha(other: View, alpha: Float)
  {
    if (alphaSupported)
    {
      try
      {
        ViewAlphaCompat.setAlpha(other, alpha)
        return
      } catch (e: NoSuchMethodError) {
        alphaSupported = false
      }
    }
    other.alpha = alpha
  }

  open fun setViewFlags(other: View, flags: Int)
  {
    // The field is looked up only once per process, and failures are not retried.
    if (!viewFlagsFetched)
    {
      try {
        val field = View::class.java.getDeclaredField("mViewFlags")
        viewFlags = field
        field.isAccessible = true
      } catch (e: NoSuchFieldException) {
        Log.i("ViewUtilsApi19", "fetchViewFlagsField: ")
      }
      viewFlagsFetched = true
    }
    val field = viewFlags
    if (field != null)
    {
      try
      {
        val f = field.getInt(other)
        // Clears the bits set in 12, then ORs in the new flags. Example: current 0b1111 with flags
        // 0b0100 becomes 0b0011 or 0b0100, which is 0b0111.
        val b = f.and(12.inv()) or flags
        field.setInt(other, b)
      } catch (e: IllegalAccessException) {}
    }
  }

  abstract fun tryCapture(view: View, pointerId: Int): Boolean

  abstract fun compareAndSetListener(future: ResolvableFuture, listener: CompletionListener): Boolean

  abstract fun compareAndSetValue(future: ResolvableFuture, expect: Any?, update: Any?): Boolean

  abstract fun compareAndSetWaiters(future: ResolvableFuture, expect: Waiter, update: Waiter): Boolean

  abstract fun clampHorizontal(view: View, position: Int): Int

  abstract fun clampVertical(view: View, position: Int): Int
}
