package com.stripe.stripeterminal.internal.common.adapter

import com.stripe.stripeterminal.external.models.SetupIntent
import com.stripe.stripeterminal.external.models.TerminalErrorCode
import com.stripe.stripeterminal.external.models.TerminalException

/** The online id of the intent, else its offline id. */
internal fun SetupIntent.requireOnlineOrOfflineId(): String =
    id ?: offlineDetails?.id
        ?: throw TerminalException(TerminalErrorCode.INVALID_REQUIRED_PARAMETER, "The SetupIntent has no id.")
