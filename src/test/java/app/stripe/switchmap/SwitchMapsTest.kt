/*
 * Checks the switch-map classes by reflection. Each static field whose name starts with
 * $SwitchMap$ must be an IntArray numbering its cases 1 to n, with no gaps or repeats, and two
 * device-type tables must give the WisePOS E reader its expected case.
 */
package app.stripe.switchmap

import com.stripe.stripeterminal.external.models.DeviceType
import mek.stripeterminal.api.DeviceTypeApi
import org.junit.Assert.assertEquals
import org.junit.Test

class SwitchMapsTest {
    private val maps = listOf(
        DisconnectReasonSwitchMap::class.java, PaymentSwitchMaps::class.java, ReaderSwitchMaps::class.java,
        SetupSwitchMaps::class.java, SimulatorSwitchMaps::class.java, StripeEnumSwitchMaps::class.java,
        TapToPayUxSwitchMaps::class.java, TerminalErrorCodeSwitchMap::class.java,
    )

    @Test
    fun everyTableGivesEachConstantItsOwnCaseNumber() {
        val tables = maps.flatMap { it.fields.toList() }.filter { it.name.startsWith("\$SwitchMap\$") }
        // Thirty tables across the eight classes; adding or removing a table changes this count.
        assertEquals(30, tables.size)
        for (table in tables) {
            val cases = table.get(null) as IntArray
            // Comparing the sorted entries with 1..n means a table of size 3 must hold exactly 1,
            // 2 and 3 in some order; a repeated or zero entry fails, with the table name as the
            // message.
            assertEquals(table.name, (1..cases.size).toList(), cases.sorted())
        }
    }

    @Test
    fun deviceTypeTablesGoByName() {
        // Each table is indexed by its own enum's ordinal, and the same reader gets case 9 in one
        // table and 8 in the other.
        assertEquals(9, ReaderSwitchMaps.`$SwitchMap$com$stripe$stripeterminal$external$models$DeviceType`[DeviceType.WISEPOS_E.ordinal])
        assertEquals(8, ReaderSwitchMaps.`$SwitchMap$mek$stripeterminal$api$DeviceTypeApi`[DeviceTypeApi.WISE_POS_E.ordinal])
    }
}
