/*
 * Stand-in for the app's backend server and its e-payment page (neither can be had here): serves
 * on 127.0.0.1 the REST calls the app's screens make, under both base paths, answering every
 * business outcome with HTTP 200 and JSON; the work is done by BackendStore. The e-payment page is
 * a billing stand-in: it always reports the payment as not made.
 *
 * Run by hand: mvn -q compile exec:java -Dexec.mainClass=standin.BackendServer [-Dexec.args=PORT]
 */
package standin;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class BackendServer {

    public static final String API_PATH = "/SmartMazadAPI/";
    public static final String PAYMENT_PATH = "/SmartApi/";

    private volatile BackendStore mStore = new BackendStore();
    private final HttpServer mServer;

    public BackendServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext(API_PATH, this::handleApi);
        mServer.createContext(PAYMENT_PATH, this::handlePayment);
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.start();
        System.out.println("Stand-in backend at " + server.baseUrl() + " and " + server.paymentBaseUrl());
    }

    public void start() {
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    public BackendStore store() {
        return mStore;
    }

    /** Starts again from the seed data. */
    public void reset() {
        mStore = new BackendStore();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + API_PATH;
    }

    public String paymentBaseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + PAYMENT_PATH;
    }

    private void handleApi(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(API_PATH.length());
            if (path.equalsIgnoreCase("SMAuthentication/DownloadFile")) {
                String title = mStore.documentTitle(query(exchange).getOrDefault("DOCID", ""));
                if (title == null) {
                    send(exchange, 404, "text/plain", "No such document".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/pdf", pdf(title));
                }
                return;
            }
            Map<String, String> f = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            readBody(exchange, f, files);
            JsonElement answer;
            switch (path.toLowerCase()) {
                case "smauthentication/authenticatelogin": answer = mStore.login(f.getOrDefault("Username", ""), f.getOrDefault("Password", "")); break;
                case "smauthentication/logout": answer = mStore.logout(f.getOrDefault("Username", "")); break;
                case "smauthentication/checkusername": answer = mStore.checkUsername(f.getOrDefault("Username", "")); break;
                case "smauthentication/checkemail": answer = mStore.checkEmail(f.getOrDefault("UserId", "")); break;
                case "smauthentication/getsecurityquestions": answer = mStore.securityQuestions(); break;
                case "smauthentication/forgetpasswordbysecurityquestion": answer = mStore.securityQuestion(f.getOrDefault("inpuserNameoremail", "")); break;
                case "smauthentication/getpasswordbysecurityanswer": answer = mStore.securityAnswer(f.getOrDefault("userName", ""), f.getOrDefault("passwordQuestion", ""), f.getOrDefault("passwordAnswer", "")); break;
                case "smauthentication/showsmepopup": answer = mStore.smePopupShown(f.getOrDefault("userid", "")); break;
                case "registeration/createvalidateuser": answer = mStore.createOrUpdateUser(f); break;
                case "registeration/updateuser": answer = mStore.updateUser(f); break;
                case "registeration/verifycode": answer = mStore.verifyCode(f.getOrDefault("Username", ""), f.getOrDefault("UDF1", "")); break;
                case "registeration/resendutp": answer = mStore.resendCode(f.getOrDefault("Username", "")); break;
                case "registeration/pendingpayment": answer = mStore.pendingPayment(f.getOrDefault("Username", "")); break;
                case "smprofileimage/post": answer = mStore.storeDocument(f.getOrDefault("Id", ""), f.getOrDefault("GroupName", ""), f.getOrDefault("FileName", ""), files.getOrDefault("somefile", new byte[0])); break;
                case "tenderdetails/getremainingtenders": answer = mStore.remainingTenders(f.getOrDefault("Userid", "")); break;
                case "tenderdetails/getmytenders": answer = mStore.myTenders(f.getOrDefault("Userid", "")); break;
                case "tenderdetails/addbiddingdetails": answer = mStore.addBiddingDetails(f.getOrDefault("UserId", ""), f.getOrDefault("TenderId", "")); break;
                case "tenderdetails/updatebiddinginfo": answer = mStore.updateBiddingInfo(f); break;
                default:
                    send(exchange, 404, "text/plain", ("No endpoint " + path).getBytes(StandardCharsets.UTF_8));
                    return;
            }
            send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void handlePayment(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(PAYMENT_PATH.length());
        if (path.equalsIgnoreCase("Payment/PaymentRequest")) {
            Map<String, String> f = new HashMap<>();
            readBody(exchange, f, new HashMap<String, byte[]>());
            String answer = mStore.paymentRequest(f.getOrDefault("userName", ""), f.getOrDefault("transactionId", ""), paymentBaseUrl() + "ePay").toString();
            send(exchange, 200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
        } else if (path.equalsIgnoreCase("ePay")) {
            String page = "<html><body><h3>E-payment</h3><p>The payment was not made.</p>"
                    + "<button onclick=\"Android.sendStatus('UNPAID')\">Back</button></body></html>";
            send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 404, "text/plain", ("No endpoint " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> values = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), values);
        return values;
    }

    private static void parseForm(String encoded, Map<String, String> values) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            values.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Reads a form or multipart body: plain fields into fields, file parts into files. */
    private static void readBody(HttpExchange exchange, Map<String, String> fields, Map<String, byte[]> files) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.startsWith("multipart/")) {
            parseForm(new String(body, StandardCharsets.UTF_8), fields);
            return;
        }
        byte[] delimiter = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            content.write(body, headersEnd + 4, next - 2 - (headersEnd + 4));
            String name = headers.replaceAll("(?s).*?[; ]name=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=")) {
                files.put(name, content.toByteArray());
            } else {
                fields.put(name, content.toString(StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** A one-page PDF that shows the document's title. */
    static byte[] pdf(String title) {
        String text = title.replaceAll("[^\\x20-\\x7E]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
        String stream = "BT /F1 18 Tf 72 720 Td (" + text + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xrefOffset = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xrefOffset).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
