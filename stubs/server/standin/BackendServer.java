// Stand-in for the ticketing backend (https://tickets-backend.example/), which can't be had: a
// small working server on loopback answering the paths of com.evvalio.tickets.data.api (all but
// AuthorizationService). It keeps accounts, tickets, saved cards, Swift cards, vouchers and
// transactions in memory, reads configuration, catalogue, cards, vouchers and the bus network
// from backend-data.json, and computes every answer from the request, that state and the clock.
// Its payment step declines unless a test calls setPaymentApproved(true).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class BackendServer extends JsonServer {

    /** An inactive ticket must be activated within this many days of purchase. */
    static final int ACTIVATE_WITHIN_DAYS = 90;
    static final int TRANSFERS_PER_ACCOUNT = 2;
    /** The most a Swift card may hold after a top-up, as the app's top-up screen allows (Validator.remainingRadius). */
    static final double MAX_BALANCE = 50.0;

    private final JsonObject configuration;
    private final Map<Integer, JsonObject> ticketTypes = new LinkedHashMap<>();
    private final Map<String, JsonObject> swiftCards = new LinkedHashMap<>();
    private final Map<String, String> swiftCardOwners = new HashMap<>();
    private final Map<String, JsonObject> vouchers = new LinkedHashMap<>();
    private final List<String> dayWords = new ArrayList<>();
    private final Network network;

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final List<JsonObject> transactions = new ArrayList<>();
    private boolean paymentApproved;
    private int sequence = 1000;

    /** One account and what it holds. */
    private static final class Account {
        final String userId;
        String email;
        String fullName;
        String status = "active";
        String deviceId;
        int transfersRemaining = TRANSFERS_PER_ACCOUNT;
        double balance;
        final List<JsonObject> tickets = new ArrayList<>();
        final List<JsonObject> cards = new ArrayList<>();

        Account(String userId, String email, String fullName) {
            this.userId = userId;
            this.email = email;
            this.fullName = fullName;
        }
    }

    private static final class Session {
        final String userId;
        Instant expires;

        Session(String userId, Instant expires) {
            this.userId = userId;
            this.expires = expires;
        }
    }

    public BackendServer() {
        JsonObject data;
        try (InputStream in = BackendServer.class.getResourceAsStream("backend-data.json")) {
            if (in == null) {
                throw new IllegalStateException("backend-data.json is not on the class path");
            }
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        configuration = data.getAsJsonObject("configuration");
        for (JsonElement type : data.getAsJsonArray("ticketTypes")) {
            ticketTypes.put(type.getAsJsonObject().get("ticketTypeId").getAsInt(), type.getAsJsonObject());
        }
        for (JsonElement card : data.getAsJsonArray("swiftCards")) {
            swiftCards.put(card.getAsJsonObject().get("swiftCardNumber").getAsString(), card.getAsJsonObject().deepCopy());
        }
        for (JsonElement voucher : data.getAsJsonArray("vouchers")) {
            addVoucher(voucher.getAsJsonObject().deepCopy());
        }
        data.getAsJsonArray("dayWords").forEach(word -> dayWords.add(word.getAsString()));
        network = new Network(data);
    }

    @Override
    public BackendServer start() {
        super.start();
        return this;
    }

    // ---- API for tests and the sign-in stand-in -------------------------------------------------

    /** The payment step pays (true) or declines (false, the default). */
    public synchronized void setPaymentApproved(boolean approved) {
        paymentApproved = approved;
    }

    /** The account for this e-mail, created if new (called by SignInServer on sign-in). */
    public synchronized String signedIn(String email, String fullName) {
        Account account = accountByEmail(email);
        if (account == null) {
            account = new Account("U" + next(), email, fullName);
            accounts.put(account.userId, account);
        }
        return account.userId;
    }

    /** Makes idToken a bearer token of the user until expires (called by SignInServer). */
    public synchronized void acceptToken(String idToken, String userId, Instant expires) {
        sessions.put(idToken, new Session(userId, expires));
    }

    /** Every bearer token given so far stops working, so the next call answers 401. */
    public synchronized void expireTokens() {
        Instant now = Instant.now();
        sessions.values().forEach(session -> session.expires = now);
    }

    public synchronized String userIdFor(String email) {
        Account account = accountByEmail(email);
        return account == null ? null : account.userId;
    }

    /** An inactive ticket of this type bought now; returns its id. */
    public synchronized String addTicket(String userId, int ticketTypeId) {
        return newTicket(account(userId), type(ticketTypeId), Instant.now(), null).get("ticketId").getAsString();
    }

    /** The ticket as the backend holds it (a copy), or null. */
    public synchronized JsonObject ticket(String userId, String ticketId) {
        JsonObject ticket = findTicket(account(userId), ticketId);
        return ticket == null ? null : ticketJson(ticket, Instant.now());
    }

    public synchronized int ticketCount(String userId) {
        return account(userId).tickets.size();
    }

    /** A saved card; returns its id. */
    public synchronized String addPaymentCard(String userId, String cardType, String lastFour) {
        return saveCard(account(userId), cardType, lastFour).get("id").getAsString();
    }

    public synchronized void setBalance(String userId, double balance) {
        account(userId).balance = balance;
    }

    public synchronized double balance(String userId) {
        return account(userId).balance;
    }

    public synchronized void blockAccount(String userId) {
        account(userId).status = "blocked";
    }

    /** Adds a voucher given in the wire shape (code, voucherType, value, ...). */
    public synchronized void addVoucher(JsonObject voucher) {
        if (!voucher.has("redemptions")) {
            voucher.add("redemptions", new JsonArray());
        }
        vouchers.put(voucher.get("code").getAsString().toUpperCase(Locale.ROOT), voucher);
    }

    /** Transactions so far, paid and declined (copies). */
    public synchronized List<JsonObject> transactions() {
        List<JsonObject> copy = new ArrayList<>();
        transactions.forEach(t -> copy.add(t.deepCopy()));
        return copy;
    }

    // ---- dispatch ---------------------------------------------------------------------------------

    @Override
    protected synchronized Reply handle(Req req) {
        Instant now = Instant.now();
        List<String> p;
        // bus network (no account needed)
        if ((p = req.match("GET", "stops/nearby")) != null) {
            return Reply.ok(network.stopsNearby(required(req.doubleParam("latitude"), "latitude"),
                    required(req.doubleParam("longitude"), "longitude"), required(req.doubleParam("radius"), "radius")));
        }
        if ((p = req.match("GET", "stops/*/departures")) != null) {
            String limit = req.param("limit");
            return orNotFound(network.departures(p.get(0), limit == null ? 20 : Integer.parseInt(limit), now), "STOP_NOT_FOUND");
        }
        if ((p = req.match("GET", "stops/*")) != null) {
            return orNotFound(network.stop(p.get(0), req.doubleParam("latitude"), req.doubleParam("longitude")), "STOP_NOT_FOUND");
        }
        if ((p = req.match("GET", "routes/*/disruptions")) != null) {
            return orNotFound(network.disruptions(p.get(0), now), "ROUTE_NOT_FOUND");
        }
        if ((p = req.match("GET", "routes/*/*/buses")) != null) {
            return Reply.ok(network.busLocations(p.get(0), p.get(1), req.param("operatorCode"), now));
        }
        if ((p = req.match("GET", "routes/*/*")) != null) {
            Instant from = Times.parse(req.param("dateTime"), Times.LONDON);
            from = from == null || from.isBefore(now) ? now : from;
            return orNotFound(network.routeDetail(p.get(0), p.get(1), req.param("atcoCode"), from, now), "ROUTE_NOT_FOUND");
        }
        if ((p = req.match("GET", "places")) != null) {
            return Reply.ok(network.places(req.param("query"), required(req.doubleParam("latitude"), "latitude"),
                    required(req.doubleParam("longitude"), "longitude")));
        }
        // catalogue and configuration (an account is optional, a bad token is not)
        Account caller = caller(req, now);
        if ((p = req.match("GET", "configurations/*")) != null) {
            return p.get(0).equals(configuration.get("id").getAsString()) ? Reply.ok(configuration)
                    : Reply.error(404, "CONFIGURATION_NOT_FOUND", "No configuration " + p.get(0));
        }
        if (req.match("GET", "ticket-types") != null) {
            return Reply.ok(visibleTicketTypes(now));
        }
        if (req.match("GET", "day-codes") != null) {
            return Reply.ok(dayCodes(now));
        }
        if (req.match("POST", "bank-accounts/validation") != null) {
            JsonObject body = req.json();
            return Reply.ok(bankValidation(text(body, "accountNumber"), text(body, "sortCode")));
        }
        if (req.match("GET", "payments/client-token") != null) {
            return Reply.ok(clientToken(caller));
        }
        if (req.match("POST", "transactions") != null) {
            return transaction(req.json(), caller, now);
        }
        if ((p = req.match("POST", "vouchers/*/validation")) != null) {
            return validateVoucher(p.get(0), req.json(), caller, now);
        }
        if ((p = req.match("POST", "vouchers/*/redemptions")) != null) {
            return redeemVoucher(p.get(0), req.json(), caller, now);
        }
        // the signed-in account
        if (caller == null) {
            return Reply.error(401, "UNAUTHORIZED", "Sign in first");
        }
        bindDevice(caller, req);
        if (req.match("GET", "account") != null) {
            return Reply.ok(accountJson(caller, req));
        }
        if (req.match("POST", "account/transfer") != null) {
            return transfer(caller, req);
        }
        if (req.match("GET", "account/balance") != null) {
            JsonObject balance = new JsonObject();
            balance.addProperty("balance", (int) Math.floor(caller.balance));
            return Reply.ok(balance);
        }
        if (req.match("GET", "swift-cards") != null) {
            JsonArray cards = new JsonArray();
            swiftCardOwners.forEach((number, owner) -> {
                if (owner.equals(caller.userId)) {
                    cards.add(swiftCardJson(swiftCards.get(number)));
                }
            });
            return Reply.ok(cards);
        }
        if (req.match("POST", "swift-cards") != null) {
            return claimSwiftCard(caller, req.json());
        }
        if ((p = req.match("GET", "accounts/*/tickets")) != null) {
            own(caller, p.get(0));
            JsonArray tickets = new JsonArray();
            caller.tickets.forEach(ticket -> tickets.add(ticketJson(ticket, now)));
            return Reply.ok(tickets);
        }
        if ((p = req.match("PATCH", "accounts/*/tickets/*")) != null) {
            own(caller, p.get(0));
            return activate(caller, req, p.get(1), req.json(), now);
        }
        if ((p = req.match("POST", "accounts/*/tickets/*/views")) != null) {
            own(caller, p.get(0));
            JsonObject ticket = findTicket(caller, p.get(1));
            if (ticket == null) {
                return Reply.error(404, "TICKET_NOT_FOUND", "No ticket " + p.get(1));
            }
            JsonObject body = req.json();
            JsonObject view = new JsonObject();
            view.addProperty("latitude", required(number(body, "latitude"), "latitude"));
            view.addProperty("longitude", required(number(body, "longitude"), "longitude"));
            view.addProperty("date", Times.format(now));
            ticket.getAsJsonArray("views").add(view);
            return Reply.empty(204);
        }
        if ((p = req.match("GET", "accounts/*/payment-methods")) != null) {
            own(caller, p.get(0));
            JsonArray cards = new JsonArray();
            caller.cards.forEach(cards::add);
            return Reply.ok(cards);
        }
        if ((p = req.match("DELETE", "accounts/*/payment-methods/*")) != null) {
            own(caller, p.get(0));
            String id = p.get(1);
            boolean removed = caller.cards.removeIf(card -> card.get("id").getAsString().equals(id));
            return removed ? Reply.empty(204) : Reply.error(404, "PAYMENT_METHOD_NOT_FOUND", "No payment method " + id);
        }
        return Reply.error(404, "NOT_FOUND", req.method + " /" + String.join("/", req.path));
    }

    // ---- accounts and devices -------------------------------------------------------------------

    /** The account of the bearer token; null without one; 401 for an unknown or expired one. */
    private Account caller(Req req, Instant now) {
        String header = req.header("Authorization");
        if (header == null || header.isBlank()) {
            return null;
        }
        String token = header.startsWith("Bearer ") ? header.substring(7).trim() : "";
        Session session = sessions.get(token);
        if (session == null || !session.expires.isAfter(now)) {
            throw new Fail(Reply.error(401, "UNAUTHORIZED", "The token is unknown or has expired"));
        }
        return accounts.get(session.userId);
    }

    /** The account's device is the first one it is used from. */
    private static void bindDevice(Account account, Req req) {
        String device = req.header("X-Device-Id");
        if (account.deviceId == null && device != null && !device.isBlank()) {
            account.deviceId = device;
        }
    }

    private static boolean onAccountDevice(Account account, Req req) {
        String device = req.header("X-Device-Id");
        return account.deviceId == null || device == null || device.isBlank() || device.equals(account.deviceId);
    }

    private static JsonObject accountJson(Account account, Req req) {
        JsonObject json = new JsonObject();
        json.addProperty("userId", account.userId);
        json.addProperty("fullName", account.fullName);
        json.addProperty("emailAddress", account.email);
        json.addProperty("marketingOptIn", false);
        json.addProperty("status", account.status);
        json.addProperty("deviceStatus", onAccountDevice(account, req) ? "CurrentDevice"
                : account.transfersRemaining > 0 ? "CanTransfer" : "CannotTransfer");
        json.addProperty("transfersRemaining", account.transfersRemaining);
        return json;
    }

    /** Moves the account to the calling device, using up one transfer. */
    private static Reply transfer(Account account, Req req) {
        String device = req.header("X-Device-Id");
        if (!onAccountDevice(account, req)) {
            if (account.transfersRemaining <= 0) {
                return Reply.error(409, "NO_TRANSFERS_LEFT", "This account cannot move to another device");
            }
            account.transfersRemaining--;
            account.deviceId = device;
        }
        return Reply.ok(accountJson(account, req));
    }

    private static void own(Account caller, String userId) {
        if (!caller.userId.equals(userId)) {
            throw new Fail(Reply.error(403, "FORBIDDEN", "Not your account"));
        }
    }

    private Account accountByEmail(String email) {
        for (Account account : accounts.values()) {
            if (account.email != null && account.email.equalsIgnoreCase(email)) {
                return account;
            }
        }
        return null;
    }

    private Account account(String userId) {
        Account account = accounts.get(userId);
        if (account == null) {
            throw new IllegalArgumentException("no account " + userId);
        }
        return account;
    }

    // ---- tickets --------------------------------------------------------------------------------

    private JsonObject type(int ticketTypeId) {
        JsonObject type = ticketTypes.get(ticketTypeId);
        if (type == null) {
            throw new IllegalArgumentException("no ticket type " + ticketTypeId);
        }
        return type;
    }

    /** The catalogue entry with the enum forms of its payment and journey type ids. */
    private static JsonObject ticketTypeJson(JsonObject type) {
        JsonObject json = type.deepCopy();
        int payment = type.get("paymentType").getAsInt();
        int journey = type.get("journeyType").getAsInt();
        json.addProperty("paymentTypeObject", payment == 1 ? "one-off" : payment == 2 ? "direct-debit" : null);
        json.addProperty("journeyTypeObject", journey == 1 ? "single" : journey == 2 ? "unlimited" : null);
        return json;
    }

    private JsonArray visibleTicketTypes(Instant now) {
        JsonArray types = new JsonArray();
        for (JsonObject type : ticketTypes.values()) {
            if (within(type.getAsJsonObject("app"), "appVisibleFrom", "appVisibleTo", now)) {
                types.add(ticketTypeJson(type));
            }
        }
        return types;
    }

    private static boolean within(JsonObject window, String fromKey, String toKey, Instant now) {
        return window != null && !Times.parse(text(window, fromKey), ZoneOffset.UTC).isAfter(now)
                && Times.parse(text(window, toKey), ZoneOffset.UTC).isAfter(now);
    }

    /** A new ticket: inactive until activated, or active from activation when one is given. */
    private JsonObject newTicket(Account account, JsonObject type, Instant bought, Instant activation) {
        JsonObject ticket = new JsonObject();
        ticket.addProperty("ticketId", "T" + next());
        ticket.addProperty("ticketTypeId", type.get("ticketTypeId").getAsInt());
        ticket.addProperty("purchaseDate", Times.format(bought));
        if (activation == null) {
            ticket.addProperty("status", "inactive");
            ticket.addProperty("expiresDate", Times.format(bought.plus(Duration.ofDays(ACTIVATE_WITHIN_DAYS))));
        } else {
            ticket.addProperty("status", activation.isAfter(bought) ? "inactive" : "active");
            ticket.addProperty("activatedDate", Times.format(activation));
            ticket.addProperty("expiresDate", Times.format(activation.plus(Duration.ofDays(type.get("daysDuration").getAsInt()))));
        }
        ticket.addProperty("shareStatus", "not-shared");
        ticket.add("views", new JsonArray());
        account.tickets.add(ticket);
        return ticket;
    }

    /** The ticket in the app's shape; a ticket past its expiry date becomes expired here. */
    private JsonObject ticketJson(JsonObject ticket, Instant now) {
        String status = text(ticket, "status");
        boolean due = status.equals("active") || status.equals("inactive");
        if (due && !Times.parse(text(ticket, "expiresDate"), ZoneOffset.UTC).isAfter(now)) {
            ticket.addProperty("status", "expired");
        } else if (status.equals("inactive") && ticket.has("activatedDate")
                && !Times.parse(text(ticket, "activatedDate"), ZoneOffset.UTC).isAfter(now)) {
            ticket.addProperty("status", "active");
        }
        JsonObject json = ticket.deepCopy();
        json.remove("views");
        json.add("ticketType", ticketTypeJson(type(ticket.get("ticketTypeId").getAsInt())));
        json.addProperty("lastUpdated", now.toEpochMilli());
        return json;
    }

    private static JsonObject findTicket(Account account, String ticketId) {
        for (JsonObject ticket : account.tickets) {
            if (ticket.get("ticketId").getAsString().equals(ticketId)) {
                return ticket;
            }
        }
        return null;
    }

    /** Activation: the ticket turns active from the given time for its type's number of days. */
    private Reply activate(Account account, Req req, String ticketId, JsonObject body, Instant now) {
        JsonObject stored = findTicket(account, ticketId);
        if (stored == null) {
            return Reply.error(404, "TICKET_NOT_FOUND", "No ticket " + ticketId);
        }
        if (!"active".equals(text(body, "status"))) {
            return Reply.error(400, "INVALID_STATUS", "A ticket can only be set active");
        }
        if (!onAccountDevice(account, req)) {
            return Reply.error(409, "WRONG_DEVICE", "Tickets can only be activated on the account's device");
        }
        JsonObject ticket = ticketJson(stored, now);
        String status = text(ticket, "status");
        if (!status.equals("inactive") || stored.has("activatedDate")) {
            return Reply.error(409, "TICKET_" + status.toUpperCase(Locale.ROOT),
                    "The ticket is " + status + (status.equals("inactive") ? " with an activation date" : ""));
        }
        if (!text(stored, "shareStatus").equals("not-shared")) {
            return Reply.error(409, "TICKET_SHARED", "A shared ticket cannot be activated");
        }
        Instant at = Times.parse(text(body, "activatedDate"), ZoneOffset.UTC);
        at = at == null ? now : at;
        int days = type(stored.get("ticketTypeId").getAsInt()).get("daysDuration").getAsInt();
        stored.addProperty("status", at.isAfter(now) ? "inactive" : "active");
        stored.addProperty("activatedDate", Times.format(at));
        stored.addProperty("expiresDate", Times.format(at.plus(Duration.ofDays(days))));
        JsonObject response = new JsonObject();
        response.addProperty("id", ticketId);
        response.addProperty("ticketTypeId", stored.get("ticketTypeId").getAsString());
        response.add("status", stored.get("status"));
        response.add("expiresDate", stored.get("expiresDate"));
        response.add("purchasedDate", stored.get("purchaseDate"));
        response.add("activatedDate", stored.get("activatedDate"));
        response.addProperty("sharedDate", "");
        response.add("shareStatus", stored.get("shareStatus"));
        response.addProperty("deviceTransferCount", TRANSFERS_PER_ACCOUNT - account.transfersRemaining);
        return Reply.ok(response);
    }

    /** The daily boarding-pass words for yesterday, today and tomorrow (London days). */
    private JsonArray dayCodes(Instant now) {
        JsonArray codes = new JsonArray();
        LocalDate today = now.atZone(Times.LONDON).toLocalDate();
        for (int offset = -1; offset <= 1; offset++) {
            LocalDate day = today.plusDays(offset);
            JsonObject code = new JsonObject();
            code.addProperty("date", Times.format(day.atTime(LocalTime.NOON).atZone(Times.LONDON).toInstant()));
            code.addProperty("word", dayWords.get((int) Math.floorMod(day.toEpochDay(), (long) dayWords.size())));
            codes.add(code);
        }
        return codes;
    }

    // ---- Swift cards --------------------------------------------------------------------------

    private Reply claimSwiftCard(Account account, JsonObject body) {
        String number = text(body, "swiftCardNumber").replaceAll("[^0-9]", "");
        if (number.isEmpty()) {
            return Reply.error(400, "CARD_NUMBER_REQUIRED", "Enter the card number");
        }
        JsonObject card = swiftCards.get(number);
        if (card == null) {
            return Reply.error(404, "CARD_NOT_FOUND", "No Swift card " + number);
        }
        String postCode = text(body, "postCode");
        if (!postCode.isBlank() && !squash(postCode).equals(squash(text(card, "postCode")))) {
            return Reply.error(400, "POSTCODE_MISMATCH", "The postcode does not match the card");
        }
        String owner = swiftCardOwners.get(number);
        if (owner != null && !owner.equals(account.userId)) {
            return Reply.error(409, "CARD_ALREADY_CLAIMED", "The card belongs to another account");
        }
        swiftCardOwners.put(number, account.userId);
        return Reply.ok(swiftCardJson(card));
    }

    private JsonObject swiftCardJson(JsonObject card) {
        JsonObject json = card.deepCopy();
        json.remove("postCode");
        for (JsonElement zone : configuration.getAsJsonArray("zone")) {
            if (zone.getAsJsonObject().get("id").getAsInt() == card.get("zone").getAsInt()) {
                json.add("zoneDisplayName", zone.getAsJsonObject().get("display"));
            }
        }
        return json;
    }

    private JsonObject ownedCard(Account account, String number) {
        String digits = number == null ? "" : number.replaceAll("[^0-9]", "");
        if (account == null || !account.userId.equals(swiftCardOwners.get(digits))) {
            throw new Fail(Reply.error(400, "CARD_NOT_ON_ACCOUNT", "The Swift card is not on this account"));
        }
        return swiftCards.get(digits);
    }

    // ---- payments -------------------------------------------------------------------------------

    /** A Braintree-shaped client token (base64 JSON) made for this caller. */
    private JsonObject clientToken(Account caller) {
        // The token is built here with a random fingerprint and fixed merchant and environment
        // values, unlike a client token issued by the Braintree gateway; a Braintree client SDK
        // given this token fetches its configuration from configUrl, which points at this server.
        JsonObject token = new JsonObject();
        token.addProperty("version", 2);
        token.addProperty("authorizationFingerprint", UUID.randomUUID() + "|" + (caller == null ? "guest" : caller.userId));
        token.addProperty("configUrl", baseUrl() + "payments/configuration");
        token.addProperty("environment", "development");
        token.addProperty("merchantId", "evvalio-stand-in");
        JsonObject response = new JsonObject();
        response.addProperty("clientToken",
                Base64.getEncoder().encodeToString(GSON.toJson(token).getBytes(StandardCharsets.UTF_8)));
        return response;
    }

    private JsonObject bankValidation(String accountNumber, String sortCode) {
        String account = accountNumber.replaceAll("[\\s-]", "");
        String sort = sortCode.replaceAll("[\\s-]", "");
        boolean valid = account.matches("[0-9]{8}") && sort.matches("[0-9]{6}") && !sort.startsWith("00");
        JsonObject result = new JsonObject();
        result.addProperty("bacsdrDisallowed", false);
        result.addProperty("bacsauDisallowed", false);
        result.addProperty("bankName", valid ? "Evvalton Savings Bank" : "");
        result.addProperty("objectType", "bank_account_validation");
        result.addProperty("result", valid ? "VALID" : "INVALID");
        return result;
    }

    /**
     * A purchase: items checked against the catalogue and the caller's cards, voucher and credit
     * checked, then the payment step. Only a paid transaction creates tickets, tops up cards,
     * spends credit, redeems the voucher and saves the payment method.
     */
    private Reply transaction(JsonObject body, Account caller, Instant now) {
        String email = text(body, "emailAddress");
        if (caller == null && email.isBlank()) {
            return Reply.error(400, "EMAIL_REQUIRED", "An e-mail address is needed to buy without an account");
        }
        JsonArray items = body.has("items") && body.get("items").isJsonArray() ? body.getAsJsonArray("items") : new JsonArray();
        if (items.size() == 0) {
            return Reply.error(400, "NO_ITEMS", "Nothing to buy");
        }
        double total = number(body, "totalAmount") == null ? 0 : number(body, "totalAmount");
        if (total < 0) {
            return Reply.error(400, "INVALID_AMOUNT", "The total cannot be negative");
        }
        List<Integer> productIds = new ArrayList<>();
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            String kind = text(item, "type");
            if (kind.equals("mticket") || kind.equals("swift-ticket")) {
                JsonObject type = ticketTypes.get(intOrZero(text(item, "ticketTypeId")));
                int quantity = item.has("quantity") ? item.get("quantity").getAsInt() : 0;
                if (type == null || !within(type.getAsJsonObject("app"), "appBuyFrom", "appBuyTo", now)
                        || !type.get(kind.equals("mticket") ? "isAvailableAsMTicket" : "isAvailableAsSwiftTicket").getAsBoolean()) {
                    return Reply.error(400, "TICKET_TYPE_UNAVAILABLE", "Ticket type " + text(item, "ticketTypeId") + " cannot be bought");
                }
                if (quantity < 1 || quantity > 10) {
                    return Reply.error(400, "INVALID_QUANTITY", "Buy between 1 and 10 tickets");
                }
                if (kind.equals("swift-ticket")) {
                    ownedCard(caller, text(item, "swiftCardNumber"));
                }
                productIds.add(type.get("ticketTypeId").getAsInt());
            } else if (kind.equals("swift-topup")) {
                JsonObject card = ownedCard(caller, text(item, "swiftCardNumber"));
                if ("blocked".equals(text(card, "status"))) {
                    return Reply.error(400, "CARD_BLOCKED", "The Swift card is blocked");
                }
                if (total <= 0 || card.get("balance").getAsDouble() + total > MAX_BALANCE) {
                    return Reply.error(400, "TOP_UP_LIMIT", "A top-up must be above 0 and keep the card at most " + MAX_BALANCE);
                }
            } else {
                return Reply.error(400, "UNKNOWN_ITEM", "Unknown item type " + kind);
            }
        }
        JsonObject voucher = null;
        String voucherCode = text(body, "voucherCode");
        if (!voucherCode.isBlank()) {
            voucher = vouchers.get(voucherCode.toUpperCase(Locale.ROOT));
            if (voucher == null || !voucherUsable(voucher, caller, productIds, now)) {
                return Reply.error(400, "VOUCHER_INVALID", "The voucher " + voucherCode + " cannot be used");
            }
        }
        double credit = number(body, "accountBalanceToUse") == null ? 0 : number(body, "accountBalanceToUse");
        if (credit > 0 && (caller == null || credit > caller.balance + 1e-9)) {
            return Reply.error(400, "INSUFFICIENT_CREDIT", "Not enough account credit");
        }
        String paymentToken = text(body, "paymentToken");
        String nonce = text(body, "braintreePaymentMethodNonce");
        JsonObject directDebit = body.has("directDebit") && body.get("directDebit").isJsonObject() ? body.getAsJsonObject("directDebit") : null;
        if (!paymentToken.isBlank()) {
            boolean known = caller != null && caller.cards.stream().anyMatch(card -> paymentToken.equals(text(card, "braintreeToken")));
            if (!known) {
                return Reply.error(400, "UNKNOWN_PAYMENT_METHOD", "The saved payment method is not on this account");
            }
        } else if (directDebit != null) {
            if (!"VALID".equals(text(bankValidation(text(directDebit, "accountNumber"), text(directDebit, "sortCode")), "result"))) {
                return Reply.error(400, "INVALID_BANK_ACCOUNT", "The bank account is not valid");
            }
        } else if (nonce.isBlank() && total > 0) {
            return Reply.error(400, "NO_PAYMENT_METHOD", "No payment method given");
        }

        Account buyer = caller != null ? caller : guest(email);
        String transactionId = "TX" + next();
        JsonObject record = new JsonObject();
        record.addProperty("transactionId", transactionId);
        record.addProperty("userId", buyer.userId);
        record.addProperty("totalAmount", total);
        record.addProperty("date", Times.format(now));
        record.add("request", body.deepCopy());
        record.addProperty("paid", paymentApproved);
        transactions.add(record);
        if (!paymentApproved) {
            return Reply.error(402, "PAYMENT_DECLINED", "The payment was declined");
        }

        buyer.balance -= credit;
        if (voucher != null) {
            voucher.getAsJsonArray("redemptions").add(redemption(transactionId, buyer, now));
        }
        if (!nonce.isBlank() && body.has("savePaymentMethod") && body.get("savePaymentMethod").getAsBoolean() && caller != null) {
            String lower = nonce.toLowerCase(Locale.ROOT);
            String cardType = lower.contains("mastercard") ? "MasterCard" : lower.contains("amex") ? "American Express" : "Visa";
            saveCard(caller, cardType, cardType.equals("MasterCard") ? "4444" : cardType.equals("Visa") ? "1111" : "0005");
        }
        JsonArray results = new JsonArray();
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            String kind = text(item, "type");
            String cardNumber = text(item, "swiftCardNumber").replaceAll("[^0-9]", "");
            if (kind.equals("swift-topup")) {
                JsonObject card = swiftCards.get(cardNumber);
                card.addProperty("balance", card.get("balance").getAsDouble() + total);
                results.add(result(kind, cardNumber, "", 0, "active", now, now));
                continue;
            }
            JsonObject type = ticketTypes.get(intOrZero(text(item, "ticketTypeId")));
            Instant activation = Times.parse(text(item, "activationDate"), Times.LONDON);
            for (int i = 0; i < item.get("quantity").getAsInt(); i++) {
                if (kind.equals("mticket")) {
                    JsonObject ticket = newTicket(buyer, type, now, activation);
                    results.add(result(kind, "", text(ticket, "ticketId"), type.get("ticketTypeId").getAsInt(),
                            text(ticket, "status"), now, Times.parse(text(ticket, "expiresDate"), ZoneOffset.UTC)));
                } else {
                    Instant from = activation == null ? now : activation;
                    Instant expires = from.plus(Duration.ofDays(type.get("daysDuration").getAsInt()));
                    JsonObject summary = new JsonObject();
                    summary.addProperty("ticketId", "S" + next());
                    summary.addProperty("ticketTypeId", type.get("ticketTypeId").getAsInt());
                    summary.addProperty("status", from.isAfter(now) ? "inactive" : "active");
                    summary.addProperty("expiresDate", Times.format(expires));
                    summary.addProperty("purchasedDate", Times.format(now));
                    summary.addProperty("activatedDate", Times.format(from));
                    swiftCards.get(cardNumber).getAsJsonArray("tickets").add(summary);
                    results.add(result(kind, cardNumber, text(summary, "ticketId"), type.get("ticketTypeId").getAsInt(),
                            text(summary, "status"), now, expires));
                }
            }
        }
        JsonObject response = new JsonObject();
        response.addProperty("transactionId", transactionId);
        response.add("result", results);
        return Reply.ok(response);
    }

    private static JsonObject result(String kind, String cardNumber, String ticketId, int ticketTypeId, String status,
                                     Instant purchased, Instant expires) {
        JsonObject result = new JsonObject();
        result.addProperty("type", kind);
        result.addProperty("swiftCardNumber", cardNumber);
        result.addProperty("ticketId", ticketId);
        result.addProperty("ticketTypeId", ticketTypeId);
        result.addProperty("status", status);
        result.addProperty("purchasedDate", Times.format(purchased));
        result.addProperty("expiresDate", Times.format(expires));
        result.addProperty("shareStatus", "not-shared");
        return result;
    }

    /** Tickets bought without an account go to the account of that e-mail, made if new. */
    private Account guest(String email) {
        Account account = accountByEmail(email);
        if (account == null) {
            account = new Account("U" + next(), email, "");
            accounts.put(account.userId, account);
        }
        return account;
    }

    private JsonObject saveCard(Account account, String cardType, String lastFour) {
        LocalDate expiry = LocalDate.now(ZoneOffset.UTC).plusYears(3);
        JsonObject card = new JsonObject();
        card.addProperty("id", "PM" + next());
        card.addProperty("braintreeCustomerId", "C-" + account.userId);
        card.addProperty("braintreeToken", "tok" + next());
        card.addProperty("cardHolderName", account.fullName);
        card.addProperty("cardType", cardType);
        card.addProperty("isDefault", account.cards.isEmpty());
        card.addProperty("lastFour", lastFour);
        card.addProperty("expiryMonth", expiry.getMonthValue());
        card.addProperty("expiryYear", expiry.getYear() % 100);
        card.addProperty("expiryDate", String.format(Locale.ROOT, "%02d/%02d", expiry.getMonthValue(), expiry.getYear() % 100));
        card.addProperty("imageUrl", baseUrl() + "card-images/" + cardType.toLowerCase(Locale.ROOT) + ".png");
        account.cards.add(card);
        return card;
    }

    // ---- vouchers -------------------------------------------------------------------------------

    /**
     * Validation by code: unknown, expired, used up or not for these products gives valid=false;
     * a voucher assigned to one e-mail needs that e-mail (error 6005 otherwise).
     */
    private Reply validateVoucher(String code, JsonObject body, Account caller, Instant now) {
        JsonObject voucher = vouchers.get(code.toUpperCase(Locale.ROOT));
        JsonObject response = new JsonObject();
        if (voucher == null) {
            response.addProperty("valid", false);
            return Reply.ok(response);
        }
        Account account = voucherAccount(body, caller);
        String assigned = text(voucher, "assignedEmail");
        if (!assigned.isBlank()) {
            String email = text(body, "emailAddress");
            if (email.isBlank() && account != null) {
                email = account.email;
            }
            if (email == null || email.isBlank()) {
                return voucherError(400, 6005, "EMAIL_REQUIRED", "This voucher needs the e-mail address it was sent to");
            }
            if (!email.equalsIgnoreCase(assigned)) {
                return voucherError(400, 6005, "EMAIL_MISMATCH", "This voucher was sent to another e-mail address");
            }
        }
        List<Integer> products = new ArrayList<>();
        if (body.has("products") && body.get("products").isJsonArray()) {
            body.getAsJsonArray("products").forEach(product -> products.add(product.getAsInt()));
        }
        response.addProperty("valid", voucherUsable(voucher, account, products, now));
        response.add("voucher", voucher.deepCopy());
        return Reply.ok(response);
    }

    /** Redemption of a credit voucher: its amount goes to the account's balance. */
    private Reply redeemVoucher(String code, JsonObject body, Account caller, Instant now) {
        JsonObject voucher = vouchers.get(code.toUpperCase(Locale.ROOT));
        if (voucher == null) {
            return voucherError(404, 6000, "VOUCHER_NOT_FOUND", "No voucher " + code);
        }
        Account account = voucherAccount(body, caller);
        if (account == null) {
            return voucherError(401, 6002, "LOGIN_REQUIRED", "Sign in to use a credit voucher");
        }
        if (!"Credit".equals(text(voucher, "voucherType"))) {
            return voucherError(400, 6003, "NOT_CREDIT", "Only credit vouchers are redeemed here");
        }
        JsonObject response = new JsonObject();
        boolean usable = voucherUsable(voucher, account, new ArrayList<>(), now);
        if (usable) {
            account.balance += voucher.getAsJsonObject("value").get("amount").getAsDouble();
            voucher.getAsJsonArray("redemptions").add(redemption("R" + next(), account, now));
        }
        response.addProperty("valid", usable);
        response.add("voucher", voucher.deepCopy());
        return Reply.ok(response);
    }

    /** The account a voucher request names by accountId, else the caller; unknown ids fail. */
    private Account voucherAccount(JsonObject body, Account caller) {
        String accountId = text(body, "accountId");
        if (accountId.isBlank()) {
            return caller;
        }
        Account account = accounts.get(accountId);
        if (account == null) {
            throw new Fail(voucherError(400, 6001, "UNKNOWN_ACCOUNT", "No account " + accountId));
        }
        return account;
    }

    private static boolean voucherUsable(JsonObject voucher, Account account, List<Integer> products, Instant now) {
        JsonArray redemptions = voucher.getAsJsonArray("redemptions");
        int limit = voucher.get("redemptionLimit").getAsInt();
        boolean redeemedByAccount = false;
        for (JsonElement redemption : redemptions) {
            redeemedByAccount |= account != null && account.userId.equals(text(redemption.getAsJsonObject(), "accountId"));
        }
        boolean forProducts = true;
        JsonArray refs = voucher.getAsJsonArray("productRefs");
        if (refs.size() > 0 && !products.isEmpty()) {
            forProducts = false;
            for (JsonElement ref : refs) {
                forProducts |= products.contains(ref.getAsInt());
            }
        }
        return "active".equals(text(voucher, "status"))
                && !Times.parse(text(voucher, "startDate"), ZoneOffset.UTC).isAfter(now)
                && Times.parse(text(voucher, "endDate"), ZoneOffset.UTC).isAfter(now)
                && (limit <= 0 || redemptions.size() < limit)
                && (voucher.get("multiUse").getAsBoolean() || !redeemedByAccount)
                && forProducts;
    }

    private static JsonObject redemption(String transactionId, Account account, Instant now) {
        JsonObject redemption = new JsonObject();
        redemption.addProperty("txnId", transactionId);
        redemption.addProperty("date", Times.format(now));
        redemption.addProperty("accountId", account.userId);
        return redemption;
    }

    /** An error body in the voucher service's shape: {"code", "type", "message"}. */
    private static Reply voucherError(int status, int code, String type, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("type", type);
        error.addProperty("message", message);
        return Reply.json(status, error);
    }

    // ---- helpers --------------------------------------------------------------------------------

    private int next() {
        return ++sequence;
    }

    private static Reply orNotFound(JsonElement body, String reasonCode) {
        return body == null ? Reply.error(404, reasonCode, "Not found") : Reply.ok(body);
    }

    private static double required(Double value, String name) {
        if (value == null) {
            throw new IllegalArgumentException(name + " is required");
        }
        return value;
    }

    /** A string member, "" when missing or null. */
    static String text(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static Double number(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsDouble();
    }

    private static int intOrZero(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String squash(String value) {
        return value.replaceAll("\\s", "").toUpperCase(Locale.ROOT);
    }
}
