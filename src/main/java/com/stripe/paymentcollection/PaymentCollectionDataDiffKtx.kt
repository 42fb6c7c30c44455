/*
 * Compares two PaymentCollectionData values property by property and renders only the properties
 * that differ, as a pair of strings with one for each side. findDiff reads each property from both
 * objects and passes each mismatch to formatDifference, which masks redacted keys.
 * formatAsDifferenceList then wraps each side's entries in the class name, or returns null when
 * that side has none.
 */
package com.stripe.paymentcollection

import kotlin.reflect.KProperty1

/**
 * Keys whose non-null values are masked when formatting differences
 */
@Suppress("DEPRECATION")
val redactedKeySet: Set<String> = setOf(
    PaymentCollectionData::onlineAuthorizationData.name,
    PaymentCollectionData::onlineAuthorizationResponse.name,
    PaymentCollectionData::finalTlvResponse.name,
    PaymentCollectionData::oobOnlinePinBlock.name,
    PaymentCollectionData::surchargeNotice.name,
)

fun PaymentCollectionData.findDiff(other: PaymentCollectionData?): Pair<String?, String?> {
    return when (other) {
        // With no other object, the left side is the full toString of this object and the right
        // side is null.
        null -> Pair(this.toString(), null)
        else -> {
            val thisDiffs = mutableListOf<String>()
            val otherDiffs = mutableListOf<String>()

            // If getProperties yields null, the result falls back to the full toString of both
            // objects.
            getProperties(PaymentCollectionData::class)?.forEach { property ->
                val thisValue = property.get(this)
                val otherValue = property.get(other)

                if (thisValue != otherValue) {
                    thisDiffs.add(formatDifference(property, thisValue))
                    otherDiffs.add(formatDifference(property, otherValue))
                }
            } ?: return Pair(this.toString(), other.toString())

            Pair(thisDiffs.formatAsDifferenceList(), otherDiffs.formatAsDifferenceList())
        }
    }
}

private fun formatDifference(property: KProperty1<*, *>, value: Any?): String {
    // Only non-null values of keys in redactedKeySet become "***". A null value still prints as
    // "null", so whether the value is present or absent stays visible.
    val formattedValue = if (value != null && redactedKeySet.contains(property.name)) "***" else value.toString()
    return "${property.name}=$formattedValue"
}

private fun List<String>.formatAsDifferenceList(): String? {
    // Returning null instead of an empty wrapper means two equal objects give Pair(null, null).
    if (isEmpty()) {
        return null
    }
    return "${PaymentCollectionData::class.simpleName}(${joinToString(", ")})"
}
