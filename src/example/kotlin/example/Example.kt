/*
 * Prints, one per line, what a few library calls return on fixed inputs: a parsed TLV object and
 * its children, a reader URL, a POS version and an extended-transactions check.
 */
package example

import com.stripe.jvmcore.posversion.POSVersion
import com.stripe.kmpcore.ktlv.wire.TlvDataObject
import com.stripe.proto.model.common.VersionInfoPb
import com.stripe.terminal.crpc.LocalIpReaderResolutionStrategy
import com.stripe.transaction.allowExtendedTransactions

/** Calls a few jobs of the library on input made here, and prints what they return. */
fun main() {
    val tlv = TlvDataObject.fromStringOrThrow("70085A0212349F020100")
    println("TLV object:         $tlv")
    println("its objects:        ${tlv.constructedObjectList()?.objects}")
    println("reader URL:         ${LocalIpReaderResolutionStrategy.resolve("192.0.2.10", "device.example")}")
    // Parses to 1.0.0 with sub-patch label "b", number 1.
    println("POS version:        ${POSVersion.toPOSVersion("1.0.0-b1")}")
    val client = VersionInfoPb(VersionInfoPb.ClientType.ANDROID_SDK, "2.3.1")
    println("extended for 2.3.1: ${client.allowExtendedTransactions()}")
}
