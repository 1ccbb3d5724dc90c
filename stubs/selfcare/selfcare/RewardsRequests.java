/*
 * STAND-IN (part of the selfcare stand-in, see SelfcareServer): the rewards area's requests.
 * Deals: a catalogue of merchant deals (api/deals.php with its categories; api/deal-detail.php counts
 * a view), the week's Thursday deal (api/terrer-thursday.php: active on Thursdays in Malaysia, counts
 * down the days to the next one, fully redeemed when its stock is claimed). Each subscriber claims a
 * deal once (api/assign-voucher.php), which gives a voucher with a voucher number; api/my-deals.php
 * lists them with id and voucher number encrypted as the app reads them (AES/ECB/PKCS5 keyed by the
 * SHA-256 of the deal key text, Base64); api/redeem-voucher-new.php redeems one once, with the
 * merchant's id where the deal asks for it; api/delete-voucher.php deletes one. A voucher expires
 * with its deal and is "expiring" in its last three days.
 * Loyalty: queryCampaignSummary lists the special offers with their offer types and categories,
 * and the subscriber's own "VR" vouchers; queryCampaignOfferDetail gives one; fulfillVoucherOffer
 * redeems a VR voucher once.
 * Error codes: 30000101 no such deal or offer, 30000102 deal already claimed, 30000103 voucher
 * already redeemed, 30000104 wrong or missing merchant id, 30000105 no such voucher,
 * 30000106 Thursday deal out of stock.
 * Pictures: each deal's or offer's banner (amber), detail banner (brown) and offer banner (pink) and
 * the Thursday banner (red) are placeholders of the server; a deal's merchant website is the plain
 * page merchants/<merchant id>.
 */
package selfcare;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Clock;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class RewardsRequests {
    public static final String NO_SUCH_DEAL = "30000101", ALREADY_CLAIMED = "30000102", ALREADY_REDEEMED = "30000103",
            WRONG_MERCHANT = "30000104", NO_SUCH_VOUCHER = "30000105", OUT_OF_STOCK = "30000106";
    static final String DEAL_KEY = "YOUR_DEAL_CIPHER_KEY";
    public static final ZoneId ZONE = ZoneId.of("Asia/Kuala_Lumpur");
    private static final long DAY = TimeUnit.DAYS.toMillis(1);

    /** The server's clock (a test may set another). */
    public static volatile Clock clock = Clock.system(ZONE);

    /** A merchant deal or a loyalty offer of the catalogue. */
    static final class Offer {
        final int campaignId;
        final String title, merchantName, merchantId, categories;
        final long endDate;
        final boolean merchantRequired, selfRedeem;
        final List<Map<String, Object>> outlets = new ArrayList<>();
        int views;

        Offer(int campaignId, String title, String merchantName, String merchantId, String categories, long endDate,
              boolean merchantRequired, boolean selfRedeem) {
            this.campaignId = campaignId;
            this.title = title;
            this.merchantName = merchantName;
            this.merchantId = merchantId;
            this.categories = categories;
            this.endDate = endDate;
            this.merchantRequired = merchantRequired;
            this.selfRedeem = selfRedeem;
        }

        Offer outlet(int branchCode, String name, String address, double latitude, double longitude) {
            Map<String, Object> outlet = new LinkedHashMap<>();
            outlet.put("campaignId", campaignId);
            outlet.put("branchCode", branchCode);
            outlet.put("branchName", name);
            outlet.put("address", address);
            outlet.put("phoneNumber", "03-" + (20000000 + branchCode));
            outlet.put("latitude", latitude);
            outlet.put("longitude", longitude);
            outlets.add(outlet);
            return this;
        }
    }

    /** A deal claimed by a subscriber, or a loyalty voucher given to one. */
    static final class Voucher {
        final String id, voucherNo;
        final Offer offer;
        final long assignDate;
        boolean redeemed;

        Voucher(String id, String voucherNo, Offer offer, long assignDate) {
            this.id = id;
            this.voucherNo = voucherNo;
            this.offer = offer;
            this.assignDate = assignDate;
        }
    }

    private final SelfcareServer server;
    private final Map<Integer, Offer> deals = new LinkedHashMap<>();
    private final Map<Integer, Offer> offers = new LinkedHashMap<>();
    private final Offer thursday;
    private final int thursdayStock = 100;
    private final Map<String, List<Voucher>> vouchers = new ConcurrentHashMap<>();
    private int nextVoucher = 1;

    private RewardsRequests(SelfcareServer server) {
        this.server = server;
        long now = clock.millis();
        add(deals, new Offer(101, "20% off all pizzas", "Pizza Palace", "M101", "|1|", now + 30 * DAY, false, true)
                .outlet(1, "Pizza Palace KLCC", "Suria KLCC, Kuala Lumpur", 3.1579, 101.7123)
                .outlet(2, "Pizza Palace Mid Valley", "Mid Valley Megamall, Kuala Lumpur", 3.1178, 101.6776));
        add(deals, new Offer(102, "Buy 1 free 1 coffee", "Kopi Corner", "M102", "|1|", now + 14 * DAY, true, true)
                .outlet(3, "Kopi Corner Bukit Bintang", "Jalan Bukit Bintang, Kuala Lumpur", 3.1466, 101.7100)
                .outlet(4, "Kopi Corner Shah Alam", "Seksyen 14, Shah Alam", 3.0733, 101.5185));
        add(deals, new Offer(103, "RM30 off sneakers", "Sole Street", "M103", "|2|", now + 2 * DAY, false, false)
                .outlet(5, "Sole Street Pavilion", "Pavilion, Kuala Lumpur", 3.1490, 101.7134));
        add(deals, new Offer(104, "15% off hotel stays", "StayWell Hotels", "M104", "|3|", now + 60 * DAY, false, true)
                .outlet(6, "StayWell Penang", "Georgetown, Penang", 5.4141, 100.3288));
        thursday = new Offer(110, "Free ice cream cone", "Scoops", "M110", "|1|", now + 7 * DAY, false, true);
        add(offers, new Offer(201, "Double points at Fuel Up", "Fuel Up", "M201", "|FUEL|", now + 30 * DAY, false, true));
        add(offers, new Offer(202, "RM10 movie voucher", "Cine Max", "M202", "|ENT|", now + 30 * DAY, false, true));
        add(offers, new Offer(203, "RM5 e-voucher", "U Rewards", "M203", "|VR|", now + 20 * DAY, false, true));
        vouchers.put("60123456789", new ArrayList<>(List.of(new Voucher("VR-0001", "VR7731902", offers.get(203), now))));
    }

    private static void add(Map<Integer, Offer> into, Offer offer) {
        into.put(offer.campaignId, offer);
    }

    static void register(SelfcareServer server) {
        RewardsRequests rewards = new RewardsRequests(server);
        server.route("api/deals.php", rewards::deals);
        server.route("api/deal-detail.php", rewards::dealDetail);
        server.route("api/terrer-thursday.php", rewards::thursday);
        server.route("api/my-deals.php", rewards::myDeals);
        server.route("api/assign-voucher.php", rewards::assignVoucher);
        server.route("api/redeem-voucher-new.php", rewards::redeemVoucher);
        server.route("api/delete-voucher.php", rewards::deleteVoucher);
        server.route("v3.2/selfcare/loyalty/queryCampaignSummary", rewards::campaignSummary);
        server.route("v3.2/selfcare/loyalty/queryCampaignOfferDetail", rewards::offerDetail);
        server.route("v3.2/selfcare/loyalty/fulfillVoucherOffer", rewards::fulfillVoucherOffer);
        server.page("merchants/", rewards::merchantPage);
    }

    /** merchants/<merchant id>: the merchant's website that a deal names, a plain page; 404 for an unknown id. */
    private void merchantPage(HttpExchange exchange) throws IOException {
        String id = exchange.getRequestURI().getPath().substring("/merchants/".length());
        List<Offer> all = new ArrayList<>(deals.values());
        all.addAll(offers.values());
        all.add(thursday);
        for (Offer offer : all) {
            if (offer.merchantId.equals(id)) {
                SelfcareServer.page(exchange, 200, offer.merchantName, "<h1>" + offer.merchantName + "</h1><p>Our deals at " + offer.merchantName + ".</p>");
                return;
            }
        }
        SelfcareServer.page(exchange, 404, "Merchant", "<p>There is no merchant " + id + ".</p>");
    }

    // deals

    private synchronized Map<String, Object> deals(Map<String, String> request) throws SelfcareServer.Failure {
        server.session(request);
        Map<String, Object> reply = SelfcareServer.reply();
        reply.put("categories", List.of(category("0", "All", 0), category("1", "Food & Drinks", 1),
                category("2", "Shopping", 2), category("3", "Travel", 3)));
        List<Object> list = new ArrayList<>();
        int sequence = 0;
        for (Offer offer : deals.values()) {
            if (offer.endDate > clock.millis()) list.add(deal(offer, String.valueOf(offer.campaignId), ++sequence));
        }
        reply.put("list", list);
        return reply;
    }

    private synchronized Map<String, Object> dealDetail(Map<String, String> request) throws SelfcareServer.Failure {
        server.session(request);
        String campaignId = request.get("campaignId");
        Offer offer = String.valueOf(thursday.campaignId).equals(campaignId) ? thursday : find(deals, campaignId);
        offer.views++;
        Map<String, Object> reply = SelfcareServer.reply();
        reply.putAll(deal(offer, String.valueOf(offer.campaignId), 0));
        return reply;
    }

    private synchronized Map<String, Object> thursday(Map<String, String> request) throws SelfcareServer.Failure {
        server.session(request);
        LocalDate today = LocalDate.now(clock);
        int daysToGo = (DayOfWeek.THURSDAY.getValue() - today.getDayOfWeek().getValue() + 7) % 7;
        Map<String, Object> deal = deal(thursday, String.valueOf(thursday.campaignId), 0);
        deal.put("isThursdayPromo", true);
        deal.put("isThursdayActive", daysToGo == 0);
        deal.put("countdownDate", String.valueOf(daysToGo));
        deal.put("thursdayPromoBanner", server.picture("thursday", 0xE53935, true));
        deal.put("isFullyRedeem", claims(thursday) >= thursdayStock);
        deal.put("startDate", today.plusDays(daysToGo).atStartOfDay(ZONE).toInstant().toEpochMilli());
        Map<String, Object> reply = SelfcareServer.reply();
        reply.put("deal", deal);
        return reply;
    }

    // vouchers

    private synchronized Map<String, Object> myDeals(Map<String, String> request) throws SelfcareServer.Failure {
        List<Object> list = new ArrayList<>();
        for (Voucher voucher : vouchers(server.session(request))) {
            if (voucher.offer.categories.contains("|VR|") || voucher.offer.endDate <= clock.millis()) continue;
            Map<String, Object> deal = deal(voucher.offer, encrypt(voucher.id), 0);
            deal.put("voucherNo", encrypt(voucher.voucherNo));
            deal.put("assignDate", voucher.assignDate);
            deal.put("redeemCount", voucher.redeemed ? 1 : 0);
            deal.put("isFullyRedeem", voucher.redeemed);
            deal.put("isExpiring", !voucher.redeemed && voucher.offer.endDate - clock.millis() <= 3 * DAY);
            list.add(deal);
        }
        Map<String, Object> reply = SelfcareServer.reply();
        reply.put("list", list);
        return reply;
    }

    private synchronized Map<String, Object> assignVoucher(Map<String, String> request) throws SelfcareServer.Failure {
        SelfcareServer.Account account = server.session(request);
        String campaignId = request.get("campaignId");
        Offer offer = String.valueOf(thursday.campaignId).equals(campaignId) ? thursday : find(deals, campaignId);
        List<Voucher> own = vouchers(account);
        for (Voucher voucher : own) {
            if (voucher.offer == offer) throw new SelfcareServer.Failure(ALREADY_CLAIMED, "You have already claimed this deal.");
        }
        if (offer == thursday && claims(thursday) >= thursdayStock) throw new SelfcareServer.Failure(OUT_OF_STOCK, "This deal is fully redeemed.");
        int number = nextVoucher++;
        Voucher voucher = new Voucher(String.format("V%05d", number), String.format("UM%08d", 10_000_000 + number * 7919), offer, clock.millis());
        own.add(voucher);
        Map<String, Object> reply = SelfcareServer.reply();
        reply.put("voucherNo", encrypt(voucher.voucherNo));
        return reply;
    }

    private synchronized Map<String, Object> redeemVoucher(Map<String, String> request) throws SelfcareServer.Failure {
        Voucher voucher = voucher(server.session(request), request.get("id"));
        if (voucher.redeemed) throw new SelfcareServer.Failure(ALREADY_REDEEMED, "This voucher has already been redeemed.");
        String merchantId = request.get("merchantId");
        if (voucher.offer.merchantRequired ? !voucher.offer.merchantId.equalsIgnoreCase(String.valueOf(merchantId).trim())
                : merchantId != null && !merchantId.isEmpty() && !voucher.offer.merchantId.equalsIgnoreCase(merchantId.trim())) {
            throw new SelfcareServer.Failure(WRONG_MERCHANT, "The merchant ID is not valid for this voucher.");
        }
        voucher.redeemed = true;
        return SelfcareServer.reply();
    }

    private synchronized Map<String, Object> deleteVoucher(Map<String, String> request) throws SelfcareServer.Failure {
        SelfcareServer.Account account = server.session(request);
        vouchers(account).remove(voucher(account, request.get("id")));
        return SelfcareServer.reply();
    }

    // loyalty

    private synchronized Map<String, Object> campaignSummary(Map<String, String> request) throws SelfcareServer.Failure {
        SelfcareServer.Account account = server.session(request);
        List<Object> list = new ArrayList<>();
        int priority = 0;
        for (Offer offer : offers.values()) {
            if (offer.categories.contains("|VR|")) continue;
            Map<String, Object> deal = deal(offer, String.valueOf(offer.campaignId), 0);
            deal.put("priority", ++priority);
            list.add(deal);
        }
        for (Voucher voucher : vouchers(account)) {
            if (voucher.offer.categories.contains("|VR|") && !voucher.redeemed) list.add(loyaltyVoucher(voucher));
        }
        Map<String, Object> reply = SelfcareServer.reply();
        reply.put("list", list);
        reply.put("categories", List.of(category("ALL", "All", 0), category("C1", "Fuel", 1), category("C2", "Entertainment", 2),
                category("C3", "E-vouchers", 3)));
        reply.put("offerTypes", List.of(offerType("ALL", "ALL"), offerType("FUEL", "C1"), offerType("ENT", "C2"), offerType("VR", "C3")));
        return reply;
    }

    private synchronized Map<String, Object> offerDetail(Map<String, String> request) throws SelfcareServer.Failure {
        SelfcareServer.Account account = server.session(request);
        Offer offer = find(offers, request.get("campaignId"));
        Map<String, Object> reply = SelfcareServer.reply();
        for (Voucher voucher : vouchers(account)) {
            if (voucher.offer == offer) {
                reply.putAll(loyaltyVoucher(voucher));
                return reply;
            }
        }
        reply.putAll(deal(offer, String.valueOf(offer.campaignId), 0));
        reply.put("isCampaign", true);
        return reply;
    }

    private synchronized Map<String, Object> fulfillVoucherOffer(Map<String, String> request) throws SelfcareServer.Failure {
        Voucher voucher = voucher(server.session(request), request.get("id"));
        if (!voucher.voucherNo.equals(request.get("voucherNo")) || !String.valueOf(voucher.offer.campaignId).equals(request.get("campaignId"))) {
            throw new SelfcareServer.Failure(NO_SUCH_VOUCHER, "This voucher was not found.");
        }
        if (voucher.redeemed) throw new SelfcareServer.Failure(ALREADY_REDEEMED, "This voucher has already been redeemed.");
        voucher.redeemed = true;
        return SelfcareServer.reply();
    }

    // the state and its JSON

    private List<Voucher> vouchers(SelfcareServer.Account account) {
        return vouchers.computeIfAbsent(account.msisdn, msisdn -> new ArrayList<>());
    }

    private Voucher voucher(SelfcareServer.Account account, String id) throws SelfcareServer.Failure {
        for (Voucher voucher : vouchers(account)) {
            if (voucher.id.equals(id)) return voucher;
        }
        throw new SelfcareServer.Failure(NO_SUCH_VOUCHER, "This voucher was not found.");
    }

    private int claims(Offer offer) {
        int count = 0;
        for (List<Voucher> own : vouchers.values()) {
            for (Voucher voucher : own) if (voucher.offer == offer) count++;
        }
        return count;
    }

    private static Offer find(Map<Integer, Offer> catalogue, String campaignId) throws SelfcareServer.Failure {
        Offer offer = null;
        try {
            offer = catalogue.get(Integer.valueOf(String.valueOf(campaignId)));
        } catch (NumberFormatException ignored) {
            // no such deal
        }
        if (offer == null) throw new SelfcareServer.Failure(NO_SUCH_DEAL, "This deal is no longer available.");
        return offer;
    }

    private Map<String, Object> loyaltyVoucher(Voucher voucher) {
        Map<String, Object> deal = deal(voucher.offer, voucher.id, 0);
        deal.put("voucherNo", voucher.voucherNo);
        deal.put("assignDate", voucher.assignDate);
        deal.put("isCampaign", true);
        deal.put("isFullyRedeem", voucher.redeemed);
        return deal;
    }

    private Map<String, Object> deal(Offer offer, String id, int sequence) {
        Map<String, Object> deal = new LinkedHashMap<>();
        deal.put("id", id);
        deal.put("campaignId", offer.campaignId);
        deal.put("title", offer.title);
        deal.put("voucherNo", "");
        deal.put("merchantName", offer.merchantName);
        deal.put("merchantWebsite", server.url() + "merchants/" + offer.merchantId);
        deal.put("description", "Show the voucher at the counter.");
        deal.put("descriptionHtml", "<p>Show the voucher at the counter.</p>");
        deal.put("tnc", "One voucher per customer.");
        deal.put("tncHtml", "<p>One voucher per customer.</p>");
        deal.put("banner", server.picture("deal-" + offer.campaignId, 0xFFB300, true));
        deal.put("detailBanner", server.picture("deal-" + offer.campaignId + "-detail", 0x6D4C41, false));
        deal.put("offerBanner", server.picture("deal-" + offer.campaignId + "-offer", 0xD81B60, true));
        deal.put("startDate", clock.millis() - DAY);
        deal.put("endDate", offer.endDate);
        deal.put("outletLocations", offer.outlets);
        deal.put("viewCount", offer.views);
        deal.put("isDisplayDelete", offer.selfRedeem);
        deal.put("isMerchantRequired", offer.merchantRequired);
        deal.put("isCampaign", offers.containsValue(offer));
        deal.put("sequence", sequence);
        deal.put("categoriesString", offer.categories);
        List<String> categories = new ArrayList<>();
        for (String category : offer.categories.split("\\|")) if (!category.isEmpty()) categories.add(category);
        deal.put("categories", categories);
        return deal;
    }

    private static Map<String, Object> category(String id, String desc, int sortOrder) {
        Map<String, Object> category = new LinkedHashMap<>();
        category.put("id", id);
        category.put("desc", desc);
        category.put("sortOrder", sortOrder);
        return category;
    }

    private static Map<String, Object> offerType(String offerTypeId, String categoryId) {
        Map<String, Object> type = new LinkedHashMap<>();
        type.put("offerTypeId", offerTypeId);
        type.put("categoryId", categoryId);
        return type;
    }

    /** The form in which the app gets a voucher's id and number. */
    static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            byte[] key = MessageDigest.getInstance("SHA-256").digest(DEAL_KEY.getBytes(StandardCharsets.UTF_8));
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
