/*
 * STAND-IN (part of the selfcare stand-in server) for the operator's bill requests and its payment
 * gateway page, which can't be had. Keeps each line's bills and payments in memory:
 *   v3/selfcare/bnc/billDetail          what is still due of the bills, the due date of the latest,
 *                                       the unbilled amount, the credit limit and the bills themselves
 *   v3/selfcare/bnc/billPaymentHistory  the payments made, newest first
 *   v2/paybill/addOrder                 an order number for an amount (amount above zero)
 *   GET  stg<n>/payment/start?...&orderNo=  the gateway page of a pending order of the session's line
 *   POST stg<n>/payment/start (the page's form) pays the order (recorded against the bills) or cancels
 *        it, then redirects to stg<n>/payment/result (the app's fnx_redirect_url) with orderNo,
 *        bankTrxId and status (1 = paid, 0 = cancelled).
 * The page is served over plain HTTP on this machine, like the rest of the stand-in: it has no
 * certificate, so the app's check of a page's certificate against R.raw.maybankard3dsecure is
 * never asked to let it through (the stand-in holds no key for that certificate).
 */
package selfcare;

import static selfcare.SelfcareServer.page;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class BillsRequests {
    private static final long DAY = 24L * 60 * 60 * 1000;

    /** A line's bills (bill date, amount), payments (time, amount) and unbilled usage. */
    static final class Bills {
        final List<Long> billDates = new ArrayList<>();
        final List<BigDecimal> billAmounts = new ArrayList<>();
        final List<Long> paymentTimes = new ArrayList<>();
        final List<BigDecimal> paymentAmounts = new ArrayList<>();
        BigDecimal unbilled = BigDecimal.ZERO;
        BigDecimal creditLimit = BigDecimal.ZERO;

        synchronized void bill(long date, String amount) {
            billDates.add(date);
            billAmounts.add(new BigDecimal(amount));
        }

        synchronized void pay(long time, BigDecimal amount) {
            paymentTimes.add(time);
            paymentAmounts.add(amount);
        }

        /** What the bills come to less what was paid, never below zero. */
        synchronized BigDecimal due() {
            BigDecimal due = BigDecimal.ZERO;
            for (BigDecimal amount : billAmounts) due = due.add(amount);
            for (BigDecimal amount : paymentAmounts) due = due.subtract(amount);
            return due.signum() < 0 ? BigDecimal.ZERO : due;
        }
    }

    /** An order of the gateway: the line, the amount, its type (1 bill, 3 top-up) and, once done, "paid" or "cancelled". */
    static final class Order {
        final String msisdn;
        final BigDecimal amount;
        final String type;
        volatile String state = "pending";

        Order(String msisdn, BigDecimal amount, String type) {
            this.msisdn = msisdn;
            this.amount = amount;
            this.type = type;
        }
    }

    private final SelfcareServer server;
    private final Map<String, Bills> bills = new ConcurrentHashMap<>();
    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final AtomicInteger orderCount = new AtomicInteger(), trxCount = new AtomicInteger();

    private BillsRequests(SelfcareServer server) {
        this.server = server;
        // The postpaid seed line: three monthly bills, the two older ones paid in full.
        Bills postpaid = bills("60123456789");
        Calendar month = Calendar.getInstance();
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.set(Calendar.HOUR_OF_DAY, 0);
        month.set(Calendar.MINUTE, 0);
        month.set(Calendar.SECOND, 0);
        month.set(Calendar.MILLISECOND, 0);
        month.add(Calendar.MONTH, -2);
        String[] amounts = {"98.00", "105.30", "112.45"};
        for (int i = 0; i < amounts.length; i++) {
            postpaid.bill(month.getTimeInMillis(), amounts[i]);
            if (i < amounts.length - 1) postpaid.pay(month.getTimeInMillis() + 10 * DAY, new BigDecimal(amounts[i]));
            month.add(Calendar.MONTH, 1);
        }
        postpaid.unbilled = new BigDecimal("45.60");
        postpaid.creditLimit = new BigDecimal("500.00");
    }

    static BillsRequests register(SelfcareServer server) {
        BillsRequests requests = new BillsRequests(server);
        server.route("v3/selfcare/bnc/billDetail", requests::billDetail);
        server.route("v3/selfcare/bnc/billPaymentHistory", requests::billPaymentHistory);
        server.route("v2/paybill/addOrder", requests::addOrder);
        server.page("stg", requests::paymentPage);
        return requests;
    }

    /** A line's bills; a line without any starts with none. */
    Bills bills(String msisdn) {
        return bills.computeIfAbsent(msisdn, m -> new Bills());
    }

    private Map<String, Object> billDetail(Map<String, String> request) throws SelfcareServer.Failure {
        Bills account = bills(server.session(request).msisdn);
        Map<String, Object> reply = SelfcareServer.reply();
        synchronized (account) {
            int latest = account.billDates.size() - 1;
            List<Object> list = new ArrayList<>();
            for (int i = latest; i >= 0; i--) {
                Map<String, Object> bill = new LinkedHashMap<>();
                bill.put("billDate", account.billDates.get(i));
                bill.put("amount", account.billAmounts.get(i));
                list.add(bill);
            }
            reply.put("currBilledAmount", account.due());
            reply.put("billDate", latest < 0 ? -1L : account.billDates.get(latest));
            reply.put("dueDate", latest < 0 ? -1L : account.billDates.get(latest) + 21 * DAY);
            reply.put("unbilledAmount", account.unbilled);
            reply.put("csCreditLimit", account.creditLimit);
            reply.put("bills", list);
        }
        return reply;
    }

    private Map<String, Object> billPaymentHistory(Map<String, String> request) throws SelfcareServer.Failure {
        Bills account = bills(server.session(request).msisdn);
        List<Object> list = new ArrayList<>();
        synchronized (account) {
            for (int i = account.paymentTimes.size() - 1; i >= 0; i--) {
                Map<String, Object> payment = new LinkedHashMap<>();
                payment.put("timestamp", account.paymentTimes.get(i));
                payment.put("amount", account.paymentAmounts.get(i));
                list.add(payment);
            }
        }
        Map<String, Object> reply = SelfcareServer.reply();
        reply.put("list", list);
        return reply;
    }

    private Map<String, Object> addOrder(Map<String, String> request) throws SelfcareServer.Failure {
        SelfcareServer.Account account = server.session(request);
        BigDecimal amount = amount(request.get("amount"));
        if (amount == null || amount.signum() <= 0) throw new SelfcareServer.Failure(SelfcareServer.BAD_REQUEST, "The amount must be more than zero.");
        String orderNo = String.format("ORD%08d", orderCount.incrementAndGet());
        orders.put(orderNo, new Order(account.msisdn, amount, request.get("type")));
        Map<String, Object> reply = SelfcareServer.reply();
        reply.put("status", 1);
        reply.put("orderNo", orderNo);
        return reply;
    }

    private static BigDecimal amount(String text) {
        try {
            return text == null ? null : new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // the payment gateway page

    private void paymentPage(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!path.matches("/stg[0-9]+/payment/start")) {
            page(exchange, 404, "Not found", "There is no such page.");
            return;
        }
        if ("GET".equals(exchange.getRequestMethod())) {
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            String orderNo = query.getOrDefault("orderNo", "");
            Order order = orders.get(orderNo);
            SelfcareServer.Account account;
            try {
                account = server.session(Map.of("sessionId", query.getOrDefault("sessionid", "")));
            } catch (SelfcareServer.Failure failure) {
                page(exchange, 400, "Payment", failure.getMessage());
                return;
            }
            BigDecimal amount = amount(query.get("amount"));
            if (order == null || !order.state.equals("pending") || !order.msisdn.equals(account.msisdn)
                    || amount == null || amount.compareTo(order.amount) != 0) {
                page(exchange, 400, "Payment", "This order can't be paid.");
                return;
            }
            page(exchange, 200, "Payment", "<p>Order " + orderNo + ": RM " + order.amount.setScale(2) + "</p>"
                    + "<form method=\"post\"><input type=\"hidden\" name=\"orderNo\" value=\"" + orderNo + "\">"
                    + "<button name=\"action\" value=\"pay\">Pay</button> <button name=\"action\" value=\"cancel\">Cancel</button></form>");
        } else if ("POST".equals(exchange.getRequestMethod())) {
            Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String orderNo = form.getOrDefault("orderNo", "");
            Order order = orders.get(orderNo);
            String status = "0", bankTrxId = "";
            synchronized (orders) {
                if (order == null || !order.state.equals("pending")) {
                    page(exchange, 400, "Payment", "This order can't be paid.");
                    return;
                }
                if ("pay".equals(form.get("action"))) {
                    order.state = "paid";
                    if ("3".equals(order.type)) CreditRequests.of(server).topUpOnline(order.msisdn, order.amount.doubleValue());
                    else bills(order.msisdn).pay(System.currentTimeMillis(), order.amount);
                    bankTrxId = String.format("TRX%08d", trxCount.incrementAndGet());
                    status = "1";
                } else {
                    order.state = "cancelled";
                }
            }
            exchange.getResponseHeaders().set("Location", "result?orderNo=" + orderNo + "&bankTrxId=" + bankTrxId + "&status=" + status);
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        } else {
            page(exchange, 405, "Payment", "GET or POST only.");
        }
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> values = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) return values;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return values;
    }
}
