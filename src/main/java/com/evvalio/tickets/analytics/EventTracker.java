/*
 * Sends named analytics events, some with key-value properties, to Mixpanel through one shared
 * instance. Each public track method picks a fixed event name and, where needed, builds property
 * pairs, then hands them to trackEvent. trackEvent wraps the pairs in a JSONObject and passes them
 * to a lazily created Mixpanel client. The client is built on the first tracked event rather than
 * when the class loads, so the application it needs must be available by then. The ticket methods
 * flatten a TicketType into mostly the same property keys, so those events share their property
 * names.
 */
package com.evvalio.tickets.analytics;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.evvalio.tickets.data.model.BasicTypeConf;
import com.evvalio.tickets.data.model.TicketType;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public final class EventTracker {
    public static final EventTracker INSTANCE;
    /**
     * Kotlin's lazy in its default mode synchronizes the first initialization, so concurrent first
     * calls still end up sharing a single client.
     */
    private static final kotlin.Lazy mixpanel$delegate;
    private static final /* synthetic */ kotlin.reflect.KProperty[] $$delegatedProperties = new kotlin.reflect.KProperty[]{Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(EventTracker.class), "mixpanel", "getMixpanel()Lcom/mixpanel/android/mpmetrics/MixpanelAPI;"))};
    
    /**
     * Every call goes through the Lazy, so the first call creates the client and every later call
     * returns that same object.
     */
    private final MixpanelAPI getMixpanel() {
        kotlin.Lazy lazyMixpanel = mixpanel$delegate;
        kotlin.reflect.KProperty p1 = $$delegatedProperties[0];
        return (MixpanelAPI) lazyMixpanel.getValue();
    }
    
    /**
     * The constructor is private, so the only instance is INSTANCE, which the static block
     * creates.
     */
    private EventTracker() {
    }
    
    /**
     * The screen string is sent unchanged under the key "Screen", with no fallback for blank
     * values.
     */
    public final void trackViewScreen(@NotNull String screen) {
        trackEvent("View Screen", TuplesKt.to("Screen", screen));
    }

    public final void trackSelectPlace(@NotNull String placeName) {
        trackEvent("Select Place", TuplesKt.to("Place Name", placeName));
    }
    
    /**
     * It passes no pairs, so trackEvent receives an empty varargs array and sends the event with
     * an empty JSONObject.
     */
    public final void trackRecentHistorySelection() {
        trackEvent("Select from Recent History");
    }
    
    public final void trackSelectStopFromMap() {
        trackEvent("Select Stop from Map");
    }
    
    public final void trackSearch(@NotNull String query) {
        trackEvent("Search", TuplesKt.to("Search Query", query));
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
        // The four attribute properties fall back to "" through displayOrEmpty, so those keys are
        // always present, while the ticket type id and price are passed through exactly as the
        // getters return them.
        trackEvent("View Active Ticket Info", TuplesKt.to("Ticket Type", ticketType.getTicketTypeId()), TuplesKt.to("Traveller", displayOrEmpty(ticketType.getPassengerType())), TuplesKt.to("Zone", displayOrEmpty(ticketType.getZone())), TuplesKt.to("Permitted Travel", displayOrEmpty(ticketType.getValidity())), TuplesKt.to("Transport Modes", displayOrEmpty(ticketType.getMode())), TuplesKt.to("GBP Value", ticketType.getPrice()));
    }
    
    public final void trackStartNowActivate(@NotNull TicketType ticketType) {
        trackEvent("Start Now Activate", TuplesKt.to("Ticket Type", ticketType.getTicketTypeId()), TuplesKt.to("Traveller", displayOrEmpty(ticketType.getPassengerType())), TuplesKt.to("Zone", displayOrEmpty(ticketType.getZone())), TuplesKt.to("Permitted Travel", displayOrEmpty(ticketType.getValidity())), TuplesKt.to("Transport Modes", displayOrEmpty(ticketType.getMode())), TuplesKt.to("GBP Value", ticketType.getPrice()));
    }
    
    public final void trackStartNowCancel() {
        trackEvent("Start Now Cancel");
    }
    
    public final void trackStartLater() {
        trackEvent("Start Later");
    }
    
    public final void trackStartTicketActivate(@NotNull TicketType ticketType) {
        trackEvent("Start Ticket Activate", TuplesKt.to("Ticket Type", ticketType.getTicketTypeId()), TuplesKt.to("Traveller", displayOrEmpty(ticketType.getPassengerType())), TuplesKt.to("Zone", displayOrEmpty(ticketType.getZone())), TuplesKt.to("Permitted Travel", displayOrEmpty(ticketType.getValidity())), TuplesKt.to("Transport Modes", displayOrEmpty(ticketType.getMode())), TuplesKt.to("GBP Value", ticketType.getPrice()));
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
    
    /**
     * These filter values go in as given, with no fallback, under the same keys that the ticket
     * events use for the matching attributes.
     */
    public final void trackFilterTickets(@NotNull String traveller, @NotNull String zone, @NotNull String validity, @NotNull String mode) {
        trackEvent("Filter Tickets", TuplesKt.to("Traveller", traveller), TuplesKt.to("Zone", zone), TuplesKt.to("Permitted Travel", validity), TuplesKt.to("Transport Modes", mode));
    }
    
    public final void trackPlanJourney() {
        trackEvent("Plan Journey");
    }
    
    public final void trackSelectTicket(@NotNull TicketType ticketType) {
        // Unlike the other ticket events, this one carries no "GBP Value" property.
        trackEvent("Select Ticket", TuplesKt.to("Ticket Type", ticketType.getTicketTypeId()), TuplesKt.to("Traveller", displayOrEmpty(ticketType.getPassengerType())), TuplesKt.to("Zone", displayOrEmpty(ticketType.getZone())), TuplesKt.to("Permitted Travel", displayOrEmpty(ticketType.getValidity())), TuplesKt.to("Transport Modes", displayOrEmpty(ticketType.getMode())));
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
        trackEvent("Route Detail", TuplesKt.to("Route Number", routeNum));
    }
    
    /**
     * The flag chooses between two event names: true sends "See All Routes Serving a Favourite
     * Stop", and false sends "See All Routes Serving a Stop".
     */
    public final void trackSeeRoutesServingStop(boolean favourite) {
        if (favourite) {
            trackEvent("See All Routes Serving a Favourite Stop");
        }
        else {
            trackEvent("See All Routes Serving a Stop");
        }
    }
    
    /**
     * Sends the same event name as trackRecentHistorySelection, so the two calls cannot be told
     * apart in the recorded data.
     */
    public final void trackSelectRecentHistory() {
        trackEvent("Select from Recent History");
    }
    
    /**
     * Sends the same event name as trackSelectFavouriteStop.
     */
    public final void trackSelectFavouriteStops() {
        trackEvent("Select from Favourite Stops");
    }
    
    /**
     * The count is sent as an integer property, and a count of 0 still records the event.
     */
    public final void trackFavouriteStopCount(int count) {
        trackEvent("See Favourite Stops", TuplesKt.to("Number Of Favourites", count));
    }
    
    public final void trackFavouriteStop(@NotNull String stopName) {
        trackEvent("Favourite Stop", TuplesKt.to("Stop name", stopName));
    }
    
    public final void trackPurchaseTicket(@NotNull TicketType ticketType, @Nullable String paymentMethod, boolean savedCard) {
        // A null payment method is sent as "", and savedCard goes in as a boolean, so a saved-card
        // purchase might carry "Saved Card": true.
        trackEvent("Purchase Ticket", TuplesKt.to("Ticket Type", ticketType.getTicketTypeId()), TuplesKt.to("Traveller", displayOrEmpty(ticketType.getPassengerType())), TuplesKt.to("Zone", displayOrEmpty(ticketType.getZone())), TuplesKt.to("Permitted Travel", displayOrEmpty(ticketType.getValidity())), TuplesKt.to("Transport Modes", displayOrEmpty(ticketType.getMode())), TuplesKt.to("GBP Value", ticketType.getPrice()), TuplesKt.to("Payment Method", paymentMethod != null ? paymentMethod : ""), TuplesKt.to("Saved Card", savedCard));
    }
    
    public final void trackPaymentUnsuccessful() {
        trackEvent("Payment unsuccessful");
    }
    
    public final void trackPaymentCancelled() {
        trackEvent("Payment cancelled");
    }
    
    // Display text of an optional ticket attribute, or "" when it is missing.
    private static String displayOrEmpty(BasicTypeConf conf) {
        // Both a missing attribute and an attribute with no display text map to "", so callers
        // never need their own null check.
        if (conf == null) {
            return "";
        }
        String display = conf.getDisplay();
        return display != null ? display : "";
    }
    
    private final void trackEvent(String eventName, kotlin.Pair<String, ? extends Object>... properties) {
        // Kotlin's mapOf keeps the last value for a repeated key, so if two pairs share a key,
        // only the later one reaches Mixpanel.
        JSONObject object = new JSONObject(MapsKt.mapOf(properties));
        // The first call made here triggers creation of the client through the lazy delegate.
        getMixpanel().track(eventName, object);
    }
    
    static {
        // Assigning INSTANCE builds nothing from Mixpanel, because the delegate only stores the
        // lambda until getMixpanel first runs.
        INSTANCE = new EventTracker();
        // The lambda reads its context from AppHolder.INSTANCE when it runs, so that
        // holder must already hold the application before the first event is tracked.
        mixpanel$delegate = kotlin.LazyKt.lazy(() -> MixpanelAPI.getInstance(AppHolder.INSTANCE.getApplication(), "YOUR_MIXPANEL_TOKEN"));
    }
}
