// Bus network of the ticketing-backend stand-in (BackendServer): stops, routes with timetables,
// disruptions and places from backend-data.json; answers computed from the request and the clock:
// stops by haversine distance, departures from the timetables, buses placed along their trips.
// The clock is the server's, or a fixed instant given as system property standin.network.clock;
// system property standin.network.down=true fails every answer (HTTP 500), as in an outage.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Network {

    /** Departures are listed up to this far ahead. */
    static final Duration HORIZON = Duration.ofHours(3);
    /** Departures this close are marked live on routes with live times. */
    static final Duration LIVE_WINDOW = Duration.ofMinutes(30);

    private final Map<String, JsonObject> stops = new LinkedHashMap<>();
    private final List<JsonObject> routes = new ArrayList<>();
    private final List<JsonObject> disruptions = new ArrayList<>();
    private final List<JsonObject> places = new ArrayList<>();

    Network(JsonObject data) {
        for (JsonElement stop : data.getAsJsonArray("stops")) {
            stops.put(stop.getAsJsonObject().get("atcoCode").getAsString(), stop.getAsJsonObject());
        }
        data.getAsJsonArray("routes").forEach(route -> routes.add(route.getAsJsonObject()));
        data.getAsJsonArray("disruptions").forEach(d -> disruptions.add(d.getAsJsonObject()));
        data.getAsJsonArray("places").forEach(p -> places.add(p.getAsJsonObject()));
    }

    // ---- stops -------------------------------------------------------------------------------

    /** Stops within radius metres of the point, nearest first, each with its routes. */
    JsonArray stopsNearby(double lat, double lng, double radius) {
        checkUp();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject stop : stops.values()) {
            double distance = distance(lat, lng, stop);
            if (distance <= radius) {
                found.add(busStop(stop, distance));
            }
        }
        found.sort(Comparator.comparingDouble(s -> s.get("distance").getAsDouble()));
        JsonArray result = new JsonArray();
        found.forEach(result::add);
        return result;
    }

    /** The stop, with its distance from the point when one is given (else -1); null if unknown. */
    JsonObject stop(String atcoCode, Double lat, Double lng) {
        checkUp();
        JsonObject stop = stops.get(atcoCode);
        if (stop == null) {
            return null;
        }
        return busStop(stop, lat == null || lng == null ? -1.0 : distance(lat, lng, stop));
    }

    private JsonObject busStop(JsonObject stop, double distance) {
        JsonObject busStop = new JsonObject();
        busStop.addProperty("atcoCode", stop.get("atcoCode").getAsString());
        busStop.addProperty("name", stop.get("name").getAsString());
        busStop.addProperty("latitude", stop.get("latitude").getAsDouble());
        busStop.addProperty("longitude", stop.get("longitude").getAsDouble());
        busStop.addProperty("distance", Math.round(distance * 10) / 10.0);
        busStop.addProperty("address", stop.get("address").getAsString());
        busStop.addProperty("bearing", stop.get("bearing").getAsString());
        busStop.addProperty("favourite", false);
        JsonArray routesHere = new JsonArray();
        for (JsonObject route : routes) {
            for (String dir : list("outbound", "inbound")) {
                if (departsFrom(route, dir, stop.get("atcoCode").getAsString())) {
                    routesHere.add(routeSummary(route, dir));
                }
            }
        }
        busStop.add("routes", routesHere);
        return busStop;
    }

    // ---- departures and routes ----------------------------------------------------------------

    /** Each route and direction leaving this stop, with its next departures (at most limit) and its disruptions. */
    JsonArray departures(String atcoCode, int limit, Instant now) {
        checkUp();
        now = clock(now);
        if (!stops.containsKey(atcoCode)) {
            return null;
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject route : routes) {
            for (String dir : list("outbound", "inbound")) {
                if (!departsFrom(route, dir, atcoCode)) {
                    continue;
                }
                JsonObject summary = routeSummary(route, dir);
                summary.addProperty("atcoCode", atcoCode);
                JsonArray departures = departuresAt(route, dir, atcoCode, now, now.plus(HORIZON), limit, now);
                if (departures.size() > 0) {
                    summary.add("departures", departures);
                    summary.add("disruptions", disruptions(route.get("number").getAsString(), now));
                    found.add(summary);
                }
            }
        }
        found.sort(Comparator.comparing(r -> r.getAsJsonArray("departures").get(0).getAsJsonObject()
                .get("departureTime").getAsString()));
        JsonArray result = new JsonArray();
        found.forEach(result::add);
        return result;
    }

    /** The route in one direction: its stops in order, waypoints, departures at the stop from
     *  the given time, and its current disruptions; null when route or direction is unknown. */
    JsonObject routeDetail(String number, String dir, String atcoCode, Instant from, Instant now) {
        checkUp();
        from = from.plus(Duration.between(now, clock(now)));
        now = clock(now);
        JsonObject route = route(number);
        if (route == null || !(dir.equals("outbound") || dir.equals("inbound"))) {
            return null;
        }
        JsonObject detail = routeSummary(route, dir);
        JsonArray stopsOut = new JsonArray();
        for (JsonObject call : calls(route, dir)) {
            JsonObject stop = stops.get(call.get("atcoCode").getAsString());
            JsonObject routeStop = new JsonObject();
            routeStop.addProperty("latitude", stop.get("latitude").getAsDouble());
            routeStop.addProperty("longitude", stop.get("longitude").getAsDouble());
            routeStop.addProperty("name", stop.get("name").getAsString());
            routeStop.addProperty("atcoCode", stop.get("atcoCode").getAsString());
            routeStop.addProperty("bearing", stop.get("bearing").getAsString());
            routeStop.addProperty("favourite", false);
            stopsOut.add(routeStop);
        }
        detail.add("stops", stopsOut);
        JsonArray waypoints = new JsonArray();
        List<JsonElement> points = new ArrayList<>();
        route.getAsJsonArray("waypoints").forEach(points::add);
        if (dir.equals("inbound")) {
            java.util.Collections.reverse(points);
        }
        for (JsonElement point : points) {
            JsonObject waypoint = new JsonObject();
            waypoint.addProperty("latitude", point.getAsJsonArray().get(0).getAsDouble());
            waypoint.addProperty("longitude", point.getAsJsonArray().get(1).getAsDouble());
            waypoints.add(waypoint);
        }
        detail.add("waypoints", waypoints);
        if (atcoCode != null && departsFrom(route, dir, atcoCode)) {
            detail.addProperty("atcoCode", atcoCode);
            detail.add("departures", departuresAt(route, dir, atcoCode, from, from.plus(HORIZON), Integer.MAX_VALUE, now));
        }
        detail.add("disruptions", disruptions(number, now));
        return detail;
    }

    /** Buses on their way in this direction now, placed between the stops they are between (ATCO codes). */
    JsonArray busLocations(String number, String dir, String operatorCode, Instant now) {
        checkUp();
        now = clock(now);
        JsonObject route = route(number);
        JsonArray buses = new JsonArray();
        if (route == null || !route.get("locationAvailable").getAsBoolean()
                || (operatorCode != null && !operatorCode.isEmpty() && !operatorCode.equals(route.get("operatorCode").getAsString()))) {
            return buses;
        }
        List<JsonObject> calls = calls(route, dir);
        int runMinutes = calls.get(calls.size() - 1).get("minutes").getAsInt();
        for (Instant start : tripStarts(route, now.minus(Duration.ofMinutes(runMinutes)), now)) {
            double elapsed = Duration.between(start, now).getSeconds() / 60.0;
            for (int i = 0; i + 1 < calls.size(); i++) {
                int from = calls.get(i).get("minutes").getAsInt();
                int to = calls.get(i + 1).get("minutes").getAsInt();
                if (elapsed >= from && elapsed < to) {
                    JsonObject a = stops.get(calls.get(i).get("atcoCode").getAsString());
                    JsonObject b = stops.get(calls.get(i + 1).get("atcoCode").getAsString());
                    double f = (elapsed - from) / (to - from);
                    JsonObject bus = new JsonObject();
                    bus.addProperty("latitude", lerp(a, b, "latitude", f));
                    bus.addProperty("longitude", lerp(a, b, "longitude", f));
                    bus.addProperty("previousStop", a.get("atcoCode").getAsString());
                    bus.addProperty("nextStop", b.get("atcoCode").getAsString());
                    if (elapsed - from < 1.0) {
                        bus.addProperty("atStop", a.get("atcoCode").getAsString());
                    }
                    buses.add(bus);
                }
            }
        }
        return buses;
    }

    /** Disruptions of the route that have not ended yet, soonest first; null if unknown route. */
    JsonArray disruptions(String number, Instant now) {
        checkUp();
        now = clock(now);
        if (route(number) == null) {
            return null;
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject disruption : disruptions) {
            boolean affected = false;
            for (JsonElement service : disruption.getAsJsonArray("affectedServices")) {
                affected |= service.getAsString().equals(number);
            }
            Instant start = hoursFrom(now, disruption.get("startsInHours").getAsInt());
            Instant end = hoursFrom(now, disruption.get("endsInHours").getAsInt());
            if (affected && end.isAfter(now)) {
                JsonObject out = new JsonObject();
                for (String key : list("id", "reason", "summary", "timeFrame", "detail")) {
                    out.add(key, disruption.get(key));
                }
                out.addProperty("startDate", Times.format(start));
                out.addProperty("endDate", Times.format(end));
                out.add("affectedServices", disruption.get("affectedServices"));
                found.add(out);
            }
        }
        found.sort(Comparator.comparing(d -> d.get("startDate").getAsString()));
        JsonArray result = new JsonArray();
        found.forEach(result::add);
        return result;
    }

    // ---- places --------------------------------------------------------------------------------

    /** Places and stops whose name or address holds the query, nearest to the point first. */
    JsonArray places(String query, double lat, double lng) {
        checkUp();
        List<JsonObject> found = new ArrayList<>();
        String q = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        if (!q.isEmpty()) {
            for (JsonObject place : places) {
                if (matches(place, q)) {
                    JsonObject out = place.deepCopy();
                    out.addProperty("distance", Math.round(distance(lat, lng, place)));
                    out.addProperty("favourite", false);
                    found.add(out);
                }
            }
            for (JsonObject stop : stops.values()) {
                if (matches(stop, q)) {
                    JsonObject out = new JsonObject();
                    out.addProperty("locationId", stop.get("atcoCode").getAsString());
                    out.add("name", stop.get("name"));
                    out.add("latitude", stop.get("latitude"));
                    out.add("longitude", stop.get("longitude"));
                    out.add("address", stop.get("address"));
                    out.addProperty("type", "bus_stop");
                    out.addProperty("distance", Math.round(distance(lat, lng, stop)));
                    out.add("atcoCode", stop.get("atcoCode"));
                    out.addProperty("favourite", false);
                    found.add(out);
                }
            }
        }
        found.sort(Comparator.comparingDouble(p -> p.get("distance").getAsDouble()));
        JsonArray result = new JsonArray();
        found.forEach(result::add);
        return result;
    }

    // ---- helpers -------------------------------------------------------------------------------

    private static void checkUp() {
        if (Boolean.getBoolean("standin.network.down")) {
            throw new RuntimeException("The bus network is unavailable");
        }
    }

    /** The network's time when the server's is serverNow: that, unless standin.network.clock fixes it. */
    private static Instant clock(Instant serverNow) {
        String fixed = System.getProperty("standin.network.clock");
        return fixed == null ? serverNow : Instant.parse(fixed);
    }

    private static boolean matches(JsonObject item, String q) {
        return item.get("name").getAsString().toLowerCase(Locale.ROOT).contains(q)
                || item.get("address").getAsString().toLowerCase(Locale.ROOT).contains(q);
    }

    private JsonObject route(String number) {
        for (JsonObject route : routes) {
            if (route.get("number").getAsString().equalsIgnoreCase(number)) {
                return route;
            }
        }
        return null;
    }

    private static JsonObject routeSummary(JsonObject route, String dir) {
        JsonObject summary = new JsonObject();
        for (String key : list("routeId", "number", "name", "operator", "operatorCode", "locationAvailable", "liveTimesAvailable")) {
            summary.add(key, route.get(key));
        }
        summary.add("direction", route.get(dir));
        summary.addProperty("dir", dir);
        return summary;
    }

    /** The calls of a trip in this direction: stops in order with minutes from the trip start. */
    private static List<JsonObject> calls(JsonObject route, String dir) {
        List<JsonObject> calls = new ArrayList<>();
        route.getAsJsonArray("stops").forEach(call -> calls.add(call.getAsJsonObject()));
        if (dir.equals("inbound")) {
            int total = calls.get(calls.size() - 1).get("minutes").getAsInt();
            List<JsonObject> reversed = new ArrayList<>();
            for (int i = calls.size() - 1; i >= 0; i--) {
                JsonObject call = new JsonObject();
                call.add("atcoCode", calls.get(i).get("atcoCode"));
                call.addProperty("minutes", total - calls.get(i).get("minutes").getAsInt());
                reversed.add(call);
            }
            return reversed;
        }
        return calls;
    }

    /** A trip leaves the stop in this direction if it calls there before its last stop. */
    private static boolean departsFrom(JsonObject route, String dir, String atcoCode) {
        List<JsonObject> calls = calls(route, dir);
        for (int i = 0; i + 1 < calls.size(); i++) {
            if (calls.get(i).get("atcoCode").getAsString().equals(atcoCode)) {
                return true;
            }
        }
        return false;
    }

    private static JsonArray departuresAt(JsonObject route, String dir, String atcoCode, Instant from, Instant until,
                                          int limit, Instant now) {
        int offset = 0;
        for (JsonObject call : calls(route, dir)) {
            if (call.get("atcoCode").getAsString().equals(atcoCode)) {
                offset = call.get("minutes").getAsInt();
                break;
            }
        }
        boolean live = route.get("liveTimesAvailable").getAsBoolean();
        JsonArray departures = new JsonArray();
        for (Instant start : tripStarts(route, from.minus(Duration.ofMinutes(offset)), until)) {
            Instant time = start.plus(Duration.ofMinutes(offset));
            if (time.isBefore(from) || time.isAfter(until) || departures.size() >= limit) {
                continue;
            }
            JsonObject departure = new JsonObject();
            departure.addProperty("departureTime", Times.format(time));
            departure.addProperty("isLiveTime", live && !time.isBefore(now) && time.isBefore(now.plus(LIVE_WINDOW)));
            departures.add(departure);
        }
        return departures;
    }

    /** Trip start times from the first stop within [from, until], in order, over the service
     *  days (London time) that touch the interval. */
    private static List<Instant> tripStarts(JsonObject route, Instant from, Instant until) {
        LocalTime first = LocalTime.parse(route.get("firstDeparture").getAsString());
        LocalTime last = LocalTime.parse(route.get("lastDeparture").getAsString());
        int headway = route.get("headwayMinutes").getAsInt();
        List<Instant> starts = new ArrayList<>();
        LocalDate day = from.atZone(Times.LONDON).toLocalDate().minusDays(1);
        LocalDate lastDay = until.atZone(Times.LONDON).toLocalDate();
        for (; !day.isAfter(lastDay); day = day.plusDays(1)) {
            for (LocalTime time = first; !time.isAfter(last); time = time.plusMinutes(headway)) {
                Instant start = day.atTime(time).atZone(Times.LONDON).toInstant();
                if (!start.isBefore(from) && !start.isAfter(until)) {
                    starts.add(start);
                }
                if (time.plusMinutes(headway).isBefore(time)) {
                    break; // wrapped past midnight
                }
            }
        }
        return starts;
    }

    private static Instant hoursFrom(Instant now, int hours) {
        return now.truncatedTo(java.time.temporal.ChronoUnit.HOURS).plus(Duration.ofHours(hours));
    }

    private static double lerp(JsonObject a, JsonObject b, String key, double f) {
        double from = a.get(key).getAsDouble();
        return from + (b.get(key).getAsDouble() - from) * f;
    }

    private static double distance(double lat, double lng, JsonObject point) {
        return haversine(lat, lng, point.get("latitude").getAsDouble(), point.get("longitude").getAsDouble());
    }

    /** Great-circle distance in metres. */
    static double haversine(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static List<String> list(String... values) {
        return java.util.Arrays.asList(values);
    }
}
