// Stand-in for the app's web services, which cannot be had here (see README).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the web services the app calls, which cannot be had here: agri-portal.example
 * (https, port 443, self-signed certificate in server.p12, which also names farmportal.example),
 * farmportal.example and the image hosts (http, port 80), all on 127.0.0.1. The JVM that runs the app reaches it through the hosts file
 * and the trust store in stubs/. It serves the app's endpoints from portal-data.json: it filters
 * and pages its plants, stores new farmers in memory, checks passwords, and remembers and checks
 * the OTPs it "sends". SMS texts are logged, and kept for the phone that receives them
 * (lastSms). Any other path answers a small PNG. It counts the requests for each path. The
 * password login is served over https only, and a test may make an endpoint fail once
 * (unavailable).
 */
public class PortalServer {

    private static final String DIR = "stubs/server/";
    private static PortalServer running;

    private final JsonObject data;
    private final List<JsonObject> farmers = new ArrayList<>();
    private final Map<String, String> sentOtps = new ConcurrentHashMap<>();
    private final Map<String, String> outbox = new ConcurrentHashMap<>();
    private final Map<String, Integer> requests = new ConcurrentHashMap<>();
    private final Set<String> down = ConcurrentHashMap.newKeySet();
    private final SecureRandom random = new SecureRandom();

    private PortalServer() throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(DIR + "portal-data.json"), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
        for (JsonElement farmer : data.getAsJsonArray("farmers")) {
            farmers.add(farmer.getAsJsonObject());
        }
    }

    /**
     * Starts the two listeners once for this JVM; a port already held by an earlier start is kept.
     */
    public static synchronized void start() throws Exception {
        if (running != null) {
            return;
        }
        PortalServer server = new PortalServer();
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            http.createContext("/", server::handle);
            http.setExecutor(Executors.newFixedThreadPool(4));
            http.start();

            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(DIR + "server.p12")) {
                keyStore.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keyStore, "changeit".toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            https.createContext("/", server::handle);
            https.setExecutor(Executors.newFixedThreadPool(4));
            https.start();
        } catch (BindException e) {
            System.out.println("[stand-in] ports 80 and 443 are already served");
        }
        running = server;
    }

    /**
     * The last SMS text sent to a mobile number, as its phone would receive it.
     */
    public static String lastSms(String mobile) {
        return running.outbox.get(mobile);
    }

    /**
     * How many requests the path has had.
     */
    public static int requests(String path) {
        return running.requests.getOrDefault(path, 0);
    }

    /**
     * The next request to the endpoint answers 503, as a server that is down would.
     */
    public static void unavailable(String endpoint) {
        running.down.add(endpoint);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            requests.merge(path, 1, Integer::sum);
            Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String endpoint = path.substring(path.lastIndexOf('/') + 1);
            // Down for a test: 503; a password sent in the clear: 403.
            int refused = down.remove(endpoint) ? 503 : endpoint.equals("FarmerLogin") && !(exchange instanceof HttpsExchange) ? 403 : 0;
            if (refused != 0) {
                send(exchange, "text/plain", new byte[0], refused);
                return;
            }
            JsonObject answer = answer(endpoint, form);
            if (answer != null) {
                send(exchange, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, "image/png", image(path));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), 500);
        }
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        send(exchange, type, body, 200);
    }

    private static void send(HttpExchange exchange, String type, byte[] body, int status) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /**
     * The JSON answer of an endpoint, or null for a path that is not one (an image).
     */
    private synchronized JsonObject answer(String endpoint, Map<String, String> form) {
        String lang = "2".equals(form.getOrDefault("language_id", form.get("languageId"))) ? "en" : "hi";
        List<JsonObject> rows = new ArrayList<>();
        String key;
        switch (endpoint) {
            case "GetAllStateList.aspx":
                key = "IGKVDSS_StateList";
                for (JsonObject state : list("states")) {
                    for (String language : new String[]{"1", "2"}) {
                        rows.add(row("state_id", str(state, "id"), "language_id", language,
                                "statename", name(state, language), "insertDateTime", now()));
                    }
                }
                return result(key, rows, false);
            case "GetAllDistrictListByState.aspx":
                key = "IGKVDSS_DistrictList";
                for (JsonObject district : list("districts")) {
                    for (String language : new String[]{"1", "2"}) {
                        rows.add(row("district_id", str(district, "id"), "language_id", language,
                                "district_name", name(district, language), "state_id", str(district, "state"),
                                "insertDateTime", now()));
                    }
                }
                return result(key, rows, false);
            case "GetAllBlockFromState.aspx":
                key = "IGKVDSS_BlockList";
                Set<String> districts = new HashSet<>();
                for (JsonObject district : list("districts")) {
                    if (str(district, "state").equals(form.get("state_id"))) {
                        districts.add(str(district, "id"));
                    }
                }
                for (JsonObject block : list("blocks")) {
                    if (districts.contains(str(block, "district"))) {
                        for (String language : new String[]{"1", "2"}) {
                            rows.add(row("block_id", str(block, "id"), "district_id", str(block, "district"),
                                    "language_id", language, "blockname", name(block, language),
                                    "insertDateTime", now()));
                        }
                    }
                }
                return result(key, rows, false);
            case "FarmerRegistration":
                return result("IGKVDSS_FarmerRegistration", register(form), false);
            case "FarmerLogin": {
                JsonObject farmer = farmer(form.get("mobilenumber"));
                boolean valid = farmer != null && str(farmer, "password").equals(form.get("authentication"));
                return auth(valid ? farmer : null);
            }
            case "FarmerLoginGetOTP": {
                JsonObject farmer = farmer(form.get("mobilenumber"));
                if (farmer != null) {
                    String mobile = str(farmer, "mobile");
                    sentOtps.put(mobile, form.get("otp"));
                    sms(mobile, "<#> Fulwari OTP: " + form.get("otp") + "\n" + form.get("hash_key"));
                }
                return auth(farmer);
            }
            case "FarmerLoginThroughOTP": {
                String mobile = form.get("mobilenumber");
                String sent = sentOtps.get(String.valueOf(mobile));
                boolean valid = sent != null && sent.equals(form.get("stored_otp")) && sent.equals(form.get("input_otp"));
                if (valid) {
                    sentOtps.remove(mobile);
                }
                return auth(valid ? farmer(mobile) : null);
            }
            case "getSeasonList":
                for (JsonObject season : list("seasons")) {
                    rows.add(row("season_id", str(season, "id"), "season_name", str(season, lang)));
                }
                return result("IGKVDSS_getSeasonList", rows, true);
            case "getPlantTypeList":
                for (JsonObject type : list("plantTypes")) {
                    rows.add(row("plant_type_id", str(type, "id"), "name", str(type, lang), "image_path", str(type, "image")));
                }
                return result("IGKVDSS_getPlantTypeList", rows, true);
            case "getPlantList": {
                String[] seasonAndType = form.getOrDefault("plant_type_id", "").split(",", 2);
                for (JsonObject plant : list("plants")) {
                    if (seasonAndType.length == 2 && str(plant, "season").equals(seasonAndType[0])
                            && str(plant, "type").equals(seasonAndType[1])) {
                        rows.add(plantRow(plant, lang));
                    }
                }
                return result("IGKVDSS_getPlantList", rows, true);
            }
            case "getAllPlantList": {
                // Rows are numbered from 1; a page holds the rows start..start+limit.
                String type = form.getOrDefault("plant_type_id", "");
                int start = Integer.parseInt(form.getOrDefault("start_row_count", "0"));
                int limit = Integer.parseInt(form.getOrDefault("limit_row_count", "10"));
                int number = 0;
                for (JsonObject plant : list("plants")) {
                    if (type.isEmpty() || str(plant, "type").equals(type)) {
                        number++;
                        if (number >= start && number <= start + limit) {
                            rows.add(plantRow(plant, lang));
                        }
                    }
                }
                return result("IGKVDSS_getPlantList", rows, true);
            }
            case "getAttributeList":
                for (JsonObject attribute : list("attributes")) {
                    rows.add(row("attributes_id", str(attribute, "id"), "name", str(attribute, lang), "v_name", str(attribute, "en")));
                }
                return result("IGKVDSS_getAttributeList", rows, true);
            case "getFilterAttributeValue":
                for (JsonObject value : list("values")) {
                    rows.add(row("attributes_values_id", str(value, "id"), "crop_attributes_id", str(value, "attribute"),
                            "value", str(value, lang), "HexColorCode", str(value, "hex"), "RGBColorCode", str(value, "rgb")));
                }
                return result("IGKVDSS_getfilterAttributeValue", rows, true);
            case "getAfterFilterDataItem":
                for (JsonObject plant : filter(form.getOrDefault("listdata", ""))) {
                    rows.add(row("crop_id", str(plant, "id"), "flower_name_h", str(plant, lang),
                            "image_path", plant.getAsJsonArray("images").get(0).getAsString()));
                }
                return result("IGKVDSS_getfilteredDataValue", rows, true);
            case "getCropImagesListByCropId": {
                JsonObject plant = plant(form.get("crop_id"));
                if (plant != null) {
                    int imageId = 0;
                    for (JsonElement image : plant.getAsJsonArray("images")) {
                        rows.add(row("crop_image_id", str(plant, "id") + "_" + (++imageId), "Crop_id", str(plant, "id"),
                                "image_path", image.getAsString()));
                    }
                }
                return result("IGKVDSS_getCropImagesList", rows, true);
            }
            case "getCropAttributeValue": {
                JsonObject plant = plant(form.get("crop_id"));
                if (plant != null) {
                    for (JsonObject attribute : list("attributes")) {
                        List<String> parts = new ArrayList<>();
                        for (JsonObject value : valuesOf(plant)) {
                            if (str(value, "attribute").equals(str(attribute, "id"))) {
                                // Colours travel as "name=#hex" pairs.
                                parts.add(str(value, "hex").isEmpty() ? str(value, lang) : str(value, lang) + "=" + str(value, "hex"));
                            }
                        }
                        if (!parts.isEmpty()) {
                            rows.add(row("attributes", str(attribute, lang), "value", String.join(",", parts),
                                    "crop_id", str(plant, "id"), "crop_name", str(plant, lang),
                                    "crop_attributes_id", str(attribute, "id")));
                        }
                    }
                }
                return result("IGKVDSS_getCropAttributeValue", rows, true);
            }
            default:
                return null;
        }
    }

    private List<JsonObject> register(Map<String, String> form) {
        List<JsonObject> rows = new ArrayList<>();
        String mobile = form.getOrDefault("mobilenumber", "");
        if (mobile.isEmpty() || farmer(mobile) != null) {
            return rows;
        }
        JsonObject farmer = new JsonObject();
        farmer.addProperty("farmer_id", String.valueOf(101 + farmers.size()));
        farmer.addProperty("id", String.valueOf(1 + farmers.size()));
        farmer.addProperty("name", form.getOrDefault("farmername", ""));
        farmer.addProperty("mobile", mobile);
        farmer.addProperty("password", String.valueOf(1000 + random.nextInt(9000)));
        farmer.addProperty("state", form.getOrDefault("state_id", ""));
        farmer.addProperty("district", form.getOrDefault("district_Id", ""));
        farmer.addProperty("block", form.getOrDefault("block_id", ""));
        farmer.addProperty("login_token", Long.toHexString(random.nextLong()));
        farmers.add(farmer);
        sms(mobile, "Welcome to Fulwari. Your password is " + str(farmer, "password"));
        rows.add(farmerRow(farmer));
        return rows;
    }

    /**
     * The plants that have, for every attribute among the chosen values, at least one of them.
     */
    private List<JsonObject> filter(String listData) {
        Map<String, Set<String>> chosen = new HashMap<>();
        for (String id : listData.split(",")) {
            for (JsonObject value : list("values")) {
                if (str(value, "id").equals(id.trim())) {
                    chosen.computeIfAbsent(str(value, "attribute"), a -> new HashSet<>()).add(id.trim());
                }
            }
        }
        List<JsonObject> plants = new ArrayList<>();
        if (chosen.isEmpty()) {
            return plants;
        }
        for (JsonObject plant : list("plants")) {
            boolean matches = true;
            for (Set<String> ids : chosen.values()) {
                boolean any = false;
                for (JsonElement value : plant.getAsJsonArray("values")) {
                    any |= ids.contains(value.getAsString());
                }
                matches &= any;
            }
            if (matches) {
                plants.add(plant);
            }
        }
        return plants;
    }

    private void sms(String mobile, String text) {
        outbox.put(mobile, text);
        System.out.println("[stand-in] SMS to " + mobile + ": " + text.replace("\n", " "));
    }

    private JsonObject auth(JsonObject farmer) {
        List<JsonObject> rows = new ArrayList<>();
        rows.add(farmer != null ? farmerRow(farmer) : row("farmer_id", "0"));
        return result("IGKVDSS_FarmerAuthentication", rows, false);
    }

    private static JsonObject farmerRow(JsonObject farmer) {
        return row("farmer_id", str(farmer, "farmer_id"), "id", str(farmer, "id"), "name", str(farmer, "name"),
                "mobile_number", str(farmer, "mobile"), "state_id", str(farmer, "state"),
                "district_id", str(farmer, "district"), "block_id", str(farmer, "block"),
                "login_token", str(farmer, "login_token"));
    }

    private JsonObject farmer(String mobile) {
        for (JsonObject farmer : farmers) {
            if (str(farmer, "mobile").equals(mobile)) {
                return farmer;
            }
        }
        return null;
    }

    private JsonObject plant(String id) {
        for (JsonObject plant : list("plants")) {
            if (str(plant, "id").equals(id)) {
                return plant;
            }
        }
        return null;
    }

    private List<JsonObject> valuesOf(JsonObject plant) {
        List<JsonObject> values = new ArrayList<>();
        for (JsonElement id : plant.getAsJsonArray("values")) {
            for (JsonObject value : list("values")) {
                if (str(value, "id").equals(id.getAsString())) {
                    values.add(value);
                }
            }
        }
        return values;
    }

    private static JsonObject plantRow(JsonObject plant, String lang) {
        return row("crop_id", str(plant, "id"), "name", str(plant, lang),
                "image_path", plant.getAsJsonArray("images").get(0).getAsString());
    }

    private List<JsonObject> list(String name) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray(name)) {
            list.add(element.getAsJsonObject());
        }
        return list;
    }

    private static String str(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsString() : "";
    }

    private static String name(JsonObject object, String language) {
        return str(object, "1".equals(language) ? "hi" : "en");
    }

    private static JsonObject row(String... keysAndValues) {
        JsonObject row = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return row;
    }

    /**
     * Numbered rows get an "ID" from 1; an empty numbered answer is one row with ID 0.
     */
    private static JsonObject result(String key, List<JsonObject> rows, boolean numbered) {
        JsonArray array = new JsonArray();
        int id = 0;
        for (JsonObject row : rows) {
            if (numbered) {
                row.addProperty("ID", ++id);
            }
            array.add(row);
        }
        if (numbered && rows.isEmpty()) {
            array.add(row());
            array.get(0).getAsJsonObject().addProperty("ID", 0);
        }
        JsonObject result = new JsonObject();
        result.add(key, array);
        return result;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * A small PNG in one colour taken from the path, so that each image looks its own.
     */
    private static byte[] image(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((path.hashCode() & 0xffff) / 65535f, 0.6f, 0.9f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
