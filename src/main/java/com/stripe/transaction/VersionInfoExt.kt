/*
 * Decides whether a client may run extended transactions by comparing its reported version with a
 * minimum for its client type.
 */
package com.stripe.transaction

import com.stripe.jvmcore.posversion.POSVersion
import com.stripe.proto.model.common.VersionInfoPb

public fun VersionInfoPb.allowExtendedTransactions(): Boolean {
    val minVersionByClient = mapOf(
        VersionInfoPb.ClientType.JS_SDK to POSVersion(1, 1, 0, null),
        VersionInfoPb.ClientType.IOS_SDK to POSVersion(2, 1, 0, null),
        VersionInfoPb.ClientType.ANDROID_SDK to POSVersion(2, 4, 0, null),
        VersionInfoPb.ClientType.JAVA_SDK to POSVersion(
            1, 0, 0, POSVersion.SubPatch("b", 1)
        ),
        VersionInfoPb.ClientType.DOTNET_SDK to POSVersion(0, 0, 1, null)
    )

    // Client types missing from the map yield null, so they always get false.
    val minPosVersionForClient =
        minVersionByClient[this.client_type]

    // A null client_version leaves this null, which also gives false.
    val currentPOSVersion: POSVersion? = client_version?.let {
        POSVersion.toPOSVersion(it)
    }

    // For ANDROID_SDK, a version of 2.4.0 or above gives true, while 2.3.x gives false.
    return minPosVersionForClient != null &&
        currentPOSVersion != null &&
        currentPOSVersion >= minPosVersionForClient
}
