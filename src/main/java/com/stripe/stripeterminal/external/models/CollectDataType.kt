/*
 * Names the two kinds of data collection, MAGSTRIPE and NFC_UID.
 */
package com.stripe.stripeterminal.external.models

enum class CollectDataType {
    MAGSTRIPE,
    NFC_UID,
}
