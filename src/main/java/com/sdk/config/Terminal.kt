/*
 * Holds one terminal configuration record (app id, minimum length, product, asi flag, kernel id
 * and a list of data strings) that Gson maps by the SerializedName keys, and gives it value
 * equality, a hash and a text form. The text labels and the default product and kernel id are
 * built at run time by one of two companion decoders, pairDecode or shiftDecode. Each decoder
 * writes its string into slot 0 of a one-element array. Both decoders call helper methods fetched
 * through MethodLookup by integer key and read static tables and seeds that the companion's init
 * block sets once. The step counters objectStepA/B and cipherStepA/B live in the companion, so
 * every instance and every call shares them and moves them on mod 128.
 */
package com.sdk.config

import TaskHost.IntMath

import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.google.gson.annotations.SerializedName
import com.sdk.cipher.PairCipherState
import com.sdk.cipher.ShiftCipherState
import com.sdk.reflect.MethodLookup

import java.lang.reflect.Method
import java.util.ArrayList

/**
 * Fields are private and only read by equals, hashCode and toString; when Kotlin code omits
 * product or kernelId, the default is decoded by defaultProduct or defaultKernelId as the
 * constructor runs.
 */
class Terminal constructor(
    @field:SerializedName("aid") private val appId: String,
    @field:SerializedName("minlen") private val minLength: Int = 7,
    @field:SerializedName("product") private val product: String = defaultProduct(),
    @field:SerializedName("asi") private val asi: Boolean = true,
    @field:SerializedName("kernelID") private val kernelId: String = defaultKernelId(),
    @field:SerializedName("data") private var data: List<String> = ArrayList()
) {
    /**
     * Compares the six fields in declaration order and returns false at the first difference; most
     * exits also move the shared step counters.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            val step = objectStepB + 15
            objectStepA = step % 128
            return step % 2 == 0
        }
        // Anything that is not a Terminal, null included, is unequal.
        if (other !is Terminal) {
            objectStepA = (objectStepB + 93) % 128
            return false
        }
        if (appId != other.appId) {
            objectStepB = (objectStepA + 85) % 128
            return false
        }
        if (minLength != other.minLength) {
            return false
        }
        if (product != other.product) {
            val step = objectStepB + 119
            objectStepA = step % 128
            return step % 2 != 0
        }
        if (asi != other.asi) {
            objectStepA = (objectStepB + 91) % 128
            return false
        }
        if (kernelId != other.kernelId) {
            return false
        }
        // List equality compares size and elements in order, so the same strings in another order
        // make two records unequal.
        if (data != other.data) {
            return false
        }
        return true
    }

    /**
     * Folds the fields with multiplier 31 in the same order equals compares them, so records equal
     * by those fields hash alike; Int overflow wraps silently.
     */
    override fun hashCode(): Int {
        objectStepA = (objectStepB + 39) % 128
        // Example: with appId hash h and minLength 7, result is h*31 here and (h*31 + 7)*31 after
        // the next line.
        var result = appId.hashCode() * 31
        result = (result + minLength) * 31
        result = (result + product.hashCode()) * 31
        // Boolean.hashCode gives 1231 for true and 1237 for false.
        result = (result + asi.hashCode()) * 31
        result = (result + kernelId.hashCode()) * 31
        // The data list's hash is added last without a further multiply.
        result += data.hashCode()
        val step = objectStepA + 5
        objectStepB = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        return result
    }

    /**
     * Builds label + value for each field in declaration order and ends with a suffix. Each label
     * comes from a decoder, not a literal. The decoder arguments are built from platform calls
     * that return fixed results for these inputs. For example, TextUtils.indexOf on an empty
     * string is -1, so the first position is 744792999 - (-1) = 744793000.
     */
    override fun toString(): String {
        // 179 is only the starting capacity; the builder grows if the text is longer.
        val builder = StringBuilder(179)

        val beforeAppId = arrayOfNulls<Any>(1)
        val pointLength = PointF.length(0.0f, 0.0f)
        shiftDecode(
            744792999 - TextUtils.indexOf("", '0', 0),
            (Color.argb(0, 0, 0, 0) - 108).toByte(),
            View.resolveSize(0, 0).toShort(),
            (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1) - 105,
            450498660 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
            beforeAppId
        )
        // Both decoders fill slot 0 before returning normally; intern() returns the pooled copy of
        // the decoded label.
        builder.append((beforeAppId[0] as String).intern()).append(appId)

        val beforeMinLength = arrayOfNulls<Any>(1)
        // TextUtils.indexOf with an empty range gives -1, so the position here is 744793016.
        shiftDecode(
            TextUtils.indexOf("", '0', 0, 0) + 744793017,
            (-74 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).toByte(),
            ((android.os.Process.getThreadPriority(0) + 20) shr 6).toShort(),
            -105 - Gravity.getAbsoluteGravity(0, 0),
            AndroidCharacter.getMirror('0').code + 450498589,
            beforeMinLength
        )
        // minLength is appended in decimal.
        builder.append((beforeMinLength[0] as String).intern()).append(minLength)

        val beforeProduct = arrayOfNulls<Any>(1)
        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
        pairDecode(
            "",
            (46 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toByte(),
            (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1) + 10,
            beforeProduct
        )
        builder.append((beforeProduct[0] as String).intern()).append(product)

        val beforeAsi = arrayOfNulls<Any>(1)
        // complexToFraction of 0 is 0, so the sign expression below adds nothing and the position
        // is 744793032.
        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        val scrollFriction = ViewConfiguration.getScrollFriction()
        shiftDecode(
            744793032 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1),
            (62 - KeyEvent.getDeadChar(0, 0)).toByte(),
            ExpandableListView.getPackedPositionGroup(0L).toShort(),
            (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) - 90,
            450498637 - View.resolveSize(0, 0),
            beforeAsi
        )
        // asi is appended as true or false.
        builder.append((beforeAsi[0] as String).intern()).append(asi)

        val beforeKernelId = arrayOfNulls<Any>(1)
        val complexToFloat = TypedValue.complexToFloat(0)
        shiftDecode(
            Drawable.resolveOpacity(0, 0) + 744793064,
            (117 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toByte(),
            KeyEvent.normalizeMetaState(0).toShort(),
            (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) - 110,
            450498637 - View.MeasureSpec.makeMeasureSpec(0, 0),
            beforeKernelId
        )
        // kernelId is appended as it is, whether it was passed in or decoded by default.
        builder.append((beforeKernelId[0] as String).intern()).append(kernelId)

        val beforeData = arrayOfNulls<Any>(1)
        pairDecode(
            "",
            ((android.os.Process.myTid() shr 22) + 4).toByte(),
            KeyEvent.normalizeMetaState(0) + 8,
            beforeData
        )
        // data is appended through the list's own toString.
        builder.append((beforeData[0] as String).intern()).append(data)

        val suffix = arrayOfNulls<Any>(1)
        pairDecode(
            "",
            (113 - Color.alpha(0)).toByte(),
            1 - (ViewConfiguration.getScrollBarSize() shr 8),
            suffix
        )
        // The suffix closes the text after the data list.
        val text = builder.append((suffix[0] as String).intern()).toString()

        val step = objectStepA + 27
        objectStepB = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        return text
    }

    /**
     * Decoding state shared by every Terminal: seeds, tables and step counters, set once when the
     * class is first initialised.
     */
    companion object {
        // Same bits as 0xed1adf4924ba297f.
        private const val SHIFT_MASK = -0x12e520b6db45d681L

        /**
         * Read by methodName as the increments of a running sum; initScratch sets it to an empty
         * array.
         */
        private var scratchBytes: ByteArray? = null
        private var scratchIndex = 0
        /**
         * Read by shiftDecode in place of byteTable when byteTable is null.
         */
        private var shortTable: ShortArray? = null
        private var cipherStepA = 0
        private var cipherStepB = 0
        /**
         * Moved on by equals, hashCode and toString, separately from the cipher counters used by
         * the decoders.
         */
        private var objectStepA = 0
        private var objectStepB = 0
        private var charTable: CharArray? = null
        private var keyChar = '\u0000'
        private var seedA = 0
        private var seedB = 0
        private var seedC = 0
        private var byteTable: ByteArray? = null

        /**
         * Runs before any constructor can call defaultProduct or defaultKernelId, so tables, seeds
         * and keyChar are set before any decode.
         */
        init {
            initScratch()
            cipherStepA = 0
            cipherStepB = 1
            objectStepA = 0
            objectStepB = 1
            // An empty char table means pairDecode's remapping loop runs zero times.
            charTable = CharArray(0)
            keyChar = '\u9e89'
            seedA = -148802265
            seedB = 616179973
            seedC = -1046493536
            // A non-null but empty byte table makes shiftDecode take its byte-table branches.
            byteTable = ByteArray(0)
        }

        @JvmStatic
        fun initScratch() {
            scratchBytes = ByteArray(0)
            scratchIndex = 182
        }

        /**
         * Decodes the default product with pairDecode from an empty source text.
         * getPackedPositionType(0L) is 0, so the shift is 117. For small slop values the shift by
         * 8 leaves 0, giving a length of 26.
         */
        private fun defaultProduct(): String {
            val shift = (ExpandableListView.getPackedPositionType(0L) + 117).toByte()
            val length = (ViewConfiguration.getWindowTouchSlop() shr 8) + 26
            val result = arrayOfNulls<Any>(1)
            pairDecode("", shift, length, result)
            return (result[0] as String).intern()
        }

        /**
         * lastIndexOf on an empty string is -1, so the shift is 5; a double-tap timeout below
         * 65536 shifted by 16 is 0, giving a length of 2.
         */
        private fun defaultKernelId(): String {
            val shift = (TextUtils.lastIndexOf("", '0', 0) + 6).toByte()
            val length = (ViewConfiguration.getDoubleTapTimeout() shr 16) + 2
            val result = arrayOfNulls<Any>(1)
            pairDecode("", shift, length, result)
            return (result[0] as String).intern()
        }

        // Builds a method name from the running sums of scratchBytes.
        private fun methodName(base: Short, offset: Int, count: Byte): String {
            // out has count*4 + 1 bytes. With all-zero arguments, last is 0, so the loop writes
            // one byte and returns without reading source.
            val last = count * 4
            var index = 4 - offset * 4
            val source = scratchBytes
            var value = 99 - base * 3
            val out = ByteArray(last + 1)
            var pos = 0
            // A null scratch array only moves the starting value and index; the loop still
            // dereferences it whenever more than one byte is needed.
            if (source == null) {
                value += index
                index++
            }
            while (true) {
                out[pos] = value.toByte()
                if (pos == last) {
                    // Each byte maps to the char with the same low eight bits.
                    return String(out, Charsets.ISO_8859_1)
                }
                pos++
                value += source!![index]
                index++
            }
        }

        // Decodes a string two characters at a time through the character table.
        private fun pairDecode(text: String?, shift: Byte, length: Int, result: Array<Any?>) {
            // cs is null for a null text; any later character read uses !! and throws then.
            val cs = text?.toCharArray()
            val state = PairCipherState()
            var table = charTable
            // A set charTable is copied entry by entry through the one-Int helper, and the mapped
            // copy is used; the static table itself is not changed.
            if (table != null) {
                val size = table.size
                val mapped = CharArray(size)
                for (k in 0 until size) {
                    val c = table[k]
                    val charValue: Char
                    try {
                        val args = arrayOf<Any?>(c.code)
                        // The same key 1906931609 maps table entries here and keyChar below, so
                        // both go through one helper once it is cached.
                        var method = MethodLookup.getCached(1906931609)
                        if (method == null) {
                            val c1 = (-1 - TextUtils.lastIndexOf("", '0', 0)).toChar()
                            val i2 = 18 - (ViewConfiguration.getWindowTouchSlop() shr 8)
                            val i3 = TextUtils.getOffsetBefore("", 0) + 1198
                            val b1: Byte = 0
                            method = MethodLookup.load(
                                c1, i2, i3, -683805382, false,
                                methodName(b1.toShort(), b1.toInt(), b1),
                                arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                            )
                        }
                        charValue = (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps a thrown exception in InvocationTargetException;
                        // rethrowing its cause lets callers see the helper's own exception.
                        throw e.cause ?: e
                    }
                    mapped[k] = charValue
                }
                table = mapped
            }

            val key: Char
            try {
                val args = arrayOf<Any?>(keyChar.code)
                var method = MethodLookup.getCached(1906931609)
                if (method == null) {
                    val c1 = (-1 - ExpandableListView.getPackedPositionChild(0L)).toChar()
                    val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                    val i1 = 19 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1)
                    val i2 = ExpandableListView.getPackedPositionType(0L) + 1198
                    val b1: Byte = 0
                    method = MethodLookup.load(
                        c1, i1, i2, -683805382, false,
                        methodName(b1.toShort(), b1.toInt(), b1),
                        arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                    )
                }
                // key.code serves as the row width of the table: a cell sits at row * key.code +
                // column.
                key = (method as Method).invoke(null, *args) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            val out = CharArray(length)
            val limit: Int
            // An odd length decodes its last character alone by subtracting shift, which leaves an
            // even count for the pair loop; e.g. length 5 gives limit 4 and out[4] = cs[4] -
            // shift.
            if (length % 2 != 0) {
                cipherStepB = (cipherStepA + 55) % 128
                limit = length - 1
                out[limit] = (cs!![limit].code - shift).toChar()
            } else {
                limit = length
            }

            // The pair loop needs at least two characters and moves state.index on by 2 each time;
            // state carries the current pair and the row and column values read below.
            if (limit > 1) {
                state.index = 0
                while (true) {
                    var pos = state.index
                    if (pos >= limit) {
                        break
                    }
                    val step = cipherStepB + 63
                    cipherStepA = step % 128
                    val same: Boolean
                    if (step % 2 != 0) {
                        state.first = cs!![pos]
                        state.second = cs[pos ushr 1]
                        same = state.first == state.second
                    } else {
                        state.first = cs!![pos]
                        state.second = cs[pos + 1]
                        same = state.first == state.second
                    }
                    // A pair of identical characters bypasses the table: shift is subtracted from
                    // each.
                    if (same) {
                        out[pos] = (state.first.code - shift).toChar()
                        pos++
                        out[pos] = (state.second.code - shift).toChar()
                    } else {
                        val firstValue: Int
                        try {
                            val args = arrayOf<Any?>(
                                state, state, key.code,
                                state, state, key.code,
                                state, state, key.code,
                                state, state, key.code,
                                state
                            )
                            var method = MethodLookup.getCached(-1385889944)
                            if (method == null) {
                                val c1 = TextUtils.getOffsetAfter("", 0).toChar()
                                val i4 = Color.green(0) + 19
                                val i5 = 42571 - KeyEvent.normalizeMetaState(0)
                                val intType = Int::class.javaPrimitiveType!!
                                val types = arrayOf<Class<*>>(
                                    Any::class.java, Any::class.java, intType,
                                    Any::class.java, Any::class.java, intType,
                                    Any::class.java, Any::class.java, intType,
                                    Any::class.java, Any::class.java, intType,
                                    Any::class.java
                                )
                                method = MethodLookup.load(c1, i4, i5, 200310219, false, "", types)
                            }
                            // The helper's result is compared with state.firstColumn to choose how
                            // the pair is looked up in the table.
                            firstValue = (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        val column = state.firstColumn
                        // Match: the first output index comes from a second helper, and the second
                        // is computed directly from secondRow and firstColumn.
                        if (firstValue == column) {
                            cipherStepA = (cipherStepB + 33) % 128
                            val firstIndex: Int
                            try {
                                val args = arrayOf<Any?>(
                                    state, state, key.code, key.code,
                                    state, state, key.code, key.code,
                                    state, key.code, state
                                )
                                var method = MethodLookup.getCached(958096345)
                                if (method == null) {
                                    val c1 = (7712 - TextUtils.getOffsetAfter("", 0)).toChar()
                                    val i5 = TextUtils.indexOf("", '0', 0) + 32
                                    val i6 = ExpandableListView.getPackedPositionType(0L) + 14236
                                    val intType = Int::class.javaPrimitiveType!!
                                    val types = arrayOf<Class<*>>(
                                        Any::class.java, Any::class.java, intType, intType,
                                        Any::class.java, Any::class.java, intType, intType,
                                        Any::class.java, intType, Any::class.java
                                    )
                                    method = MethodLookup.load(c1, i5, i6, -1617960582, false, "", types)
                                }
                                firstIndex = (method as Method).invoke(null, *args) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // Example: key.code 5, secondRow 2 and firstColumn 3 give index 2*5 +
                            // 3 = 13.
                            val secondIndex = state.secondRow * key.code + state.firstColumn
                            val at = state.index
                            out[at] = table!![firstIndex]
                            out[at + 1] = table[secondIndex]
                        } else {
                            val firstRow = state.firstRow
                            val secondRow = state.secondRow
                            // Same row: both columns pass through IntMath.wrap with key.code and 1
                            // before the lookup, and each output stays in its own row.
                            if (firstRow == secondRow) {
                                state.secondColumn = IntMath.wrap(state.secondColumn, key.code, 1, key.code)
                                val secondColumn = state.secondColumn
                                state.firstColumn = IntMath.wrap(column, key.code, 1, key.code)
                                val firstColumn = state.firstColumn
                                val at = state.index
                                out[at] = table!![firstRow * key.code + secondColumn]
                                out[at + 1] = table[secondRow * key.code + firstColumn]
                            } else {
                                // Different rows: each output character is read at its own row and
                                // its own column.
                                val secondIndex = secondRow * key.code + state.secondColumn
                                val at = state.index
                                out[at] = table!![firstRow * key.code + column]
                                out[at + 1] = table[secondIndex]
                            }
                        }
                    }
                    state.index += 2
                }
            }

            // A final pass XORs characters with 0x7b78 or 0x359a, chosen by the parity of
            // cipherStepA + 65; the first branch moves k on by 78 instead of 1.
            var k = 0
            while (k < length) {
                val step = cipherStepA + 65
                cipherStepB = step % 128
                if (step % 2 == 0) {
                    out[k] = (out[k].code xor 0x7b78).toChar()
                    k += 78
                    continue
                }
                out[k] = (out[k].code xor 0x359a).toChar()
                k++
            }
            result[0] = String(out)
        }

        // Decodes a string by adding masked table values to the previous character.
        private fun shiftDecode(
            position: Int,
            mask: Byte,
            delta: Short,
            lengthKey: Int,
            extraKey: Int,
            result: Array<Any?>
        ) {
            // state tracks the table position, the count of characters produced and the previous
            // and current characters.
            val state = ShiftCipherState()
            val builder = StringBuilder()
            val seed = seedB
            var length: Int
            try {
                // Helper -1479787815 maps lengthKey and seedB to the length; the same helper maps
                // position and seedA to a table index further down.
                val args = arrayOf<Any?>(lengthKey, seed)
                var method = MethodLookup.getCached(-1479787815)
                if (method == null) {
                    val c = (9818 - Color.green(0)).toChar()
                    val i4 = (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 23
                    val complexToFloat = TypedValue.complexToFloat(0)
                    val i5 = (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 49106
                    val intType = Int::class.javaPrimitiveType!!
                    method = MethodLookup.load(c, i4, i5, 22591610, false, "", arrayOf<Class<*>>(intType, intType))
                }
                length = (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            val flag: Int
            // A length of -1 means the length is to be read from a table; flag keeps that choice
            // for the start offset computed later.
            if (length == -1) {
                flag = 1
            } else {
                cipherStepB = (cipherStepA + 3) % 128
                flag = 0
            }

            if (flag != 0) {
                val step = cipherStepB + 61
                cipherStepA = step % 128
                if (step % 2 != 0) {
                    throw NullPointerException()
                }
                // The remapped copy is only tested for null; the length byte itself is read from
                // byteTable.
                var bytes = byteTable
                if (bytes != null) {
                    val size = bytes.size
                    val mapped = ByteArray(size)
                    for (k in 0 until size) {
                        val b1 = bytes[k]
                        val byteValue: Byte
                        try {
                            val args = arrayOf<Any?>(b1.toInt())
                            var method = MethodLookup.getCached(-1976795617)
                            if (method == null) {
                                val maxVolume = AudioTrack.getMaxVolume()
                                method = MethodLookup.load(
                                    ((if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 33094).toChar(),
                                    33 - TextUtils.indexOf("", "", 0, 0),
                                    TextUtils.indexOf("", '0', 0) + 35274,
                                    750320828, false, "",
                                    arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                                )
                            }
                            byteValue = (method as Method).invoke(null, *args) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        mapped[k] = byteValue
                    }
                    bytes = mapped
                }
                if (bytes != null) {
                    val original = byteTable
                    val seedValue = seedA
                    val index: Int
                    try {
                        val args = arrayOf<Any?>(position, seedValue)
                        var method = MethodLookup.getCached(-1479787815)
                        if (method == null) {
                            val c = (Color.rgb(0, 0, 0) + 16787034).toChar()
                            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                            val i7 = (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) + 22
                            val i8 = (ViewConfiguration.getTouchSlop() shr 8) + 49106
                            val intType = Int::class.javaPrimitiveType!!
                            method = MethodLookup.load(c, i7, i8, 22591610, false, "", arrayOf<Class<*>>(intType, intType))
                        }
                        index = (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // Entry and seedB are each XORed with SHIFT_MASK, then added, and the sum is
                    // cut to a byte, so a length read here lies in -128..127.
                    length = ((original!![index].toLong() xor SHIFT_MASK).toInt().toByte() +
                            (seedB.toLong() xor SHIFT_MASK).toInt()).toByte().toInt()
                } else {
                    // Short-table variant of the same rule, giving a length in -32768..32767.
                    length = ((shortTable!![position + (seedA.toLong() xor SHIFT_MASK).toInt()].toLong() xor SHIFT_MASK)
                        .toInt().toShort() + (seedB.toLong() xor SHIFT_MASK).toInt()).toShort().toInt()
                }
            }

            // A zero or negative length skips decoding, so the result is the empty string.
            if (length > 0) {
                val step = cipherStepA + 13
                cipherStepB = step % 128
                val start: Int
                val extra: Int
                // The parity of cipherStepA + 13 picks one of two formulas for the start position;
                // extra adds 1 exactly when the length came from a table.
                if (step % 2 == 0) {
                    start = ((position % length) ushr 5) * (seedA.toLong() and SHIFT_MASK).toInt()
                    extra = if (flag != 1) 0 else 1
                } else {
                    start = position + length - 2 + (seedA.toLong() xor SHIFT_MASK).toInt()
                    extra = if (flag == 0) 0 else 1
                }
                state.position = start + extra
                val seedValue = seedC
                val target: Any?
                try {
                    // Helper 903841478 gets state, extraKey, seedC and builder and returns a
                    // StringBuilder. state.current is appended to it as the first character.
                    val args = arrayOf<Any?>(state, extraKey, seedValue, builder)
                    var method = MethodLookup.getCached(903841478)
                    if (method == null) {
                        val c = (11373 - TextUtils.indexOf("", "", 0)).toChar()
                        val i8 = ((android.os.Process.getThreadPriority(0) + 20) shr 6) + 17
                        val i9 = TextUtils.indexOf("", "", 0) + 29738
                        val intType = Int::class.javaPrimitiveType!!
                        val types = arrayOf<Class<*>>(Any::class.java, intType, intType, Any::class.java)
                        method = MethodLookup.load(c, i8, i9, -1823800219, false, "", types)
                    }
                    target = (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (target as StringBuilder).append(state.current)
                state.previous = state.current
                // As above, the XORed copy is only tested for null; the loop reads byteTable or
                // shortTable directly.
                var bytes = byteTable
                if (bytes != null) {
                    val size = bytes.size
                    val mapped = ByteArray(size)
                    for (k in 0 until size) {
                        mapped[k] = (bytes[k].toLong() xor SHIFT_MASK).toInt().toByte()
                    }
                    bytes = mapped
                }
                val useBytes = if (bytes != null) 1 else 0
                state.count = 1
                cipherStepA = (cipherStepB + 97) % 128
                // Each further character is the previous one plus ((entry + delta) truncated, XOR
                // mask), reading entries backwards as state.position falls. A negative mask byte
                // is sign-extended before the XOR. Example: previous 65, entry 3 after the mask
                // XOR, delta 2 and mask 0 give 65 + (5 xor 0) = 70.
                while (state.count < length) {
                    if (useBytes != 0) {
                        val value = (byteTable!![state.position--].toLong() xor SHIFT_MASK).toInt().toByte()
                        state.current = (state.previous.code + ((value + delta).toByte().toInt() xor mask.toInt())).toChar()
                    } else {
                        val value = (shortTable!![state.position--].toLong() xor SHIFT_MASK).toInt().toShort()
                        state.current = (state.previous.code + ((value + delta).toShort().toInt() xor mask.toInt())).toChar()
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    state.count++
                }
            }
            // The result stays empty unless the length check passed.
            result[0] = builder.toString()
        }
    }
}
