package com.stripe.jvmcore.posversion

/**
 * A point-of-sale client version, MAJOR.MINOR.PATCH with an optional pre-release sub-patch such as
 * "1.0.0-b1". A version with a sub-patch comes before the same version without one.
 */
data class POSVersion(
    val major: Int,
    val minor: Int,
    val patch: Int,
    val subPatch: SubPatch?,
) : Comparable<POSVersion> {
    /** A pre-release step: its [label] (such as "b") and its [number]. */
    data class SubPatch(val label: String, val number: Int) : Comparable<SubPatch> {
        /**
         * The label compares first, as a string. So "b2" comes before "rc1", and "b10" comes after
         * "b9".
         */
        override fun compareTo(other: SubPatch) = compareValuesBy(this, other, { it.label }, { it.number })
    }

    override fun compareTo(other: POSVersion): Int {
        val byNumbers = compareValuesBy(this, other, { it.major }, { it.minor }, { it.patch })
        return when {
            byNumbers != 0 -> byNumbers
            // When exactly one side has no sub-patch, that side is the later. Example: 1.0.0-b1 <
            // 1.0.0.
            subPatch == null || other.subPatch == null -> compareValues(subPatch == null, other.subPatch == null)
            else -> subPatch.compareTo(other.subPatch)
        }
    }

    companion object {
        /**
         * Accepts 1.0.0, 1.0.0-b1, 1.0.0.b.1 and 1.0.0b1; a label needs its number.
         */
        private val FORMAT = Regex("""(\d+)\.(\d+)\.(\d+)(?:[-.]?([A-Za-z]+)\.?(\d+))?""")

        /** The version written in [version], or null when it is not one. */
        fun toPOSVersion(version: String): POSVersion? {
            val groups = FORMAT.matchEntire(version.trim())?.groupValues ?: return null
            // runCatching turns a number too large for Int into null.
            return runCatching {
                POSVersion(
                    groups[1].toInt(),
                    groups[2].toInt(),
                    groups[3].toInt(),
                    if (groups[4].isEmpty()) null else SubPatch(groups[4], groups[5].toInt()),
                )
            }.getOrNull()
        }
    }
}
