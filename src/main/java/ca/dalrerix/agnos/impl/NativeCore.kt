package ca.dalrerix.agnos.impl

import android.content.Context

/**
 * JNI entry points of the kernel library libagnos, loaded by [Dev].
 */
object NativeCore {
    /** @return 0 on success */
    external fun initNative(dev: Dev, context: Context): Int
    /**
     * Renaming or moving these changes the JNI symbol that libagnos must export for each.
     */
    external fun destroyNative()
    external fun setKeyInNative(enabled: Boolean)
    external fun technoPollingNative(mode: Int): Int
    external fun exportCardDataNative(): ByteArray
    external fun exportKcvNative(): ByteArray
    external fun exportHashedPanNative(): ByteArray
}
