/*
 * Lists saved payment cards in a RecyclerView, and each row shows the last four digits, the card
 * image, the expiry and an expired flag. Each row's action label works in two steps: the first tap
 * marks that card as selected and redraws all rows, and a second tap on the same label passes the
 * card to removeCallback. The selection is one card id held in the adapter, so only one row looks
 * selected at a time.
 */
package com.evvalio.tickets.ui.bottombarnavigation.tickets.checkout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evvalio.tickets.R;
import com.evvalio.tickets.data.model.PaymentCard;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.joda.time.DateTime;

public final class PaymentCardAdapter extends RecyclerView.Adapter <PaymentCardAdapter.CardViewHolder>{
    private final Context context;
    /**
     * The adapter's own list, filled only by setCards. The bind position indexes into it.
     */
    private final ArrayList<PaymentCard> cards;
    /**
     * Id of the card waiting for its second tap. It is null until the first tap, so no row starts
     * selected.
     */
    private  String selectedCardId;
    /**
     * Receives the card on the confirming tap. When it is null, that tap does nothing.
     */
    private Function1<? super PaymentCard, Unit> removeCallback;

    public PaymentCardAdapter(@NotNull Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
        cards = new ArrayList<PaymentCard>();
    }

    @Nullable
    public final Function1<PaymentCard, Unit> getRemoveCallback() {
        return (Function1<PaymentCard, Unit>) this.removeCallback;
    }

    public final void setRemoveCallback(@Nullable Function1<? super PaymentCard, Unit> function1) {
        this.removeCallback = function1;
    }

    @Override
    @NotNull
    public CardViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // attachToRoot is false because RecyclerView attaches row views itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_payment_card_small, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        return new CardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NotNull final CardViewHolder holder, final int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        final PaymentCard card = (PaymentCard)cards.get(position);
        View view = holder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(view, "holder.itemView");
        // First day of the month after the expiry month
        DateTime expiry = new DateTime(card.getExpiryYear() + 2000, card.getExpiryMonth(), 1, 0, 0, 0, 0).plusMonths(1);
        TextView paymentCardNumber = (TextView) view.findViewById(R.id.payment_card_small_payment_card);
        Intrinsics.checkExpressionValueIsNotNull(paymentCardNumber, "itemView.payment_card_small_payment_card");
        paymentCardNumber.setText((CharSequence)context.getString(R.string.manage_cards_card_number_value, new Object[]{card.getLastFour()}));
        Picasso.get().load(card.getImageUrl()).into((ImageView) view.findViewById(R.id.payment_card_small_payment_card_img));
        TextView paymentCardExpiry = (TextView) view.findViewById(R.id.payment_card_small_expiry_date);
        Intrinsics.checkExpressionValueIsNotNull(paymentCardExpiry, "itemView.payment_card_small_expiry_date");
        String expiryFormat = context.getString(R.string.manage_cards_expiry_date_value);
        Intrinsics.checkExpressionValueIsNotNull(expiryFormat, "context.getString(R.stri…_cards_expiry_date_value)");
        // The text uses the stored month and year as they are, not the computed expiry instant.
        Object[] expiryArgs = new Object[]{card.getExpiryMonth(), card.getExpiryYear()};
         String expiryText = String.format(expiryFormat, Arrays.copyOf(expiryArgs, expiryArgs.length));
        Intrinsics.checkExpressionValueIsNotNull(expiryText, "java.lang.String.format(format, *args)");
        paymentCardExpiry.setText((CharSequence)expiryText);
        ((TextView)view.findViewById(R.id.payment_card_small_expiry_date)).setTextColor(ContextCompat.getColor(context, expiry.isBeforeNow() ? R.color.text_expired : R.color.text_primary));
        // The year is stored relative to 2000, and plusMonths turns month 12 into January of the
        // next year. Joda throws if the month is outside 1 to 12. isBeforeNow is read at bind
        // time, so a row only turns expired when it is bound again.
        TextView paymentCardExpiredLabel = (TextView) view.findViewById(R.id.payment_card_small_expired_flag);
        Intrinsics.checkExpressionValueIsNotNull(paymentCardExpiredLabel, "itemView.payment_card_small_expired_flag");
        // The flag and the red text use the same test. A card with expiry month 3 counts as
        // expired from the first instant of month 4, local time.
        paymentCardExpiredLabel.setVisibility(expiry.isBeforeNow() ? View.VISIBLE : View.GONE);
         TextView removeCardLabel = (TextView) view.findViewById(R.id.payment_card_small_remove_card);

        // First click selects the card, a second click on the selected card confirms it
        removeCardLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View it) {
                // areEqual handles null, so while nothing is selected the comparison fails and the
                // tap takes the select branch.
                if (Intrinsics.areEqual(card.getId(), PaymentCardAdapter.this.selectedCardId)) {
                    Function1 callback = PaymentCardAdapter.this.getRemoveCallback();

                    if (callback != null) {
                        callback.invoke(card);
                    }
                } else {
                    PaymentCardAdapter.this.selectedCardId = card.getId();
                    // Redraws every row, not just this one, so the row that was selected before
                    // loses its highlight.
                    PaymentCardAdapter.this.notifyDataSetChanged();
                }

            }
        });
        // Runs on every bind because holders are recycled. Without it, a reused row could keep
        // another card's selected look.
        this.updateSelectionState(holder, card.getId());
    }

    /**
     * Sets three things from one test against selectedCardId. The selected row gets a blue
     * background, the confirm label and white text. Other rows get a white background, the select
     * label and blue text.
     */
    private void updateSelectionState(CardViewHolder holder, String cardId) {

        View layoutView = holder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(layoutView, "holder.itemView");
        ((CardView)layoutView.findViewById(R.id.payment_card_small_layout)).setBackgroundColor(ContextCompat.getColor(context, Intrinsics.areEqual((Object)cardId, (Object)this.selectedCardId) ? R.color.background_blue : R.color.window_white));
        View txtView = holder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(txtView, "holder.itemView");
        ((TextView)txtView.findViewById(R.id.payment_card_small_remove_card)).setText(Intrinsics.areEqual((Object)cardId, (Object)this.selectedCardId) ? R.string.ticket_checkout_cards_confirm_btn : R.string.ticket_checkout_cards_select_btn);
        View textView = holder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(textView, "holder.itemView");
        ((TextView)textView.findViewById(R.id.payment_card_small_remove_card)).setTextColor(ContextCompat.getColor(this.context, Intrinsics.areEqual((Object)cardId, (Object)this.selectedCardId) ? R.color.text_white : R.color.text_blue));
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }


    /**
     * Clears and then copies, so each call replaces the list instead of adding to it, and later
     * changes to the caller's list do not reach the adapter. selectedCardId is kept, so a card
     * with the same id stays selected.
     */
    public final void setCards(@NotNull List<PaymentCard> cards) {
        Intrinsics.checkParameterIsNotNull(cards, "cards");
        this.cards.clear();
        this.cards.addAll(cards);
        this.notifyDataSetChanged();
    }

    /**
     * Holds only the row view. Binding looks up the child views by id each time.
     */
    public final class CardViewHolder extends RecyclerView.ViewHolder {
        public CardViewHolder(@NotNull View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
        }
    }


    /**
     * Contract for handing a card back to be removed. CheckoutView extends it, while the adapter
     * reports through removeCallback.
     */
    public interface OnCardRemoveListener {
        void onCardRemove(@NotNull PaymentCard card);
    }
}
