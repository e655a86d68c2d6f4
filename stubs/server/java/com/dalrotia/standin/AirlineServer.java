/*
 * Stand-in for the airline's web service: a small HTTP server on localhost that answers the
 * transactions the app sends, computed from stubs/server/airline-data.json.
 *
 * Start: java -cp <gson.jar>:<classes> com.dalrotia.standin.AirlineServer [port (8089)] [data file]
 * In a test: AirlineServer server = new AirlineServer(); server.start(8089); ... server.stop();
 */
package com.dalrotia.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class AirlineServer {

    private static final String URL_PREFIX = "/plnext";
    private static final String ENCRYPT_PATH = "/merciClientWS/api/mobile/Encrypt";
    // The bot-protection token library (com.zalvidex.check.TokenProvider, started by MainActivity.registerDistilUrl
    // with protocol://host when enableDistil is TRUE) asks this host for its token: GET <path>/challenge
    // gives a session and a question, POST <path>/token with the sealed report ("1." + base64url of
    // 24-byte nonce, 16-byte tag, ciphertext) gives a token computed from the body sent. The report
    // is only checked for its form, never opened.
    private static final String DEVICE_TOKEN_PATH = "/d-token";
    private static final int DEVICE_TOKEN_SECONDS = 300;

    private final Path dataFile;
    private StandInData data;
    private Transactions transactions;
    private HttpServer server;
    private ExecutorService executor;

    /** Reads the data file named by -Dstandin.data, else stubs/server/airline-data.json. */
    public AirlineServer() {
        this(defaultDataFile());
    }

    public AirlineServer(Path dataFile) {
        this.dataFile = dataFile;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        AirlineServer airline = args.length > 1 ? new AirlineServer(Paths.get(args[1])) : new AirlineServer();
        airline.start(port);
        System.out.println("Airline stand-in listening on http://localhost:" + airline.getPort()
                + " with " + airline.dataFile);
    }

    /** Reads the data file and starts listening on localhost:port (0 picks a free port). */
    public void start(int port) throws IOException {
        data = new StandInData(dataFile);
        transactions = new Transactions(data);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private static Path defaultDataFile() {
        String property = System.getProperty("standin.data");
        if (property != null) {
            return Paths.get(property);
        }
        Path fromProject = Paths.get("stubs/server/airline-data.json");
        return Files.exists(fromProject) ? fromProject : Paths.get("airline-data.json");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith(DEVICE_TOKEN_PATH + "/")) {
                deviceToken(exchange, path.substring(DEVICE_TOKEN_PATH.length()));
                return;
            }
            Map<String, String> params = readParams(exchange);
            String host = exchange.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "localhost:" + getPort());
            String site = URL_PREFIX + "/" + data.site("siteName") + "/";
            String channel = exchange.getRequestHeaders().getFirst("CHANNEL");
            System.out.println(exchange.getRequestMethod() + " " + path + " "
                    + params.getOrDefault("UI_EMBEDDED_TRANSACTION", params.getOrDefault("EMBEDDED_TRANSACTION", ""))
                    + (channel != null ? " CHANNEL=" + channel : ""));

            if (path.endsWith("/Override.action") && "RetrievePNR".equals(params.get("EMBEDDED_TRANSACTION"))) {
                send(exchange, 200, "text/html; charset=UTF-8", transactions.dxRetrievePage(params));
                return;
            }
            if (path.equals(site + "Override.action")) {
                JsonElement answer = transaction(params.getOrDefault("UI_EMBEDDED_TRANSACTION", ""), params, base);
                if (answer != null) {
                    send(exchange, 200, "application/json; charset=UTF-8", answer.toString());
                    return;
                }
            } else if (path.equals(ENCRYPT_PATH)) {
                send(exchange, 200, "application/json; charset=UTF-8", transactions.encrypt(params).toString());
                return;
            } else if (path.equals(data.sitePath("loginUrl"))) {
                send(exchange, 200, "application/json; charset=UTF-8", transactions.login(params).toString());
                return;
            } else if (path.equals(data.sitePath("customMktMgrtURL"))) {
                send(exchange, 200, "application/json; charset=UTF-8", transactions.marketManager(params, base).toString());
                return;
            } else if (path.startsWith(site) && staticFile(exchange, path.substring(site.length()))) {
                return;
            }
            send(exchange, 404, "text/plain; charset=UTF-8", "Not served by the stand-in: " + path);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=UTF-8", String.valueOf(e));
        }
    }

    /** The answer to one UI_EMBEDDED_TRANSACTION, or null for a transaction not served. */
    private JsonElement transaction(String name, Map<String, String> p, String base) {
        switch (name) {
            case "MAppLaunch": return transactions.appLaunch(p);
            case "MGetAllResource": return transactions.allResources(p, base);
            case "MGetAppResource": return transactions.appResource(p);
            case "MRetrieve":
            case "MGetFFPNRsList": return transactions.retrieve(p);
            case "MTripRefresh": return transactions.tripRefresh(p);
            case "getCheckinStatus": return transactions.checkinStatus(p);
            case "RetrieveCPR": return transactions.retrieveCpr(p);
            case "MGetCityImg": return transactions.cityImages(p, base);
            case "MFIFOReq": return transactions.flightStatus(p);
            case "MTimeTable": return transactions.timetable(p);
            case "MNearestAirports": return transactions.nearestAirports(p);
            case "DealsOffersApi": return transactions.deals(p, base);
            case "MAvailabilityFlowDispatcher": return transactions.availability(p);
            case "MOnHoldModifyDispatcherRetrieve": return transactions.bookingAction(p, true);
            case "MGetServiceCatalogFromCONF": return transactions.bookingAction(p, false);
            default: return null;
        }
    }

    /**
     * <skin>/static/css/<name>.json from the data's staticJson, and <skin>/static/img/client/<name>.png
     * as a small generated image. Returns false when the path is neither.
     */
    private boolean staticFile(HttpExchange exchange, String rest) throws IOException {
        String[] parts = rest.split("/");
        if (parts.length == 4 && parts[1].equals("static") && parts[2].equals("css") && parts[3].endsWith(".json")) {
            JsonObject json = data.staticJson(parts[3].substring(0, parts[3].length() - 5));
            if (json != null) {
                send(exchange, 200, "application/json; charset=UTF-8", json.toString());
                return true;
            }
        } else if (parts.length == 5 && parts[1].equals("static") && parts[2].equals("img")
                && parts[3].equals("client") && parts[4].endsWith(".png")) {
            String name = parts[4].substring(0, parts[4].length() - 4);
            String colour = data.imageColour(name);
            int rgb = colour != null ? Integer.parseInt(colour.substring(1), 16) : name.hashCode() & 0xFFFFFF;
            byte[] png = png(96, 64, rgb);
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
            return true;
        }
        return false;
    }

    /** The token library's two exchanges; a malformed report gets 400. */
    private void deviceToken(HttpExchange exchange, String step) throws IOException {
        String method = exchange.getRequestMethod();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        System.out.println(method + " " + DEVICE_TOKEN_PATH + step);
        JsonObject answer = new JsonObject();
        if (step.equals("/challenge") && method.equals("GET")) {
            answer.addProperty("session", UUID.randomUUID().toString());
            answer.addProperty("question", Long.toHexString(new SecureRandom().nextLong()));
        } else if (step.equals("/token") && method.equals("POST") && sealedReport(body)) {
            try {
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(body.getBytes(StandardCharsets.UTF_8));
                answer.addProperty("token", Base64.getUrlEncoder().withoutPadding().encodeToString(digest));
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
            answer.addProperty("expires_in", DEVICE_TOKEN_SECONDS);
        } else {
            send(exchange, step.equals("/token") ? 400 : 404, "text/plain; charset=UTF-8", "Refused: " + step);
            return;
        }
        send(exchange, 200, "application/json; charset=UTF-8", answer.toString());
    }

    /** "1." then base64url (no padding) of more than nonce (24) and tag (16) bytes. */
    static boolean sealedReport(String body) {
        if (!body.startsWith("1.") || !body.substring(2).matches("[A-Za-z0-9_-]+")) {
            return false;
        }
        try {
            return Base64.getUrlDecoder().decode(body.substring(2)).length > 40;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** Query parameters, then body fields: a JSON object body or a form-encoded one. */
    private static Map<String, String> readParams(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        putForm(params, exchange.getRequestURI().getRawQuery());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            for (Map.Entry<String, JsonElement> entry : new JsonParser().parse(body).getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                params.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        } else {
            putForm(params, body);
        }
        return params;
    }

    private static void putForm(Map<String, String> params, String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A plain one-colour PNG: 8-bit RGB rows, each with filter byte 0. */
    static byte[] png(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < height; y++) {
                deflater.write(0);
                for (int x = 0; x < width; x++) {
                    deflater.write(rgb >> 16);
                    deflater.write(rgb >> 8);
                    deflater.write(rgb);
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height)
                .put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(png, "IDAT", pixels.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] content) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(content);
        png.write(ByteBuffer.allocate(4).putInt(content.length).array());
        png.write(type.getBytes(StandardCharsets.US_ASCII));
        png.write(content);
        png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
