/*
 * Binds a list of payment cards into rows that show the last four digits, a card image loaded with
 * Picasso, the expiry month and year, and an expired flag. setCards replaces the held list and
 * redraws every row. Each bind builds an expiry moment from the card and compares it with the
 * current time. A remove tap on a row calls the onRemoveClick callback with that row's card; the
 * callback does nothing until a listener is set.
 */
package com.evvalio.tickets.ui.account.managecards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvalio.tickets.R;
import com.evvalio.tickets.data.model.PaymentCard;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.joda.time.DateTime;

/**
 * Shows one row per card. Each row keeps the card it was bound with.
 */
public final class ManageCardsAdapter extends RecyclerView.Adapter<ManageCardsAdapter.CardViewHolder> {

    /**
     * Filled only by setCards, which copies the given elements, so later changes to the caller's
     * list don't reach the adapter.
     */
    private final ArrayList<PaymentCard> cards = new ArrayList<>();
    /**
     * Used for string formatting and colors on every bind.
     */
    private final Context context;

    /**
     * Callback for when user taps remove on a card.
     */
    private Function1<? super PaymentCard, Unit> onRemoveClick;

    /**
     * Callback for when user taps remove on a card.
     */
    public final Function1<PaymentCard, Unit> getOnRemoveClick() {
        // Unchecked cast from the wildcard type; the stored callback is only ever invoked with a
        // PaymentCard.
        return (Function1<PaymentCard, Unit>) onRemoveClick;
    }

    /**
     * Callback for when user taps remove on a card.
     */
    public final void setOnRemoveClick(Function1<? super PaymentCard, Unit> listener) {
        onRemoveClick = listener;
    }


    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final int layoutId = R.layout.item_payment_card;
        // attachToRoot is false because the RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new CardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, final int position) {
        final PaymentCard card = cards.get(position);
        // The stored year is an offset from 2000 and the day is fixed to the 1st. Year 25, month 3
        // gives 2000 + 25 = 2025, first of March at midnight, and the card counts as expired from
        // one month after that moment. A month outside 1 to 12 throws.
        final DateTime expiryDate = new DateTime(2000 + card.getExpiryYear(), card.getExpiryMonth(), 1, 0, 0, 0, 0).plusMonths(1);

        View itemView = holder.itemView;
        TextView payment_card_number = (TextView) itemView.findViewById(R.id.payment_card_number);
        payment_card_number.setText(context.getString(R.string.manage_cards_card_number_value, card.getLastFour()));

        final RequestCreator imageRequest = Picasso.get().load(card.getImageUrl());

        final ImageView imageView = (ImageView) itemView.findViewById(R.id.payment_card_img);
        imageRequest.into(imageView);

        TextView payment_card_expiry_date = (TextView) itemView.findViewById(R.id.payment_card_expiry_date);
        String manage_cards_expiry_date_value = context.getString(R.string.manage_cards_expiry_date_value);
        // The year is shown as stored, without the 2000 offset used for the expiry check, so month
        // 3 and year 25 are passed to the format as 3 and 25.
        Object[] args = new Object[]{card.getExpiryMonth(), card.getExpiryYear()};
        String format = String.format(manage_cards_expiry_date_value, Arrays.copyOf(args, args.length));
        payment_card_expiry_date.setText(format);

        TextView payment_card_expiry_title = (TextView) itemView.findViewById(R.id.payment_card_expiry_title);
        // The title color and the flag below use the same test, so an expired card gets both the
        // expired color and the visible flag.
        payment_card_expiry_title.setTextColor(androidx.core.content.ContextCompat.getColor(context, expiryDate.isBeforeNow() ? R.color.text_expired : R.color.text_primary));

        TextView payment_card_expired_flag = (TextView) itemView.findViewById(R.id.payment_card_expired_flag);
        payment_card_expired_flag.setVisibility(expiryDate.isBeforeNow() ? View.VISIBLE : View.GONE);

        TextView payment_card_remove_card = (TextView) itemView.findViewById(R.id.payment_card_remove_card);
        payment_card_remove_card.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View it) {
                Function1<PaymentCard, Unit> callback = ManageCardsAdapter.this.getOnRemoveClick();
                // The callback is read at tap time, so a listener set after binding still receives
                // the tap.
                callback.invoke(card);
            }
        });
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    public final void setCards(List<PaymentCard> data) {
        cards.clear();
        cards.addAll(data);
        // Redraws all rows, since no per-item change is worked out.
        notifyDataSetChanged();
    }

    public ManageCardsAdapter(Context context) {
        super();
        this.context = context;

        // With this default, a tap before setOnRemoveClick does nothing instead of failing.
        this.onRemoveClick = NoOpCardCallback.INSTANCE;
    }



    /**
     * Card view holder.
     */
    public final class CardViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds no view references, so onBindViewHolder looks each view up by id on every bind.
         */
        public CardViewHolder(View view) {
            super(view);
        }
    }
}
