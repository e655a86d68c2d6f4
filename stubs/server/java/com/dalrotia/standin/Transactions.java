/*
 * Stand-in for the airline's web service: the answers to the transactions the app sends, computed
 * from the data file, in the JSON shapes the app's parsers read (TravelJsonParser, the fragments'
 * setPair handlers, SiteDataLoader, AppLaunchDataHandler...).
 */
package com.dalrotia.standin;

import static com.dalrotia.standin.StandInData.string;

import com.dalrotia.standin.StandInData.Leg;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class Transactions {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyyMMddHHmm");
    private static final DateTimeFormatter MONTH = new DateTimeFormatterBuilder().parseCaseInsensitive()
            .appendPattern("d MMM yyyy").toFormatter(Locale.ENGLISH);

    private final StandInData data;

    Transactions(StandInData data) {
        this.data = data;
    }

    // ---- Start-up configuration (AppLaunchDataHandler, DynamicResourceService, SiteDataLoader)

    /** MAppLaunch: data.globalData...staticSkin and data.booking.applaunch {siteParam, labels}. */
    JsonObject appLaunch(Map<String, String> p) {
        JsonObject launch = data.root.getAsJsonObject("appLaunch");
        JsonObject allLabels = data.labels(p.get("LANGUAGE"));
        JsonObject labels = new JsonObject();
        for (JsonElement key : launch.getAsJsonArray("labelKeys")) {
            labels.add(key.getAsString(), allLabels.get(key.getAsString()));
        }
        JsonObject applaunch = new JsonObject();
        applaunch.add("siteParam", launch.getAsJsonObject("siteParam"));
        applaunch.add("labels", labels);

        JsonObject baseParams = new JsonObject();
        baseParams.addProperty("staticSkin", string(launch, "staticSkin"));
        JsonObject result = new JsonObject();
        put(result, baseParams, "data", "globalData", "global", "requestParam", "baseParams");
        put(result, applaunch, "data", "booking", "applaunch");
        return result;
    }

    /** MGetAllResource: data.booking.mindexa with labels, siteParam or (any other resType) both and the routes. */
    JsonObject allResources(Map<String, String> p, String server) {
        String type = p.getOrDefault("resType", "");
        JsonObject mindexa = new JsonObject();
        if (!type.equals("parameters")) {
            mindexa.add("labels", data.labels(p.get("LANGUAGE")));
        }
        if (!type.equals("labels")) {
            mindexa.add("siteParam", data.siteParameters(server));
        }
        if (!type.equals("labels") && !type.equals("parameters")) {
            JsonObject globalList = new JsonObject();
            globalList.add("airportRoutesMap", routesMap());
            mindexa.add("globalList", globalList);
        }
        JsonObject result = new JsonObject();
        put(result, mindexa, "data", "booking", "mindexa");
        return result;
    }

    /** MGetAppResource: the bare airport routes map for globalList/SITE_AIRPORT_ROUTES, else "{}". */
    JsonObject appResource(Map<String, String> p) {
        if ("globalList".equals(p.get("resType")) && "SITE_AIRPORT_ROUTES".equals(p.get("listName"))) {
            return routesMap();
        }
        return new JsonObject();
    }

    /** Each airport with departures: {code, name, city, country, array: [its destinations]}. */
    private JsonObject routesMap() {
        JsonObject routes = new JsonObject();
        for (JsonElement flight : data.flights()) {
            String from = string(flight, "from");
            if (!routes.has(from)) {
                JsonObject entry = airportEntry(data.airport(from));
                entry.add("array", new JsonArray());
                routes.add(from, entry);
            }
            JsonArray destinations = routes.getAsJsonObject(from).getAsJsonArray("array");
            JsonObject to = airportEntry(data.airport(string(flight, "to")));
            if (!destinations.contains(to)) {
                destinations.add(to);
            }
        }
        return routes;
    }

    private JsonObject airportEntry(JsonObject airport) {
        JsonObject entry = new JsonObject();
        entry.addProperty("code", string(airport, "code"));
        entry.addProperty("name", string(airport, "name"));
        entry.addProperty("city", string(airport, "city"));
        entry.addProperty("country", string(airport, "country"));
        return entry;
    }

    // ---- Login, encryption

    /** Login (site parameter loginUrl): the member's profile as flat PROFILE_1 fields, or ERROR_MESSAGE. */
    JsonObject login(Map<String, String> p) {
        String language = p.get("LANGUAGE");
        JsonObject answer = new JsonObject();
        if (blank(p.get("ID")) || blank(p.get("PIN"))) {
            answer.addProperty("ERROR_MESSAGE", data.message("loginMissing", language));
            return answer;
        }
        JsonObject member = data.member(p.get("ID"));
        if (member == null || !string(member, "pin").equals(p.get("PIN").trim())) {
            answer.addProperty("ERROR_MESSAGE", data.message("loginFailed", language));
            return answer;
        }
        answer.addProperty("TYPE_1", string(member, "id"));
        answer.addProperty("TITLE_1", string(member, "title"));
        answer.addProperty("FIRST_NAME_1", string(member, "firstName"));
        answer.addProperty("LAST_NAME_1", string(member, "lastName"));
        answer.addProperty("DATE_OF_BIRTH_1", string(member, "dateOfBirth"));
        answer.addProperty("NATIONALITY_1", string(member, "nationality"));
        answer.addProperty("CONTACT_POINT_EMAIL_1", string(member, "email"));
        answer.addProperty("CONTACT_POINT_MOBILE_PHONE_1", string(member, "mobile"));
        answer.addProperty("PREF_AIR_FREQ_AIRLINE_1_1", data.site("airlineCode"));
        answer.addProperty("PREF_AIR_FREQ_NUMBER_1_1", string(member, "id"));
        answer.addProperty("PREF_AIR_FREQ_LEVEL_1_1", string(member, "tier"));
        answer.addProperty("PREF_AIR_FREQ_LEVEL_NAME_1_1", string(member, "tierName"));
        answer.addProperty("PREF_AIR_FREQ_MILES_1_1", string(member, "miles"));
        return answer;
    }

    /** Encrypt endpoint: {"result": "ENCT=1&ENC=<token of site, language and time>", "encryption": <site flag>}. */
    JsonObject encrypt(Map<String, String> p) {
        String time = String.valueOf(Instant.now().getEpochSecond());
        String token = sha256(p.getOrDefault("SITE", "") + "|" + p.getOrDefault("LANGUAGE", "") + "|" + time);
        JsonObject answer = new JsonObject();
        answer.addProperty("result", "ENCT=1&ENC=" + token.substring(0, 32));
        answer.addProperty("encryption", data.site().get("encryption").getAsBoolean());
        return answer;
    }

    // ---- Trips

    /**
     * MRetrieve (REC_LOC is a booking reference or a ticket number) and MGetFFPNRsList
     * (ACCOUNT_NUMBER_0): page merci_mytrips, requestParam.newTripList = one group of flights per
     * booking; an unknown booking gets requestParam.reply.listMsgs.
     */
    JsonObject retrieve(Map<String, String> p) {
        String language = p.get("LANGUAGE");
        String lastName = first(p, "DIRECT_RETRIEVE_LASTNAME", "LAST_NAME", "FF_LAST_NAME");
        List<JsonObject> trips = new ArrayList<>();
        String error;
        if (!blank(p.get("ACCOUNT_NUMBER_0")) && blank(p.get("REC_LOC"))) {
            trips.addAll(data.tripsOfMember(p.get("ACCOUNT_NUMBER_0"), lastName));
            error = trips.isEmpty() && !isMember(p.get("ACCOUNT_NUMBER_0"), lastName) ? "memberNotFound" : null;
        } else {
            JsonObject trip = blank(p.get("REC_LOC")) ? null : data.tripByReference(p.get("REC_LOC"));
            if (trip != null && data.hasPassenger(trip, lastName)) {
                trips.add(trip);
            }
            error = trips.isEmpty() ? "bookingNotFound" : null;
        }

        JsonObject requestParam = new JsonObject();
        if (error != null) {
            requestParam.add("reply", reply(data.message(error, language)));
        } else {
            JsonArray newTripList = new JsonArray();
            for (JsonObject trip : trips) {
                newTripList.add(tripGroup(trip));
            }
            requestParam.add("newTripList", newTripList);
            if (trips.size() == 1) {
                requestParam.add("booking", booking(trips.get(0)));
            }
        }
        return page("merci_mytrips", requestParam, "booking", "mytrips");
    }

    private boolean isMember(String id, String lastName) {
        JsonObject member = data.member(id);
        return member != null && StandInData.sameName(string(member, "lastName"), lastName);
    }

    /**
     * MOnHoldModifyDispatcherRetrieve (Pay now) and MGetServiceCatalogFromCONF (Add services): REC_LOC and
     * DIRECT_RETRIEVE_LASTNAME. Page merci_book_payonhold (the booking and its hold limit) for a booking on hold,
     * merci_book_servicecatalog (the booking) for one with a service catalogue; else requestParam.reply.listMsgs.
     */
    JsonObject bookingAction(Map<String, String> p, boolean payNow) {
        String language = p.get("LANGUAGE");
        JsonObject trip = blank(p.get("REC_LOC")) ? null : data.tripByReference(p.get("REC_LOC"));
        String flag = payNow ? "onHold" : "addServiceCatalogue";
        JsonObject requestParam = new JsonObject();
        if (trip == null || !data.hasPassenger(trip, p.get("DIRECT_RETRIEVE_LASTNAME"))) {
            requestParam.add("reply", reply(data.message("bookingNotFound", language)));
        } else if (!trip.has(flag) || !trip.get(flag).getAsBoolean()) {
            requestParam.add("reply", reply(data.message(payNow ? "notOnHold" : "noServices", language)));
        } else {
            JsonObject booking = booking(trip);
            if (payNow && trip.has("onHoldLimitDate")) {
                booking.addProperty("onHoldLimitDate", holdLimit(trip, Instant.now()));
            }
            requestParam.add("booking", booking);
        }
        String name = payNow ? "payonhold" : "servicecatalog";
        return page("merci_book_" + name, requestParam, "booking", name);
    }

    /** The hold limit "+N": N days from now, in epoch milliseconds. */
    private static long holdLimit(JsonObject trip, Instant now) {
        return now.plus(Duration.ofDays(Long.parseLong(string(trip, "onHoldLimitDate")))).toEpochMilli();
    }

    /** RetrievePNR on the Dx site: the booking's page (reference, passengers, flights), or a not-found page. */
    String dxRetrievePage(Map<String, String> p) {
        JsonObject trip = blank(p.get("REC_LOC")) ? null : data.tripByReference(p.get("REC_LOC"));
        StringBuilder page = new StringBuilder("<html><body>");
        if (trip == null || !data.hasPassenger(trip, p.get("DIRECT_RETRIEVE_LASTNAME"))) {
            page.append("<p>").append(data.message("bookingNotFound", p.get("LANGUAGE"))).append("</p>");
        } else {
            page.append("<h1>").append(string(trip, "recLoc")).append("</h1><ul>");
            for (JsonElement passenger : trip.getAsJsonArray("passengers")) {
                page.append("<li>").append(string(passenger, "firstName")).append(' ')
                        .append(string(passenger, "lastName")).append("</li>");
            }
            page.append("</ul><ul>");
            for (Leg leg : legs(trip)) {
                page.append("<li>").append(leg.number()).append(' ').append(string(leg.from, "code")).append(" - ")
                        .append(string(leg.to, "code")).append(' ').append(leg.departure).append("</li>");
            }
            page.append("</ul>");
            // The page sends its trips to the app through the bridge the fragment registers.
            JsonObject trips = new JsonObject();
            trips.add(string(trip, "recLoc"), tripGroup(trip));
            page.append("<script>nativeAppCommunication.sendTripData(JSON.stringify(").append(trips).append("));</script>");
        }
        return page.append("</body></html>").toString();
    }

    /** MTripRefresh: {"<REC_LOC>": [flights]} for a known booking and last name, else {}. */
    JsonObject tripRefresh(Map<String, String> p) {
        JsonObject answer = new JsonObject();
        JsonObject trip = blank(p.get("REC_LOC")) ? null : data.tripByReference(p.get("REC_LOC"));
        if (trip != null && data.hasPassenger(trip, p.get("DIRECT_RETRIEVE_LASTNAME"))) {
            answer.add(string(trip, "recLoc"), tripGroup(trip));
        }
        return answer;
    }

    /** getCheckinStatus: data.checkIn.MAngularCheckinStatusDataBuilder.requestParam {isCheckinEligible, checkInOpenTime}. */
    JsonObject checkinStatus(Map<String, String> p) {
        JsonObject trip = blank(p.get("REC_LOC")) ? null : data.tripByReference(p.get("REC_LOC"));
        JsonObject requestParam = new JsonObject();
        if (trip == null || !data.hasPassenger(trip, p.get("LNAME"))) {
            requestParam.add("reply", reply(data.message("bookingNotFound", p.get("LANGUAGE"))));
        } else {
            Leg next = nextLeg(trip);
            Instant now = Instant.now();
            boolean open = next != null && checkinOpen(next, now);
            requestParam.addProperty("isCheckinEligible", open);
            JsonObject openTime = new JsonObject();
            if (next != null && !open && checkinOpens(next).isAfter(now)) {
                openTime.addProperty("time", checkinOpens(next).toEpochMilli());
            }
            requestParam.add("checkInOpenTime", openTime);
        }
        JsonObject answer = new JsonObject();
        put(answer, requestParam, "data", "checkIn", "MAngularCheckinStatusDataBuilder", "requestParam");
        return answer;
    }

    /**
     * RetrieveCPR: the "data" field holds {recLoc|eticketNumber|ffNumber, lastName}. Page
     * merci_checkin_MSSCICheckinIndex with requestParam.CPRIdentification; a booking that is not
     * found or not open for check-in gets CPRIdentification.mciUserError {errorCode, errorDesc}.
     */
    JsonObject retrieveCpr(Map<String, String> p) {
        String language = p.get("LANGUAGE");
        JsonObject request;
        try {
            request = new JsonParser().parse(p.getOrDefault("data", "{}")).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            request = new JsonObject();
        }
        String ref = first(asStrings(request), "recLoc", "eticketNumber");
        String lastName = string(request, "lastName");
        JsonObject trip = blank(ref) ? null : data.tripByReference(ref);
        if (trip == null && request.has("ffNumber")) {
            List<JsonObject> trips = data.tripsOfMember(string(request, "ffNumber"), lastName);
            trip = trips.isEmpty() ? null : trips.get(0);
        }

        JsonObject identification = new JsonObject();
        Leg next = trip == null ? null : nextLeg(trip);
        if (trip == null || (!blank(lastName) && !data.hasPassenger(trip, lastName))) {
            identification.add("mciUserError", userError("213001001", data.message("bookingNotFound", language)));
        } else if (next == null || !checkinOpen(next, Instant.now())) {
            identification.add("mciUserError", userError("213001070", data.message("checkinNotOpen", language)));
        } else {
            identification.addProperty("recLoc", string(trip, "recLoc"));
            identification.add("passengers", trip.getAsJsonArray("passengers"));
            identification.add("flight", legJson(next));
        }
        JsonObject requestParam = new JsonObject();
        requestParam.add("CPRIdentification", identification);
        JsonObject answer = new JsonObject();
        answer.addProperty("homePageId", "merci_checkin_MSSCICheckinIndex");
        put(answer, requestParam, "data", "checkIn", "MSSCICheckinIndex", "requestParam");
        return answer;
    }

    private JsonObject userError(String code, String text) {
        JsonObject error = new JsonObject();
        error.addProperty("errorCode", code);
        error.addProperty("errorDesc", text);
        return error;
    }

    /** One flight object per segment, in the shape TravelJsonParser.parseTripBookings reads. */
    private JsonArray tripGroup(JsonObject trip) {
        JsonArray group = new JsonArray();
        JsonObject lead = trip.getAsJsonArray("passengers").get(0).getAsJsonObject();
        Instant now = Instant.now();
        for (Leg leg : legs(trip)) {
            JsonObject f = new JsonObject();
            f.addProperty("recLoc", string(trip, "recLoc"));
            f.addProperty("lastName", string(lead, "lastName"));
            f.addProperty("tripType", string(trip, "tripType"));
            f.addProperty("airlineCode", data.site("airlineCode"));
            f.addProperty("flightNumber", numberOnly(leg));
            f.addProperty("bloc", string(leg.from, "city") + " (" + string(leg.from, "code") + ")");
            f.addProperty("eloc", string(leg.to, "city") + " (" + string(leg.to, "code") + ")");
            f.addProperty("blocCode", string(leg.from, "code"));
            f.addProperty("elocCode", string(leg.to, "code"));
            f.addProperty("blocCityCode", string(leg.from, "cityCode"));
            f.addProperty("elocCityCode", string(leg.to, "cityCode"));
            f.addProperty("blocCountryCode", string(leg.from, "country"));
            f.addProperty("elocCountryCode", string(leg.to, "country"));
            f.addProperty("initialOfficeId", string(trip, "office"));
            f.addProperty("currencyCodeOrSymbol", string(trip, "currency"));
            f.addProperty("totalAmount", string(trip, "totalAmount"));
            f.addProperty("cabinClass", string(trip, "cabin"));
            f.addProperty("numberOfStops", "0");
            f.addProperty("numberOfTravellers", String.valueOf(trip.getAsJsonArray("passengers").size()));
            f.addProperty("duration", leg.duration());
            f.addProperty("eTicketNumber", string(lead, "ticket"));
            if (lead.has("ffNumber")) {
                f.addProperty("ffNumber", string(lead, "ffNumber"));
            }
            // A booking on hold (pay-now button, hold limit "+N" days from now) or with a service catalogue.
            for (String flag : new String[] {"onHold", "enablePayNowBtn", "addServiceCatalogue"}) {
                f.addProperty(flag, trip.has(flag) && trip.get(flag).getAsBoolean());
            }
            if (trip.has("onHoldLimitDate")) {
                f.addProperty("onHoldLimitDate", holdLimit(trip, now));
            }
            f.addProperty("checkInOpen", checkinOpen(leg, now));
            f.addProperty("checkInOpenCounter", checkinOpens(leg).toEpochMilli());
            // Local wall-clock times as if they were UTC, plus the real instants.
            f.addProperty("beginDateTime", leg.departure.toInstant(ZoneOffset.UTC).toEpochMilli());
            f.addProperty("endDateTime", leg.arrival.toInstant(ZoneOffset.UTC).toEpochMilli());
            f.addProperty("beginDateTimeGMT", leg.departureUtc.toEpochMilli());
            f.addProperty("endDateTimeGMT", leg.arrivalUtc.toEpochMilli());
            f.addProperty("bdate", leg.departure.format(DAY));
            f.addProperty("edate", leg.arrival.format(DAY));
            f.addProperty("localbdatetime", Long.parseLong(leg.departure.format(MINUTE)));
            f.addProperty("localedatetime", Long.parseLong(leg.arrival.format(MINUTE)));
            f.addProperty("bdatetimeGMT", leg.departureUtc.toEpochMilli());
            f.addProperty("edatetimeGMT", leg.arrivalUtc.toEpochMilli());
            JsonArray watchData = new JsonArray();
            watchData.add(legJson(leg));
            f.add("watchData", watchData);
            group.add(f);
        }
        return group;
    }

    /** The booking as the hybrid trip page reads it: passengers and segments. */
    private JsonObject booking(JsonObject trip) {
        JsonObject booking = new JsonObject();
        booking.addProperty("recLoc", string(trip, "recLoc"));
        booking.addProperty("tripType", string(trip, "tripType"));
        booking.addProperty("totalAmount", string(trip, "totalAmount"));
        booking.addProperty("currency", string(trip, "currency"));
        booking.addProperty("cabin", string(trip, "cabin"));
        booking.add("passengers", trip.getAsJsonArray("passengers"));
        JsonArray segments = new JsonArray();
        for (Leg leg : legs(trip)) {
            segments.add(legJson(leg));
        }
        booking.add("segments", segments);
        return booking;
    }

    private List<Leg> legs(JsonObject trip) {
        List<Leg> legs = new ArrayList<>();
        for (JsonElement segment : trip.getAsJsonArray("segments")) {
            JsonObject flight = data.flight(string(segment, "flight"));
            legs.add(data.leg(flight, data.segmentDate(segment.getAsJsonObject(), flight)));
        }
        return legs;
    }

    /** The first segment not yet departed, or null. */
    private Leg nextLeg(JsonObject trip) {
        for (Leg leg : legs(trip)) {
            if (leg.departureUtc.isAfter(Instant.now())) {
                return leg;
            }
        }
        return null;
    }

    /** Site parameter checkinWindow "opens|closes" in hours before departure, e.g. "48|1". */
    private Instant checkinOpens(Leg leg) {
        return leg.departureUtc.minus(Duration.ofHours(windowHours(0)));
    }

    private boolean checkinOpen(Leg leg, Instant now) {
        return !now.isBefore(checkinOpens(leg)) && now.isBefore(leg.departureUtc.minus(Duration.ofHours(windowHours(1))));
    }

    private long windowHours(int part) {
        return Long.parseLong(data.siteParameter("checkinWindow", "").split("\\|")[part]);
    }

    // ---- Flights

    /**
     * MFIFOReq: fn (e.g. "dr101"), dd, MMM, YYYY, optionally B_LOCATION/E_LOCATION. Page
     * merci_fifo, data.servicing.fifo.requestParam.flights; an unknown flight gets requestParam.listMsg.
     */
    JsonObject flightStatus(Map<String, String> p) {
        String language = p.get("LANGUAGE");
        JsonObject requestParam = new JsonObject();
        LocalDate date;
        try {
            date = LocalDate.parse(p.get("dd") + " " + p.get("MMM") + " " + p.get("YYYY"), MONTH);
        } catch (DateTimeParseException | NullPointerException e) {
            requestParam.add("listMsg", listMsgs(data.message("badDate", language)));
            return page("merci_fifo", requestParam, "servicing", "fifo");
        }
        String number = p.getOrDefault("fn", "").trim();
        if (number.matches("[0-9]+")) {
            number = data.site("airlineCode") + number;
        }
        JsonArray flights = new JsonArray();
        for (JsonElement element : data.flights()) {
            JsonObject flight = element.getAsJsonObject();
            boolean matches = number.isEmpty()
                    ? string(flight, "from").equalsIgnoreCase(p.get("B_LOCATION")) && string(flight, "to").equalsIgnoreCase(p.get("E_LOCATION"))
                    : string(flight, "number").equalsIgnoreCase(number);
            if (matches && data.operatesOn(flight, date)) {
                flights.add(statusJson(data.leg(flight, date)));
            }
        }
        if (flights.size() == 0) {
            requestParam.add("listMsg", listMsgs(data.message("flightNotFound", language)));
        } else {
            requestParam.addProperty("date", date.format(DAY));
            requestParam.add("flights", flights);
        }
        return page("merci_fifo", requestParam, "servicing", "fifo");
    }

    /** Status of a leg now: CANCELLED, ARRIVED, DEPARTED, DELAYED or ON_TIME, with the estimated times. */
    private JsonObject statusJson(Leg leg) {
        JsonObject status = leg.flight.getAsJsonObject("status");
        boolean cancelled = cancelled(leg.flight);
        long delay = status.has("delayMinutes") ? status.get("delayMinutes").getAsLong() : 0;
        Instant now = Instant.now();
        String state;
        if (cancelled) {
            state = "CANCELLED";
        } else if (!now.isBefore(leg.arrivalUtc.plus(Duration.ofMinutes(delay)))) {
            state = "ARRIVED";
        } else if (!now.isBefore(leg.departureUtc.plus(Duration.ofMinutes(delay)))) {
            state = "DEPARTED";
        } else {
            state = delay > 0 ? "DELAYED" : "ON_TIME";
        }
        JsonObject json = legJson(leg);
        json.addProperty("status", state);
        json.addProperty("delayMinutes", String.valueOf(cancelled ? 0 : delay));
        json.addProperty("estimatedDeparture", leg.departure.plusMinutes(delay).format(MINUTE));
        json.addProperty("estimatedArrival", leg.arrival.plusMinutes(delay).format(MINUTE));
        json.addProperty("terminal", string(status, "terminal"));
        json.addProperty("gate", string(status, "gate"));
        return json;
    }

    private static boolean cancelled(JsonObject flight) {
        JsonObject status = flight.getAsJsonObject("status");
        return status.has("cancelled") && status.get("cancelled").getAsBoolean();
    }

    /**
     * MTimeTable: B_LOCATION, E_LOCATION, B_DATE, E_DATE ("0" one way; dates yyyyMMdd0000). Page
     * merci_tt_result, data.booking.mfarea.requestParam {outbound, inbound}: seven days of flights
     * from each date; errors in requestParam.reply.listMsgs.
     */
    JsonObject timetable(Map<String, String> p) {
        String language = p.get("LANGUAGE");
        String from = p.get("B_LOCATION"), to = p.get("E_LOCATION");
        JsonObject requestParam = new JsonObject();
        String error = null;
        boolean oneWay = p.get("E_DATE") == null || "0".equals(p.get("E_DATE"));
        LocalDate outDate = dateOf(p.get("B_DATE"));
        LocalDate inDate = oneWay ? null : dateOf(p.get("E_DATE"));
        if (data.airport(from) == null || data.airport(to) == null) {
            error = "unknownAirport";
        } else if (outDate == null || (!oneWay && inDate == null)) {
            error = "badDate";
        } else {
            JsonObject outbound = week(from, to, outDate);
            JsonObject inbound = inDate == null ? null : week(to, from, inDate);
            if (outbound == null || (inDate != null && inbound == null)) {
                error = "noFlights";
            } else {
                requestParam.addProperty("tripType", p.getOrDefault("TRIP_TYPE", inDate == null ? "O" : "R"));
                requestParam.add("outbound", outbound);
                if (inbound != null) {
                    requestParam.add("inbound", inbound);
                }
            }
        }
        if (error != null) {
            requestParam.add("reply", reply(data.message(error, language)));
        }
        return page("merci_tt_result", requestParam, "booking", "mfarea");
    }

    /** Seven days of direct flights from a date, or null when none flies the route that week. */
    private JsonObject week(String from, String to, LocalDate start) {
        JsonArray days = new JsonArray();
        int count = 0;
        for (int i = 0; i < 7; i++) {
            LocalDate date = start.plusDays(i);
            JsonArray flights = new JsonArray();
            for (JsonObject flight : route(from, to)) {
                if (data.operatesOn(flight, date)) {
                    flights.add(legJson(data.leg(flight, date)));
                }
            }
            count += flights.size();
            JsonObject day = new JsonObject();
            day.addProperty("date", date.format(DAY));
            day.add("flights", flights);
            days.add(day);
        }
        if (count == 0) {
            return null;
        }
        JsonObject bound = new JsonObject();
        bound.addProperty("from", from.toUpperCase(Locale.ROOT));
        bound.addProperty("to", to.toUpperCase(Locale.ROOT));
        bound.add("days", days);
        return bound;
    }

    private List<JsonObject> route(String from, String to) {
        List<JsonObject> flights = new ArrayList<>();
        for (JsonElement flight : data.flights()) {
            if (string(flight, "from").equalsIgnoreCase(from) && string(flight, "to").equalsIgnoreCase(to)) {
                flights.add(flight.getAsJsonObject());
            }
        }
        return flights;
    }

    /**
     * MAvailabilityFlowDispatcher: B_LOCATION_n/E_LOCATION_n with Day1/Month1 (Month = year and
     * zero-based month, e.g. "202611" is December 2026) or B_DATE_n; TRIP_TYPE O, R or M; cabin in
     * CABIN_CLASS, COMMERCIAL_FARE_FAMILY_1 or CABIN; travellers in TRAVELLER_TYPE_n. Page
     * merci_book_search, data.booking.search.requestParam.bounds; errors in reply.listMsgs.
     */
    JsonObject availability(Map<String, String> p) {
        String language = p.get("LANGUAGE");
        String tripType = p.getOrDefault("TRIP_TYPE", "O").toUpperCase(Locale.ROOT);
        String cabin = first(p, "CABIN_CLASS", "COMMERCIAL_FARE_FAMILY_1", "CABIN");
        cabin = blank(cabin) ? "Y" : cabin;
        int seated = 0;
        while (p.containsKey("TRAVELLER_TYPE_" + (seated + 1))) {
            seated++;
        }
        seated = Math.max(seated, 1);

        List<String[]> bounds = new ArrayList<>();
        if (tripType.equals("M")) {
            for (int n = 1; p.containsKey("B_LOCATION_" + n); n++) {
                bounds.add(new String[]{p.get("B_LOCATION_" + n), p.get("E_LOCATION_" + n), p.get("B_DATE_" + n)});
            }
        } else {
            String from = p.get("B_LOCATION_1"), to = p.get("E_LOCATION_1");
            bounds.add(new String[]{from, to, searchDate(p, 1)});
            if (tripType.equals("R")) {
                bounds.add(new String[]{to, from, searchDate(p, 2)});
            }
        }

        JsonObject requestParam = new JsonObject();
        JsonArray boundsJson = new JsonArray();
        String error = bounds.isEmpty() ? "unknownAirport" : null;
        for (String[] bound : bounds) {
            LocalDate date = dateOf(bound[2]);
            if (data.airport(bound[0]) == null || data.airport(bound[1]) == null) {
                error = "unknownAirport";
            } else if (date == null) {
                error = "badDate";
            } else {
                JsonArray offers = new JsonArray();
                for (JsonObject flight : route(bound[0], bound[1])) {
                    JsonObject fare = flight.getAsJsonObject("cabins").getAsJsonObject(cabin);
                    if (data.operatesOn(flight, date) && !cancelled(flight) && fare != null
                            && fare.get("seats").getAsInt() >= seated) {
                        JsonObject offer = legJson(data.leg(flight, date));
                        offer.addProperty("cabin", cabin);
                        offer.addProperty("fare", string(fare, "fare"));
                        offer.addProperty("totalFare", String.format(Locale.ROOT, "%.2f", fare.get("fare").getAsDouble() * seated));
                        offer.addProperty("currency", string(flight, "currency"));
                        offer.addProperty("seatsLeft", string(fare, "seats"));
                        offers.add(offer);
                    }
                }
                if (offers.size() == 0 && error == null) {
                    error = "noFlights";
                }
                JsonObject boundJson = new JsonObject();
                boundJson.addProperty("from", bound[0].toUpperCase(Locale.ROOT));
                boundJson.addProperty("to", bound[1].toUpperCase(Locale.ROOT));
                boundJson.addProperty("date", date.format(DAY));
                boundJson.add("flights", offers);
                boundsJson.add(boundJson);
            }
        }
        if (error != null) {
            requestParam.add("reply", reply(data.message(error, language)));
        } else {
            requestParam.addProperty("tripType", tripType);
            requestParam.addProperty("travellers", String.valueOf(seated));
            requestParam.add("bounds", boundsJson);
        }
        return page("merci_book_search", requestParam, "booking", "search");
    }

    /** Date n of a search: Day<n>/Month<n> (zero-based month) as yyyyMMdd, else B_DATE_<n>. */
    private String searchDate(Map<String, String> p, int n) {
        String day = p.get("Day" + n), month = p.get("Month" + n);
        if (day != null && month != null && month.length() > 4) {
            try {
                int year = Integer.parseInt(month.substring(0, 4));
                int monthIndex = Integer.parseInt(month.substring(4)) + 1;
                return LocalDate.of(year, monthIndex, Integer.parseInt(day)).format(DAY);
            } catch (RuntimeException e) {
                return null;
            }
        }
        return p.get("B_DATE_" + n);
    }

    /**
     * Market manager (site parameter customMktMgrtURL): picks the market from the departure
     * airport's country and answers {"url": the availability transaction, "params": the search with
     * COUNTRY_SITE set to that market}; an unknown departure gets {"error": ...} (no url).
     */
    JsonObject marketManager(Map<String, String> p, String server) {
        JsonObject origin = data.airport(p.get("B_LOCATION_1"));
        JsonObject answer = new JsonObject();
        if (origin == null) {
            answer.addProperty("error", data.message("unknownAirport", p.get("LANGUAGE")));
            return answer;
        }
        String market = string(origin, "country");
        String language = data.language(p.get("LANGUAGE"));
        answer.addProperty("url", server + "/plnext/" + data.site("siteName") + "/Override.action?"
                + "UI_EMBEDDED_TRANSACTION=MAvailabilityFlowDispatcher&SITE=" + data.site("siteCode")
                + "&LANGUAGE=" + language + "&COUNTRY_SITE=" + market);
        JsonObject params = new JsonObject();
        for (Map.Entry<String, String> entry : p.entrySet()) {
            params.addProperty(entry.getKey(), entry.getValue());
        }
        params.addProperty("COUNTRY_SITE", market);
        params.addProperty("LANGUAGE", language);
        answer.add("params", params);
        return answer;
    }

    /**
     * MNearestAirports: GEO_LAT, GEO_LONG, MAX_DIST (meters). data.booking.airport.requestParam
     * .nearestAirports [{code, name, distance (meters)}], nearest first; unreadable coordinates
     * get requestParam.reply instead.
     */
    JsonObject nearestAirports(Map<String, String> p) {
        JsonObject requestParam = new JsonObject();
        try {
            double lat = Double.parseDouble(p.get("GEO_LAT"));
            double lon = Double.parseDouble(p.get("GEO_LONG"));
            double maxDistance = p.containsKey("MAX_DIST") ? Double.parseDouble(p.get("MAX_DIST")) : Double.MAX_VALUE;
            List<JsonObject> near = new ArrayList<>();
            for (JsonElement airport : data.airports()) {
                long meters = Math.round(distance(lat, lon, airport.getAsJsonObject().get("lat").getAsDouble(),
                        airport.getAsJsonObject().get("lon").getAsDouble()));
                if (meters <= maxDistance) {
                    JsonObject entry = airportEntry(airport.getAsJsonObject());
                    entry.addProperty("distance", String.valueOf(meters));
                    near.add(entry);
                }
            }
            near.sort((a, b) -> Long.compare(Long.parseLong(string(a, "distance")), Long.parseLong(string(b, "distance"))));
            JsonArray list = new JsonArray();
            near.forEach(list::add);
            requestParam.addProperty("country", p.getOrDefault("GEO_COUNTRY", ""));
            requestParam.add("nearestAirports", list);
        } catch (NumberFormatException | NullPointerException e) {
            requestParam.add("reply", reply(data.message("badLocation", p.get("LANGUAGE"))));
        }
        JsonObject answer = new JsonObject();
        put(answer, requestParam, "data", "booking", "airport", "requestParam");
        return answer;
    }

    /** Great-circle distance in meters. */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** DealsOffersApi: the deals departing from SELECTED_COUNTRY (else COUNTRY_SITE); none gets reply.listMsgs. */
    JsonObject deals(Map<String, String> p, String server) {
        String country = first(p, "SELECTED_COUNTRY", "COUNTRY_SITE");
        JsonArray deals = new JsonArray();
        for (JsonElement deal : data.deals()) {
            if (string(deal, "country").equalsIgnoreCase(country)) {
                JsonObject d = deal.getAsJsonObject().deepCopy();
                d.addProperty("fromCity", string(data.airport(string(deal, "from")), "city"));
                d.addProperty("toCity", string(data.airport(string(deal, "to")), "city"));
                d.addProperty("image", imageUrl(server, string(deal, "image")));
                deals.add(d);
            }
        }
        JsonObject requestParam = new JsonObject();
        if (deals.size() == 0) {
            requestParam.add("reply", reply(data.message("noDeals", p.get("LANGUAGE"))));
        } else {
            requestParam.addProperty("country", country.toUpperCase(Locale.ROOT));
            requestParam.add("deals", deals);
        }
        return page("merci_deals", requestParam, "booking", "deals");
    }

    /**
     * MGetCityImg: cityCode_n (destination), countryCode_n (origin), dimension_n. Answers
     * data.booking.cityimg.requestParam.images {"ORIGIN###DESTINATION": {default, urls {"900x600": [url]}}};
     * a destination without an image is marked default and has no urls.
     */
    JsonObject cityImages(Map<String, String> p, String server) {
        JsonObject images = new JsonObject();
        for (int n = 1; p.containsKey("cityCode_" + n); n++) {
            String city = p.get("cityCode_" + n);
            String key = p.getOrDefault("countryCode_" + n, "").toUpperCase(Locale.ROOT) + "###" + city.toUpperCase(Locale.ROOT);
            String image = data.cityImage(city);
            JsonObject entry = new JsonObject();
            entry.addProperty("default", image == null);
            if (image != null) {
                JsonObject urls = new JsonObject();
                JsonArray url = new JsonArray();
                url.add(imageUrl(server, image));
                urls.add("900x600", url);
                String dimension = p.get("dimension_" + n);
                if (!blank(dimension) && !dimension.equals("900x600")) {
                    urls.add(dimension, url);
                }
                entry.add("urls", urls);
            }
            images.add(key, entry);
        }
        JsonObject requestParam = new JsonObject();
        requestParam.add("images", images);
        JsonObject answer = new JsonObject();
        put(answer, requestParam, "data", "booking", "cityimg", "requestParam");
        return answer;
    }

    private String imageUrl(String server, String image) {
        return server + "/plnext/" + data.site("siteName") + "/" + data.site("staticSkin") + "/static/img/client/" + image + ".png";
    }

    // ---- JSON helpers

    /** "DR101" gives "101". */
    private String numberOnly(Leg leg) {
        return leg.number().substring(data.site("airlineCode").length());
    }

    /** A flight on a day, as the answers list it. */
    private JsonObject legJson(Leg leg) {
        JsonObject json = new JsonObject();
        json.addProperty("airlineCode", data.site("airlineCode"));
        json.addProperty("flightNumber", numberOnly(leg));
        json.addProperty("flight", leg.number());
        json.addProperty("from", string(leg.from, "code"));
        json.addProperty("fromName", string(leg.from, "name"));
        json.addProperty("to", string(leg.to, "code"));
        json.addProperty("toName", string(leg.to, "name"));
        json.addProperty("departure", leg.departure.format(MINUTE));
        json.addProperty("arrival", leg.arrival.format(MINUTE));
        json.addProperty("departureGMT", leg.departureUtc.toEpochMilli());
        json.addProperty("arrivalGMT", leg.arrivalUtc.toEpochMilli());
        json.addProperty("duration", leg.duration());
        json.addProperty("aircraft", string(leg.flight, "aircraft"));
        // The keys CalendarSync.addTripEvents reads: local times as if UTC, the real instants, cities, airports.
        json.addProperty("departureDateTime", leg.departure.toInstant(ZoneOffset.UTC).toEpochMilli());
        json.addProperty("arrivalDateTime", leg.arrival.toInstant(ZoneOffset.UTC).toEpochMilli());
        json.addProperty("departureDateTimeGMT", leg.departureUtc.toEpochMilli());
        json.addProperty("arrivalDateTimeGMT", leg.arrivalUtc.toEpochMilli());
        json.addProperty("departureCityName", string(leg.from, "city"));
        json.addProperty("arrivalCityName", string(leg.to, "city"));
        json.addProperty("departureCityCode", string(leg.from, "cityCode"));
        json.addProperty("arrivalCityCode", string(leg.to, "cityCode"));
        json.addProperty("departureAirportName", string(leg.from, "name"));
        json.addProperty("arrivalAirportName", string(leg.to, "name"));
        return json;
    }

    /** {"homePageId": id, "data": {section: {name: {"requestParam": requestParam}}}} */
    private static JsonObject page(String homePageId, JsonObject requestParam, String section, String name) {
        JsonObject answer = new JsonObject();
        answer.addProperty("homePageId", homePageId);
        put(answer, requestParam, "data", section, name, "requestParam");
        return answer;
    }

    /** Puts value at the end of the path of nested objects, creating them. */
    private static void put(JsonObject root, JsonElement value, String... path) {
        JsonObject node = root;
        for (int i = 0; i < path.length - 1; i++) {
            if (!node.has(path[i])) {
                node.add(path[i], new JsonObject());
            }
            node = node.getAsJsonObject(path[i]);
        }
        node.add(path[path.length - 1], value);
    }

    private static JsonObject reply(String text) {
        JsonObject reply = new JsonObject();
        reply.add("listMsgs", listMsgs(text));
        return reply;
    }

    private static JsonArray listMsgs(String text) {
        JsonObject message = new JsonObject();
        message.addProperty("TEXT", text);
        JsonArray messages = new JsonArray();
        messages.add(message);
        return messages;
    }

    private static LocalDate dateOf(String yyyyMMdd) {
        try {
            return LocalDate.parse(yyyyMMdd.substring(0, 8), DAY);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String first(Map<String, String> p, String... keys) {
        for (String key : keys) {
            if (!blank(p.get(key))) {
                return p.get(key);
            }
        }
        return "";
    }

    private static Map<String, String> asStrings(JsonObject object) {
        Map<String, String> map = new java.util.HashMap<>();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            if (entry.getValue().isJsonPrimitive()) {
                map.put(entry.getKey(), entry.getValue().getAsString());
            }
        }
        return map;
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
