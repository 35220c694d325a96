// Stands in for the app's backend, which can't be had: a small working server on this machine
// (JDK HttpServer + Gson) answering the paths of com.cytaria.memo.easy.api.ApiService with
// {code, message, data}. It issues SMS codes per number (printed instead of sent), binds and unbinds
// the safe phone only with the code it issued, keeps the privacy password, records feedback and
// serves the agreement list. Start it alone: java -cp ~/.m2/repository/com/google/code/gson/gson/2.8.5/gson-2.8.5.jar stubs/backend/MemoBackend.java [port]
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class MemoBackend {
    private static final String[][] AGREEMENTS = {
            {"1", "privacy"}, {"2", "user"}, {"7", "sdk-list"}, {"8", "detailed-list"}};

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private String secureMobile = "";
    private String privacyPassword = "";
    /** Once a phone has been bound there is a security record, empty again after an unbind. */
    private boolean hasRecord;

    private MemoBackend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static MemoBackend start(int port) throws IOException {
        return new MemoBackend(port);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.port", 18080);
        System.out.println("backend listening on " + start(port).url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The SMS code last issued for this number and not used yet (what the phone would receive). */
    public synchronized String lastCode(String phone) {
        return smsCodes.get(phone);
    }

    public synchronized List<JsonObject> feedback() {
        return new ArrayList<>(feedback);
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        int status = 200;
        Map<String, Object> reply;
        try {
            switch (route) {
                case "GET /agreement/list": reply = agreements(); break;
                case "GET /security/query": reply = securityInfo(); break;
                case "POST /sms/send": reply = sendSms(body(exchange)); break;
                case "POST /security/mobile/bind": reply = bind(body(exchange)); break;
                case "POST /security/mobile/unbind": reply = unbind(body(exchange)); break;
                case "POST /security/password": reply = setPassword(body(exchange)); break;
                case "POST /user/token": reply = answer(200, "ok", map("token", UUID.randomUUID().toString())); break;
                case "POST /feedback": reply = recordFeedback(body(exchange)); break;
                default:
                    status = 404;
                    reply = answer(404, "no such path: " + route, null);
            }
        } catch (RuntimeException e) {
            reply = answer(400, "bad request: " + e.getMessage(), null);
        }
        byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Map<String, Object> agreements() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] agreement : AGREEMENTS) {
            Map<String, Object> entry = map("protocolType", Integer.parseInt(agreement[0]));
            entry.put("protocolUrl", url() + "agreement/" + agreement[1] + ".html");
            list.add(entry);
        }
        return answer(200, "ok", list);
    }

    private Map<String, Object> securityInfo() {
        if (!hasRecord) return answer(200, "ok", null);
        Map<String, Object> info = map("secureMobile", secureMobile);
        info.put("privacyPassword", privacyPassword);
        return answer(200, "ok", info);
    }

    private Map<String, Object> sendSms(JsonObject body) {
        String phone = text(body, "phoneNumber");
        if (!phone.matches("1\\d{10}")) return answer(400, "手机号码格式不正确", null);
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, code);
        System.out.println("[backend] SMS to " + phone + ": verification code " + code);
        return answer(200, "短信发送成功", phone);
    }

    private Map<String, Object> bind(JsonObject body) {
        String mobile = text(body, "mobile");
        if (!useCode(mobile, text(body, "verifyCode"))) return answer(400, "验证码错误", null);
        secureMobile = mobile;
        hasRecord = true;
        return answer(200, "绑定成功", null);
    }

    private Map<String, Object> unbind(JsonObject body) {
        if (secureMobile.isEmpty()) return answer(400, "未设置安全手机", null);
        if (!useCode(secureMobile, text(body, "verifyCode"))) return answer(400, "验证码错误", null);
        secureMobile = "";
        privacyPassword = "";
        return answer(200, "解绑成功", null);
    }

    private Map<String, Object> setPassword(JsonObject body) {
        if (secureMobile.isEmpty()) return answer(400, "请先设置安全手机", null);
        privacyPassword = text(body, "privacyPassword");
        return answer(200, "设置成功", null);
    }

    private Map<String, Object> recordFeedback(JsonObject body) {
        if (text(body, "content").trim().isEmpty() || text(body, "contactInformation").trim().isEmpty()) {
            return answer(400, "反馈内容或者联系人不能为空", null);
        }
        feedback.add(body);
        System.out.println("[backend] feedback: " + body);
        return answer(200, "ok", "提交成功，感谢您的反馈");
    }

    /** A code is good once, and only for the number it was issued to. */
    private boolean useCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(smsCodes.get(phone))) return false;
        smsCodes.remove(phone);
        return true;
    }

    private static JsonObject body(HttpExchange exchange) {
        return new JsonParser().parse(
                new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static String text(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(key, value);
        return map;
    }

    private static Map<String, Object> answer(int code, String message, Object data) {
        Map<String, Object> reply = map("code", code);
        reply.put("message", message);
        reply.put("data", data);
        return reply;
    }
}
