package com.stripe.stripeterminal

import com.stripe.core.hardware.Reader

/**
 * Supplies the hardware layer with the reader the Terminal is using.
 */
interface ReaderProvider {
    /**
     * May return null; callers must handle no reader.
     */
    fun get(): Reader?
}
