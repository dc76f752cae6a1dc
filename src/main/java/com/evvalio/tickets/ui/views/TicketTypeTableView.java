/*
 * Fills a two-column table of ticket details from a Ticket. setTicket first shows the activation
 * and expiry rows, then picks their labels and dates from the ticket's state. An inactive pass
 * with an activation time shows when it auto-activates, other inactive tickets show only the
 * expiry, and the rest show activation plus an expired, expiring-soon or plain expiry label. It
 * then hides the expiry row for shared tickets and fills in passenger type, zone, validity, mode
 * and term period. Child views come from a lazily filled id cache, and nothing is written when the
 * ticket has no type.
 */
package com.evvalio.tickets.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.evvalio.tickets.R;
import com.evvalio.tickets.data.model.BasicTypeConf;
import com.evvalio.tickets.data.model.ShareStatus;
import com.evvalio.tickets.data.model.Ticket;
import com.evvalio.tickets.data.model.TicketType;
import com.evvalio.tickets.util.DateUtils;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

import org.joda.time.DateTime;
import org.joda.time.Days;

public final class TicketTypeTableView extends TableLayout {

    private HashMap viewCache;

    public TicketTypeTableView(Context context) {
        super(context);

        TableLayout.inflate(getContext(), R.layout.view_ticket_type_table, this);

        // Both columns stretch to share spare width; the two constructors do identical setup.
        setColumnStretchable(0, true);
        setColumnStretchable(1, true);
        setBackgroundColor(getResources().getColor(R.color.window_white));
    }

    public TicketTypeTableView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TableLayout.inflate(getContext(), R.layout.view_ticket_type_table, this);

        setColumnStretchable(0, true);
        setColumnStretchable(1, true);
        setBackgroundColor(getResources().getColor(R.color.window_white));
    }

    public final void setTicket(Ticket ticket) {
        Intrinsics.checkParameterIsNotNull(ticket, "ticket");
        TicketType ticketType = ticket.getTicketType();
        // A ticket with no type leaves the table exactly as it was.
        if (ticketType != null) {
            TableRow activatedRow = (TableRow) findCachedView(R.id.ticket_type_table_activated_table_row);
            Intrinsics.checkExpressionValueIsNotNull(activatedRow, "ticket_type_table_activated_table_row");
            // Both rows are made visible first, because later branches and the shared check hide
            // parts of them.
            activatedRow.setVisibility(VISIBLE);
            TableRow expiresRow = (TableRow) findCachedView(R.id.ticket_type_table_expires_on_row);
            Intrinsics.checkExpressionValueIsNotNull(expiresRow, "ticket_type_table_expires_on_row");
            expiresRow.setVisibility(VISIBLE);
            // This one local is reused below for several different text views.
            TextView activatedTitle;
            DateTime nowTime;
            if (ticket.isInactive()) {
                // Only passes with a known activation time get the auto-activation wording.
                if (ticket.getTicketType().isPass() && ticket.getActivatedDatetime() != null) {
                    activatedTitle = (TextView) findCachedView(R.id.ticket_type_table_activated_date);
                    Intrinsics.checkExpressionValueIsNotNull(activatedTitle, "ticket_type_table_activated_date");
                    DateUtils dateUtils = DateUtils.INSTANCE;
                    DateTime activatedDatetime = ticket.getActivatedDatetime();
                    if (activatedDatetime == null) {
                        Intrinsics.throwNpe();
                    }

                    boolean isPass = ticket.getTicketType().isPass();
                    CharSequence activatedText = (CharSequence) dateUtils.formatActivityOrExpiry(activatedDatetime, isPass);
                    activatedTitle.setText(activatedText);
                    activatedTitle = (TextView) findCachedView(R.id.ticket_type_table_activated_title);
                    Intrinsics.checkExpressionValueIsNotNull(activatedTitle, "ticket_type_table_activated_title");
                    Resources resources = this.getResources();
                    nowTime = new DateTime();
                    DateTime activationTime = ticket.getActivatedDatetime();
                    // daysBetween counts whole days from now to activation, positive when
                    // activation lies ahead. For example, 45 days away gives 45 and the first
                    // string, while 10 days away gives the "in" string.
                    Days days = Days.daysBetween(nowTime, activationTime);
                    Intrinsics.checkExpressionValueIsNotNull(days, "Days.daysBetween(DateTim…t.getActivatedDatetime())");
                    int daysUntilActivation = days.getDays();
                    // The title wording depends on whether activation is 30 or more days away
                    activatedTitle.setText((CharSequence)resources.getString(daysUntilActivation >= 30 ? R.string.ticket_wallet_autoactivates : R.string.ticket_wallet_autoactivates_in));
                    TextView hiddenExpiryText = (TextView) findCachedView(R.id.ticket_type_table_expires);
                    Intrinsics.checkExpressionValueIsNotNull(hiddenExpiryText, "ticket_type_table_expires");
                    // Both expiry texts are hidden, so the activation details are the only dates
                    // shown.
                    hiddenExpiryText.setVisibility(GONE);
                    hiddenExpiryText = (TextView) findCachedView(R.id.ticket_type_table_expires_on);
                    Intrinsics.checkExpressionValueIsNotNull(hiddenExpiryText, "ticket_type_table_expires_on");
                    hiddenExpiryText.setVisibility(GONE);
                } else {
                    activatedTitle = (TextView) findCachedView(R.id.ticket_type_table_activated_title);
                    Intrinsics.checkExpressionValueIsNotNull(activatedTitle, "ticket_type_table_activated_title");
                    // With no activation time to show, both activation texts are hidden and the
                    // expiry fills the table.
                    activatedTitle.setVisibility(GONE);
                    activatedTitle = (TextView) findCachedView(R.id.ticket_type_table_activated_date);
                    Intrinsics.checkExpressionValueIsNotNull(activatedTitle, "ticket_type_table_activated_date");
                    activatedTitle.setVisibility(GONE);
                    activatedTitle = (TextView) findCachedView(R.id.ticket_type_table_expires);
                    Intrinsics.checkExpressionValueIsNotNull(activatedTitle, "ticket_type_table_expires");
                    activatedTitle.setText(this.getResources().getString(R.string.ticket_wallet_expires));
                    activatedTitle = (TextView) findCachedView(R.id.ticket_type_table_expires_on);
                    Intrinsics.checkExpressionValueIsNotNull(activatedTitle, "ticket_type_table_expires_on");
                    activatedTitle.setText(DateUtils.INSTANCE.formatExpiry(ticket.getExpiresDatetime()));
                }
            } else {
                TextView activatedDateText;
                // FIXME Can activated date be null for an Activating or Active ticket based on current behaviour?
                if (!TextUtils.isEmpty(ticket.getActivatedDate())) {
                    // The check above is on the date string, but the text comes from
                    // getActivatedDatetime, which throws below if it is null.
                    activatedDateText = (TextView) findCachedView(R.id.ticket_type_table_activated_date);

                    if (activatedDateText == null) {
                        // Throws if the layout lacks this view.
                        Intrinsics.throwNpe();
                    }

                    DateUtils dateUtils = DateUtils.INSTANCE;
                    DateTime activatedDatetime = ticket.getActivatedDatetime();
                    if (activatedDatetime == null) {
                        Intrinsics.throwNpe();
                    }

                    boolean isPass = ticket.getTicketType().isPass();
                    activatedDateText.setText((CharSequence)dateUtils.formatActivityOrExpiry(activatedDatetime, isPass));
                }

                if (!TextUtils.isEmpty(ticket.getExpiresDate())) {
                    TextView expiresText;
                    // An expiry in the past switches the label to expired; both branches format
                    // the date line the same way.
                    if (ticket.getExpiresDatetime().isBeforeNow()) {
                        expiresText = (TextView) findCachedView(R.id.ticket_type_table_expires);
                        Intrinsics.checkExpressionValueIsNotNull(expiresText, "ticket_type_table_expires");
                        expiresText.setText((CharSequence)this.getContext().getString(R.string.ticket_wallet_expired));
                        expiresText = (TextView) findCachedView(R.id.ticket_type_table_expires_on);
                        Intrinsics.checkExpressionValueIsNotNull(expiresText, "ticket_type_table_expires_on");
                        expiresText.setText(DateUtils.INSTANCE.formatExpiry(ticket.getExpiresDatetime()));
                    } else {
                        expiresText = (TextView) findCachedView(R.id.ticket_type_table_expires);
                        Intrinsics.checkExpressionValueIsNotNull(expiresText, "ticket_type_table_expires");
                        // isExpiringSoon chooses between the countdown label and the plain one.
                        CharSequence expiresLabel = (CharSequence)this.getContext().getString(DateUtils.INSTANCE.isExpiringSoon(ticket.getExpiresDatetime())
                                ? R.string.ticket_wallet_expires_countdown : R.string.ticket_wallet_expires);
                        expiresText.setText(expiresLabel);
                        expiresText = (TextView) findCachedView(R.id.ticket_type_table_expires_on);
                        Intrinsics.checkExpressionValueIsNotNull(expiresText, "ticket_type_table_expires_on");
                        expiresText.setText(DateUtils.INSTANCE.formatExpiry(ticket.getExpiresDatetime()));
                    }
                }
            }

            ShareStatus shareStatus = ticket.getShareStatus();
            // Hides the whole expiry row for shared tickets, overriding the visibility set at the
            // top; a null status counts as not shared.
            if (shareStatus != null && shareStatus.isShared()) {
                TableRow tableRow = (TableRow)findCachedView(R.id.ticket_type_table_expires_on_row);
                Intrinsics.checkExpressionValueIsNotNull(tableRow, "ticket_type_table_expires_on_row");
                tableRow.setVisibility(GONE);
            }

            // Each of the four fields must be present on the ticket type; a missing one throws
            // instead of leaving the text blank.
            TextView passengerText = (TextView) findCachedView(R.id.ticket_type_table_passenger_type);
            Intrinsics.checkExpressionValueIsNotNull(passengerText, "ticket_type_table_passenger_type");
            BasicTypeConf passengerType = ticketType.getPassengerType();
            if (passengerType == null) {
                Intrinsics.throwNpe();
            }
            CharSequence displayText = (CharSequence) passengerType.getDisplay();
            passengerText.setText(displayText);
            // The same local now holds the zone view, and it is reused for each field that
            // follows.
            passengerText = (TextView) findCachedView(R.id.ticket_type_table_zone);
            Intrinsics.checkExpressionValueIsNotNull(passengerText, "ticket_type_table_zone");
            BasicTypeConf zone = ticketType.getZone();
            if (zone == null) {
                Intrinsics.throwNpe();
            }
            displayText = (CharSequence) zone.getDisplay();
            passengerText.setText(displayText);
            passengerText = (TextView) findCachedView(R.id.ticket_type_table_permitted_travel);
            Intrinsics.checkExpressionValueIsNotNull(passengerText, "ticket_type_table_permitted_travel");
            BasicTypeConf validity = ticketType.getValidity();
            if (validity == null) {
                Intrinsics.throwNpe();
            }
            displayText = (CharSequence) validity.getDisplay();
            passengerText.setText(displayText);
            passengerText = (TextView) findCachedView(R.id.ticket_type_table_transport_mode);
            Intrinsics.checkExpressionValueIsNotNull(passengerText, "ticket_type_table_transport_mode");
            BasicTypeConf mode = ticketType.getMode();
            if (mode == null) {
                Intrinsics.throwNpe();
            }
            displayText = (CharSequence) mode.getDisplay();
            passengerText.setText(displayText);
            TableRow termValidRow = (TableRow) findCachedView(R.id.ticket_type_table_term_valid);
            Intrinsics.checkExpressionValueIsNotNull(termValidRow, "ticket_type_table_term_valid");
            // 0 is VISIBLE, so the row shows only for term tickets.
            int termVisibility = ticket.getTicketType().isTerm() ? 0 : GONE;
            termValidRow.setVisibility(termVisibility);
            TextView termValidPeriodText = (TextView) findCachedView(R.id.ticket_type_table_term_valid_value);
            Intrinsics.checkExpressionValueIsNotNull(termValidPeriodText, "ticket_type_table_term_valid_value");
            TicketType termTicketType = ticket.getTicketType();
            Context context = this.getContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "context");
            // The period is computed and set even when the row is hidden.
            displayText = (CharSequence)termTicketType.getTermValidPeriod(context);
            termValidPeriodText.setText(displayText);
        }
    }

    /**
     * Looks each id up once with findViewById and keeps it in a map keyed by the boxed id. A
     * missing view is stored as null and looked up again on the next call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

}
