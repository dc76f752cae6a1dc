/*
 * Opens checkout for the first direct-debit ticket type, taps the mandate area, and checks the
 * document screen it starts: its title, its text and icon, and that Up finishes it. Each screen is
 * opened with the intent its predecessor recorded, so extras pass along the chain as they would on
 * a device.
 */
package com.evvalio.tickets.account

import android.view.View
import android.widget.ImageView
import com.evvalio.tickets.R
import com.evvalio.tickets.analytics.ManagerServices
import com.evvalio.tickets.support.AppTest
import com.evvalio.tickets.ui.DocumentActivity
import com.evvalio.tickets.ui.bottombarnavigation.BottomBarNavigationActivity
import com.evvalio.tickets.ui.bottombarnavigation.tickets.checkout.CheckoutActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The document screen, as checkout opens it for the direct-debit guarantee. */
class DocumentTest : AppTest() {

    @Test
    fun directDebitGuaranteeOpensFromCheckout() {
        val main = open(BottomBarNavigationActivity::class.java).get()
        // blockingFirst waits for the first emitted list of ticket types. first throws if no type
        // is direct debit, which fails the test.
        val directDebit = ManagerServices.INSTANCE.ticketsManager.getTicketTypes().blockingFirst().first { it.isDirectDebit() }
        CheckoutActivity.start(main, directDebit)
        val checkout = open(CheckoutActivity::class.java, shadowOf(main).nextStartedActivity).get()
        checkout.findViewById<View>(R.id.billing_area_dd_mandate).performClick()

        val document = open(DocumentActivity::class.java, shadowOf(checkout).nextStartedActivity).get()
        assertEquals("Direct Debit guarantee", document.supportActionBar!!.title)
        // The body is compared with the string resource itself, so rewording that text needs no
        // change here.
        assertEquals(listOf("Direct Debit guarantee", document.getString(R.string.ticket_checkout_dd_mandate_text)), texts(document))
        assertNotNull(document.findViewById<ImageView>(R.id.document_icon).drawable)
        // Up (android.R.id.home) finishes the screen rather than starting another one.
        shadowOf(document).clickMenuItem(android.R.id.home)
        assertTrue(document.isFinishing)
    }
}
