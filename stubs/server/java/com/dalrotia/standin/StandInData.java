/*
 * Stand-in for the airline's web service: the data file (airline-data.json) and the look-ups the
 * transactions answer from. Times are local to each airport, with the fixed UTC offset the data
 * gives for it.
 */
package com.dalrotia.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.Normalizer;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class StandInData {

    final JsonObject root;

    StandInData(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            root = new JsonParser().parse(reader).getAsJsonObject();
        }
    }

    JsonObject site() {
        return root.getAsJsonObject("site");
    }

    String site(String key) {
        return site().get(key).getAsString();
    }

    /** A site parameter with "{server}" replaced by the base URL the request came in on. */
    String siteParameter(String key, String server) {
        JsonElement value = root.getAsJsonObject("siteParameters").get(key);
        return value == null ? "" : value.getAsString().replace("{server}", server);
    }

    JsonObject siteParameters(String server) {
        JsonObject params = new JsonObject();
        for (String key : root.getAsJsonObject("siteParameters").keySet()) {
            params.addProperty(key, siteParameter(key, server));
        }
        return params;
    }

    /** The path part of a URL site parameter, e.g. loginUrl gives "/merciClientWS/api/mobile/Login". */
    String sitePath(String key) {
        return siteParameter(key, "");
    }

    /** A language the data knows, else the site's default language. */
    String language(String code) {
        for (JsonElement language : root.getAsJsonArray("languages")) {
            if (string(language, "code").equalsIgnoreCase(code)) {
                return string(language, "code");
            }
        }
        return site("defaultLanguage");
    }

    /** Labels of the default language, overlaid with those of the given language. */
    JsonObject labels(String language) {
        return localized("labels", language);
    }

    String message(String key, String language) {
        return localized("messages", language).get(key).getAsString();
    }

    private JsonObject localized(String section, String language) {
        JsonObject all = root.getAsJsonObject(section);
        JsonObject result = all.getAsJsonObject(site("defaultLanguage")).deepCopy();
        JsonObject own = all.getAsJsonObject(language(language));
        if (own != null) {
            for (Map.Entry<String, JsonElement> entry : own.entrySet()) {
                result.add(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    JsonObject country(String code) {
        return find("countries", "code", code);
    }

    JsonObject airport(String code) {
        return find("airports", "code", code);
    }

    JsonArray airports() {
        return root.getAsJsonArray("airports");
    }

    /** A flight by its number, e.g. "DR101" or "dr101". */
    JsonObject flight(String number) {
        return find("flights", "number", number);
    }

    JsonArray flights() {
        return root.getAsJsonArray("flights");
    }

    JsonObject member(String id) {
        return find("members", "id", id);
    }

    JsonArray trips() {
        return root.getAsJsonArray("trips");
    }

    JsonArray deals() {
        return root.getAsJsonArray("deals");
    }

    JsonObject staticJson(String name) {
        return root.getAsJsonObject("staticJson").getAsJsonObject(name);
    }

    String cityImage(String code) {
        JsonElement image = root.getAsJsonObject("cityImages").get(code.toUpperCase(Locale.ROOT));
        return image == null ? null : image.getAsString();
    }

    /** The colour "#RRGGBB" the data gives for an image name, or null. */
    String imageColour(String name) {
        JsonElement colour = root.getAsJsonObject("images").get(name);
        return colour == null ? null : colour.getAsString();
    }

    private JsonObject find(String list, String key, String value) {
        if (value == null) {
            return null;
        }
        for (JsonElement item : root.getAsJsonArray(list)) {
            if (string(item, key).equalsIgnoreCase(value.trim())) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- Bookings

    /** A trip whose reference, or one of whose passengers' ticket numbers, matches ref. */
    JsonObject tripByReference(String ref) {
        for (JsonElement trip : trips()) {
            if (string(trip, "recLoc").equalsIgnoreCase(ref.trim())) {
                return trip.getAsJsonObject();
            }
            for (JsonElement passenger : trip.getAsJsonObject().getAsJsonArray("passengers")) {
                if (digits(string(passenger, "ticket")).equals(digits(ref)) && !digits(ref).isEmpty()) {
                    return trip.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** True when one of the trip's passengers has this last name (accents, case, apostrophes ignored). */
    boolean hasPassenger(JsonObject trip, String lastName) {
        for (JsonElement passenger : trip.getAsJsonArray("passengers")) {
            if (sameName(string(passenger, "lastName"), lastName)) {
                return true;
            }
        }
        return false;
    }

    /** Trips that carry this frequent flyer number on a passenger with this last name. */
    List<JsonObject> tripsOfMember(String ffNumber, String lastName) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement trip : trips()) {
            for (JsonElement passenger : trip.getAsJsonObject().getAsJsonArray("passengers")) {
                JsonObject p = passenger.getAsJsonObject();
                if (p.has("ffNumber") && string(p, "ffNumber").equalsIgnoreCase(ffNumber.trim())
                        && sameName(string(p, "lastName"), lastName)) {
                    found.add(trip.getAsJsonObject());
                    break;
                }
            }
        }
        return found;
    }

    static boolean sameName(String a, String b) {
        return b != null && normalizeName(a).equals(normalizeName(b));
    }

    private static String normalizeName(String name) {
        String plain = Normalizer.normalize(name, Normalizer.Form.NFD).replaceAll("\\p{M}+", "");
        return plain.replace('\'', ' ').trim().replaceAll("\\s+", " ").toUpperCase(Locale.ROOT);
    }

    private static String digits(String value) {
        return value.replaceAll("[^0-9]", "");
    }

    // ---- Times

    ZoneOffset offset(JsonObject airport) {
        return ZoneOffset.of(string(airport, "utcOffset"));
    }

    /** A segment's date: "yyyy-MM-dd", or "+N"/"-N" days from today at the departure airport. */
    LocalDate segmentDate(JsonObject segment, JsonObject flight) {
        String date = string(segment, "date");
        if (date.startsWith("+") || date.startsWith("-")) {
            return LocalDate.now(offset(airport(string(flight, "from")))).plusDays(Integer.parseInt(date));
        }
        return LocalDate.parse(date);
    }

    boolean operatesOn(JsonObject flight, LocalDate date) {
        return string(flight, "days").indexOf((char) ('0' + date.getDayOfWeek().getValue())) >= 0;
    }

    /** Scheduled times of a flight on a local departure date. */
    Leg leg(JsonObject flight, LocalDate date) {
        JsonObject from = airport(string(flight, "from"));
        JsonObject to = airport(string(flight, "to"));
        LocalDateTime departure = LocalDateTime.of(date, LocalTime.parse(string(flight, "departure")));
        Instant departureUtc = departure.toInstant(offset(from));
        Instant arrivalUtc = departureUtc.plusSeconds(60L * flight.get("minutes").getAsInt());
        return new Leg(flight, from, to, departure, LocalDateTime.ofInstant(arrivalUtc, offset(to)),
                departureUtc, arrivalUtc);
    }

    /** One flight on one day. Local times are wall-clock times at each airport. */
    static class Leg {
        final JsonObject flight, from, to;
        final LocalDateTime departure, arrival;
        final Instant departureUtc, arrivalUtc;

        Leg(JsonObject flight, JsonObject from, JsonObject to, LocalDateTime departure, LocalDateTime arrival,
            Instant departureUtc, Instant arrivalUtc) {
            this.flight = flight;
            this.from = from;
            this.to = to;
            this.departure = departure;
            this.arrival = arrival;
            this.departureUtc = departureUtc;
            this.arrivalUtc = arrivalUtc;
        }

        String number() {
            return string(flight, "number");
        }

        String duration() {
            int minutes = flight.get("minutes").getAsInt();
            return (minutes / 60) + "h " + (minutes % 60) + "m";
        }
    }

    static String string(JsonElement object, String key) {
        JsonElement value = object.getAsJsonObject().get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
