/*
 * Checks the form for adding a travel card. The number is grouped as it is typed, and an
 * incomplete number is refused with an error. Submitting with no active network shows the
 * connection error. Once the network is back, the card is added and the confirmation screen opens.
 * The network is cut on the ConnectivityManager held by the app's long-lived monitor, and it is
 * restored in finally so later tests stay online.
 */
package com.evvalio.tickets.swift

import android.net.ConnectivityManager
import android.widget.EditText
import android.widget.TextView
import com.evvalio.tickets.R
import com.evvalio.tickets.analytics.ConnectivityServices
import com.evvalio.tickets.analytics.ManagerServices
import com.evvalio.tickets.support.AppTest
import com.evvalio.tickets.ui.bottombarnavigation.swift.confirm.SwiftCardAddedActivity
import com.evvalio.tickets.ui.bottombarnavigation.swift.edit.AddSwiftCardActivity
import com.evvalio.tickets.util.ConnectivityMonitor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class AddCardTest : AppTest() {

    /**
     * Appending one character at a time means any listener on the field sees each digit as a
     * separate edit, as typing produces.
     */
    private fun type(field: EditText, digits: String) = digits.forEach { field.text!!.append(it) }

    /** The connectivity manager the app's monitor asks (the monitor lives as long as the process). */
    private fun monitoredNetwork(): ConnectivityManager {
        // The manager is a private field of the monitor, so it is read by reflection rather than
        // taken from the test's context.
        val field = ConnectivityMonitor::class.java.getDeclaredField("connectivityManager")
        field.isAccessible = true
        return field.get(ConnectivityServices.INSTANCE.rxConnectivity) as ConnectivityManager
    }

    @Test
    fun addCardFormatsTheNumberRefusesBadInputAndAddsTheCard() {
        signIn()
        val screen = open(AddSwiftCardActivity::class.java)
        val activity = screen.get()
        val field = activity.findViewById<EditText>(R.id.add_swift_card_number)!!
        val errorBar = activity.findViewById<TextView>(R.id.add_swift_card_error_bar)!!
        val submit = activity.findViewById<android.view.View>(R.id.add_swift_card_number_complete)!!

        type(field, DAY_SAVER.dropLast(1))
        // Without its last digit the number is shown as groups of 6, 4, 4 and 3.
        assertEquals("633597 0100 0000 002", field.text.toString())
        submit.performClick()
        await { errorBar.text.toString() == activity.getString(R.string.swift_card_number_invalid) }

        type(field, DAY_SAVER.takeLast(1))
        assertEquals(spaced(DAY_SAVER), field.text.toString())
        val network = shadowOf(monitoredNetwork())
        // The current network is kept so that finally can restore it even when the await fails,
        // leaving later tests online.
        val online = monitoredNetwork().activeNetworkInfo
        network.setActiveNetworkInfo(null)
        try {
            submit.performClick()
            await { activity.getString(R.string.generic_error_connection_message) in texts(activity) }
        } finally {
            network.setActiveNetworkInfo(online)
        }

        screen.pause().resume()
        submit.performClick()
        await { shadowOf(activity).nextStartedActivity?.component?.className == SwiftCardAddedActivity::class.java.name }
        // The add screen finishes once it has started the confirmation screen.
        assertTrue(activity.isFinishing)
        // The card must also be returned by the card manager, not just confirmed on screen.
        assertTrue(ManagerServices.INSTANCE.swiftManager.getSwiftCards().blockingGet().any { it.swiftCardNumber == DAY_SAVER })
    }
}
