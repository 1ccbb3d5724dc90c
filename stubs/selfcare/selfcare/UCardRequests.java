/*
 * STAND-IN for the loyalty (U Card) requests of the selfcare server. It keeps the cards (number,
 * owner MSISDN, card PIN, points in lots with expiry dates, history, member profile), the stock of
 * physical cards not yet registered, the gift catalogue and the merchants with their outlets.
 * The ucard/* requests and the registration, login, PIN and top-up requests answer JSON objects;
 * the loyalty queries (points, history, gifts, merchants, outlets, profile, card info) answer a raw
 * JSON array, as the app reads them in checkResponseCode; their errors are JSON objects.
 * Error codes: 60000003 no card / not a valid card, 60000004 the number already has a card,
 * 60000005 gift out of stock, 60000006 not enough points, 10000103 wrong card PIN.
 * Card PINs are "sent by SMS" to the owner's number (the server's outbox). The gifts' pictures
 * (indigo) and the merchants' logos (grey) are placeholders of the server.
 */
package selfcare;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class UCardRequests {
    static final String NO_CARD = "60000003", HAS_CARD = "60000004", OUT_OF_STOCK = "60000005", NOT_ENOUGH_POINTS = "60000006";

    /** A card; a physical card in stock has no owner yet. */
    static final class Card {
        final String number;
        volatile String owner, pin;
        final List<Map<String, Object>> lots = new ArrayList<>(), history = new ArrayList<>();
        final Map<String, Object> profile = new LinkedHashMap<>();

        Card(String number) {
            this.number = number;
        }

        synchronized int points() {
            return lots.stream().mapToInt(lot -> (Integer) lot.get("points")).sum();
        }

        synchronized void earn(String description, int points) {
            lots.add(lot(description, points, LocalDate.now().plusYears(1).toString()));
            history.add(lot(description, points, null));
        }

        /** Spends from the lots that expire first. */
        synchronized void spend(String description, int points) {
            history.add(lot(description, -points, null));
            for (int left = points; left > 0; ) {
                Map<String, Object> lot = lots.get(0);
                int inLot = (Integer) lot.get("points");
                if (inLot > left) {
                    lot.put("points", inLot - left);
                    left = 0;
                } else {
                    lots.remove(0);
                    left -= inLot;
                }
            }
        }

        private static Map<String, Object> lot(String description, int points, String expiryDate) {
            Map<String, Object> lot = new LinkedHashMap<>();
            lot.put("description", description);
            lot.put("points", points);
            if (expiryDate == null) lot.put("date", LocalDate.now().toString());
            else lot.put("expiryDate", expiryDate);
            return lot;
        }
    }

    private final SelfcareServer server;
    private final Map<String, Card> cards = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> gifts = new ArrayList<>(), merchants = new ArrayList<>();
    private final Map<String, List<Map<String, Object>>> outlets = new ConcurrentHashMap<>();
    private int nextVirtual = 1;

    private UCardRequests(SelfcareServer server) {
        this.server = server;
    }

    static void register(SelfcareServer server) {
        UCardRequests u = new UCardRequests(server);
        u.seed();
        server.route("ucard/ucardNumberQuery", u::numberQuery);
        server.route("ucard/ucardStatusQuery", u::statusQuery);
        server.route("v2/selfcare/loyalty/ucardRegisterMemberNewVirtualCard", r -> u.registerMember(r, null));
        server.route("v2/selfcare/loyalty/ucardRegisterMemberExistingPhysicalCard", r -> u.registerMember(r, r.get("cardNo")));
        server.route("v2/selfcare/loyalty/verifyLogin", u::verifyLogin);
        server.route("bcard/resetPin", u::resetPin);
        server.route("v2/selfcare/loyalty/topupRedemption", u::topUpRedemption);
        server.route("v2/selfcare/loyalty/queryPoints", r -> raw(u.card(r).lots));
        server.route("v2/selfcare/loyalty/queryPointHistory", r -> raw(u.card(r).history));
        server.route("v2/selfcare/loyalty/queryGiftCatalogue", r -> raw(u.gifts));
        server.route("v2/selfcare/loyalty/queryMerchants", u::merchants);
        server.route("v2/selfcare/loyalty/queryMerchantLocations", r -> raw(u.outlets.getOrDefault(r.get("companyCode"), List.of())));
        server.route("v2/selfcare/loyalty/queryMemberProfile", r -> raw(List.of(u.card(r).profile)));
        server.route("v2/selfcare/loyalty/updateMemberProfile", u::updateProfile);
        server.route("v2/selfcare/loyalty/queryCardInfo", u::cardInfo);
    }

    /** The postpaid seed line is a member with points; one physical card waits in stock; the prepaid line has no card. */
    private void seed() {
        Card card = new Card("6012000011112222");
        card.owner = "60123456789";
        card.pin = "1234";
        card.earn("Welcome points", 500);
        card.earn("Bill payment", 1500);
        card.profile.putAll(Map.of("fullName", "Aisyah Binti Ahmad", "homeAddress1", "12 Jalan Ampang", "homeAddress2", "", "homeAddress3", "",
                "homeZip", "50450", "homeState", "Kuala Lumpur", "homeEmail", "aisyah@example.com", "mobilePhone", "0123456789", "ownCreditCard", "N"));
        cards.put(card.number, card);
        cards.put("6298000000000001", new Card("6298000000000001"));
        gifts.add(gift("G100", "RM5 Top-up", 500, 5, 50));
        gifts.add(gift("G101", "RM10 Top-up", 1000, 10, 20));
        gifts.add(gift("G102", "RM50 Top-up", 5000, 50, 5));
        merchants.add(merchant("M01", "Kopi Corner", 0));
        merchants.add(merchant("M02", "Buku Besar", 1));
        outlets.put("M01", List.of(outlet("Kopi Corner KLCC", "Suria KLCC", 3.1579, 101.7123), outlet("Kopi Corner Bangsar", "Jalan Telawi", 3.1300, 101.6710)));
        outlets.put("M02", List.of(outlet("Buku Besar Mid Valley", "Mid Valley Megamall", 3.1180, 101.6770)));
    }

    private Map<String, Object> gift(String id, String name, int points, int topUp, int stock) {
        Map<String, Object> gift = new LinkedHashMap<>();
        gift.putAll(Map.of("giftId", id, "giftName", name, "description", "Prepaid credit of RM" + topUp + " for any prepaid number.",
                "picture", server.picture("gift-" + id, 0x3949AB, false), "giftCompanyName", "U Card Rewards", "giftCompanyCode", "UC",
                "points", points, "giftQuantity", stock, "totalOutlets", 0, "category", "Top-up"));
        gift.put("topUpAmount", topUp);
        return gift;
    }

    private Map<String, Object> merchant(String code, String name, int category) {
        return new LinkedHashMap<>(Map.of("companyCode", code, "companyName", name, "logo", server.picture("merchant-" + code, 0x546E7A, false),
                "category", String.valueOf(category)));
    }

    private static Map<String, Object> outlet(String name, String address, double latitude, double longitude) {
        return Map.of("outletName", name, "address", address, "latitude", latitude, "longitude", longitude);
    }

    /** A raw JSON array as the whole reply. */
    private static Map<String, Object> raw(List<Map<String, Object>> records) {
        StringBuilder out = new StringBuilder("[");
        synchronized (records) {
            for (Map<String, Object> record : records) out.append(out.length() > 1 ? "," : "").append(SelfcareServer.Json.write(record));
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put(SelfcareServer.RAW_BODY, out.append(']').toString());
        return reply;
    }

    private Card cardOf(String msisdn) {
        return cards.values().stream().filter(c -> msisdn.equals(c.owner)).findFirst().orElse(null);
    }

    /** The card of the request's session, which must be the card it names. */
    private Card card(Map<String, String> request) throws SelfcareServer.Failure {
        Card card = cardOf(server.session(request).msisdn);
        if (card == null || !card.number.equals(request.get("cardNo"))) throw new SelfcareServer.Failure(NO_CARD, "This number has no U Card.");
        return card;
    }

    private Map<String, Object> numberQuery(Map<String, String> request) throws SelfcareServer.Failure {
        Card card = cardOf(server.session(request).msisdn);
        Map<String, Object> reply = SelfcareServer.reply();
        if (card == null) {
            reply.put("errorCode", NO_CARD);
            reply.put("errorMessage", "This number has no U Card.");
            reply.put("ucardPairingStatus", "N");
            return reply;
        }
        reply.put("ucardNo", card.number);
        reply.put("ucardPairingStatus", card.pin == null ? "I" : "T");
        return reply;
    }

    /** A physical card (the number sent, or the line's card) that is not registered yet. */
    private Map<String, Object> statusQuery(Map<String, String> request) throws SelfcareServer.Failure {
        String msisdn = server.session(request).msisdn;
        Card card = request.get("cardNo") == null ? cardOf(msisdn) : cards.get(request.get("cardNo"));
        if (card == null || card.pin != null || (card.owner != null && !card.owner.equals(msisdn))) {
            throw new SelfcareServer.Failure(NO_CARD, "The card number is not valid.");
        }
        return SelfcareServer.reply();
    }

    private Map<String, Object> registerMember(Map<String, String> request, String physicalNumber) throws SelfcareServer.Failure {
        String msisdn = server.session(request).msisdn;
        for (String field : new String[] {"name", "nric", "email", "contact", "address1", "postcode"}) {
            if (request.get(field) == null || request.get(field).isEmpty()) throw new SelfcareServer.Failure(SelfcareServer.BAD_REQUEST, "Please fill in all fields.");
        }
        Card existing = cardOf(msisdn);
        if (existing != null && existing.pin != null) throw new SelfcareServer.Failure(HAS_CARD, "This number already has a U Card.");
        Card card;
        synchronized (this) {
            if (physicalNumber == null) {
                card = new Card(String.format("8800%012d", nextVirtual++));
                cards.put(card.number, card);
            } else {
                card = cards.get(physicalNumber);
                if (card == null || card.pin != null || (card.owner != null && !card.owner.equals(msisdn))) {
                    throw new SelfcareServer.Failure(NO_CARD, "The card number is not valid.");
                }
            }
            card.owner = msisdn;
            sendPin(card);
        }
        card.profile.putAll(Map.of("fullName", request.get("name"), "homeAddress1", request.get("address1"),
                "homeAddress2", String.valueOf(request.get("address2")), "homeAddress3", String.valueOf(request.get("address3")),
                "homeZip", request.get("postcode"), "homeState", String.valueOf(request.get("state")), "homeEmail", request.get("email"),
                "mobilePhone", request.get("contact"), "ownCreditCard", String.valueOf(request.get("isCcGiven"))));
        Map<String, Object> reply = SelfcareServer.reply();
        if (physicalNumber == null) reply.put("ucardVirtualNumberReturn", card.number);
        return reply;
    }

    private Map<String, Object> verifyLogin(Map<String, String> request) throws SelfcareServer.Failure {
        Card card = card(request);
        if (card.pin == null || !card.pin.equals(request.get("pin"))) throw new SelfcareServer.Failure(SelfcareServer.WRONG_PIN, "The card PIN is incorrect.");
        return SelfcareServer.reply();
    }

    private Map<String, Object> resetPin(Map<String, String> request) throws SelfcareServer.Failure {
        sendPin(card(request));
        return SelfcareServer.reply();
    }

    private void sendPin(Card card) {
        card.pin = String.format("%04d", (int) (Math.random() * 10_000));
        server.outbox.add(new String[] {card.owner, "Your U Card PIN is " + card.pin + "."});
    }

    /** Spends the gift's points for a top-up of its amount to the target number. */
    private Map<String, Object> topUpRedemption(Map<String, String> request) throws SelfcareServer.Failure {
        Card card = cardOf(server.session(request).msisdn);
        if (card == null || card.pin == null) throw new SelfcareServer.Failure(NO_CARD, "This number has no U Card.");
        if (!card.pin.equals(request.get("pin"))) throw new SelfcareServer.Failure(SelfcareServer.WRONG_PIN, "The redemption PIN is incorrect.");
        SelfcareServer.Account target = server.subscriber(Map.of("msisdn", String.valueOf(request.get("targetMsisdn"))));
        Map<String, Object> gift = gifts.stream().filter(g -> g.get("giftId").equals(request.get("giftId"))).findFirst()
                .orElseThrow(() -> new SelfcareServer.Failure(SelfcareServer.BAD_REQUEST, "No such gift."));
        CreditRequests credits = CreditRequests.of(server);
        CreditRequests.Line credit = credits.line(target.msisdn);
        if (credit == null) throw new SelfcareServer.Failure(SelfcareServer.NOT_SUBSCRIBER, "A top-up gift is for prepaid lines only.");
        synchronized (this) {
            int points = (Integer) gift.get("points"), stock = (Integer) gift.get("giftQuantity");
            if (stock <= 0) throw new SelfcareServer.Failure(OUT_OF_STOCK, "This gift is out of stock.");
            if (card.points() < points) throw new SelfcareServer.Failure(NOT_ENOUGH_POINTS, "You don't have enough points for this gift.");
            card.spend(gift.get("giftName") + " for " + target.msisdn, points);
            gift.put("giftQuantity", stock - 1);
            synchronized (credits) {
                credit.credit += (Integer) gift.get("topUpAmount");
            }
        }
        return SelfcareServer.reply();
    }

    private Map<String, Object> merchants(Map<String, String> request) throws SelfcareServer.Failure {
        server.session(request);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> merchant : merchants) if (merchant.get("category").equals(request.get("category"))) found.add(merchant);
        return raw(found);
    }

    private Map<String, Object> updateProfile(Map<String, String> request) throws SelfcareServer.Failure {
        Card card = card(request);
        for (String field : new String[] {"homeAddress1", "homeZip", "homeEmail", "mobilePhone"}) {
            if (request.get(field) == null || request.get(field).isEmpty()) throw new SelfcareServer.Failure(SelfcareServer.BAD_REQUEST, "Please fill in all fields.");
        }
        for (String field : new String[] {"homeAddress1", "homeAddress2", "homeAddress3", "homeZip", "homeState", "homeEmail", "mobilePhone", "ownCreditCard"}) {
            card.profile.put(field, String.valueOf(request.get(field)));
        }
        return raw(List.of(card.profile));
    }

    private Map<String, Object> cardInfo(Map<String, String> request) throws SelfcareServer.Failure {
        Card card = card(request);
        return raw(List.of(Map.of("cardNo", card.number, "totalPoints", card.points(), "status", "Active")));
    }
}
