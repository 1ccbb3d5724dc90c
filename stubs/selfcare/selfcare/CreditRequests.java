/*
 * STAND-IN, part of the selfcare stand-in (SelfcareServer): the credit of the prepaid lines. Each
 * prepaid line has its credit balance and validity (supervision expiry), its wallets (credit share,
 * quarterly bonus, credit bonus), its top-ups and its quarterly bonus; the server issues top-up
 * vouchers (16-digit PINs, each good for one top-up). Requests: v3/selfcare/bnc/walletAndCreditBalance,
 * v2/selfcare/creditTransfer, v2/selfcare/creditRequest, v3/selfcare/voucherTopUp, soa/topUpHistory.
 * Error codes: 80200175 not enough credit, 80300001 unknown or used voucher PIN, 10000107 the other
 * number is not a prepaid line here, 10000101 bad request (no amount, own number, not a prepaid line).
 */
package selfcare;

import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public final class CreditRequests {
    public static final String NOT_ENOUGH_CREDIT = "80200175", INVALID_VOUCHER = "80300001";
    public static final String CREDIT_BALANCE = "WALLET_CREDIT_BALANCE", CREDIT_SHARE = "WALLET_CREDIT_SHARE",
            QRT_BONUS = "WALLET_QRT_BONUS", CREDIT_BONUS = "WALLET_CREDIT_BONUS";
    /** GST rebate on a voucher top-up, in percent of its value; credited with it. */
    static final double REBATE_PERCENT = 6.0;
    /** Quarterly bonus: this share of a quarter's top-ups, paid when they reach the threshold (RM). */
    static final double BONUS_PERCENT = 5.0;
    static final int BONUS_THRESHOLD = 30;
    private static final ZoneId ZONE = ZoneId.of("Asia/Kuala_Lumpur");
    private static final long DAY = TimeUnit.DAYS.toMillis(1);
    private static final Map<SelfcareServer, CreditRequests> OF = new WeakHashMap<>();

    /** A wallet (dedicated account) of a line. */
    static final class Wallet {
        final String daId, daKey, name;
        final int dispSeq;
        double balance;
        long expiry;

        Wallet(String daId, String daKey, String name, int dispSeq, double balance, long expiry) {
            this.daId = daId;
            this.daKey = daKey;
            this.name = name;
            this.dispSeq = dispSeq;
            this.balance = balance;
            this.expiry = expiry;
        }
    }

    /** A prepaid line's credit. */
    public static final class Line {
        public volatile double credit;
        public volatile long expiry;
        final Map<String, Wallet> wallets = new LinkedHashMap<>();
        /** Top-ups, oldest first: time, amount, channel. */
        final List<Object[]> topUps = new ArrayList<>();

        public double wallet(String key) {
            Wallet wallet = wallets.get(key);
            return wallet == null ? 0 : wallet.balance;
        }
    }

    private static final class Voucher {
        final int amount, validityDays;
        final String serial;
        boolean used;

        Voucher(int amount, int validityDays, String serial) {
            this.amount = amount;
            this.validityDays = validityDays;
            this.serial = serial;
        }
    }

    private final SelfcareServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Line> lines = new ConcurrentHashMap<>();
    private final Map<String, Voucher> vouchers = new ConcurrentHashMap<>();

    private CreditRequests(SelfcareServer server) {
        this.server = server;
    }

    static void register(SelfcareServer server) {
        CreditRequests credit = new CreditRequests(server);
        synchronized (OF) {
            OF.put(server, credit);
        }
        server.route("v3/selfcare/bnc/walletAndCreditBalance", credit::walletAndCreditBalance);
        server.route("v2/selfcare/creditTransfer", credit::creditTransfer);
        server.route("v2/selfcare/creditRequest", credit::creditRequest);
        server.route("v3/selfcare/voucherTopUp", credit::voucherTopUp);
        server.route("soa/topUpHistory", credit::topUpHistory);
        credit.seed();
    }

    /** The credit part of a server. */
    public static CreditRequests of(SelfcareServer server) {
        synchronized (OF) {
            return OF.get(server);
        }
    }

    /**
     * The seed prepaid lines, those of the postpaid account's prepaid lines (ProfileRequests): 60187654321 with some credit,
     * wallets and past top-ups, 60111222333 with some credit; and a voucher of each value, printed.
     */
    private void seed() {
        long now = System.currentTimeMillis();
        Line line = addLine("60187654321", 12.5, now + 20 * DAY);
        line.wallets.get(CREDIT_SHARE).balance = 3;
        line.wallets.get(CREDIT_SHARE).expiry = now + 5 * DAY;
        line.wallets.get(CREDIT_BONUS).balance = 2;
        line.wallets.get(CREDIT_BONUS).expiry = now + 10 * DAY;
        line.topUps.add(new Object[] {now - 100 * DAY, 30.0, "Online"});
        line.topUps.add(new Object[] {now - 40 * DAY, 10.0, "Voucher"});
        line.topUps.add(new Object[] {now - 10 * DAY, 20.0, "Online"});
        addLine("60111222333", 8, now + 30 * DAY);
        int[][] values = {{5, 7}, {10, 15}, {20, 30}, {50, 60}};
        for (int[] value : values) System.out.println("Voucher RM" + value[0] + ": PIN " + issueVoucher(value[0], value[1]));
    }

    /** Makes the number a prepaid line with this credit and validity, and its wallets empty. */
    public Line addLine(String msisdn, double credit, long expiry) {
        Line line = new Line();
        line.credit = credit;
        line.expiry = expiry;
        line.wallets.put(CREDIT_SHARE, new Wallet("DA_21", CREDIT_SHARE, "Credit Share", 2, 0, 0));
        line.wallets.put(QRT_BONUS, new Wallet("DA_35", QRT_BONUS, "Quarterly Bonus", 3, 0, 0));
        line.wallets.put(CREDIT_BONUS, new Wallet("DA_40", CREDIT_BONUS, "Credit Bonus", 4, 0, 0));
        lines.put(msisdn, line);
        return line;
    }

    public Line line(String msisdn) {
        return lines.get(SelfcareServer.msisdn(msisdn));
    }

    /** A new voucher of this value: its 16-digit PIN. */
    public String issueVoucher(int amount, int validityDays) {
        String pin;
        do {
            pin = String.format("%08d%08d", random.nextInt(100_000_000), random.nextInt(100_000_000));
        } while (vouchers.containsKey(pin));
        vouchers.put(pin, new Voucher(amount, validityDays, "V" + (1000000 + vouchers.size())));
        return pin;
    }

    /** Credit added to the line (a voucher, or an online payment of the payment gateway): balance, validity, history. */
    public synchronized void topUp(Line line, double amount, int validityDays, String channel) {
        long now = System.currentTimeMillis();
        line.credit += amount;
        line.expiry = Math.max(line.expiry, now) + validityDays * DAY;
        line.topUps.add(new Object[] {now, amount, channel});
    }

    /** An online top-up paid through the payment gateway (an order of type 3), valid as long as the app's online amounts say. */
    public void topUpOnline(String msisdn, double amount) {
        Line line = line(msisdn);
        if (line != null) topUp(line, amount, amount >= 100 ? 120 : amount >= 50 ? 60 : amount >= 20 ? 30 : amount >= 10 ? 15 : 7, "Online");
    }

    // requests

    private Line prepaid(SelfcareServer.Account account) throws SelfcareServer.Failure {
        Line line = lines.get(account.msisdn);
        if (line == null) throw new SelfcareServer.Failure(SelfcareServer.BAD_REQUEST, "This is for prepaid lines only.");
        return line;
    }

    private synchronized Map<String, Object> walletAndCreditBalance(Map<String, String> request) throws SelfcareServer.Failure {
        Line line = lines.get(server.session(request).msisdn);
        Map<String, Object> reply = SelfcareServer.reply();
        List<Object> wallets = new ArrayList<>();
        reply.put("wallets", wallets);
        if (line == null) {
            reply.put("creditBalance", 0);
            return reply;
        }
        long now = System.currentTimeMillis();
        reply.put("creditBalance", line.credit);
        reply.put("supervisionExpiryDate", line.expiry);
        reply.put("supervisionExpiryRemainingDays", Math.max(0, (line.expiry - now) / DAY));
        reply.put("supervisionExpiry", format(line.expiry));
        reply.put("lifeCycleStatus", line.expiry > now ? "Active" : "Expired");
        wallets.add(wallet(new Wallet("MA", CREDIT_BALANCE, "Credit Balance", 1, line.credit, line.expiry)));
        bonus(line, reply);
        for (Wallet wallet : line.wallets.values()) wallets.add(wallet(wallet));
        return reply;
    }

    private static Map<String, Object> wallet(Wallet wallet) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("daId", wallet.daId);
        json.put("daKey", wallet.daKey);
        json.put("name", wallet.name);
        json.put("dispSeq", wallet.dispSeq);
        json.put("balance", wallet.balance);
        json.put("expiry", wallet.expiry);
        return json;
    }

    /** The quarterly bonus from the top-ups of this quarter and the last; the last one's payout goes to its wallet. */
    private void bonus(Line line, Map<String, Object> reply) {
        LocalDate today = LocalDate.now(ZONE);
        LocalDate current = today.withDayOfMonth(1).withMonth((today.getMonthValue() - 1) / 3 * 3 + 1);
        LocalDate previous = current.minusMonths(3), next = current.plusMonths(3);
        double previousReload = reload(line, previous, current), currentReload = reload(line, current, next);
        double payout = previousReload >= BONUS_THRESHOLD ? Math.round(previousReload * BONUS_PERCENT) / 100.0 : 0;
        line.wallets.get(QRT_BONUS).balance = payout;
        line.wallets.get(QRT_BONUS).expiry = payout > 0 ? millis(next) : 0;
        Map<String, Object> bonus = new LinkedHashMap<>();
        bonus.put("previousDuration", format(previous) + " - " + format(current.minusDays(1)));
        bonus.put("previousAccumulatedReload", previousReload);
        bonus.put("previousPayout", payout);
        bonus.put("previousPayoutDate", format(current));
        bonus.put("previousPayoutRedemptionMsg", payout > 0 ? "Credited on " + format(current) : "No bonus for this quarter");
        bonus.put("currentDuration", format(current) + " - " + format(next.minusDays(1)));
        bonus.put("currentAccumulatedReload", currentReload);
        bonus.put("currentPayoutDate", format(next));
        bonus.put("currentPayoutRedemptionMsg", "To be credited on " + format(next));
        bonus.put("infoTitle", "How the quarterly bonus works");
        bonus.put("infoText", "Top up RM" + BONUS_THRESHOLD + " or more in a quarter and get " + BONUS_PERCENT + "% of it back as bonus credit.");
        bonus.put("promptText", currentReload < BONUS_THRESHOLD
                ? String.format(Locale.ENGLISH, "Top up RM%.2f more this quarter to earn your bonus.", BONUS_THRESHOLD - currentReload) : "");
        bonus.put("promptFlag", current.getYear() * 10 + current.getMonthValue() / 3 + 1);
        bonus.put("daidQrtBonus", line.wallets.get(QRT_BONUS).daId);
        bonus.put("daidPrevAccum", previousReload > 0 ? "DA_36" : "");
        bonus.put("daidCurAccum", "DA_37");
        reply.put("quarterlyBonus", bonus);
    }

    private static double reload(Line line, LocalDate from, LocalDate until) {
        double sum = 0;
        for (Object[] topUp : line.topUps) {
            long time = (Long) topUp[0];
            if (time >= millis(from) && time < millis(until)) sum += (Double) topUp[1];
        }
        return sum;
    }

    private synchronized Map<String, Object> creditTransfer(Map<String, String> request) throws SelfcareServer.Failure {
        SelfcareServer.Account account = server.session(request);
        Line line = prepaid(account);
        int amount = amount(request);
        String target = SelfcareServer.msisdn(request.get("targetMsisdn"));
        if (target.equals(account.msisdn)) throw new SelfcareServer.Failure(SelfcareServer.BAD_REQUEST, "Choose another number than your own.");
        Line other = lines.get(target);
        if (other == null) throw new SelfcareServer.Failure(SelfcareServer.NOT_SUBSCRIBER, "This number is not a prepaid line with us.");
        if (line.credit < amount) throw new SelfcareServer.Failure(NOT_ENOUGH_CREDIT, "You do not have enough credit to transfer.");
        line.credit -= amount;
        Wallet share = other.wallets.get(CREDIT_SHARE);
        share.balance += amount;
        // a day of validity per ringgit, as the amounts offered state
        share.expiry = Math.max(share.expiry, System.currentTimeMillis()) + amount * DAY;
        return SelfcareServer.reply();
    }

    private Map<String, Object> creditRequest(Map<String, String> request) throws SelfcareServer.Failure {
        SelfcareServer.Account account = server.session(request);
        prepaid(account);
        int amount = amount(request);
        String target = SelfcareServer.msisdn(request.get("targetMsisdn"));
        if (target.equals(account.msisdn)) throw new SelfcareServer.Failure(SelfcareServer.BAD_REQUEST, "Choose another number than your own.");
        if (!lines.containsKey(target)) throw new SelfcareServer.Failure(SelfcareServer.NOT_SUBSCRIBER, "This number is not a prepaid line with us.");
        String text = account.msisdn + " asks you to share RM" + amount + " of credit.";
        server.outbox.add(new String[] {target, text});
        System.out.println("SMS to " + target + ": " + text);
        return SelfcareServer.reply();
    }

    private static int amount(Map<String, String> request) throws SelfcareServer.Failure {
        try {
            int amount = Integer.parseInt(String.valueOf(request.get("amount")));
            if (amount > 0) return amount;
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new SelfcareServer.Failure(SelfcareServer.BAD_REQUEST, "Choose an amount.");
    }

    private synchronized Map<String, Object> voucherTopUp(Map<String, String> request) throws SelfcareServer.Failure {
        Line line = prepaid(server.session(request));
        Voucher voucher = vouchers.get(String.valueOf(request.get("pin")).trim());
        if (voucher == null || voucher.used) throw new SelfcareServer.Failure(INVALID_VOUCHER, "This PIN is not valid or has already been used.");
        voucher.used = true;
        double rebate = Math.round(voucher.amount * REBATE_PERCENT) / 100.0;
        topUp(line, voucher.amount + rebate, voucher.validityDays, "Voucher");
        Map<String, Object> reply = SelfcareServer.reply();
        reply.put("voucherCode", voucher.serial);
        reply.put("topUpAmount", voucher.amount);
        reply.put("rebateValue", REBATE_PERCENT);
        reply.put("rebateAmount", rebate);
        reply.put("expiryDate", line.expiry);
        return reply;
    }

    private Map<String, Object> topUpHistory(Map<String, String> request) throws SelfcareServer.Failure {
        Line line = lines.get(server.session(request).msisdn);
        List<Object> list = new ArrayList<>();
        for (int i = line == null ? -1 : line.topUps.size() - 1; i >= 0; i--) {
            Object[] topUp = line.topUps.get(i);
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("timestamp", topUp[0]);
            json.put("amount", topUp[1]);
            json.put("channel", topUp[2]);
            list.add(json);
        }
        Map<String, Object> reply = SelfcareServer.reply();
        reply.put("list", list);
        return reply;
    }

    private static long millis(LocalDate date) {
        return date.atStartOfDay(ZONE).toInstant().toEpochMilli();
    }

    private static String format(LocalDate date) {
        return date.format(DateTimeFormatter.ofPattern("d MMM yyyy", Locale.ENGLISH));
    }

    private static String format(long time) {
        return format(Instant.ofEpochMilli(time).atZone(ZONE).toLocalDate());
    }
}
