/*
 * STAND-IN (part of the selfcare stand-in server): the home screen's requests. Per MSISDN it keeps
 * the line's balance items (quota and usage of each plan component), whether the line is a U
 * Exclusive member, the push token the app registered and the feedback it sent; the server-wide
 * banners, deals and announcement are kept here too. Tests change the state through the public
 * members (use(), exclusive, announcement). Each banner's picture is a placeholder of the server
 * (pictures/banner-<n>.png), blue or orange.
 */
package selfcare;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class HomeRequests {
    private static final long DAY = 24L * 60 * 60 * 1000;

    /** One component of a line's plan: quota -999 is unlimited. */
    public static final class Component {
        final String name, category, unit;
        final double quota;
        volatile double usage;
        final long expiryDate;

        Component(String name, String category, String unit, double quota, double usage, long expiryDate) {
            this.name = name;
            this.category = category;
            this.unit = unit;
            this.quota = quota;
            this.usage = usage;
            this.expiryDate = expiryDate;
        }
    }

    /** What the home screen shows of a line. */
    public static final class Line {
        public final List<Component> components = new CopyOnWriteArrayList<>();
        public volatile boolean exclusive;
        public volatile String token;
    }

    private final SelfcareServer server;
    private final Map<String, Line> lines = new ConcurrentHashMap<>();
    /** Feedback received: MSISDN, email, text. */
    public final List<String[]> feedback = new CopyOnWriteArrayList<>();
    public volatile String announcement = "";
    private final List<Map<String, Object>> banners = new ArrayList<>();
    private final List<Map<String, Object>> deals = new ArrayList<>();

    private HomeRequests(SelfcareServer server) {
        this.server = server;
        long now = System.currentTimeMillis();
        Line postpaid = line("60123456789");
        postpaid.components.add(new Component("HIGH SPEED INTERNET", "base_data", "MB", 30720, 6144, now + 20 * DAY));
        postpaid.components.add(new Component("CALLS TO ALL NETWORKS", "voice_sms", "Seconds", -999, 7500, now + 20 * DAY));
        postpaid.components.add(new Component("SMS TO ALL NETWORKS", "voice_sms", "Units", 100, 12, now + 20 * DAY));
        postpaid.exclusive = true;
        Line prepaid = line("60187654321");
        prepaid.components.add(new Component("HIGH SPEED INTERNET", "base_data", "MB", 10240, 2048, now + 7 * DAY));
        prepaid.components.add(new Component("DATA - OFF PEAK", "base_data", "MB", 5120, 0, now + 7 * DAY));
        banners.add(banner(server.picture("banner-1", 0x1E88E5, true), "http://localhost/promo/data"));
        banners.add(banner(server.picture("banner-2", 0xF4511E, true), "http://localhost/promo/rewards"));
        deals.add(deal(1, "Free coffee at any outlet", 120, false));
        deals.add(deal(2, "RM 5 off your next movie", 340, false));
        deals.add(deal(3, "Thursday: 50% off pizza", 80, true));
    }

    static HomeRequests register(SelfcareServer server) {
        HomeRequests home = new HomeRequests(server);
        server.route("v3.5/selfcare/info/balanceInformation", home::balanceInformation);
        server.route("v3.5/selfcare/info/memberDataBalanceInformation", home::memberDataBalanceInformation);
        server.route("v3.2/selfcare/loyalty/uExclusiveMemberCheck", home::uExclusiveMemberCheck);
        server.route("v3/selfcare/misc/checkAnnouncement", home::checkAnnouncement);
        server.route("banner-images.php", request -> list(home.banners));
        server.page("u-exclusive", home::uExclusivePage);
        server.route("api/top-deals.php", home::topDeals);
        server.route("v3/selfcare/customerFeedback", home::customerFeedback);
        server.route("v3/selfcare/misc/updateToken", home::updateToken);
        return home;
    }

    /** The line of an MSISDN (made empty for accounts added later). */
    public Line line(String msisdn) {
        return lines.computeIfAbsent(msisdn, m -> new Line());
    }

    /** Uses an amount of a component of a line (as the network would). */
    public void use(String msisdn, String component, double amount) {
        for (Component c : line(msisdn).components) if (c.name.equals(component)) c.usage += amount;
    }

    private Map<String, Object> balanceInformation(Map<String, String> request) throws SelfcareServer.Failure {
        SelfcareServer.Account account = server.session(request);
        Map<String, Object> reply = SelfcareServer.reply();
        reply.put("title", String.valueOf(account.info.get("ratePlan")));
        reply.put("subtitle", account.msisdn);
        reply.put("items", items(account.msisdn, "principal"));
        return reply;
    }

    /** The data of every line on the account of the session: the principal line, then lines sharing its bill account. */
    private Map<String, Object> memberDataBalanceInformation(Map<String, String> request) throws SelfcareServer.Failure {
        SelfcareServer.Account account = server.session(request);
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> item : items(account.msisdn, "principal")) if ("base_data".equals(item.get("displayCategory"))) items.add(item);
        Object billAccount = account.info.get("billAccountNumber");
        for (String msisdn : lines.keySet()) {
            SelfcareServer.Account member = server.account(msisdn);
            if (member == null || member == account || billAccount == null || !billAccount.equals(member.info.get("billAccountNumber"))) continue;
            for (Map<String, Object> item : items(msisdn, "supplementary")) if ("base_data".equals(item.get("displayCategory"))) items.add(item);
        }
        Map<String, Object> reply = SelfcareServer.reply();
        reply.put("items", items);
        return reply;
    }

    private List<Map<String, Object>> items(String msisdn, String lineType) {
        List<Map<String, Object>> items = new ArrayList<>();
        int seq = 0;
        for (Component c : line(msisdn).components) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("entityTypeKey", c.category + "_" + seq);
            item.put("msisdn", msisdn);
            item.put("summaryCategory", c.unit.equals("MB") ? "data" : c.unit.equals("Units") ? "sms" : "voice");
            item.put("componentName", c.name);
            item.put("dispSeq", seq++);
            item.put("lineType", lineType);
            item.put("balance", c.quota == -999 ? -999 : Math.max(c.quota - c.usage, 0));
            item.put("quota", c.quota);
            item.put("displayCategory", c.category);
            item.put("unitTypeDesc", c.unit);
            item.put("usage", c.usage);
            item.put("footerType", "DAYS_LEFT");
            item.put("expiryDate", c.expiryDate);
            items.add(item);
        }
        return items;
    }

    private Map<String, Object> uExclusiveMemberCheck(Map<String, String> request) throws SelfcareServer.Failure {
        SelfcareServer.Account account = server.session(request);
        boolean member = line(account.msisdn).exclusive;
        Map<String, Object> reply = SelfcareServer.reply();
        reply.put("url", member ? server.url() + "u-exclusive?msisdn=" + account.msisdn : "");
        reply.put("tag", member ? "Yes" : "No");
        reply.put("tagName", member ? "U Exclusive" : "");
        return reply;
    }

    /** The U Special badge's page (u-exclusive?msisdn=...): the member page of the number it was opened for. */
    private void uExclusivePage(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String msisdn = SelfcareServer.msisdn(query != null && query.startsWith("msisdn=") ? query.substring(7) : "");
        if (!lines.containsKey(msisdn) || !line(msisdn).exclusive) {
            SelfcareServer.page(exchange, 404, "U Exclusive", "<p>" + msisdn + " is not a U Exclusive member.</p>");
            return;
        }
        SelfcareServer.page(exchange, 200, "U Exclusive", "<h1>U Exclusive</h1><p>The member offers of " + msisdn + ".</p>");
    }

    private Map<String, Object> checkAnnouncement(Map<String, String> request) throws SelfcareServer.Failure {
        server.session(request);
        Map<String, Object> reply = SelfcareServer.reply();
        reply.put("announcementMessage", announcement);
        return reply;
    }

    /** The deals that are on, most redeemed first. */
    private Map<String, Object> topDeals(Map<String, String> request) {
        List<Map<String, Object>> top = new ArrayList<>(deals);
        top.sort(Comparator.comparing(d -> -((Integer) d.get("redeemCount"))));
        return list(top);
    }

    private Map<String, Object> customerFeedback(Map<String, String> request) throws SelfcareServer.Failure {
        SelfcareServer.Account account = server.session(request);
        String email = request.get("email"), text = request.get("feedback");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || text == null || text.trim().isEmpty()) {
            throw new SelfcareServer.Failure(SelfcareServer.BAD_REQUEST, "Please give a valid email and your feedback.");
        }
        feedback.add(new String[] {account.msisdn, email, text});
        return SelfcareServer.reply();
    }

    private Map<String, Object> updateToken(Map<String, String> request) throws SelfcareServer.Failure {
        SelfcareServer.Account account = server.session(request);
        String token = request.get("token");
        if (token == null || token.isEmpty()) throw new SelfcareServer.Failure(SelfcareServer.BAD_REQUEST, "The token is missing.");
        line(account.msisdn).token = token;
        return SelfcareServer.reply();
    }

    private static Map<String, Object> list(List<Map<String, Object>> items) {
        Map<String, Object> reply = SelfcareServer.reply();
        reply.put("list", items);
        return reply;
    }

    private static Map<String, Object> banner(String picture, String url) {
        Map<String, Object> banner = new LinkedHashMap<>();
        banner.put("hiResUrl", picture);
        banner.put("normalResUrl", picture);
        banner.put("url", url);
        return banner;
    }

    private static Map<String, Object> deal(int id, String title, int redeemCount, boolean thursday) {
        Map<String, Object> deal = new LinkedHashMap<>();
        deal.put("id", String.valueOf(id));
        deal.put("campaignId", id);
        deal.put("title", title);
        deal.put("redeemCount", redeemCount);
        deal.put("isThursdayPromo", thursday);
        return deal;
    }
}
