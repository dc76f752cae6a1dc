/*
 * Turns a ticket into the string-keyed attributes and the start and end colours that a wallet card
 * binds. getAttributes fills the stack text, type name and description, the right-button text or a
 * gone flag, the expiry text and dates, and the sync and blocked flags. getColors reads the zone
 * gradient from the ticket type and falls back to the archived colour. release drops the context,
 * after which getAttributes returns an empty map.
 */
package com.evvalio.tickets.ui.bottombarnavigation.ticketwallet;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;

import com.evvalio.tickets.R;
import com.evvalio.tickets.data.model.ShareStatus;
import com.evvalio.tickets.data.model.Ticket;
import com.evvalio.tickets.data.model.TicketType;
import com.evvalio.tickets.data.model.ZoneTypeConf;
import com.evvalio.tickets.util.DateUtils;

import java.util.HashMap;
import java.util.Map;

import kotlin.collections.MapsKt;

public final class TicketAttributeMapperImpl implements TicketAttributeMapper {
    private Context context;

    public TicketAttributeMapperImpl(Context context) {
        this.context = context;
    }

    @Override
    public Map<String, String> getAttributes(Ticket ticket, int ticketStackCount) {
        // A null context, as after release, yields an empty map instead of reading resources.
        if (context == null) {
            return MapsKt.emptyMap();
        }

        Resources res = this.context.getResources();
        Map<String, String> attributes = new HashMap<>();
        // The count is formatted into the ticket_wallet_stack_count string resource.
        String stackCount = res.getString(R.string.ticket_wallet_stack_count, new Object[]{ticketStackCount});
        attributes.put("stack_count", stackCount);
        attributes.put("is.inactive", String.valueOf(ticket.isInactive()));
        TicketType ticketType = ticket.getTicketType();
        String typeName;
        if (ticketType != null) {
            typeName = ticketType.getTicketName();
        } else {
            typeName = null;
        }

        if (typeName == null) {
            typeName = "";
        }

        attributes.put("ticket.type.name", typeName);
        ticketType = ticket.getTicketType();
        String ticketDescription = "";
        if (ticketType != null) {
            CharSequence description = ticketType.getDescription();
            // The short description is used only when the full description is non-empty. For
            // example, an empty description gives "", whatever the short description holds.
            if (description != null && description.length() > 0) {
                ticketDescription = ticket.getTicketType().getShortDescription();
            }
        }

        attributes.put("ticket.desc", ticketDescription);
        // Precedence is archived, then active, then activatable. A ticket that is none of these
        // gets "right.button.gone" set to "true" and no button text.
        if (ticket.isArchived()) {
            String buttonText = this.context.getString(R.string.ticket_wallet_buy_again);
            attributes.put("right.button.text", buttonText);
        } else if (ticket.isActive()) {
            String buttonText = this.context.getString(R.string.ticket_wallet_display_ticket);
            attributes.put("right.button.text", buttonText);
        } else if (ticket.isActivatable()) {
            String buttonText = this.context.getString(R.string.ticket_wallet_start_ticket);
            attributes.put("right.button.text", buttonText);
        } else {
            attributes.put("right.button.gone", "true");
        }

        // These defaults guarantee both keys exist even when the shared branch sets neither.
        attributes.put("expires.text", "");
        attributes.put("expires.date", "");
        ShareStatus shareStatus = ticket.getShareStatus();
        // A shared status wins over expiry, so a shared ticket that has expired still shows as
        // shared.
        if (shareStatus != null && shareStatus.isShared()) {
            String sharedText = res.getString(R.string.ticket_wallet_shared);
            attributes.put("wallet.shared", sharedText);
        } else if (ticket.getExpiresDatetime().isBeforeNow()) {
            String expiresText = this.context.getString(R.string.ticket_wallet_expired);
            attributes.put("expires.text", expiresText);
            attributes.put("expires.date", DateUtils.INSTANCE.formatExpiry(ticket.getExpiresDatetime()));
        } else {
            ticketType = ticket.getTicketType();
            // An inactive pass shows its validity range as two medium dates joined by "&". It also
            // hides the right button, even if button text was set above.
            if (ticketType != null && ticketType.isPass() && ticket.isInactive()) {
                String expiresText = this.context.getString(R.string.ticket_wallet_valid);
                attributes.put("expires.text", expiresText);
                attributes.put("expires.from.to.date", DateUtils.INSTANCE.formatMediumDate(ticket.getActivatedDatetime()) + "&" + DateUtils.INSTANCE.formatMediumDate(ticket.getExpiresDatetime()));
                attributes.put("right.button.gone", "true");
            } else {
                // isExpiringSoon chooses the countdown wording over the plain expiry wording, and
                // both show the time remaining from now.
                String expiresText = this.context.getString(DateUtils.INSTANCE.isExpiringSoon(ticket.getExpiresDatetime()) ? R.string.ticket_wallet_expires_countdown : R.string.ticket_wallet_expires);
                attributes.put("expires.text", expiresText);
                attributes.put("expires.date", DateUtils.INSTANCE.formatExpiryFromNow(ticket.getExpiresDatetime()));
            }
        }

        attributes.put("is.synched", String.valueOf(ticket.isTicketSynced()));
        attributes.put("is.blocked", String.valueOf(ticket.isTicketBlocked()));
        return attributes;
    }

    @Override
    public androidx.core.util.Pair<Integer, Integer> getColors(Ticket ticket) {
        int startColor;
        int endColor;
        // An archived card is flat: both ends use the archived colour.
        if (ticket.isArchived()) {
            startColor = androidx.core.content.ContextCompat.getColor(context, R.color.archived_ticket);
            endColor = startColor;
        } else {
            TicketType ticketType = ticket.getTicketType();
            ZoneTypeConf zone;
            if (ticketType != null) {
                zone = ticketType.getZone();
            } else {
                zone = null;
            }

            String gradient = zone != null ? zone.getGradientStart() : null;
            // A missing zone or gradient start falls back to the archived colour. A malformed
            // string makes Color.parseColor throw.
            startColor = gradient != null ? Color.parseColor(gradient) : androidx.core.content.ContextCompat.getColor(context, R.color.archived_ticket);
            ticketType = ticket.getTicketType();
            if (ticketType != null) {
                zone = ticketType.getZone();
            } else {
                zone = null;
            }

            gradient = zone != null ? zone.getGradientEnd() : null;
            // A missing end reuses the start. For example, a start of "#FF0000" and no end gives a
            // solid red pair.
            endColor = gradient != null ? Color.parseColor(gradient) : startColor;
        }

        androidx.core.util.Pair<Integer, Integer> colors = new androidx.core.util.Pair<>(startColor, endColor);
        return colors;
    }

    public void release() {
        this.context = null;
    }
}
