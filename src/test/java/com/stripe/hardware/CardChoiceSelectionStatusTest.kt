/*
 * Checks the rules of CardChoiceSelectionStatus through its extension functions: which incoming
 * status each current status accepts in resolveNextStatus, what reset() returns, and the read-only
 * queries built on the status.
 */
package com.stripe.hardware

import com.stripe.hardware.paymentcollection.CardChoiceSelectionStatus.NotEligible
import com.stripe.hardware.paymentcollection.CardChoiceSelectionStatus.NotRequested
import com.stripe.hardware.paymentcollection.CardChoiceSelectionStatus.PresentCard
import com.stripe.hardware.paymentcollection.CardChoiceSelectionStatus.Requested
import com.stripe.hardware.paymentcollection.CardChoiceSelectionStatus.Reset
import com.stripe.hardware.paymentcollection.CardChoiceSelectionStatus.Selected
import com.stripe.hardware.paymentcollection.canSelectApplication
import com.stripe.hardware.paymentcollection.getApplicationIfAvailable
import com.stripe.hardware.paymentcollection.isWaitingForCard
import com.stripe.hardware.paymentcollection.reset
import com.stripe.hardware.paymentcollection.resolveNextStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class CardChoiceSelectionStatusTest {
    @Test
    fun selectionRules() {
        // A PresentCard update is ignored until an application selection has been Requested, and
        // only from Requested does the status move on to PresentCard.
        assertEquals(NotRequested, NotRequested.resolveNextStatus(PresentCard))
        assertEquals(Requested, NotRequested.resolveNextStatus(Requested))
        assertEquals(PresentCard, Requested.resolveNextStatus(PresentCard))
        // Selected keeps its application through a Reset update, and NotEligible ignores a later
        // request, so both are sticky under resolveNextStatus.
        assertEquals(Selected("A0000000031010"), Selected("A0000000031010").resolveNextStatus(Reset))
        assertEquals(NotEligible, NotEligible.resolveNextStatus(Requested))
        // reset() clears a selection back to NotRequested but leaves NotEligible as it is.
        assertEquals(NotRequested, Selected("A").reset())
        assertEquals(NotEligible, NotEligible.reset())
        assertTrue(NotRequested.canSelectApplication())
        assertFalse(Requested.canSelectApplication())
        // Only a Selected status yields its application string; the other statuses give null.
        assertEquals("A", Selected("A").getApplicationIfAvailable())
        assertNull(Requested.getApplicationIfAvailable())
        assertTrue(Reset.isWaitingForCard())
        assertFalse(Selected("A").isWaitingForCard())
    }
}
