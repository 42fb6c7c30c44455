package com.stripe.stripeterminal.internal.common.proto

import com.stripe.stripeterminal.external.models.SetupIntent

/** Turns SDK models into the messages sent to the reader. */
internal object ProtoConverter {
    /**
     * Copies only the online id; an offline-only intent gives a null id.
     */
    fun toProtoSetupIntent(intent: SetupIntent): com.stripe.proto.model.rest.SetupIntent =
        com.stripe.proto.model.rest.SetupIntent(id = intent.id)
}
