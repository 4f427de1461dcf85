// Stand-in for the app's back ends, which can't be had here: ITG (/itg/), CPOS (/cpos/), the
// country-info call (/countryinfo/), the identity-check service (/idcheck/) and the address
// look-up service (/address/). It keeps its state in memory, seeded from data.json beside it,
// and prints each one-time code to its console as an SMS would bring it.
// Run alone: java -cp <gson jar> stubs/server/BackEnd.java [port] [data file]
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class BackEnd {

    public static final int PORT = 18080;
    // A voucher's date as CPOS gives it: y/M/d without padding, then the time.
    private static final String VOUCHER_DATE = "yyyy/M/d h:mm a";
    static final String TOKEN_HEADER = "APITOKEN";

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject data;
    private final Map<String, JsonObject> retailers = new HashMap<>();
    private final List<JsonObject> sims = new ArrayList<>();
    private final List<JsonObject> vouchers = new ArrayList<>();
    private final Map<String, String> loginCodes = new HashMap<>();
    private final Map<String, String> genericCodes = new HashMap<>();
    private final Map<String, JsonObject> registrations = new HashMap<>();
    private final Map<String, JsonObject> lastAddressByDocument = new HashMap<>();
    private final Map<String, JsonObject> idCheckObjects = new HashMap<>();
    private final Set<String> tokens = new HashSet<>();
    private HttpServer server;

    public BackEnd(Path dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        for (JsonElement e : data.getAsJsonArray("retailers")) {
            JsonObject retailer = e.getAsJsonObject().deepCopy();
            retailers.put(retailer.get("userName").getAsString().toLowerCase(Locale.ROOT), retailer);
        }
        for (JsonElement e : data.getAsJsonArray("sims")) {
            JsonObject sim = e.getAsJsonObject().deepCopy();
            sims.add(sim);
            // A SIM already in use comes with its subscriber's registration.
            if (sim.has("subscriber")) {
                registrations.put(str(sim, "country") + ":" + str(sim, "msisdn"), sim.getAsJsonObject("subscriber").deepCopy());
            }
        }
        for (JsonElement e : data.getAsJsonArray("vouchers")) {
            JsonObject voucher = e.getAsJsonObject().deepCopy();
            // "daysAgo" dates a voucher relative to the server's start, as the history only reaches back 30 days.
            if (voucher.has("daysAgo")) {
                Date date = new Date(System.currentTimeMillis() - voucher.get("daysAgo").getAsLong() * 24 * 3600 * 1000);
                voucher.addProperty("date", new SimpleDateFormat(VOUCHER_DATE, Locale.US).format(date));
            }
            vouchers.add(voucher);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        Path dataFile = Paths.get(args.length > 1 ? args[1] : "stubs/server/data.json");
        new BackEnd(dataFile).start(port);
        System.out.println("back ends listening on http://127.0.0.1:" + port + "/");
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    // Changes a top-level setting of the data file while running, as the services' operator would
    // (e.g. "complyCube", whether the identity check is in use).
    public synchronized void setting(String name, String value) {
        data.addProperty(name, value);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().replaceFirst("^/", "").split("/", 2);
        String service = path[0];
        String call = path.length > 1 ? path[1] : "";
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject body = text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        int status = 200;
        JsonElement answer;
        synchronized (this) {
            // "idCheckDown": the identity-check service can't be reached; the connection ends unanswered.
            if (service.equals("idcheck") && str(data, "idCheckDown").equals("true")) {
                exchange.close();
                return;
            }
            if (service.equals("itg") && !call.equals("getEncryptionKey")
                    && !tokens.contains(exchange.getRequestHeaders().getFirst(TOKEN_HEADER))) {
                status = 401;
                answer = new JsonObject();
            } else {
                switch (service) {
                    case "itg":
                        answer = itg(call, body);
                        break;
                    case "cpos":
                        answer = cpos(call, body);
                        break;
                    case "countryinfo":
                        answer = countryInfo();
                        break;
                    case "idcheck":
                        answer = idCheck(exchange.getRequestMethod(), call, body);
                        if (answer != null && str(answer.getAsJsonObject(), "type").equals("validation_error")) {
                            status = 422;
                        }
                        break;
                    case "address":
                        // "addressDown": the address service fails every look-up (an error answer).
                        answer = str(data, "addressDown").equals("true") ? null : address(call, query(exchange.getRequestURI().getRawQuery()));
                        break;
                    default:
                        answer = null;
                }
                if (answer == null) {
                    status = 404;
                    answer = new JsonObject();
                }
            }
        }
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw == null) {
            return params;
        }
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }

    // ---- ITG ----

    private JsonObject itg(String call, JsonObject in) {
        String country = str(in, "COUNTRY");
        switch (call) {
            case "getEncryptionKey": {
                String token = digits(16);
                tokens.add(token);
                JsonObject out = new JsonObject();
                out.addProperty("statuscode", 200);
                out.addProperty("response", token);
                return out;
            }
            case "retailerLogin": {
                JsonObject retailer = retailer(str(in, "USER_NAME"), country);
                if (retailer == null || !retailer.get("password").getAsString().equals(str(in, "PASSWORD"))) {
                    return itgAnswer("1", "Invalid user name or password", null);
                }
                if (retailer.get("needsCode").getAsBoolean()) {
                    sendLoginCode(retailer);
                    return itgAnswer("1002", "A login code has been sent to your registered number", null);
                }
                return itgAnswer("0", "Success", wrap("RETAILER_LOGIN_RESPONSE", retailerSummary(retailer)));
            }
            case "validateRetailerOtp": {
                JsonObject retailer = retailer(str(in, "USER_NAME"), country);
                if (retailer == null || !checkLoginCode(retailer, str(in, "OTP"))) {
                    return itgAnswer("1", "Invalid login code", null);
                }
                return itgAnswer("0", "Success", wrap("VALIDATE_RETAILER_OTP_RESPONSE", retailerSummary(retailer)));
            }
            case "getAppVersion":
                return itgAnswer("0", "Success", data.getAsJsonObject("appVersion").deepCopy());
            case "getSubscriberDetails": {
                JsonObject sim = sim(country, str(in, "ICC_ID"), str(in, "MSISDN"));
                if (sim == null) {
                    return itgAnswer("1", "Subscriber not found", null);
                }
                JsonObject details = new JsonObject();
                details.addProperty("ICC_ID", str(sim, "iccid"));
                details.addProperty("MSISDN", str(sim, "msisdn"));
                details.addProperty("PUK_CODE", str(sim, "puk"));
                details.addProperty("IMSI", str(sim, "imsi"));
                return itgAnswer("0", "Success", wrap("GET_SUBSCRIBER_DETAILS_RESPONSE", details));
            }
            case "validateRegistration":
                return validateRegistration(in, country);
            case "generateGenericOtp": {
                JsonObject sim = sim(country, null, str(in, "MSISDN"));
                if (sim == null) {
                    return itgAnswer("1", "Invalid mobile number", null);
                }
                String token = digits(12);
                String code = digits(str(data.getAsJsonObject("countries").getAsJsonObject(country), "codeLength").equals("6") ? 6 : 4);
                genericCodes.put(token, code);
                System.out.println("SMS to " + str(sim, "msisdn") + ": your verification code is " + code);
                JsonObject out = new JsonObject();
                out.addProperty("TOKEN_ID", token);
                return itgAnswer("0", "Success", wrap("GENERATE_GENERIC_ONE_TIME_PASSWORD_RESPONSE", out));
            }
            case "validateGenericOtp": {
                if (!genericCodes.remove(str(in, "TOKEN_ID"), str(in, "OTP"))) {
                    return itgAnswer("3", "Invalid verification code", null);
                }
                return itgAnswer("0", "Success", null);
            }
            case "getPersonalInfoGer":
                return subscriber(country, in, "GET_PERSONAL_INFORMATION_GER_RESPONSE", "PERSONALINFORMATION");
            case "getPersonalInfoCmr":
                return subscriber(country, in, "GET_PERSONAL_INFORMATION_CMR_RESPONSE", null);
            case "getSubscriberSwiss":
                return subscriber(country, in, "GET_SUBSCRIBER_SWISS_RESPONSE", null);
            case "getDocumentTypes": {
                JsonArray types = new JsonArray();
                JsonArray names = data.getAsJsonObject("countries").getAsJsonObject(country).getAsJsonArray("documentTypes");
                for (JsonElement name : names) {
                    types.add(wrap("DOCUMENT_TYPE", name));
                }
                return itgAnswer("0", "Success", wrap("GET_DOCUMENT_TYPE_RESPONSE", wrap("DOCUMENT_TYPE_LIST", wrap("DOCUMENTTYPE", types))));
            }
            case "validateNamesGer": {
                boolean valid = isName(str(in, "FIRST_NAME")) && isName(str(in, "LAST_NAME"));
                return valid ? itgAnswer("0", "The names are valid", null) : itgAnswer("1", "The names could not be validated", null);
            }
            case "validateIdAndAddress": {
                JsonObject last = lastAddressByDocument.get(country + ":" + str(in, "DOCUMENT_ID"));
                JsonObject address = in.has("ADDRESS") ? in.getAsJsonObject("ADDRESS") : new JsonObject();
                if (last == null || sameAddress(last, address)) {
                    return itgAnswer("0", "Success", null);
                }
                return itgAnswer("3", "This document was registered at another address", wrap("VALIDATE_ID_AND_ADDRESS_RESPONSE", last.deepCopy()));
            }
            case "registerSubscriberGer":
                return register(country, in, true);
            case "registerSubscriberCmr":
            case "registerSubscriberSwiss":
            case "registerSubscriberAut":
                return register(country, in, false);
            case "updateSubscriberCmr":
            case "updateSubscriberSwiss": {
                JsonObject record = registration(country, str(in, "MSISDN"));
                if (record == null) {
                    return itgAnswer("1", "Subscriber not found", null);
                }
                for (Map.Entry<String, JsonElement> e : in.entrySet()) {
                    record.add(e.getKey(), e.getValue());
                }
                return itgAnswer("0", "Subscriber updated", null);
            }
            default:
                return null;
        }
    }

    // A stored registration, looked up by mobile number; Germany's sits one level deeper.
    private JsonObject subscriber(String country, JsonObject in, String response, String inner) {
        JsonObject record = registration(country, str(in, "MSISDN"));
        if (record == null) {
            return itgAnswer("1", "Invalid mobile number", null);
        }
        return itgAnswer("0", "Success", wrap(response, inner == null ? record.deepCopy() : wrap(inner, record.deepCopy())));
    }

    private JsonObject validateRegistration(JsonObject in, String country) {
        JsonObject sim = sim(country, str(in, "ICCID"), str(in, "MSISDN"));
        if (sim == null) {
            return itgAnswer("1", "The SIM is not known", null);
        }
        boolean registered = registration(country, str(sim, "msisdn")) != null;
        if ("1".equals(str(in, "TYPE"))) {
            if (registered && "false".equals(str(sim, "mayReRegister"))) {
                return itgAnswer("12", "The subscriber is already registered", null);
            }
            return registered ? itgAnswer("13", "The subscriber may be registered again", null)
                    : itgAnswer("14", "The subscriber is not registered yet", null);
        }
        if (!str(in, "PUK_CODE").isEmpty() && !str(in, "PUK_CODE").equals(str(sim, "puk"))) {
            return itgAnswer("2", "The PUK does not match the SIM", null);
        }
        if (!str(in, "MSISDN").isEmpty() && !str(in, "MSISDN").equals(str(sim, "msisdn"))) {
            return itgAnswer("3", "The mobile number does not match the SIM", null);
        }
        if (registered) {
            return itgAnswer("12", "The SIM is already registered", null);
        }
        return itgAnswer("0", "Success", null);
    }

    private JsonObject register(String country, JsonObject in, boolean germany) {
        JsonObject sim = sim(country, str(in, "ICCID"), str(in, "MSISDN"));
        if (sim == null) {
            return itgAnswer("1", "The SIM is not known", null);
        }
        if (germany) {
            for (String key : new String[]{"FIRST_NAME", "LAST_NAME", "DATE_OF_BIRTH", "DOCUMENT_TYPE_1", "DOCUMENT_ID_1"}) {
                if (str(in, key).isEmpty()) {
                    return itgAnswer("1", "The subscriber's personal details are incomplete", null);
                }
            }
        }
        JsonObject record = in.deepCopy();
        record.addProperty("MSISDN", str(sim, "msisdn"));
        record.addProperty("ICCID", str(sim, "iccid"));
        record.addProperty("IMSI", str(sim, "imsi"));
        registrations.put(country + ":" + str(sim, "msisdn"), record);
        if (germany && in.has("ADDRESS") && in.get("ADDRESS").isJsonObject()) {
            JsonObject last = in.getAsJsonObject("ADDRESS").deepCopy();
            last.addProperty("TO_CUSTOMER_ID", str(sim, "msisdn"));
            last.addProperty("FROM_CUSTOMER_ID", str(sim, "msisdn"));
            lastAddressByDocument.put(country + ":" + str(in, "DOCUMENT_ID_1"), last);
        }
        System.out.println("registered " + str(sim, "msisdn") + " (" + country + ")");
        return itgAnswer("0", "Registration successful", null);
    }

    // Letters, then letters, spaces, apostrophes or hyphens: the names ITG and the identity check accept.
    private static boolean isName(String name) {
        return name.matches("\\p{L}[\\p{L} '-]*");
    }

    private static boolean sameAddress(JsonObject a, JsonObject b) {
        for (String key : new String[]{"POST_CODE", "CITY", "STREET", "HOUSE_NO"}) {
            if (!str(a, key).equalsIgnoreCase(str(b, key))) {
                return false;
            }
        }
        return true;
    }

    private JsonObject registration(String country, String msisdn) {
        return registrations.get(country + ":" + msisdn);
    }

    private JsonObject sim(String country, String iccid, String msisdn) {
        for (JsonObject sim : sims) {
            if (!str(sim, "country").equals(country)) {
                continue;
            }
            if (iccid != null && !iccid.isEmpty() ? str(sim, "iccid").equals(iccid) : str(sim, "msisdn").equals(msisdn)) {
                return sim;
            }
        }
        return null;
    }

    private static JsonObject itgAnswer(String code, String description, JsonObject response) {
        JsonObject respCode = new JsonObject();
        respCode.addProperty("ERROR_CODE", code);
        respCode.addProperty("ERROR_DESC", description);
        JsonObject out = new JsonObject();
        out.addProperty("statuscode", 200);
        out.addProperty("statusMessage", "OK");
        out.add("respCode", respCode);
        if (response != null) {
            out.add("response", response);
        }
        return out;
    }

    private static JsonObject wrap(String name, JsonElement content) {
        JsonObject out = new JsonObject();
        out.add(name, content);
        return out;
    }

    // ---- CPOS ----

    private JsonObject cpos(String call, JsonObject in) {
        String country = str(in, "CountryCode");
        JsonObject retailer = call.equals("getAccountBalance") ? retailerByMsisdn(str(in, "MSISDN"))
                : retailer(str(in, "UserName"), country);
        switch (call) {
            case "login":
                if (retailer == null || !retailer.get("password").getAsString().equals(str(in, "Password"))) {
                    return cposAnswer("1", "Invalid user name or password");
                }
                retailer.addProperty("deviceId", str(in, "DeviceId"));
                if (retailer.get("needsCode").getAsBoolean()) {
                    sendLoginCode(retailer);
                    return cposAnswer("1002", "A login code has been sent to your registered number");
                }
                return withRetailer(cposAnswer("0", "Success"), retailer);
            case "validateOtp":
                if (retailer == null || !checkLoginCode(retailer, str(in, "OTP"))) {
                    return cposAnswer("1", "Invalid login code");
                }
                return withRetailer(cposAnswer("0", "Success"), retailer);
            case "getAccountBalance":
                if (retailer == null) {
                    return cposAnswer("1", "Unknown account");
                }
                return withRetailer(cposAnswer("0", "Success"), retailer);
            case "getVoucherDenominations": {
                JsonObject out = cposAnswer("0", "Success");
                out.addProperty("Denomination", str(data.getAsJsonObject("countries").getAsJsonObject(country), "denominations"));
                return out;
            }
            case "getPrintableVoucher": {
                JsonObject refusal = deviceRefusal(in, retailer);
                if (refusal != null) {
                    return refusal;
                }
                double amount = Double.parseDouble(str(in, "Amount"));
                double balance = Double.parseDouble(str(retailer, "balance"));
                if (amount > balance) {
                    return cposAnswer("1093", "Insufficient balance");
                }
                retailer.addProperty("balance", String.format(Locale.ROOT, "%.2f", balance - amount));
                JsonObject voucher = new JsonObject();
                voucher.addProperty("userName", str(retailer, "userName"));
                voucher.addProperty("serial", digits(10));
                voucher.addProperty("pin", digits(14));
                voucher.addProperty("amount", str(in, "Amount"));
                voucher.addProperty("date", new SimpleDateFormat(VOUCHER_DATE, Locale.US).format(new Date()));
                voucher.addProperty("msisdn", "");
                vouchers.add(voucher);
                JsonObject out = withRetailer(cposAnswer("0", "Success"), retailer);
                out.addProperty("VoucherPin", str(voucher, "pin"));
                return out;
            }
            case "getLastVoucher": {
                JsonObject last = null;
                for (JsonObject voucher : vouchers) {
                    if (ownedBy(voucher, retailer)) {
                        last = voucher;
                    }
                }
                if (last == null) {
                    return cposAnswer("1", "No voucher has been generated yet");
                }
                JsonObject out = cposAnswer("0", "Success");
                out.addProperty("VoucherPin", str(last, "pin"));
                out.addProperty("Amount", str(last, "amount"));
                return out;
            }
            case "getVoucherDetails":
                return voucherDetails(in, retailer);
            case "checkVoucherPin":
                for (JsonObject voucher : vouchers) {
                    if (str(voucher, "serial").equals(str(in, "VoucherPin"))) {
                        JsonObject out = cposAnswer("0", "Success");
                        out.addProperty("VoucherPin", str(voucher, "pin"));
                        out.addProperty("Status", str(voucher, "msisdn").isEmpty() ? "Unused" : "Used");
                        return out;
                    }
                }
                return cposAnswer("1", "Voucher not found");
            default:
                return null;
        }
    }

    // Dates come as y/M/d without padding; the history lists the serial, which checkVoucherPin turns into the PIN.
    private JsonObject voucherDetails(JsonObject in, JsonObject retailer) {
        JsonObject refusal = deviceRefusal(in, retailer);
        if (refusal != null) {
            return refusal;
        }
        long from = day(str(in, "FromDate"), 0);
        long to = day(str(in, "ToDate"), Long.MAX_VALUE);
        if (to < from) {
            return cposAnswer("2", "The to date is before the from date");
        }
        String denomination = str(in, "Denomination").trim();
        String used = str(in, "IsUsed");
        JsonArray list = new JsonArray();
        for (JsonObject voucher : vouchers) {
            long date = day(str(voucher, "date").split(" ")[0], -1);
            boolean isUsed = !str(voucher, "msisdn").isEmpty();
            if (!ownedBy(voucher, retailer) || date < from || date > to
                    || !denomination.isEmpty() && !denomination.equals(str(voucher, "amount"))
                    || used.equals("1") && !isUsed || used.equals("2") && isUsed) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("topupDate", str(voucher, "date"));
            item.addProperty("denomination", str(voucher, "amount"));
            item.addProperty("msisdn", str(voucher, "msisdn"));
            item.addProperty("voucherPin", str(voucher, "serial"));
            list.add(item);
        }
        JsonObject out = cposAnswer("0", "Success");
        out.add("voucherInfo", list);
        out.addProperty("totalCount", String.valueOf(list.size()));
        return out;
    }

    // Vouchers are made and listed only for a known retailer on the device it last logged in from.
    private static JsonObject deviceRefusal(JsonObject in, JsonObject retailer) {
        if (retailer == null) {
            return cposAnswer("1", "Unknown account");
        }
        if (!str(in, "DeviceId").equals(str(retailer, "deviceId"))) {
            return cposAnswer("1001", "You are logged in on another device");
        }
        return null;
    }

    private static boolean ownedBy(JsonObject voucher, JsonObject retailer) {
        return retailer != null && str(voucher, "userName").equalsIgnoreCase(str(retailer, "userName"));
    }

    private static long day(String ymd, long fallback) {
        String[] parts = ymd.trim().split("/");
        if (parts.length != 3) {
            return fallback;
        }
        return Long.parseLong(parts[0]) * 10000 + Long.parseLong(parts[1]) * 100 + Long.parseLong(parts[2]);
    }

    private static JsonObject cposAnswer(String code, String description) {
        JsonObject out = new JsonObject();
        out.addProperty("ResponseCode", code);
        out.addProperty("ResponseDesc", description);
        return out;
    }

    private static JsonObject withRetailer(JsonObject out, JsonObject retailer) {
        out.addProperty("AccountBalance", str(retailer, "balance"));
        out.addProperty("MSISDN", str(retailer, "msisdn"));
        return out;
    }

    private JsonObject retailer(String userName, String country) {
        JsonObject retailer = userName == null ? null : retailers.get(userName.toLowerCase(Locale.ROOT));
        return retailer != null && str(retailer, "country").equals(country) ? retailer : null;
    }

    private JsonObject retailerByMsisdn(String msisdn) {
        for (JsonObject retailer : retailers.values()) {
            if (str(retailer, "msisdn").equals(msisdn)) {
                return retailer;
            }
        }
        return null;
    }

    private static JsonObject retailerSummary(JsonObject retailer) {
        JsonObject out = new JsonObject();
        out.addProperty("ACCOUNT_BALANCE", str(retailer, "balance"));
        out.addProperty("MSISDN", str(retailer, "msisdn"));
        return out;
    }

    private void sendLoginCode(JsonObject retailer) {
        String code = digits(6);
        loginCodes.put(str(retailer, "userName").toLowerCase(Locale.ROOT), code);
        System.out.println("SMS to " + str(retailer, "msisdn") + ": your login code is " + code);
    }

    private boolean checkLoginCode(JsonObject retailer, String code) {
        return loginCodes.remove(str(retailer, "userName").toLowerCase(Locale.ROOT), code);
    }

    // ---- country information, identity checks, addresses ----

    private JsonObject countryInfo() {
        JsonObject info = new JsonObject();
        info.addProperty("comply_cube", str(data, "complyCube"));
        JsonArray list = new JsonArray();
        list.add(info);
        return wrap("response", list);
    }

    private JsonObject idCheck(String method, String call, JsonObject in) {
        String[] parts = call.split("/");
        if (method.equals("GET") && parts[0].equals("checks") && parts.length == 2) {
            return idCheckObjects.get(parts[1]);
        }
        if (parts.length == 4 && parts[0].equals("documents") && parts[2].equals("upload")) {
            JsonObject document = idCheckObjects.get(parts[1]);
            if (document == null) {
                return null;
            }
            document.addProperty(parts[3] + "Uploaded", str(in, "data").length() > 0);
            JsonObject out = new JsonObject();
            out.addProperty("id", digits(12));
            out.addProperty("fileName", str(in, "fileName"));
            return out;
        }
        if (parts.length != 1) {
            return null;
        }
        if (parts[0].equals("clients")) {
            JsonObject person = in.has("personDetails") ? in.getAsJsonObject("personDetails") : new JsonObject();
            for (String name : new String[]{"firstName", "lastName"}) {
                if (!isName(str(person, name))) {
                    return idCheckError("personDetails." + name, "personDetails." + name + " must contain letters only");
                }
            }
        }
        JsonObject created = in.deepCopy();
        created.addProperty("id", digits(12));
        if (parts[0].equals("checks")) {
            JsonObject document = idCheckObjects.get(str(in, "documentId"));
            boolean clear = document != null && document.has("frontUploaded") && document.get("frontUploaded").getAsBoolean();
            JsonObject result = new JsonObject();
            result.addProperty("outcome", clear ? "clear" : "attention");
            created.addProperty("status", "complete");
            created.add("result", result);
        } else if (!parts[0].equals("clients") && !parts[0].equals("documents")) {
            return null;
        }
        idCheckObjects.put(created.get("id").getAsString(), created);
        return created;
    }

    // The identity-check service's answer to refused input: {type, message, param}.
    private static JsonObject idCheckError(String param, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("type", "validation_error");
        out.addProperty("message", message);
        out.addProperty("param", param);
        return out;
    }

    private JsonObject address(String call, Map<String, String> q) {
        JsonArray results = new JsonArray();
        if (call.equals("GlobalExpressCountry")) {
            for (JsonElement e : data.getAsJsonArray("addressCountries")) {
                results.add(e.getAsJsonObject().deepCopy());
            }
        } else {
            Set<String> seen = new HashSet<>();
            for (JsonElement e : data.getAsJsonArray("addresses")) {
                JsonObject a = e.getAsJsonObject();
                if (!str(a, "Country").equalsIgnoreCase(q.getOrDefault("country", ""))) {
                    continue;
                }
                switch (call) {
                    case "GlobalExpressPostalCode":
                    case "GlobalExpressThoroughfare":
                        if (!str(a, "PostalCode").equals(q.get("postalcode"))) {
                            continue;
                        }
                        break;
                    case "GlobalExpressAddress":
                        if (!str(a, "PostalCode").equals(q.get("postalcode")) || !str(a, "Locality").equals(q.get("locality"))
                                || !str(a, "Thoroughfare").replace('-', ' ').equals(q.getOrDefault("thoroughfare", "").replace('-', ' '))) {
                            continue;
                        }
                        break;
                    case "GlobalExpressFreeForm":
                        if (!str(a, "DependentLocality").equals(q.get("dependentlocality"))
                                && !str(a, "AdministrativeArea").equals(q.get("administrativearea"))) {
                            continue;
                        }
                        break;
                    default:
                        return null;
                }
                String key = call.equals("GlobalExpressPostalCode") ? str(a, "Locality")
                        : call.equals("GlobalExpressThoroughfare") ? str(a, "Locality") + "/" + str(a, "Thoroughfare") : a.toString();
                if (seen.add(key)) {
                    results.add(wrap("Address", a.deepCopy()));
                }
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("Version", "1");
        out.addProperty("ResultCode", results.size() > 0 ? "XS01" : "XS02");
        out.addProperty("ErrorString", "");
        out.add("Results", results);
        return out;
    }

    // ---- helpers ----

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : "";
    }

    private String digits(int count) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < count; i++) {
            out.append(random.nextInt(10));
        }
        return out.toString();
    }
}
