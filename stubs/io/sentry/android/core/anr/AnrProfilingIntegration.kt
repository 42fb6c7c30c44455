// Stands in for Sentry Android's ANR-profiling integration (an AAR): it keeps the profile manager it is
// set up with.
package io.sentry.android.core.anr

class AnrProfileManager

class AnrProfilingIntegration {
    @JvmField var profileManager: AnrProfileManager? = null

    companion object {
        @JvmStatic
        fun j(integration: AnrProfilingIntegration, manager: AnrProfileManager) {
            integration.profileManager = manager
        }
    }
}
