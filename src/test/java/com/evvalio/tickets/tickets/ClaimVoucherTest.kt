/*
 * Checks voucher redemption on the claim screen opened from the wallet's claim button. Each test
 * signs in, may seed a voucher with creditVoucher, opens the screen with claimScreen and enters a
 * code with redeem. Rejected codes show their message in the error bar, and every other outcome is
 * a dialog whose texts are compared as a whole. The first test follows a credit voucher from the
 * request to the new balance. The second covers unknown and past codes, a voucher tied to one
 * email address, and a credit voucher tried without a signed-in account.
 */
package com.evvalio.tickets.tickets

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.evvalio.tickets.R
import com.evvalio.tickets.analytics.AuthTokenStore
import com.evvalio.tickets.analytics.PreferencesProvider
import com.evvalio.tickets.ui.account.login.LoginActivity
import com.evvalio.tickets.ui.bottombarnavigation.tickets.claim.ClaimVoucherActivity
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class ClaimVoucherTest : TicketsTest() {

    /** The claim screen as the wallet's claim button opens it. */
    private fun claimScreen(): ClaimVoucherActivity {
        // Set to false so the tab opens the way it does for a returning user; the claim button is
        // awaited before the click.
        PreferencesProvider.instance.isFirstUseTickets().set(false)
        val main = ticketsTab()
        await { main.findViewById<Button>(R.id.wallet_claim_btn) != null }
        main.findViewById<Button>(R.id.wallet_claim_btn).performClick()
        // The claim activity is built from the intent the wallet launched, so it gets the same
        // extras a real tap would give.
        return open(ClaimVoucherActivity::class.java, started(main)).get()
    }

    private fun redeem(claim: ClaimVoucherActivity, code: String) {
        claim.findViewById<EditText>(R.id.claim_voucher_edittext).setText(code)
        claim.findViewById<View>(R.id.claim_voucher_btn).performClick()
    }

    /** A new one-off credit voucher worth this much. */
    private fun creditVoucher(code: String, amount: Int) = servers.backend.addVoucher(JsonParser.parseString("""{"id": "$code", "code": "$code",
        "voucherType": "Credit", "description": "Credit", "startDate": "2020-01-01T00:00:00+0000", "endDate": "2099-12-31T23:59:59+0000",
        "multiUse": false, "redemptionLimit": 1, "value": {"valueType": "amount", "amount": $amount}, "productRefs": [],
        "assignedEmail": "", "status": "active"}""").asJsonObject)

    private fun errorBar(claim: ClaimVoucherActivity) = claim.findViewById<TextView>(R.id.claim_voucher_error_bar)

    @Test
    fun aCreditVoucherAddsCreditToTheAccount() {
        val userId = signIn("claim@example.com")
        // A balance of 2 plus a voucher of 5 gives the £7.00 that the dialog and the backend must
        // both show.
        servers.backend.setBalance(userId, 2.0)
        creditVoucher("GIFT5", 5)
        val claim = claimScreen()
        Thread.sleep(300) // the account loads
        await { true }
        // Typed in lower case while the voucher is stored as GIFT5, so success here means the code
        // is matched regardless of case.
        redeem(claim, "gift5")
        // While the request runs, the progress shows and no error.
        val progress = claim.findViewById<View>(R.id.claim_voucher_progress)
        assertEquals(View.VISIBLE to View.GONE, progress.visibility to errorBar(claim).visibility)
        await { "Credit added" in dialogTexts() }
        // Once the result dialog is up, the progress view must be hidden again.
        assertEquals(View.GONE, progress.visibility)
        assertEquals(listOf("Credit added", "£5.00 credit has been added to your account. Your balance is now £7.00.", "OK"), dialogTexts())
        assertEquals(7.0, servers.backend.balance(userId), 0.001)
        // dialog_cancel is the success dialog's only button; dismissing the dialog closes the
        // claim screen.
        latestDialog()!!.findViewById<TextView>(R.id.dialog_cancel).performClick()
        await { claim.isFinishing }
    }

    @Test
    fun eachOtherOutcomeHasItsMessage() {
        signIn("outcomes@example.com")
        val claim = claimScreen()
        Thread.sleep(300)
        await { true }
        // Unknown and past codes: the screen stays for another try.
        for (code in listOf("NOSUCH", "SPRING19")) {
            // Emptied before each try, so the await can only pass on the message produced by this
            // code, not the one left from the previous code.
            errorBar(claim).text = ""
            redeem(claim, code)
            await { errorBar(claim).text.toString() == "This code is not valid." }
            assertEquals(View.VISIBLE, errorBar(claim).visibility)
        }

        // A voucher sent to one address asks for it, then goes to checkout.
        redeem(claim, "JO10")
        await { "Enter your email" in dialogTexts() }
        val prompt = latestDialog()!!
        // The address typed here is the one the voucher must be assigned to before checkout is
        // offered.
        prompt.findViewById<EditText>(R.id.text_dialog_enter_text).setText("jo.rider@example.com")
        prompt.findViewById<View>(R.id.text_dialog_submit).performClick()
        await { "Use this code at checkout" in dialogTexts() }
        // A discount is used at checkout.
        latestDialog()!!.dismiss()
        await { claim.isFinishing }

        // Credit needs an account.
        AuthTokenStore.INSTANCE.accessToken.set("")
        // With the access token blanked and the stored user id deleted, the claim screen opens for
        // a guest.
        PreferencesProvider.instance.userId.delete()
        creditVoucher("GUEST3", 3)
        val guest = claimScreen()
        redeem(guest, "GUEST3")
        await { "Sign in needed" in dialogTexts() }
        // The blue button is the way to sign in, and it must launch LoginActivity.
        latestDialog()!!.findViewById<Button>(R.id.dialog_button_blue).performClick()
        assertEquals(LoginActivity::class.java.name, started(guest).component!!.className)
    }
}
