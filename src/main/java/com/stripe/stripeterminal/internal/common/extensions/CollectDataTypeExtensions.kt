/*
 * Converts the protocol's collect-data type into the SDK's public enum, returning null for
 * DATA_TYPE_INVALID so callers must handle a request type with no SDK counterpart.
 */
package com.stripe.stripeterminal.internal.common.extensions

import com.stripe.proto.api.sdk.CollectDataRequest
import com.stripe.stripeterminal.external.models.CollectDataType

internal fun CollectDataRequest.CollectDataType.toSdkCollectDataType(): CollectDataType? {
    return when (this) {
        CollectDataRequest.CollectDataType.MAGSTRIPE -> CollectDataType.MAGSTRIPE
        CollectDataRequest.CollectDataType.NFC_UID -> CollectDataType.NFC_UID
        CollectDataRequest.CollectDataType.DATA_TYPE_INVALID -> null
    }
}
