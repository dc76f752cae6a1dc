package com.evvalio.tickets.analytics;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.evvalio.tickets.data.model.BasicTypeConf;
import com.evvalio.tickets.data.model.TicketType;

import l.o_2;
import l.t.w;
import l.z.d.k_2;
import l.z.d.m_2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * Singleton that sends one Mixpanel event per method, each under a fixed event name. Property keys
 * such as "Traveller" and "Zone" are shared across events, so renaming one splits it from the
 * others in reports.
 */
public final class EventTracker {
    public static final EventTracker INSTANCE;
    private static final l.f_2 mixpanel$delegate;
    private static final /* synthetic */ l.c0.g_2[] $$delegatedProperties = new l.c0.g_2[]{m_2.a(new k_2(m_2.a(EventTracker.class), "mixpanel", "getMixpanel()Lcom/mixpanel/android/mpmetrics/MixpanelAPI;"))};
    
    private final MixpanelAPI getMixpanel() {
        l.f_2 lazyMixpanel = mixpanel$delegate;
        l.c0.g_2 p1 = $$delegatedProperties[0];
        return (MixpanelAPI) lazyMixpanel.getValue();
    }
    
    private EventTracker() {
    }
    
    public final void trackSelectPlace(@NotNull String placeName) {
        trackEvent("Select Place", o_2.a("Place Name", placeName));
    }
    
    public final void trackRecentHistorySelection() {
        trackEvent("Select from Recent History");
    }
    
    public final void trackSelectStopFromMap() {
        trackEvent("Select Stop from Map");
    }
    
    public final void trackSearch(@NotNull String query) {
        trackEvent("Search", o_2.a("Search Query", query));
    }
    
    public final void trackDisplayTicket() {
        trackEvent("Display Ticket");
    }
    
    public final void trackViewInactiveTicketInfo() {
        trackEvent("View Inactive Ticket Info");
    }
    
    public final void trackBusRadar() {
        trackEvent("Bus Radar");
    }
    
    public final void trackViewActiveTicketInfo(@NotNull TicketType ticketType) {
        // Sends the same six ticket properties as Start Now Activate, Start Ticket Activate and
        // Purchase Ticket. A missing attribute is sent as "" rather than left out, so every event
        // carries every key.
        trackEvent("View Active Ticket Info", o_2.a("Ticket Type", ticketType.getTicketTypeId()), o_2.a("Traveller", displayOrEmpty(ticketType.getPassengerType())), o_2.a("Zone", displayOrEmpty(ticketType.getZone())), o_2.a("Permitted Travel", displayOrEmpty(ticketType.getValidity())), o_2.a("Transport Modes", displayOrEmpty(ticketType.getMode())), o_2.a("GBP Value", ticketType.getPrice()));
    }
    
    public final void trackStartNowActivate(@NotNull TicketType ticketType) {
        trackEvent("Start Now Activate", o_2.a("Ticket Type", ticketType.getTicketTypeId()), o_2.a("Traveller", displayOrEmpty(ticketType.getPassengerType())), o_2.a("Zone", displayOrEmpty(ticketType.getZone())), o_2.a("Permitted Travel", displayOrEmpty(ticketType.getValidity())), o_2.a("Transport Modes", displayOrEmpty(ticketType.getMode())), o_2.a("GBP Value", ticketType.getPrice()));
    }
    
    public final void trackStartNowCancel() {
        trackEvent("Start Now Cancel");
    }
    
    public final void trackStartLater() {
        trackEvent("Start Later");
    }
    
    public final void trackStartTicketActivate(@NotNull TicketType ticketType) {
        trackEvent("Start Ticket Activate", o_2.a("Ticket Type", ticketType.getTicketTypeId()), o_2.a("Traveller", displayOrEmpty(ticketType.getPassengerType())), o_2.a("Zone", displayOrEmpty(ticketType.getZone())), o_2.a("Permitted Travel", displayOrEmpty(ticketType.getValidity())), o_2.a("Transport Modes", displayOrEmpty(ticketType.getMode())), o_2.a("GBP Value", ticketType.getPrice()));
    }
    
    public final void trackStartTicketCancel() {
        trackEvent("Start Ticket Cancel");
    }
    
    public final void trackSelectFavouriteStop() {
        trackEvent("Select from Favourite Stops");
    }
    
    public final void trackLoginCreateAccount() {
        trackEvent("Login/Create Account");
    }
    
    public final void trackGuestCheckout() {
        trackEvent("Guest Checkout");
    }
    
    public final void trackFilterByRoute() {
        trackEvent("Filter by Route");
    }
    
    public final void trackFindTickets() {
        trackEvent("Find Tickets");
    }
    
    public final void trackFilterTickets(@NotNull String traveller, @NotNull String zone, @NotNull String validity, @NotNull String mode) {
        trackEvent("Filter Tickets", o_2.a("Traveller", traveller), o_2.a("Zone", zone), o_2.a("Permitted Travel", validity), o_2.a("Transport Modes", mode));
    }
    
    public final void trackPlanJourney() {
        trackEvent("Plan Journey");
    }
    
    /**
     * Unlike the other ticket events, this one has no "GBP Value" property.
     */
    public final void trackSelectTicket(@NotNull TicketType ticketType) {
        trackEvent("Select Ticket", o_2.a("Ticket Type", ticketType.getTicketTypeId()), o_2.a("Traveller", displayOrEmpty(ticketType.getPassengerType())), o_2.a("Zone", displayOrEmpty(ticketType.getZone())), o_2.a("Permitted Travel", displayOrEmpty(ticketType.getValidity())), o_2.a("Transport Modes", displayOrEmpty(ticketType.getMode())));
    }
    
    public final void trackDisruptions() {
        trackEvent("Disruptions");
    }
    
    public final void trackOpenMenu() {
        trackEvent("Open Menu");
    }
    
    public final void trackViewTicket() {
        trackEvent("View Ticket");
    }
    
    public final void trackYourTickets() {
        trackEvent("Your Tickets");
    }
    
    public final void trackRouteDetail(@NotNull String routeNum) {
        trackEvent("Route Detail", o_2.a("Route Number", routeNum));
    }
    
    public final void trackSeeRoutesServingStop(boolean favourite) {
        // The flag picks between two separate event names rather than setting a property.
        if (favourite) {
            trackEvent("See All Routes Serving a Favourite Stop");
        }
        else {
            trackEvent("See All Routes Serving a Stop");
        }
    }
    
    /**
     * Sends the same event name as trackRecentHistorySelection, so calls from either method are
     * counted as one event.
     */
    public final void trackSelectRecentHistory() {
        trackEvent("Select from Recent History");
    }
    
    /**
     * Sends the same event name as trackSelectFavouriteStop, so calls from either method are
     * counted as one event.
     */
    public final void trackSelectFavouriteStops() {
        trackEvent("Select from Favourite Stops");
    }
    
    public final void trackFavouriteStopCount(int count) {
        trackEvent("See Favourite Stops", o_2.a("Number Of Favourites", count));
    }
    
    public final void trackFavouriteStop(@NotNull String stopName) {
        trackEvent("Favourite Stop", o_2.a("Stop name", stopName));
    }
    
    /**
     * A null payment method is sent as "", so the key is always present.
     */
    public final void trackPurchaseTicket(@NotNull TicketType ticketType, @Nullable String paymentMethod, boolean savedCard) {
        trackEvent("Purchase Ticket", o_2.a("Ticket Type", ticketType.getTicketTypeId()), o_2.a("Traveller", displayOrEmpty(ticketType.getPassengerType())), o_2.a("Zone", displayOrEmpty(ticketType.getZone())), o_2.a("Permitted Travel", displayOrEmpty(ticketType.getValidity())), o_2.a("Transport Modes", displayOrEmpty(ticketType.getMode())), o_2.a("GBP Value", ticketType.getPrice()), o_2.a("Payment Method", paymentMethod != null ? paymentMethod : ""), o_2.a("Saved Card", savedCard));
    }
    
    public final void trackPaymentUnsuccessful() {
        trackEvent("Payment unsuccessful");
    }
    
    public final void trackPaymentCancelled() {
        trackEvent("Payment cancelled");
    }
    
    // Display text of an optional ticket attribute, or "" when it is missing.
    private static String displayOrEmpty(BasicTypeConf conf) {
        // A null conf and a null display text both give "".
        if (conf == null) {
            return "";
        }
        String display = conf.getDisplay();
        return display != null ? display : "";
    }
    
    /**
     * Each key/value pair passed in becomes one property in the JSON object sent with the event.
     */
    private final void trackEvent(String eventName, l.k_2<String, ? extends Object>... properties) {
        JSONObject object = new JSONObject(w.a(properties));
        getMixpanel().track(eventName, object);
    }
    
    static {
        INSTANCE = new EventTracker();
        // The lambda reads its context from ContextProvider.INSTANCE when it runs, so that
        // provider must already hold a context before the first event is tracked.
        mixpanel$delegate = l.g_2.a(() -> MixpanelAPI.getInstance(ContextProvider.INSTANCE.getContext(), "YOUR_MIXPANEL_TOKEN"));
    }
}
