/*
 * Stand-in for the app's backend (the real one cannot be had here): the business rules on an
 * in-memory store seeded from seed.json. Outside services are stand-ins too: the SMS and e-mail
 * gateways only write what they would send to the log, and the e-payment service answers unpaid;
 * only markFeePaid, a Java call for tests, marks a fee paid.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class BackendStore {

    private static final String[] USER_KEYS = {"userId", "username", "email", "firstname", "middlename", "lastname",
            "mobilenumber", "landlinenumber", "faxnumber", "address", "passportnumber", "tradelicensenumber",
            "CompanyName", "issme", "isindividual", "ShowRegForSme"};
    private static final String[] PROFILE_KEYS = {"email", "firstname", "middlename", "lastname", "mobilenumber",
            "landlinenumber", "faxnumber", "address", "passportnumber", "tradelicensenumber", "CompanyName"};

    private final SecureRandom mRandom = new SecureRandom();
    private final JsonArray mQuestions;
    private final JsonArray mDocuments;
    private final JsonArray mTenders;
    private final JsonArray mAccounts;
    private final List<String> mLog = Collections.synchronizedList(new ArrayList<String>());
    private int mNextId = 20000;

    public BackendStore() {
        JsonObject seed = new JsonParser().parse(new InputStreamReader(
                BackendStore.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        mQuestions = seed.getAsJsonArray("securityQuestions");
        mDocuments = seed.getAsJsonArray("documents");
        mTenders = seed.getAsJsonArray("tenders");
        mAccounts = seed.getAsJsonArray("accounts");
        for (JsonElement account : mAccounts) {
            JsonObject a = account.getAsJsonObject();
            if (!a.has("bids")) {
                a.add("bids", new JsonArray());
            }
            for (JsonElement fee : a.getAsJsonArray("fees")) {
                describeFee(fee.getAsJsonObject());
            }
            if (!a.get("verified").getAsBoolean()) {
                sendCode(a);
            }
        }
    }

    // ---- what the outside gateways were sent, and the payment service's own call for tests

    /** What the SMS and e-mail gateways' stand-ins were given, oldest first. */
    public List<String> log() {
        synchronized (mLog) {
            return new ArrayList<>(mLog);
        }
    }

    /** The verification code last sent by SMS to that account, or null. */
    public synchronized String lastSmsCode(String username) {
        JsonObject account = findAccount(username);
        return account == null || !account.has("code") ? null : account.get("code").getAsString();
    }

    /**
     * Marks an account's fee paid, as a completed e-payment would; a paid registration fee makes an
     * approved account paid (PAD).
     */
    public synchronized void markFeePaid(String username, String transactionId) {
        JsonObject account = findAccount(username);
        JsonObject fee = findFee(account, transactionId);
        if (fee == null) {
            throw new IllegalArgumentException("No fee " + transactionId + " for " + username);
        }
        fee.addProperty("FeePaid", true);
        fee.addProperty("SPTRN", 800000 + mRandom.nextInt(100000));
        fee.addProperty("PaymentDateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).format(new Date()));
        if ("REG".equals(fee.get("PaymentType").getAsString()) && "APR".equals(account.get("status").getAsString())) {
            account.addProperty("status", "PAD");
        }
    }

    private void writeLog(String line) {
        mLog.add(line);
        System.out.println("[stand-in] " + line);
    }

    // ---- lookups

    private JsonObject findAccount(String usernameOrEmail) {
        for (JsonElement e : mAccounts) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("username").getAsString().equalsIgnoreCase(usernameOrEmail)
                    || a.get("email").getAsString().equalsIgnoreCase(usernameOrEmail)) {
                return a;
            }
        }
        return null;
    }

    private JsonObject findAccountById(String userId) {
        for (JsonElement e : mAccounts) {
            if (e.getAsJsonObject().get("userId").getAsString().equals(userId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject findTender(String tenderId) {
        for (JsonElement e : mTenders) {
            if (e.getAsJsonObject().get("Id").getAsString().equals(tenderId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject findFee(JsonObject account, String transactionId) {
        if (account != null) {
            for (JsonElement e : account.getAsJsonArray("fees")) {
                if (e.getAsJsonObject().get("BusinessTranactionId").getAsString().equals(transactionId)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static JsonObject findByTender(JsonArray items, String key, String tenderId) {
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(tenderId)) {
                return o;
            }
        }
        return null;
    }

    private static JsonObject paidDocumentFee(JsonObject account, String tenderId) {
        for (JsonElement e : account.getAsJsonArray("fees")) {
            JsonObject fee = e.getAsJsonObject();
            if ("DOC".equals(fee.get("PaymentType").getAsString()) && fee.get("FeePaid").getAsBoolean()
                    && fee.get("Tenderid").getAsString().equals(tenderId)) {
                return fee;
            }
        }
        return null;
    }

    private void describeFee(JsonObject fee) {
        JsonObject tender = fee.has("Tenderid") ? findTender(fee.get("Tenderid").getAsString()) : null;
        if (tender != null) {
            fee.add("TenderNameEn", tender.get("BiddingName"));
            fee.add("TenderNameAr", tender.get("BiddingNameAR"));
            fee.add("TenderNumber", tender.get("BiddingNumber"));
        }
    }

    /** An unpaid fee entry with a new transaction id. */
    private JsonObject newFee(String type, String amount, String english, String arabic) {
        JsonObject fee = new JsonObject();
        fee.addProperty("BusinessTranactionId", String.valueOf(++mNextId));
        fee.addProperty("FeeAmount", amount);
        fee.addProperty("FeeDetailEN", english);
        fee.addProperty("FeeDetailAR", arabic);
        fee.addProperty("FeePaid", false);
        fee.addProperty("PaymentType", type);
        return fee;
    }

    private static boolean isClosed(JsonObject tender) {
        return tender.get("ClosingDate").getAsString().compareTo(
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).format(new Date())) < 0;
    }

    // ---- answers

    private static JsonObject message(String field, String value, String english, String arabic) {
        JsonObject o = new JsonObject();
        o.addProperty(field, value);
        o.addProperty("result_message_en", english);
        o.addProperty("result_message_ar", arabic);
        return o;
    }

    private static JsonObject user(JsonObject account, boolean authenticated, String authMessage, String english, String arabic) {
        JsonObject o = message("AuthMessage", authMessage, english, arabic);
        o.addProperty("Authenticated", authenticated);
        o.addProperty("SMSCODESEND", false);
        o.addProperty("issme", false);
        o.addProperty("isindividual", false);
        o.addProperty("ShowRegForSme", false);
        if (account != null) {
            for (String key : USER_KEYS) {
                o.add(key, account.get(key));
            }
            o.addProperty("FullName", (account.get("firstname").getAsString() + " " + account.get("middlename").getAsString()
                    + " " + account.get("lastname").getAsString()).replaceAll(" +", " ").trim());
            o.add("Token", account.get("Token"));
        }
        return o;
    }

    private static JsonObject unknownUser() {
        return user(null, false, "USERDOESNTEXISTS", "The user name does not exist.", "اسم المستخدم غير موجود.");
    }

    private void sendCode(JsonObject account) {
        String code = String.valueOf(1000 + mRandom.nextInt(8999));
        account.addProperty("code", code);
        writeLog("SMS to " + account.get("mobilenumber").getAsString() + " for " + account.get("username").getAsString()
                + ": your verification code is " + code);
    }

    public synchronized JsonObject login(String username, String password) {
        JsonObject account = findAccount(username);
        if (account == null || !account.get("username").getAsString().equalsIgnoreCase(username)) {
            return unknownUser();
        }
        if (!account.get("password").getAsString().equals(password)) {
            return user(null, false, "FAILURE", "The user name or password is incorrect.", "اسم المستخدم أو كلمة المرور غير صحيحة.");
        }
        if (!account.get("verified").getAsBoolean()) {
            return user(null, false, "VERIFYCODE", "Please verify your mobile number.", "يرجى تأكيد رقم هاتفك المتحرك.");
        }
        account.addProperty("Token", UUID.randomUUID().toString());
        return user(account, true, "SUCCESS", "Welcome.", "أهلاً بك.");
    }

    public synchronized JsonObject logout(String username) {
        JsonObject account = findAccount(username);
        if (account == null) {
            return message("Message", "FAILURE", "The user name does not exist.", "اسم المستخدم غير موجود.");
        }
        account.remove("Token");
        return message("Message", "SUCCESS", "You have logged out.", "تم تسجيل خروجك.");
    }

    public synchronized JsonObject checkUsername(String username) {
        return username.trim().isEmpty() || findAccount(username) != null
                ? message("Message", "FAILURE", "The user name is already taken.", "اسم المستخدم مستخدم من قبل.")
                : message("Message", "SUCCESS", "The user name is available.", "اسم المستخدم متاح.");
    }

    public synchronized JsonObject checkEmail(String email) {
        return email.trim().isEmpty() || findAccount(email) != null
                ? message("Message", "FAILURE", "The e-mail is already registered.", "البريد الإلكتروني مسجل من قبل.")
                : message("Message", "SUCCESS", "The e-mail is available.", "البريد الإلكتروني متاح.");
    }

    public JsonArray securityQuestions() {
        return mQuestions.deepCopy();
    }

    public synchronized JsonObject securityQuestion(String usernameOrEmail) {
        JsonObject account = findAccount(usernameOrEmail);
        if (account == null) {
            return message("result_status", "FAILURE", "No account has this user name or e-mail.", "لا يوجد حساب بهذا الاسم أو البريد الإلكتروني.");
        }
        JsonObject o = message("result_status", "SUCCESS", "", "");
        o.add("passwordQuestion", account.get("securityQuestion"));
        o.add("userName", account.get("username"));
        o.add("userid", account.get("userId"));
        return o;
    }

    public synchronized JsonObject securityAnswer(String usernameOrEmail, String question, String answer) {
        JsonObject account = findAccount(usernameOrEmail);
        if (account == null || !account.get("securityQuestion").getAsString().equals(question)
                || !account.get("securityAnswer").getAsString().trim().equalsIgnoreCase(answer.trim())) {
            return message("result_status", "FAILURE", "The answer is not correct.", "الإجابة غير صحيحة.");
        }
        writeLog("E-mail to " + account.get("email").getAsString() + ": your password is " + account.get("password").getAsString());
        return message("result_status", "SUCCESS", "Your password has been sent to your e-mail.", "تم إرسال كلمة المرور إلى بريدك الإلكتروني.");
    }

    /**
     * Creates an account; for an existing name sent with that account's own password, updates its
     * details instead. Either way a new verification code is sent.
     */
    public synchronized JsonObject createOrUpdateUser(Map<String, String> form) {
        String username = form.getOrDefault("username", "");
        JsonObject account = findAccount(username);
        if (account != null && !(account.get("username").getAsString().equalsIgnoreCase(username)
                && account.get("password").getAsString().equals(form.get("password")))) {
            return user(null, false, "DUPLICATEUSERNAME", "The user name or e-mail is already registered.", "اسم المستخدم أو البريد الإلكتروني مسجل من قبل.");
        }
        JsonObject other = findAccount(form.getOrDefault("email", ""));
        if (other != null && other != account) {
            return user(null, false, "DUPLICATEUSERNAME", "The user name or e-mail is already registered.", "اسم المستخدم أو البريد الإلكتروني مسجل من قبل.");
        }
        if (account == null) {
            account = new JsonObject();
            account.addProperty("userId", String.valueOf(++mNextId));
            account.addProperty("username", username);
            account.addProperty("password", form.getOrDefault("password", ""));
            account.addProperty("securityQuestion", form.getOrDefault("securityquestion", ""));
            account.addProperty("securityAnswer", form.getOrDefault("securityanswer", ""));
            account.addProperty("status", "PEN");
            account.addProperty("ShowRegForSme", Boolean.parseBoolean(form.get("issme")));
            account.add("fees", new JsonArray());
            account.add("bids", new JsonArray());
            account.getAsJsonArray("fees").add(newFee("REG", "500", "Registration fee", "رسوم التسجيل"));
            mAccounts.add(account);
        }
        for (String key : PROFILE_KEYS) {
            account.addProperty(key, form.getOrDefault(key, ""));
        }
        account.addProperty("issme", Boolean.parseBoolean(form.get("issme")));
        account.addProperty("isindividual", Boolean.parseBoolean(form.get("isindividual")));
        account.addProperty("verified", false);
        sendCode(account);
        JsonObject o = user(null, true, "SUCCESS", "Your details are saved.", "تم حفظ بياناتك.");
        o.add("userId", account.get("userId"));
        return o;
    }

    public synchronized JsonObject updateUser(Map<String, String> form) {
        JsonObject account = findAccountById(form.getOrDefault("userId", ""));
        if (account == null) {
            return unknownUser();
        }
        for (String key : PROFILE_KEYS) {
            if (form.containsKey(key) && !key.equals("email") && !key.equals("tradelicensenumber") && !key.equals("CompanyName")) {
                account.addProperty(key, form.get(key));
            }
        }
        return user(account, true, "SUCCESS", "Your profile has been updated.", "تم تحديث ملفك الشخصي.");
    }

    public synchronized JsonObject verifyCode(String username, String code) {
        JsonObject account = findAccount(username);
        if (account == null) {
            return unknownUser();
        }
        if (!account.has("code") || !account.get("code").getAsString().equals(code.trim())) {
            return user(null, false, "FAILURE", "The verification code is not correct.", "رمز التحقق غير صحيح.");
        }
        account.remove("code");
        account.addProperty("verified", true);
        if ("PEN".equals(account.get("status").getAsString())) {
            account.addProperty("status", "VER");
        }
        account.addProperty("Token", UUID.randomUUID().toString());
        return user(account, true, "SUCCESS", "Your account is verified.", "تم التحقق من حسابك.");
    }

    public synchronized JsonObject resendCode(String username) {
        JsonObject account = findAccount(username);
        if (account == null) {
            return unknownUser();
        }
        sendCode(account);
        JsonObject o = user(null, true, "SUCCESS", "A new code has been sent.", "تم إرسال رمز جديد.");
        o.addProperty("SMSCODESEND", true);
        return o;
    }

    public synchronized JsonObject storeDocument(String userId, String group, String fileName, byte[] content) {
        JsonObject account = findAccountById(userId);
        if (account == null) {
            return message("Message", "FAILURE", "The user does not exist.", "المستخدم غير موجود.");
        }
        writeLog("Stored " + group + " document " + fileName + " (" + content.length + " bytes) for user " + userId);
        account.addProperty("document_" + group, fileName);
        return message("Message", "SUCCESS", "The document is uploaded.", "تم رفع المستند.");
    }

    public synchronized JsonObject pendingPayment(String username) {
        JsonObject account = findAccount(username);
        if (account == null) {
            return message("result_status", "FAILURE", "The user name does not exist.", "اسم المستخدم غير موجود.");
        }
        JsonObject o = message("result_status", "SUCCESS", "", "");
        o.add("userName", account.get("username"));
        o.add("RegisterationStatus", account.get("status"));
        o.add("SMPaymentDetails", account.getAsJsonArray("fees").deepCopy());
        return o;
    }

    public synchronized JsonObject smePopupShown(String userId) {
        JsonObject account = findAccountById(userId);
        if (account == null) {
            return message("Message", "FAILURE", "The user does not exist.", "المستخدم غير موجود.");
        }
        account.addProperty("ShowRegForSme", false);
        return message("Message", "SUCCESS", "", "");
    }

    /** Open tenders on which the user has not bid. */
    public synchronized JsonArray remainingTenders(String userId) {
        JsonObject account = findAccountById(userId);
        JsonArray list = new JsonArray();
        for (JsonElement e : mTenders) {
            JsonObject tender = e.getAsJsonObject().deepCopy();
            if (!isClosed(tender) && (account == null || findByTender(account.getAsJsonArray("bids"), "TenderId", tender.get("Id").getAsString()) == null)) {
                tender.addProperty("ClosingDatePassed", false);
                list.add(tender);
            }
        }
        return list;
    }

    /** Tenders whose document fee the user paid, with the user's bidding state on each. */
    public synchronized JsonArray myTenders(String userId) {
        JsonObject account = findAccountById(userId);
        JsonArray list = new JsonArray();
        if (account == null) {
            return list;
        }
        for (JsonElement e : mTenders) {
            JsonObject tender = e.getAsJsonObject().deepCopy();
            String id = tender.get("Id").getAsString();
            if (paidDocumentFee(account, id) == null) {
                continue;
            }
            JsonObject bid = findByTender(account.getAsJsonArray("bids"), "TenderId", id);
            tender.addProperty("BiddingStatus", bid == null ? "NBD" : bid.get("BiddingStatus").getAsString());
            tender.addProperty("ClosingDatePassed", isClosed(tender));
            if (bid != null) {
                tender.add("BidBondAmount", bid.get("BidBondAmount"));
                tender.add("BidBondNumber", bid.get("BidBondNumber"));
                tender.add("BankName", bid.get("BankName"));
                tender.add("PercentageOfBidValue", bid.get("PercentageOfBidValue"));
            }
            list.add(tender);
        }
        return list;
    }

    /** The user's document-fee entry for a tender, made on first ask; UNP until it is paid. */
    public synchronized JsonObject addBiddingDetails(String userId, String tenderId) {
        JsonObject account = findAccountById(userId);
        JsonObject tender = findTender(tenderId);
        JsonObject o = new JsonObject();
        if (account == null || tender == null) {
            o.addProperty("BusinessTransactionId", 0);
            o.addProperty("PaymentStatus", "FAILURE");
            o.addProperty("DocumentsFees", 0f);
            return o;
        }
        JsonObject fee = findByTender(account.getAsJsonArray("fees"), "Tenderid", tenderId);
        if (fee == null) {
            fee = newFee("DOC", String.valueOf(tender.get("DocumentsFees").getAsFloat()), "Tender document fee", "رسوم وثائق المناقصة");
            fee.addProperty("Tenderid", tender.get("Id").getAsInt());
            describeFee(fee);
            account.getAsJsonArray("fees").add(fee);
        }
        o.addProperty("Id", fee.get("BusinessTranactionId").getAsInt());
        o.addProperty("UserId", account.get("userId").getAsInt());
        o.addProperty("TenderId", tender.get("Id").getAsInt());
        o.addProperty("BusinessTransactionId", fee.get("BusinessTranactionId").getAsInt());
        o.addProperty("PaymentStatus", fee.get("FeePaid").getAsBoolean() ? "PAD" : "UNP");
        for (String key : new String[]{"BiddingName", "Description", "BiddingNumber", "FloatingDate", "ClosingDate", "OpeningDate", "ContractualPeriod", "DocumentsFees", "ServiceCharges"}) {
            o.add(key, tender.get(key));
        }
        o.add("BiddingNameAr", tender.get("BiddingNameAR"));
        o.add("DescriptionAr", tender.get("DescriptionAR"));
        return o;
    }

    /** Starts an e-payment for one of the user's fees; the page is the billing stand-in's. */
    public synchronized JsonObject paymentRequest(String username, String transactionId, String payPageBase) {
        JsonObject fee = findFee(findAccount(username), transactionId);
        JsonObject o = new JsonObject();
        if (fee == null || fee.get("FeePaid").getAsBoolean()) {
            o.addProperty("Status", "FAILURE");
            return o;
        }
        o.addProperty("Status", "SUCCESS");
        o.addProperty("ePayURL", payPageBase + "?transactionId=" + transactionId);
        return o;
    }

    /** Records a bid on a tender whose document fee the user paid. */
    public synchronized JsonObject updateBiddingInfo(Map<String, String> form) {
        JsonObject account = findAccountById(form.getOrDefault("userid", ""));
        String tenderId = form.getOrDefault("TenderId", "");
        JsonObject tender = findTender(tenderId);
        if (account == null || tender == null || paidDocumentFee(account, tenderId) == null || isClosed(tender)) {
            JsonObject o = message("result_status", "FAILURE", "The bid cannot be submitted.", "لا يمكن تقديم العطاء.");
            o.addProperty("BidBondSubmittedStatus", "N");
            return o;
        }
        JsonObject bid = findByTender(account.getAsJsonArray("bids"), "TenderId", tenderId);
        if (bid == null) {
            bid = new JsonObject();
            bid.addProperty("TenderId", tender.get("Id").getAsInt());
            account.getAsJsonArray("bids").add(bid);
        }
        boolean bondGiven = !form.getOrDefault("BidBondNumber", "").trim().isEmpty() && !form.getOrDefault("BankName", "").trim().isEmpty();
        bid.addProperty("BiddingStatus", bondGiven ? "INP" : "BBR");
        bid.addProperty("BidBondAmount", Math.round(Double.parseDouble(form.getOrDefault("BidBondAmount", "0"))));
        bid.addProperty("BidBondNumber", form.getOrDefault("BidBondNumber", ""));
        bid.addProperty("BankName", form.getOrDefault("BankName", ""));
        bid.addProperty("PercentageOfBidValue", form.getOrDefault("PercentageOfBidValue", ""));
        JsonObject o = message("result_status", "SUCCESS", "", "");
        o.addProperty("BidBondSubmittedStatus", bondGiven ? "Y" : "N");
        o.addProperty("TenderId", tender.get("Id").getAsInt());
        o.addProperty("UserId", account.get("userId").getAsInt());
        for (String key : new String[]{"BiddingName", "Description", "BiddingNumber", "FloatingDate", "ClosingDate", "OpeningDate", "ContractualPeriod", "DocumentsFees"}) {
            o.add(key, tender.get(key));
        }
        o.add("BiddingNameAr", tender.get("BiddingNameAR"));
        o.add("DescriptionAr", tender.get("DescriptionAR"));
        for (String key : new String[]{"BidBondAmount", "BidBondNumber", "BankName", "PercentageOfBidValue"}) {
            o.add(key, bid.get(key));
        }
        return o;
    }

    /** A document's title, or null when there is no such document. */
    public String documentTitle(String docId) {
        for (JsonElement e : mDocuments) {
            if (e.getAsJsonObject().get("Id").getAsString().equals(docId)) {
                return e.getAsJsonObject().get("Title").getAsString();
            }
        }
        return null;
    }
}
