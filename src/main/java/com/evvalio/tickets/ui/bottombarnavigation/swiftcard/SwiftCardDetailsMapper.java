/*
 * Turns a SwiftCard into a map of display strings for one card row. Flags are stored as "true" and
 * only their presence matters. The common entries are added first, then the card type chooses the
 * value_1 text and which flags to set. SwiftCardViewHolder.bind reads the same keys and tests each
 * flag with containsKey, so a flag's value is never read.
 */
package com.evvalio.tickets.ui.bottombarnavigation.swiftcard;

import android.content.res.Resources;

import com.evvalio.tickets.R;
import com.evvalio.tickets.data.model.SwiftCard;
import com.evvalio.tickets.data.model.TicketSummary;
import com.evvalio.tickets.util.CurrencyFormatter;
import com.evvalio.tickets.util.DateUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * Builds the values shown for a swift card, keyed by string names.
 */
public final class SwiftCardDetailsMapper implements SwiftCardMapping {
    private final Resources resources;

    public SwiftCardDetailsMapper(Resources res) {
        this.resources = res;
    }

    public Map<String, String> buildDetails(SwiftCard swiftCard) {
        // A null ticket list counts as zero tickets.
        int numberOfTickets = swiftCard.getTickets() == null ? 0 : swiftCard.getTickets().size();
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("card.name", swiftCard.getName());
        dataMap.put("card.number", swiftCard.getSwiftCardNumber());
        DateUtils dateUtils = DateUtils.INSTANCE;
        DateTime lastUpdated = swiftCard.getLastUpdated();
        // A missing last-updated time is formatted as the current time.
        dataMap.put("last.updated", dateUtils.lastUpdatedText(lastUpdated != null ? lastUpdated : DateTime.now(), resources));
        // This entry is put even when the name is null, so the area.zone key is always present in
        // the result.
        dataMap.put("area.zone", swiftCard.getZoneDisplayName());

        switch (swiftCard.getCardType()) {
            case PAY_AS_YOU_GO:
                dataMap.put("value_1", CurrencyFormatter.INSTANCE.formatCurrency(swiftCard.getBalance()));
                dataMap.put("no.zone", "true");
                break;
            case DAY_SAVER:
            case MULTI_DAY:
                List<TicketSummary> tickets = swiftCard.getTickets();
                int numberOfDays = tickets != null ? tickets.size() : 0;
                // The ticket count chooses the plural form and is also the format argument.
                // Example: 1 ticket picks the singular form, filled with 1.
                String days = resources.getQuantityString(R.plurals.swift_tickets_days_remaining, numberOfDays, (Object) numberOfDays);
                dataMap.put("value_1", days);
                dataMap.put("no.subtitle.one", "true");
                break;
            case PERIOD_PASS:
                String passes = resources.getQuantityString(R.plurals.swift_tickets_passes, numberOfTickets, (Object)
                        numberOfTickets);
                dataMap.put("value_1", passes);
                dataMap.put("no.zone", "true");
                break;
            case UNKNOWN:
                String unknownString = resources.getQuantityString(R.plurals.swift_tickets_passes, numberOfTickets, (Object)
                        numberOfTickets);
                dataMap.put("value_1", unknownString);
                dataMap.put("no.subtitle.one", "true");
                dataMap.put("no.zone", "true");
                break;
        }

        // The blocked flag is only ever added and never set to false, since readers test for the
        // key.
        if (swiftCard.isBlocked()) {
            dataMap.put("card.blocked", "true");
        }

        return dataMap;
    }
}
