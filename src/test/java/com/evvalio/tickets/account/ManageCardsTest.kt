/*
 * Checks the saved payment cards screen. Cards on servers.backend are listed; one is removed after
 * a confirmation dialog; an account without cards shows the empty view; removing a card already
 * gone shows an error; and the adapter flags expired cards. openCards reaches the screen through
 * the account screen's button and opens it with the intent that button started. rows joins the
 * texts of each list row, so a whole row compares as one string.
 */
package com.evvalio.tickets.account

import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.evvalio.tickets.R
import com.evvalio.tickets.data.model.PaymentCard
import com.evvalio.tickets.support.AppTest
import com.evvalio.tickets.ui.account.AccountActivity
import com.evvalio.tickets.ui.account.managecards.ManageCardsActivity
import com.evvalio.tickets.ui.account.managecards.ManageCardsAdapter
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate

/** The saved payment cards. */
class ManageCardsTest : AppTest() {

    /** Picasso's provider, which the library's manifest registers on a device. */
    @Before
    fun picasso() {
        // Runs before each test because each test gets a new application. The authority is the
        // app's package followed by the library's own suffix.
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.evvalio.tickets.com.squareup.picasso")
    }

    private fun openCards(): ManageCardsActivity {
        val account = open(AccountActivity::class.java).get()
        account.findViewById<View>(R.id.account_manage_cards).performClick()
        return open(ManageCardsActivity::class.java, shadowOf(account).nextStartedActivity).get()
    }

    private fun rows(cards: ManageCardsActivity): List<String> {
        val list = cards.findViewById<RecyclerView>(R.id.manage_cards_list)
        // Only children currently attached to the RecyclerView are read, so rows lists what has
        // been laid out, not the whole data set.
        return (0 until list.childCount).map { texts(list.getChildAt(it)).joinToString(" ") }
    }

    @Test
    fun cardsAreListedAndRemovedAfterConfirmation() {
        signIn("rae@example.com", "Rae Rider")
        val userId = servers.backend.userIdFor("rae@example.com")
        servers.backend.addPaymentCard(userId, "Visa", "4242")
        servers.backend.addPaymentCard(userId, "Mastercard", "5555")
        val expiry = LocalDate.now().plusYears(3)
        // The expected text expects the backend's added cards to expire three years from today,
        // formatted as two-digit month and year. For example, month 7 with a two-digit year of 9
        // gives 07/09.
        val mmyy = "%02d/%02d".format(expiry.monthValue, expiry.year % 100)

        val cards = openCards()
        // Cards arrive asynchronously, so the row count is awaited before the texts are compared.
        await { rows(cards).size == 2 }
        assertEquals(listOf("**** 4242 Expires  $mmyy Remove", "**** 5555 Expires  $mmyy Remove"), rows(cards))

        val list = cards.findViewById<RecyclerView>(R.id.manage_cards_list)
        val confirm = dialogAfter { list.getChildAt(0).findViewById<View>(R.id.payment_card_remove_card).performClick() }
        assertEquals(listOf("Remove this card?", "Cancel", "Confirm"), texts(confirm))
        // Confirming removes the first card, Visa 4242, leaving only the 5555 card.
        confirm.findViewById<View>(R.id.activitation_dialog_ok).performClick()
        await { rows(cards).size == 1 }
        assertEquals("**** 5555 Expires  $mmyy Remove", rows(cards)[0])
    }

    @Test
    fun noCardsFailedRemovalAndExpiredCards() {
        signIn("sid@example.com", "Sid Rider")
        val none = openCards()
        // With no cards, the empty view shows and the list is GONE.
        await { none.findViewById<View>(R.id.manage_cards_empty).visibility == View.VISIBLE }
        assertEquals(View.GONE, none.findViewById<View>(R.id.manage_cards_list).visibility)

        // The card is removed on one screen while another still lists it.
        servers.backend.addPaymentCard(servers.backend.userIdFor("sid@example.com"), "Visa", "1111")
        val first = openCards()
        val second = openCards()
        // Both screens load the single card before either one removes it.
        await { rows(first).size == 1 && rows(second).size == 1 }
        fun remove(cards: ManageCardsActivity) = dialogAfter {
            cards.findViewById<View>(R.id.payment_card_remove_card).performClick()
        }.findViewById<View>(R.id.activitation_dialog_ok).performClick()
        remove(first)
        await { first.findViewById<View>(R.id.manage_cards_empty).visibility == View.VISIBLE }
        // The second screen still lists the card the first one removed, so its removal fails on
        // the backend and it shows the generic error.
        remove(second)
        await { "Something went wrong. Please try again." in texts(second) }

        // A card past its expiry month is flagged; one in its expiry month is not.
        val adapter = ManageCardsAdapter(none)
        // The adapter is bound by hand, apart from any screen, so the expiry can be set directly.
        // Each flag call replaces the single card and rebinds position 0 into the same holder.
        val holder = adapter.onCreateViewHolder(FrameLayout(none), 0)
        fun flag(expiry: LocalDate): Int {
            // Expiry month and two-digit year come from the given date, in the same way as mmyy
            // above.
            adapter.setCards(listOf(PaymentCard("t", "Visa", "Sid", "c", true, "2222", "", expiry.monthValue, expiry.year % 100,
                    servers.backend.baseUrl() + "card.png", "PM1")))
            adapter.onBindViewHolder(holder, 0)
            return holder.itemView.findViewById<View>(R.id.payment_card_expired_flag).visibility
        }
        assertEquals(View.VISIBLE, flag(LocalDate.now().minusMonths(1)))
        // Last month counts as expired, but the current month does not. A card therefore stays
        // valid through its whole expiry month.
        assertEquals(View.GONE, flag(LocalDate.now()))
    }
}
