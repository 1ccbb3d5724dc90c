/*
 * STAND-IN, part of the selfcare stand-in (see SelfcareServer): the plan and add-on requests of the
 * add-on screens. It keeps a catalogue (keys 1_ for prepaid lines, 2_ for postpaid ones) and what
 * each line has bought: one plan, add-ons and boosters. A purchase takes the price from the
 * prepaid line's credit (CreditRequests, the one credit store) or adds it to the postpaid bill's
 * unbilled amount (BillsRequests); a plan bought is the account's rate plan too.
 * Error codes: 80100015 the plan would replace the line's plan (plan_name; sent again with
 * force=true it goes through), 80200219 not available for the line, 80200256 credit balance too
 * low, 80200634 add-on limit reached (addon_limit), 80200633 booster limit reached
 * (booster_limit). Every refusal carries refundAmount (hundredths) and refundFlag: nothing is
 * charged before the checks pass, so nothing is refunded. Each item's picture is a green placeholder
 * of the server (pictures/addon-<key>.png).
 */
package selfcare;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class AddOnsRequests {
    static final String REPLACES_PLAN = "80100015", NOT_AVAILABLE = "80200219", LOW_BALANCE = "80200256",
            BOOSTER_LIMIT = "80200633", ADDON_LIMIT = "80200634";
    static final int MAX_ADDONS = 3, MAX_BOOSTERS = 2;

    /** An item of the catalogue; kind is its category: plans, addons or boosters. */
    static final class Item {
        final String key, name, kind, vidonz, desc;
        final double price;

        Item(String key, String name, String kind, double price, String vidonz, String desc) {
            this.key = key;
            this.name = name;
            this.kind = kind;
            this.price = price;
            this.vidonz = vidonz;
            this.desc = desc;
        }

        Map<String, Object> json(SelfcareServer server) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("purchaseKey", key);
            item.put("name", name);
            item.put("amount", price);
            item.put("vidonzEligible", vidonz);
            item.put("desc", desc);
            item.put("imageUrl", server.picture("addon-" + key, 0x43A047, false));
            return item;
        }
    }

    static final List<Item> CATALOGUE = Arrays.asList(
            new Item("1_GX12", "GX12", "plans", 12, "N", "1GB internet\nValid for 7 days"),
            new Item("1_GX30", "GX30", "plans", 30, "Y", "5GB internet\n3GB video streaming\nValid for 30 days"),
            new Item("1_GX50", "GX50", "plans", 50, "Y", "10GB internet\n5GB video streaming\nValid for 30 days"),
            new Item("1_DATA_1GB", "1GB Data", "addons", 5, "N", "1GB internet\nValid for 3 days"),
            new Item("1_DATA_20GB", "20GB Data", "addons", 45, "N", "20GB internet\nValid for 30 days"),
            new Item("1_UMI_SOCIAL", "UMI Social", "addons", 3, "N", "Unlimited social apps\nValid for 7 days"),
            new Item("1_BOOSTER_TURBO", "Turbo Booster", "boosters", 3, "N", "Full speed for 1 day"),
            new Item("1_BOOSTER_HOTSPOT", "Hotspot Booster", "boosters", 3, "N", "Hotspot for 1 day"),
            new Item("2_P68", "Postpaid 68", "plans", 68, "N", "20GB internet\nUnlimited calls"),
            new Item("2_P98", "Postpaid 98", "plans", 98, "Y", "40GB internet\nUnlimited calls\nVideo streaming"),
            new Item("2_DATA_5GB", "5GB Data", "addons", 10, "N", "5GB internet\nValid until the bill date"),
            new Item("2_BOOSTER_TURBO", "Turbo Booster", "boosters", 5, "N", "Full speed for 1 day"),
            new Item("2_BOOSTER_HOTSPOT", "Hotspot Booster", "boosters", 5, "N", "Hotspot for 1 day"));

    static final String[][] CATEGORIES = {{"plans", "Internet Plans"}, {"addons", "Add-Ons"}, {"boosters", "Boosters"}};

    /** What a line has bought. */
    static final class Line {
        String plan;
        final List<String> addons = new ArrayList<>(), boosters = new ArrayList<>();
    }

    private final Map<String, Line> lines = new ConcurrentHashMap<>();

    private final SelfcareServer server;

    private AddOnsRequests(SelfcareServer server) {
        this.server = server;
    }

    static void register(SelfcareServer server) {
        AddOnsRequests requests = new AddOnsRequests(server);
        server.route("v3/selfcare/provisioning/planPurchaseEligibility", r -> requests.eligibility(server.session(r)));
        server.route("v3/selfcare/provisioning/planPurchase", r -> requests.purchase(server.session(r), r));
        server.route("package-detail.php", r -> requests.packageDetail(server.session(r)));
    }

    private static boolean prepaid(SelfcareServer.Account account) {
        return "1".equals(String.valueOf(account.info.get("subscriberIndicator")));
    }

    /** The seed lines start with a plan: the prepaid one GX12, the postpaid one Postpaid 98. */
    private Line line(SelfcareServer.Account account) {
        return lines.computeIfAbsent(account.msisdn, msisdn -> {
            Line line = new Line();
            if (msisdn.equals("60187654321")) line.plan = "1_GX12";
            if (msisdn.equals("60123456789")) line.plan = "2_P98";
            return line;
        });
    }

    private static Item item(SelfcareServer.Account account, String key) {
        String prefix = prepaid(account) ? "1_" : "2_";
        for (Item item : CATALOGUE) if (item.key.equals(key) && key.startsWith(prefix)) return item;
        return null;
    }

    private Map<String, Object> eligibility(SelfcareServer.Account account) {
        String prefix = prepaid(account) ? "1_" : "2_";
        List<Object> categories = new ArrayList<>();
        for (String[] category : CATEGORIES) {
            List<Object> items = new ArrayList<>();
            for (Item item : CATALOGUE) if (item.kind.equals(category[0]) && item.key.startsWith(prefix)) items.add(item.json(server));
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("dispName", category[1]);
            json.put("name", category[0]);
            json.put("list", items);
            categories.add(json);
        }
        Map<String, Object> reply = SelfcareServer.reply();
        reply.put("list", categories);
        return reply;
    }

    private static Map<String, Object> refusal(String code, String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("errorCode", code);
        reply.put("errorMessage", message);
        reply.put("refundAmount", 0);
        reply.put("refundFlag", "N");
        return reply;
    }

    private synchronized Map<String, Object> purchase(SelfcareServer.Account account, Map<String, String> request) {
        Item item = item(account, String.valueOf(request.get("purchaseKey")));
        if (item == null) return refusal(NOT_AVAILABLE, "This plan is not available for your line.");
        Line line = line(account);
        if (item.kind.equals("plans") && line.plan != null && !line.plan.equals(item.key) && !"true".equals(request.get("force"))) {
            Map<String, Object> reply = refusal(REPLACES_PLAN, "This plan replaces your current plan.");
            reply.put("plan_name", item(account, line.plan).name);
            return reply;
        }
        if (item.kind.equals("addons") && line.addons.size() >= MAX_ADDONS) {
            Map<String, Object> reply = refusal(ADDON_LIMIT, "You have reached the limit of add-ons.");
            reply.put("addon_limit", String.valueOf(MAX_ADDONS));
            return reply;
        }
        if (item.kind.equals("boosters") && line.boosters.size() >= MAX_BOOSTERS) {
            Map<String, Object> reply = refusal(BOOSTER_LIMIT, "You have reached the limit of boosters.");
            reply.put("booster_limit", String.valueOf(MAX_BOOSTERS));
            return reply;
        }
        Map<String, Object> reply = SelfcareServer.reply();
        if (prepaid(account)) {
            CreditRequests credits = CreditRequests.of(server);
            CreditRequests.Line credit = credits.line(account.msisdn);
            synchronized (credits) {
                double balance = credit == null ? 0 : credit.credit;
                if (balance < item.price) {
                    return refusal(LOW_BALANCE, String.format("Your credit balance of RM%.2f is not enough for %s (RM%.2f). Please top up.",
                            balance, item.name, item.price));
                }
                credit.credit = balance - item.price;
                reply.put("creditBalance", credit.credit);
            }
        } else {
            BillsRequests.Bills bills = server.bills.bills(account.msisdn);
            synchronized (bills) {
                bills.unbilled = bills.unbilled.add(BigDecimal.valueOf(item.price));
            }
        }
        if (item.kind.equals("plans")) {
            line.plan = item.key;
            account.info.put("ratePlan", item.name);
        } else {
            (item.kind.equals("addons") ? line.addons : line.boosters).add(item.key);
        }
        return reply;
    }

    /** The line's plan; count 0 when it has one, 1 when it has none. */
    private Map<String, Object> packageDetail(SelfcareServer.Account account) {
        String plan = line(account).plan;
        Map<String, Object> reply = SelfcareServer.reply();
        if (plan != null) reply.putAll(item(account, plan).json(server));
        reply.put("count", plan != null ? 0 : 1);
        return reply;
    }
}
