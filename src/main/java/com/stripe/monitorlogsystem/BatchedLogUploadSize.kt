/*
 * Maps a byte count to one of six size buckets, testing KB thresholds in rising order so the first
 * bound that fits wins.
 */
package com.stripe.monitorlogsystem

enum class BatchedLogUploadSize {
    ZERO_TO_HUNDRED_KB,
    HUNDRED_KB_TO_THREE_HUNDRED_KB,
    THREE_HUNDRED_KB_TO_FIVE_HUNDRED_KB,
    FIVE_HUNDRED_KB_TO_ONE_MB,
    ONE_MB_TO_THREE_MB,
    OVER_THREE_MB,
    ;

    companion object {
        fun fromBytes(sizeInBytes: Long): BatchedLogUploadSize {
            // Floating division keeps fractions: 102,400 bytes gives exactly 100.0 KB, which fails
            // the first test and lands in HUNDRED_KB_TO_THREE_HUNDRED_KB.
            val sizeInKB = sizeInBytes / 1024.0
            return when {
                sizeInKB < 100 -> ZERO_TO_HUNDRED_KB
                sizeInKB < 300 -> HUNDRED_KB_TO_THREE_HUNDRED_KB
                sizeInKB < 500 -> THREE_HUNDRED_KB_TO_FIVE_HUNDRED_KB
                sizeInKB < 1024 -> FIVE_HUNDRED_KB_TO_ONE_MB
                sizeInKB < 3 * 1024 -> ONE_MB_TO_THREE_MB
                else -> OVER_THREE_MB
            }
        }
    }
}
