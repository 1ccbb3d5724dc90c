/*
 * STAND-IN (part of the selfcare stand-in server): the life insurance (GoLife) requests. It keeps
 * the plan catalogue, each line's customer record (name, id number, birth date, gender, email,
 * nationality) and the line's insurance certificate. A purchase is charged to a prepaid line's
 * credit (CreditRequests); a line that has none there (postpaid) is billed. Error codes: 80100015
 * already insured (with plan_name), 80100011 not enough credit, 80100012 no insurance
 * subscription, 80100013 the details given don't match the customer's record, 10000101 unknown plan.
 * The plans' pictures (purple) and the certificate's (teal) are placeholders of the server.
 */
package selfcare;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class GoLifeRequests {
    static final String ALREADY_INSURED = "80100015", LOW_CREDIT = "80100011", NO_SUBSCRIPTION = "80100012", NOT_MATCHING = "80100013";
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static final class Plan {
        final String key, name, summary, details;
        final int premium;

        Plan(String key, String name, int premium, String summary, String details) {
            this.key = key;
            this.name = name;
            this.premium = premium;
            this.summary = summary;
            this.details = details;
        }

        /** The premium as the app shows it: whole ringgit a month. */
        String amount() {
            return "RM" + premium + " / month";
        }
    }

    private static final class Customer {
        final String name, idNumber, birthDate, gender, email;
        final int nationality;

        Customer(String name, String idNumber, String birthDate, String gender, String email, int nationality) {
            this.name = name;
            this.idNumber = idNumber;
            this.birthDate = birthDate;
            this.gender = gender;
            this.email = email;
            this.nationality = nationality;
        }
    }

    private static final class Certificate {
        final String reference;
        final Plan plan;
        final long issued;

        Certificate(String reference, Plan plan, long issued) {
            this.reference = reference;
            this.plan = plan;
            this.issued = issued;
        }
    }

    private final SelfcareServer server;
    private final List<Plan> plans = new ArrayList<>();
    private final Map<String, Customer> customers = new ConcurrentHashMap<>();
    private final Map<String, Certificate> certificates = new ConcurrentHashMap<>();
    private final AtomicInteger references = new AtomicInteger(100000);

    private GoLifeRequests(SelfcareServer server) {
        this.server = server;
        plans.add(new Plan("GOLIFE5", "GoLife Basic", 5, "RM10,000 cover for death and total disability",
                "Death: RM10,000\nTotal and permanent disability: RM10,000\nCover from age 18 to 60"));
        plans.add(new Plan("GOLIFE10", "GoLife Plus", 10, "RM25,000 cover for death and total disability",
                "Death: RM25,000\nTotal and permanent disability: RM25,000\nFuneral expenses: RM2,000"));
        plans.add(new Plan("GOLIFE20", "GoLife Premier", 20, "RM50,000 cover with hospital income",
                "Death: RM50,000\nTotal and permanent disability: RM50,000\nHospital income: RM100 a day"));
        customers.put("60123456789", new Customer("Aisyah Binti Ahmad", "900215-14-5678", "1990-02-15", "F", "aisyah@example.com", 1));
        customers.put("60187654321", new Customer("Tan Wei Ming", "850730-10-1234", "1985-07-30", "M", "weiming@example.com", 1));
    }

    static void register(SelfcareServer server) {
        GoLifeRequests golife = new GoLifeRequests(server);
        server.route("v3/selfcare/provisioning/insurancePurchaseEligibility", golife::eligibility);
        server.route("v3/selfcare/provisioning/insurancePurchaseValidate", golife::validate);
        server.route("v3/selfcare/provisioning/insurancePurchase", golife::purchase);
        server.route("v3/selfcare/provisioning/insuranceViewSubscription", golife::viewSubscription);
        server.route("v3/selfcare/provisioning/insuranceTerminateSubscription", golife::terminateSubscription);
        server.route("v3/selfcare/getBscsCustomerAddressPartyInformation", golife::customerInformation);
    }

    private Map<String, Object> eligibility(Map<String, String> request) throws SelfcareServer.Failure {
        server.session(request);
        List<Object> items = new ArrayList<>();
        for (Plan plan : plans) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("itemId", plans.indexOf(plan) + 1);
            item.put("name", plan.name);
            item.put("amount", plan.amount());
            item.put("summary", plan.summary);
            item.put("description", plan.details);
            item.put("imageUrl", server.picture("golife-" + plan.key, 0x8E24AA, false));
            item.put("disclosureUrl", server.url() + "golife/" + plan.key + "/disclosure.pdf");
            item.put("noticeUrl", server.url() + "golife/" + plan.key + "/notice.pdf");
            item.put("purchaseKey", plan.key);
            item.put("sortOrder", plans.indexOf(plan) + 1);
            items.add(item);
        }
        Map<String, Object> category = new LinkedHashMap<>();
        category.put("name", "golife");
        category.put("dispName", "GoLife");
        category.put("dispSeq", 1);
        category.put("list", items);
        Map<String, Object> reply = SelfcareServer.reply();
        reply.put("list", List.of(category));
        return reply;
    }

    private Plan plan(Map<String, String> request) throws SelfcareServer.Failure {
        for (Plan plan : plans) if (plan.key.equals(request.get("purchaseKey"))) return plan;
        throw new SelfcareServer.Failure(SelfcareServer.BAD_REQUEST, "This plan is not offered.");
    }

    /** The refusal of a line that is insured already, naming its plan; null when it isn't. */
    private Map<String, Object> insured(SelfcareServer.Account account) {
        Certificate certificate = certificates.get(account.msisdn);
        if (certificate == null) return null;
        Map<String, Object> reply = SelfcareServer.reply();
        reply.put("errorCode", ALREADY_INSURED);
        reply.put("errorMessage", "You are already insured under " + certificate.plan.name + ".");
        reply.put("plan_name", certificate.plan.name);
        return reply;
    }

    private Map<String, Object> validate(Map<String, String> request) throws SelfcareServer.Failure {
        SelfcareServer.Account account = server.session(request);
        plan(request);
        Map<String, Object> refusal = insured(account);
        return refusal != null ? refusal : SelfcareServer.reply();
    }

    private Map<String, Object> purchase(Map<String, String> request) throws SelfcareServer.Failure {
        SelfcareServer.Account account = server.session(request);
        Plan plan = plan(request);
        Map<String, Object> refusal = insured(account);
        if (refusal != null) return refusal;
        Customer customer = customers.get(account.msisdn);
        String idNumber = String.valueOf(request.get("nric")).replaceAll("[^0-9]", "");
        if (customer == null || !customer.idNumber.replaceAll("[^0-9]", "").equals(idNumber)
                || blank(request.get("fullName")) || blank(request.get("email"))) {
            throw new SelfcareServer.Failure(NOT_MATCHING, "The details given do not match our records.");
        }
        CreditRequests credit = CreditRequests.of(server);
        synchronized (credit) {
            CreditRequests.Line line = credit.line(account.msisdn);
            if (line != null) {
                if (line.credit < plan.premium) throw new SelfcareServer.Failure(LOW_CREDIT, "You do not have enough credit for this plan.");
                line.credit -= plan.premium;
            }
        }
        Certificate certificate = new Certificate("GL" + references.incrementAndGet(), plan, System.currentTimeMillis());
        certificates.put(account.msisdn, certificate);
        Map<String, Object> reply = SelfcareServer.reply();
        reply.put("e_reference", certificate.reference);
        return reply;
    }

    private static boolean blank(String text) {
        return text == null || text.trim().isEmpty();
    }

    private Certificate certificate(Map<String, String> request) throws SelfcareServer.Failure {
        Certificate certificate = certificates.get(server.session(request).msisdn);
        if (certificate == null) throw new SelfcareServer.Failure(NO_SUBSCRIPTION, "You have no insurance subscription.");
        return certificate;
    }

    /** The certificate: renewed each month, covering a year from the purchase. */
    private Map<String, Object> viewSubscription(Map<String, String> request) throws SelfcareServer.Failure {
        Certificate certificate = certificate(request);
        Map<String, Object> reply = SelfcareServer.reply();
        reply.put("certName", certificate.reference);
        reply.put("issueDate", certificate.issued);
        reply.put("expiryDate", certificate.issued + 30 * DAY);
        reply.put("certType", certificate.plan.name);
        reply.put("certIssuer", certificate.plan.amount());
        reply.put("imageUrl", server.picture("golife-certificate", 0x00897B, false));
        reply.put("certRemark", "Active");
        reply.put("updateDate", certificate.issued + 365 * DAY);
        return reply;
    }

    private Map<String, Object> terminateSubscription(Map<String, String> request) throws SelfcareServer.Failure {
        certificate(request);
        certificates.remove(server.session(request).msisdn);
        return SelfcareServer.reply();
    }

    /** The line's customer record, or the record with the id number asked for. */
    private Map<String, Object> customerInformation(Map<String, String> request) throws SelfcareServer.Failure {
        Customer customer = customers.get(server.session(request).msisdn);
        String idNumber = request.get("personalIdNum");
        if (idNumber != null) {
            customer = null;
            for (Customer c : customers.values()) if (c.idNumber.equals(idNumber)) customer = c;
        }
        if (customer == null) throw new SelfcareServer.Failure(SelfcareServer.BAD_REQUEST, "No customer record was found.");
        Map<String, Object> reply = SelfcareServer.reply();
        reply.put("personalName", customer.name);
        reply.put("personalIdNum", customer.idNumber);
        reply.put("personalDob", customer.birthDate);
        reply.put("personalGender", customer.gender);
        reply.put("contactEmail", customer.email);
        reply.put("personalNationality", customer.nationality);
        return reply;
    }
}
