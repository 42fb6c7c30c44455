package com.stripe.jvmcore.featureflag

import com.stripe.proto.model.config.ReaderFeatureFlags
import kotlin.reflect.KProperty

/** The feature flags of the connected reader's account; read anew at each use of the delegate. */
class ReaderFeatureFlagsProvider(@Volatile var featureFlags: ReaderFeatureFlags = ReaderFeatureFlags()) {
    /**
     * Volatile, so a delegated read sees the latest flags set from any thread.
     */
    operator fun getValue(thisRef: Any?, property: KProperty<*>): ReaderFeatureFlags = featureFlags
}
