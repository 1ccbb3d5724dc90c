package selfcare;

import static selfcare.SelfcareServer.page;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The profile and settings requests of the selfcare stand-in: the subscriber profile (kept per
 * MSISDN; an update is what the next read shows), the postcode table, prepaid lines, PUK, balance
 * detail, PIN change and plan switch; the web pages of the hybrid screens (carrier billing, with
 * its signature check, and the page opened with the login result); and the plain pages of the
 * app's other web addresses: the store (the plans on offer), switching a number to us, top-up and
 * online help.
 */
final class ProfileRequests {
    static final String MISSING_FIELD = "10000108", PLAN_NOT_OFFERED = "10000109";
    /** The fields an update must carry, and the plans a line can switch to. */
    static final List<String> REQUIRED = Arrays.asList("idType", "nric", "name", "gender", "email", "nationality", "addressLine1", "addressLine2",
            "postcode", "mobileNumber");
    static final List<String> PLANS = Arrays.asList("Postpaid 38", "Postpaid 68", "Postpaid 98");
    static final String[][] POSTCODES = {{"50450", "Kuala Lumpur", "Kuala Lumpur"}, {"47800", "Petaling Jaya", "Selangor"},
            {"10050", "George Town", "Penang"}, {"80000", "Johor Bahru", "Johor"}, {"88000", "Kota Kinabalu", "Sabah"}};

    /** The plain pages: path, title, text. */
    static final String[][] PAGES = {{"switch/", "Switch to us", "Keep your number: bring it to us at any of our stores."},
            {"top-up/", "Top up", "Top up a prepaid number with a reload voucher or online in the app."},
            {"help/", "Online help", "Answers to common questions about your line, bills, top-ups and add-ons."}};

    private final SelfcareServer server;
    private final Map<String, Map<String, Object>> profiles = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, Object>>> prepaidLines = new ConcurrentHashMap<>();
    private final Map<String, String> puks = new ConcurrentHashMap<>();
    private final Map<String, Long> dataUsed = new ConcurrentHashMap<>();

    private ProfileRequests(SelfcareServer server) {
        this.server = server;
        Map<String, Object> aisyah = new LinkedHashMap<>();
        aisyah.put("idType", 1);
        aisyah.put("nric", "900101145678");
        aisyah.put("name", "Aisyah Binti Ahmad");
        aisyah.put("gender", "F");
        aisyah.put("email", "aisyah@example.com");
        aisyah.put("nationality", "MY");
        aisyah.put("addressLine1", "12 Jalan Ampang");
        aisyah.put("addressLine2", "Taman Ampang");
        aisyah.put("addressLine3", "");
        aisyah.put("postcode", "50450");
        aisyah.put("city", "Kuala Lumpur");
        aisyah.put("state", "Kuala Lumpur");
        aisyah.put("addressCountry", "MY");
        aisyah.put("mobileNumber", "60123456789");
        profiles.put("60123456789", aisyah);
        puks.put("60123456789", "12345678");
        puks.put("60187654321", "87654321");
        prepaidLines.put("60123456789", new ArrayList<>(Arrays.asList(line("60187654321", 1_546_300_800_000L), line("60111222333", 1_577_836_800_000L))));
        dataUsed.put("60123456789", 3_221_225_472L);
        dataUsed.put("60187654321", 536_870_912L);
    }

    private static Map<String, Object> line(String msisdn, long activationDate) {
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("msisdn", msisdn);
        line.put("activationDate", activationDate);
        return line;
    }

    static void register(SelfcareServer server) {
        ProfileRequests requests = new ProfileRequests(server);
        server.route("v3/selfcare/getSubscriberProfile", requests::profile);
        server.route("v2/selfcare/updateSubscriberProfile", requests::updateProfile);
        server.route("v2/selfcare/addressLookupFromPostcode", requests::postcodes);
        server.route("v3.4/selfcare/info/listPrepaid", requests::listPrepaid);
        server.route("v3/selfcare/info/settingInformation", requests::settingInformation);
        server.route("v3/selfcare/info/balanceDetail", requests::balanceDetail);
        server.route("v3/selfcare/authentication/changePin", requests::changePin);
        server.route("v3/selfcare/provisioning/switchPlan", requests::switchPlan);
        server.page("dcb", requests::carrierBilling);
        server.page("hybrid", requests::hybrid);
        server.page("store/", requests::store);
        for (String[] p : PAGES) server.page(p[0], exchange -> page(exchange, 200, p[1], "<h1>" + p[1] + "</h1><p>" + p[2] + "</p>"));
    }

    /** The key the app signs the carrier-billing request with (SessionInfo.signatureKey). */
    static final String DCB_SIGNATURE_KEY = "myumobile-dcb";

    /** The carrier-billing page: a POST of the session id, signed with sha256(source + key + sourceref). */
    private void carrierBilling(HttpExchange exchange) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        String expected = sha256(form.get("source") + DCB_SIGNATURE_KEY + form.get("sourceref"));
        if (!"POST".equals(exchange.getRequestMethod()) || !expected.equals(form.get("signature"))) {
            page(exchange, 403, "Carrier billing", "<p>The request signature is not valid.</p>");
            return;
        }
        hybridPage(exchange, "Carrier billing", form.get("sessid"), "<p>Purchases will be charged to your bill or credit.</p>");
    }

    /** The page of WebViewWithLoginActivity: its address carries the login result (?sessid=...). */
    private void hybrid(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String sessionId = query != null && query.startsWith("sessid=") ? query.substring(7) : "";
        hybridPage(exchange, "My account", sessionId, "");
    }

    private void hybridPage(HttpExchange exchange, String title, String sessionId, String body) throws IOException {
        Map<String, String> request = new LinkedHashMap<>();
        request.put("sessionId", sessionId);
        try {
            SelfcareServer.Account account = server.session(request);
            page(exchange, 200, title, "<h1>" + title + "</h1><p>Signed in as " + account.msisdn + ".</p>" + body);
        } catch (SelfcareServer.Failure failure) {
            page(exchange, 401, title, "<p>" + failure.getMessage() + "</p>");
        }
    }

    /** NonSubscriberActivity's store page: the plans a line can have. */
    private void store(HttpExchange exchange) throws IOException {
        StringBuilder body = new StringBuilder("<h1>Our store</h1><ul>");
        for (String plan : PLANS) body.append("<li>").append(plan).append("</li>");
        page(exchange, 200, "Store", body.append("</ul>").toString());
    }

    static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private Map<String, Object> profile(Map<String, String> request) throws SelfcareServer.Failure {
        SelfcareServer.Account account = server.session(request);
        Map<String, Object> profile = profiles.get(account.msisdn);
        if (profile == null) {
            profile = new LinkedHashMap<>();
            profile.put("name", account.info.get("customerName"));
            profile.put("mobileNumber", account.msisdn);
        }
        Map<String, Object> reply = SelfcareServer.reply();
        reply.put("profile", profile);
        return reply;
    }

    private Map<String, Object> updateProfile(Map<String, String> request) throws SelfcareServer.Failure {
        SelfcareServer.Account account = server.session(request);
        for (String key : REQUIRED) {
            String value = request.get(key);
            if (value == null || value.trim().isEmpty() || value.equals("0")) throw new SelfcareServer.Failure(MISSING_FIELD, "Please fill in " + key + ".");
        }
        Map<String, Object> profile = new LinkedHashMap<>(request);
        profile.remove("msisdn");
        profile.remove("sessionId");
        profiles.put(account.msisdn, profile);
        account.info.put("customerName", request.get("name"));
        return SelfcareServer.reply();
    }

    private Map<String, Object> postcodes(Map<String, String> request) throws SelfcareServer.Failure {
        server.session(request);
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] row : POSTCODES) {
            Map<String, Object> address = new LinkedHashMap<>();
            address.put("postcode", row[0]);
            address.put("city", row[1]);
            address.put("state", row[2]);
            list.add(address);
        }
        Map<String, Object> reply = SelfcareServer.reply();
        reply.put("list", list);
        return reply;
    }

    private Map<String, Object> listPrepaid(Map<String, String> request) throws SelfcareServer.Failure {
        Map<String, Object> reply = SelfcareServer.reply();
        reply.put("list", prepaidLines.getOrDefault(server.session(request).msisdn, new ArrayList<>()));
        return reply;
    }

    private Map<String, Object> settingInformation(Map<String, String> request) throws SelfcareServer.Failure {
        Map<String, Object> reply = SelfcareServer.reply();
        reply.put("pukNumber", puks.getOrDefault(server.session(request).msisdn, ""));
        return reply;
    }

    private Map<String, Object> balanceDetail(Map<String, String> request) throws SelfcareServer.Failure {
        SelfcareServer.Account account = server.session(request);
        Map<String, Object> reply = SelfcareServer.reply();
        reply.put("msisdn", account.msisdn);
        reply.put("dataUsed", dataUsed.getOrDefault(account.msisdn, 0L));
        return reply;
    }

    private Map<String, Object> changePin(Map<String, String> request) throws SelfcareServer.Failure {
        SelfcareServer.Account account = server.session(request);
        if (account.pin == null || !account.pin.equals(request.get("pin"))) throw new SelfcareServer.Failure(SelfcareServer.WRONG_PIN, "The PIN is incorrect.");
        String newPin = String.valueOf(request.get("newPin"));
        if (!newPin.matches("[0-9]{6}")) throw new SelfcareServer.Failure(SelfcareServer.BAD_REQUEST, "The new PIN must have 6 digits.");
        account.pin = newPin;
        return SelfcareServer.reply();
    }

    private Map<String, Object> switchPlan(Map<String, String> request) throws SelfcareServer.Failure {
        SelfcareServer.Account account = server.session(request);
        String plan = request.get("ratePlan");
        if (!PLANS.contains(plan)) throw new SelfcareServer.Failure(PLAN_NOT_OFFERED, "This plan cannot be chosen.");
        account.info.put("ratePlan", plan);
        Map<String, Object> reply = SelfcareServer.reply();
        reply.putAll(account.info);
        return reply;
    }
}
