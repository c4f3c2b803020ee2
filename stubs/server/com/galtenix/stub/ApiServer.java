// Stand-in for the SDK's API server (sign-in, SMS, real-name, online time, pay orders, float and GM pages),
// which is not rebuilt: in memory, on 127.0.0.1, port 18080 (the manifest's xy_domain) unless the system
// property galtenix.stub.port says otherwise. Each answer is computed from the request; SMS codes are
// printed to its log and read by code(phone), as a phone would receive them; pay orders stay unpaid.
package com.galtenix.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class ApiServer {

    public static final int PORT = Integer.getInteger("galtenix.stub.port", 18080);
    public static final String BASE = "http://127.0.0.1:" + PORT;
    static final String MINOR_TEXT = "您是未成年人，今日游戏时间已结束，请退出游戏";

    private static ApiServer sServer;

    /** The /sdk/init answer: bind-phone and float switches, float icon and domains. */
    public final Map<String, String> init = new ConcurrentHashMap<>();
    /** The game's real-name switches: is_fcm, login_auth, pay_auth, again_auth ("1" or "0"). */
    public final Map<String, String> realName = new ConcurrentHashMap<>();
    /** Every request's path and query, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> sessions = new HashMap<>();
    private final Map<String, Account> aliveIds = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Map<String, String[]>> deviceLogins = new HashMap<>();
    private final Map<String, Integer> onlineTimes = new HashMap<>();
    private final Map<String, String[]> orders = new HashMap<>();
    private final Random random = new Random();

    static class Account {
        String name, password, phone, aliveId;
        final String userId;
        boolean certified;
        int age;

        Account(String name, String password, int number) {
            this.name = name;
            this.password = password;
            this.userId = String.valueOf(100000 + number);
        }
    }

    public static synchronized ApiServer start() throws IOException {
        if (sServer == null) {
            ApiServer server = new ApiServer();
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            http.createContext("/", server::handle);
            http.start();
            sServer = server;
        }
        return sServer;
    }

    private ApiServer() {
        String[][] defaults = {{"show_bindphone", "0"}, {"show_bindphone_register", "0"},
                {"bindphone_close_today", "0"}, {"float_show", "1"}, {"float_image", "ball"},
                {"float_width", "45"}, {"main_domain", ""}, {"pay_domain", ""}, {"log_domain", ""},
                {"float_domain", ""}, {"other_domain", ""}};
        for (String[] pair : defaults) {
            init.put(pair[0], pair[1]);
        }
        for (String key : new String[]{"is_fcm", "login_auth", "pay_auth", "again_auth"}) {
            realName.put(key, "0");
        }
    }

    /** The last SMS code sent to phone, or null. */
    public synchronized String code(String phone) {
        return codes.get(phone);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(path + "?" + (query == null ? "" : query));
        Map<String, String> p = params(query);
        byte[] body;
        String type = "application/json; charset=utf-8";
        int status = 200;
        synchronized (this) {
            if (path.startsWith("/float/") && path.endsWith(".png")) {
                body = icon();
                type = "image/png";
            } else if (path.equals("/float/page") || path.equals("/gm") || path.equals("/pay/page")) {
                body = page(path, p).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                JSONObject answer;
                try {
                    answer = api(path, p);
                    if (answer == null) {
                        status = 404;
                        answer = fail("not found");
                    }
                } catch (JSONException e) {
                    throw new IOException(e);
                }
                body = answer.toString().getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    private JSONObject api(String path, Map<String, String> p) throws JSONException {
        Account user = sessions.get(p.get("session_id"));
        if (user != null && !user.userId.equals(p.get("user_id"))) {
            user = null;
        }
        String name = p.get("user_name"), password = p.get("password"), phone = p.get("phone");
        switch (path) {
            case "/sdk/init": {
                JSONObject data = new JSONObject(init);
                data.put("float_url", BASE + "/float/page");
                return ok(data);
            }
            case "/user/login": {
                Account account = accounts.get(name);
                if (account == null || !account.password.equals(password)) {
                    return fail("账号或密码错误");
                }
                return login(account, p, false);
            }
            case "/user/register":
                if (blank(name) || blank(password)) {
                    return fail("请输入账号和密码");
                }
                if (accounts.containsKey(name)) {
                    return fail("账号已存在");
                }
                return login(newAccount(name, password), p, false);
            case "/user/sms": {
                if (blank(phone) || !phone.matches("1\\d{10}")) {
                    return fail("手机号格式错误");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                System.out.println("[stub sms] " + phone + " (" + p.get("type") + "): " + code);
                return ok(new JSONObject());
            }
            case "/user/phone_login": {
                if (!takeCode(phone, p.get("code"))) {
                    return fail("验证码错误");
                }
                Account account = byPhone(phone);
                if (account == null) {
                    account = newAccount(phone, UUID.randomUUID().toString());
                    account.phone = phone;
                }
                return login(account, p, true);
            }
            case "/user/alive_login": {
                Account account = aliveIds.get(p.get("alive_id"));
                return account == null ? fail("登录已失效，请重新登录") : login(account, p, true);
            }
            case "/user/phone_register": {
                if (blank(password)) {
                    return fail("请输入密码");
                }
                if (byPhone(phone) != null || accounts.containsKey(phone)) {
                    return fail("该手机号已注册");
                }
                if (!takeCode(phone, p.get("code"))) {
                    return fail("验证码错误");
                }
                Account account = newAccount(phone, password);
                account.phone = phone;
                return login(account, p, true);
            }
            case "/user/bind_phone":
                if (user == null) {
                    return fail("请先登录");
                }
                if (byPhone(phone) != null) {
                    return fail("该手机号已绑定其他账号");
                }
                if (!takeCode(phone, p.get("code"))) {
                    return fail("验证码错误");
                }
                user.phone = phone;
                return ok(new JSONObject());
            case "/user/find_password": {
                Account owner = byPhone(phone);
                if (owner == null) {
                    return fail("该手机号未绑定账号");
                }
                if (blank(password) || !takeCode(phone, p.get("code"))) {
                    return fail("验证码错误");
                }
                owner.password = password;
                return ok(new JSONObject().put("user_name", owner.name));
            }
            case "/user/device_accounts": {
                JSONArray list = new JSONArray();
                Map<String, String[]> logins = deviceLogins.getOrDefault(p.get("device_id"), new HashMap<String, String[]>());
                for (Map.Entry<String, String[]> entry : logins.entrySet()) {
                    Account account = accounts.get(entry.getKey());
                    list.put(new JSONObject().put("account", account.name)
                            .put("bind_phone", account.phone == null ? "" : account.phone)
                            .put("last_login_time", entry.getValue()[0]).put("last_game_name", entry.getValue()[1]));
                }
                return new JSONObject().put("ret", "0").put("msg", "").put("data", list);
            }
            case "/user/auth": {
                if (user == null) {
                    return fail("请先登录");
                }
                Integer age = age(p.get("id_card"));
                if (blank(p.get("real_name")) || age == null) {
                    return fail("身份证号码不正确");
                }
                user.certified = true;
                user.age = age;
                return ok(new JSONObject().put("auth_text", "").put("online_text", onlineText(user))
                        .put("age", String.valueOf(age)));
            }
            case "/user/online": {
                if (user == null) {
                    return fail("请先登录");
                }
                String session = p.get("session_id"), token = p.get("token");
                int time = "start".equals(token) ? 0 : onlineTimes.getOrDefault(session, 0) + 300;
                if ("quit".equals(token)) {
                    onlineTimes.remove(session);
                } else {
                    onlineTimes.put(session, time);
                }
                boolean minor = "1".equals(realName.get("is_fcm")) && user.certified && user.age < 18;
                return ok(new JSONObject().put("online_time", String.valueOf(time))
                        .put("auth_text", minor ? MINOR_TEXT : ""));
            }
            case "/pay/order": {
                String orderId = p.get("order_id");
                if (user == null) {
                    return fail("请先登录");
                }
                if (blank(orderId) || blank(p.get("product")) || blank(p.get("amount"))) {
                    return fail("订单信息不完整");
                }
                orders.put(orderId, new String[]{p.get("product"), p.get("amount"), user.userId, "0"});
                return ok(new JSONObject().put("order_id", orderId).put("pay_url", BASE + "/pay/page?order_id=" + orderId));
            }
            default:
                return null;
        }
    }

    private JSONObject login(Account account, Map<String, String> p, boolean byPhone) throws JSONException {
        String session = UUID.randomUUID().toString();
        sessions.put(session, account);
        deviceLogins.computeIfAbsent(p.get("device_id"), k -> new LinkedHashMap<String, String[]>())
                .put(account.name, new String[]{new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()),
                        "游戏" + p.get("game_id")});
        JSONObject data = new JSONObject().put("user_id", account.userId).put("session_id", session)
                .put("check_auth", account.certified ? "1" : "0").put("auth_text", "")
                .put("online_text", onlineText(account)).put("age", String.valueOf(account.age))
                .put("is_bindphone", account.phone == null ? "0" : "1");
        for (Map.Entry<String, String> entry : realName.entrySet()) {
            data.put(entry.getKey(), entry.getValue());
        }
        if (byPhone) {
            if (account.aliveId == null) {
                account.aliveId = UUID.randomUUID().toString();
                aliveIds.put(account.aliveId, account);
            }
            data.put("alive_id", account.aliveId).put("user_name", account.name);
        }
        return ok(data);
    }

    private String onlineText(Account account) {
        return "1".equals(realName.get("is_fcm")) && account.certified && account.age < 18
                ? "您是未成年人，游戏时间受限" : "";
    }

    private Account newAccount(String name, String password) {
        Account account = new Account(name, password, accounts.size() + 1);
        accounts.put(name, account);
        return account;
    }

    private Account byPhone(String phone) {
        for (Account account : accounts.values()) {
            if (phone != null && phone.equals(account.phone)) {
                return account;
            }
        }
        return null;
    }

    private boolean takeCode(String phone, String code) {
        return code != null && phone != null && codes.remove(phone, code);
    }

    /** The age from an 18-character ID number's birth date (characters 7 to 14), or null. */
    static Integer age(String idCard) {
        if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
            return null;
        }
        try {
            LocalDate birth = LocalDate.parse(idCard.substring(6, 14),
                    DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT));
            return birth.isAfter(LocalDate.now()) ? null : Period.between(birth, LocalDate.now()).getYears();
        } catch (Exception e) {
            return null;
        }
    }

    private String page(String path, Map<String, String> p) {
        String text;
        if (path.equals("/pay/page")) {
            String[] order = orders.get(p.get("order_id"));
            text = order == null ? "订单不存在" : "订单 " + p.get("order_id") + "：" + order[0] + " ￥" + order[1]
                    + "，状态：" + ("1".equals(order[3]) ? "已支付" : "未支付");
        } else if (path.equals("/gm")) {
            text = "联系客服（游戏" + p.get("game_id") + "）";
        } else {
            Account user = sessions.get(p.get("session_id"));
            text = user == null ? "请先登录" : "个人中心：" + user.name + "（" + user.userId + "）";
        }
        return "<html><head><meta charset=\"utf-8\"></head><body><p>" + text + "</p></body></html>";
    }

    private static byte[] icon() throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x1E6FD9));
        g.fillOval(0, 0, 48, 48);
        g.dispose();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bos);
        return bos.toByteArray();
    }

    private static Map<String, String> params(String query) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("ret", "0").put("msg", "").put("data", data);
    }

    private static JSONObject fail(String msg) throws JSONException {
        return new JSONObject().put("ret", "1").put("msg", msg).put("data", new JSONObject());
    }
}
