/*
 * Exercises the account screen against servers.backend: the signed-in user's details and balance,
 * the links to the details page and to card management, and credit codes entered through a dialog.
 * The private helpers build on one another. openAccount waits until loading ends, enterCode opens
 * the entry dialog and submits a code, and addCredit wraps enterCode to return whatever dialog the
 * submission shows. Balance and vouchers are put on the backend before the screen opens, so the
 * first load already shows them.
 */
package com.evvalio.tickets.account

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.evvalio.tickets.R
import com.evvalio.tickets.support.AppTest
import com.evvalio.tickets.ui.account.AccountActivity
import com.evvalio.tickets.ui.account.login.LoginActivity
import com.evvalio.tickets.ui.account.managecards.ManageCardsActivity
import com.evvalio.tickets.ui.webview.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The account screen and its credit vouchers. */
class AccountTest : AppTest() {

    private fun openAccount(): AccountActivity {
        val account = open(AccountActivity::class.java).get()
        // The progress view turning GONE is the signal that the account data has been loaded.
        await { account.findViewById<View>(R.id.account_progress).visibility == View.GONE }
        return account
    }

    private fun enterCode(account: AccountActivity, code: String) {
        // dialogAfter waits for a new, showing dialog. So entry is the code-entry dialog, not one
        // left over from an earlier step.
        val entry = dialogAfter { account.findViewById<View>(R.id.account_add_credit).performClick() }
        assertEquals("Enter a credit code", texts(entry)[0])
        entry.findViewById<EditText>(R.id.nx_voucher_enter_code).setText(code)
        entry.findViewById<View>(R.id.nx_voucher_add).performClick()
    }

    /**
     * Returns the dialog shown after submission, such as the result or a follow-up prompt. Codes
     * whose outcome appears only in the error bar show no new dialog, so they go through enterCode
     * instead.
     */
    private fun addCredit(account: AccountActivity, code: String) = dialogAfter { enterCode(account, code) }

    @Test
    fun accountShowsTheUserAndTakesCredit() {
        signIn("ola@example.com", "Ola Rider")
        val userId = servers.backend.userIdFor("ola@example.com")
        servers.backend.setBalance(userId, 3.0)
        servers.backend.addVoucher(voucher("OLA5", "Credit", 5.0))
        val account = openAccount()
        // subList(1, 5) skips the first text on the screen. The name shown is only the first word
        // of the name given at sign-in: "Ola Rider" shows as "Ola".
        assertEquals(listOf("Ola", "ola@example.com", "Credit balance", "£3.00"),
                texts(account).subList(1, 5))

        account.findViewById<View>(R.id.account_update).performClick()
        // The details page is started from the application rather than the activity, so started()
        // finds it where shadowOf(account) would not.
        val details = started(WebViewActivity::class.java)
        assertEquals("https://tickets-backend.example/pages/account/$userId", details.getStringExtra("url.string"))
        account.findViewById<View>(R.id.account_manage_cards).performClick()
        // Card management is started by the activity itself, so the activity's own shadow records
        // the intent.
        val cards = shadowOf(account).nextStartedActivity
        assertEquals(ManageCardsActivity::class.java.name, cards.component!!.className)
        assertEquals(userId, cards.getStringExtra("user_id.str"))

        val added = addCredit(account, "OLA5")
        // The balance of 3.00 plus the 5.00 voucher gives 8.00. That figure must match in the
        // dialog, in the screen's balance field and on the backend.
        assertEquals(listOf("Credit added", "£5.00 credit has been added to your account. Your balance is now £8.00.", "OK"),
                texts(added))
        assertEquals("£8.00", account.findViewById<TextView>(R.id.account_credit_balance).text.toString())
        assertEquals(8.0, servers.backend.balance(userId), 0.0)
        added.findViewById<View>(R.id.dialog_cancel).performClick()
        // Lets the cancel click's posted work run on the main looper before checking that the
        // screen is finishing.
        idleFor(100)
        assertTrue(account.isFinishing)
    }

    @Test
    fun vouchersThatGiveNoCreditSayWhy() {
        signIn("pia@example.com", "Pia Rider")
        servers.backend.addVoucher(voucher("PIA1", "Promotion", 1.0, assignedEmail = "pia.rider@example.com"))
        servers.backend.addVoucher(voucher("PIA5", "Credit", 5.0))
        val account = openAccount()

        // An expired code.
        enterCode(account, "SPRING19")
        // The refusal shows in the screen's error bar rather than in a dialog, which is why
        // enterCode is used here instead of addCredit.
        await { account.findViewById<View>(R.id.account_error_bar).visibility == View.VISIBLE }
        assertEquals("This code is not valid.", account.findViewById<TextView>(R.id.account_error_bar).text.toString())

        // A code sent to another address asks for it; with it, the discount waits for checkout.
        val email = addCredit(account, "PIA1")
        // PIA1 is assigned to an address other than the signed-in email, so the screen asks for an
        // email before applying it.
        assertEquals("Enter your email", texts(email)[0])
        email.findViewById<EditText>(R.id.text_dialog_enter_text).setText("pia.rider@example.com")
        val checkout = dialogAfter { email.findViewById<View>(R.id.text_dialog_submit).performClick() }
        assertEquals("Use this code at checkout", texts(checkout)[0])
        checkout.findViewById<View>(R.id.dialog_cancel).performClick()

        // Credit needs an account: after the session has ended the screen asks to sign in.
        val account2 = openAccount()
        // Signing out after the screen has loaded leaves it showing a signed-in account while the
        // session is already gone.
        signedOut()
        val login = addCredit(account2, "PIA5")
        assertEquals("Sign in needed", texts(login)[0])
        login.findViewById<View>(R.id.dialog_button_blue).performClick()
        // The blue button starts sign-in from the activity itself.
        assertEquals(LoginActivity::class.java.name, shadowOf(account2).nextStartedActivity.component!!.className)
    }
}
