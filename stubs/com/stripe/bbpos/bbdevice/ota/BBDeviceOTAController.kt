// Stands in for the BBPOS device SDK's over-the-air update controller: it keeps the last result
// delivered to it.
package com.stripe.bbpos.bbdevice.ota

import java.util.Hashtable

class BBDeviceOTAController {
    class OTAResult

    @JvmField var result: OTAResult? = null
    @JvmField var data: Hashtable<Int?, Int?>? = null

    companion object {
        @JvmStatic
        fun b(controller: BBDeviceOTAController?, result: OTAResult?, data: Hashtable<Int?, Int?>?) {
            controller?.result = result
            controller?.data = data
        }
    }
}
