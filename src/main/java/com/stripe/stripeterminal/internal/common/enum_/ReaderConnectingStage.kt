package com.stripe.stripeterminal.internal.common.enum_

/** How far an initial connection got. */
enum class ReaderConnectingStage {
    /**
     * Listed in order of progress.
     */
    CONNECTING_TO_READER,
    ACTIVATING_READER,
    HANDLING_MANDATORY_UPDATES,
}
