/*
 * Stand-in for WeChat Pay's merchant API, a billing service that is not rebuilt here. It only lets
 * the library's pay code run on this machine: it reads the posted XML and answers in the API's XML
 * form, without checking signatures or keeping orders. A queried order is always unpaid.
 *
 * Run: java stubs/PayServerStub.java PORT
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * WeChat Pay merchant API stand-in.
 */
public class PayServerStub {

    private static final Pattern ELEMENT = Pattern.compile("<(\\w+)>(?:<!\\[CDATA\\[(.*?)]]>|([^<]*))</\\1>");

    /**
     * Starts the stand-in on the given port of localhost; 0 takes a free one.
     *
     * @param port port
     * @return the running server
     * @throws IOException when the port can't be bound
     */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            String reply = answer(exchange.getRequestURI().getPath(), read(exchange.getRequestBody()));
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(reply.isEmpty() ? 404 : 200, reply.isEmpty() ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = start(Integer.parseInt(args[0])).getAddress().getPort();
        System.out.println("Pay server stand-in at http://localhost:" + port);
    }

    private static String answer(String path, String request) {
        Map<String, String> fields = new HashMap<>();
        Matcher matcher = ELEMENT.matcher(request);
        while (matcher.find()) {
            fields.put(matcher.group(1), matcher.group(2) != null ? matcher.group(2) : matcher.group(3));
        }
        StringBuilder missing = new StringBuilder();
        // Only these four fields are checked here; the real unified order API also requires
        // others, such as body, out_trade_no, total_fee and notify_url.
        for (String name : new String[]{"appid", "mch_id", "nonce_str", "sign"}) {
            // sign is only checked for presence and never verified, unlike the real API.
            if (fields.getOrDefault(name, "").isEmpty()) {
                missing.append(missing.length() == 0 ? "" : ", ").append(name);
            }
        }
        if (missing.length() > 0) {
            return xml("return_code", "FAIL", "return_msg", "missing " + missing);
        }
        switch (path) {
            case "/pay/unifiedorder":
                return xml("return_code", "SUCCESS", "result_code", "SUCCESS",
                        "prepay_id", "wx" + UUID.randomUUID().toString().replace("-", ""));
            case "/pay/orderquery":
                return xml("return_code", "SUCCESS", "result_code", "SUCCESS", "trade_state", "NOTPAY");
            case "/pay/closeorder":
                return xml("return_code", "SUCCESS", "result_code", "SUCCESS");
            case "/secapi/pay/refund":
                return xml("return_code", "SUCCESS", "result_code", "FAIL",
                        "err_code", "TRADE_STATE_ERROR", "err_code_des", "order is unpaid");
            default:
                return "";
        }
    }

    private static String xml(String... namesAndValues) {
        StringBuilder xml = new StringBuilder("<xml>");
        for (int i = 0; i < namesAndValues.length; i += 2) {
            xml.append('<').append(namesAndValues[i]).append("><![CDATA[").append(namesAndValues[i + 1])
                    .append("]]></").append(namesAndValues[i]).append('>');
        }
        return xml.append("</xml>").toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
