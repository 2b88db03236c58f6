// Stand-in for the app's backend (ApiRequests.baseUrl, https://server.example/api/), which can't be had here:
// a small HTTP server on 127.0.0.1 that answers every endpoint ApiRequests names with the envelope
// {"status":200,"success":..,"msg":..,"data":..}, content from stubs/server/data.json filtered by the
// request's form parameters, and serves /Attachment/... files (a small generated placeholder by
// extension). Users are made by users/login and are never members unless a
// test's own call (setMember) says so; payment checks answer unpaid for everyone else.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class ApiServer {
    private static final String DATA_FILE = "stubs/server/data.json";

    private final HttpServer http;
    private final String host;
    private JSONObject data;
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Set<String> members = new HashSet<>();
    private final Map<String, Map<String, String>> lastParams = new ConcurrentHashMap<>();
    private int nextMemberId = 10001;
    private int nextOrderNo = 1001;

    private ApiServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        host = "http://127.0.0.1:" + http.getAddress().getPort();
        resetData();
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    public static ApiServer start() {
        try {
            return new ApiServer();
        } catch (IOException e) {
            throw new IllegalStateException("api server did not start", e);
        }
    }

    public String apiBase() {
        return host + "/api/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Test-only: makes the user with this openId a member or not (creates the user if unknown). */
    public synchronized void setMember(String openId, boolean member) {
        userFor(openId);
        if (member) {
            members.add(openId);
        } else {
            members.remove(openId);
        }
    }

    /** Test-only: replaces a top-level entry of the data file until resetData(). */
    public synchronized void setData(String key, Object value) {
        data.put(key, value);
    }

    /** Reloads the data file, undoing setData. */
    public synchronized void resetData() {
        try {
            String text = new String(Files.readAllBytes(new File(DATA_FILE).toPath()), StandardCharsets.UTF_8);
            data = JSON.parseObject(text, Feature.AllowComment, Feature.OrderedField);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + DATA_FILE, e);
        }
    }

    /** The form parameters of the last request to an endpoint such as "textbooks/literacy", or null. */
    public Map<String, String> lastParams(String endpoint) {
        return lastParams.get(endpoint);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
            if (path.startsWith("/api/")) {
                String endpoint = path.substring("/api/".length());
                Map<String, String> params = readParams(ex);
                lastParams.put(endpoint, params);
                String body = answer(endpoint, params).replace("\"/Attachment/", "\"" + host + "/Attachment/");
                send(ex, 200, "application/json;charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/Attachment/")) {
                String name = path.substring("/Attachment/".length());
                send(ex, 200, contentType(name), placeholder(name));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized String answer(String endpoint, Map<String, String> p) {
        switch (endpoint) {
            case "users/login": {
                String code = p.get("code");
                if (isEmpty(code)) {
                    return fail("缺少code");
                }
                return ok(userView(userFor("openid-" + code)));
            }
            case "users/info": {
                if (p.get("openId") == null) {
                    return ok(null);   // logged out: no user
                }
                JSONObject user = users.get(p.get("openId"));
                return user == null ? fail("用户不存在") : ok(userView(user));
            }
            case "memberconfig/list":
                return ok(data.get("memberconfigs"));
            case "wxpay/order":
            case "alipay/order": {
                String openId = p.get("openId");
                if (!users.containsKey(openId)) {
                    return fail("请先登录");
                }
                JSONObject config = findById(data.getJSONArray("memberconfigs"), p.get("memberConfigId"));
                if (config == null) {
                    return fail("套餐不存在");
                }
                int no = nextOrderNo++;
                if (endpoint.startsWith("wxpay")) {
                    String prepayId = "wxprepay" + no;
                    JSONObject prepay = new JSONObject(true);
                    prepay.put("appid", "wxstubappid0001");
                    prepay.put("partnerid", "1900000001");
                    prepay.put("prepayid", prepayId);
                    prepay.put("package", "Sign=WXPay");
                    prepay.put("noncestr", "nonce" + no);
                    prepay.put("timestamp", String.valueOf(1700000000L + no));
                    // The sign is only a hash of the prepay id, not the merchant-key signature
                    // that WeChat Pay defines, so these fields have the shape of a prepay answer
                    // but are not a payment WeChat Pay would take.
                    prepay.put("sign", "sign" + Integer.toHexString(prepayId.hashCode()));
                    return ok(prepay);
                }
                String tradeNo = "AL" + no;
                // The order string ends in a made-up sign rather than the signature Alipay
                // requires, and its values are not URL-encoded, so it only imitates the layout of
                // an Alipay app-pay string.
                return ok("app_id=2021000000000001&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + tradeNo
                        + "&total_amount=" + config.get("currentPrice") + "&subject=" + config.getString("title")
                        + "&sign=stub" + Integer.toHexString(tradeNo.hashCode()));
            }
            case "wxpay/check":
                return paid(p.get("openid"), p.get("prepayid"));
            case "alipay/check":
                return paid(p.get("openid"), p.get("out_trade_no"));
            case "appswitch/all":
                return ok(data.get("appswitch"));
            case "appmore/list":
                return ok(data.get("appmore"));
            case "textbooks/info": {
                JSONObject book = book(p);
                if (book != null) {
                    return ok(book.get("info"));
                }
                JSONObject empty = new JSONObject(true);
                empty.put("pages", new JSONArray());
                empty.put("menus", new JSONArray());
                return ok(empty);
            }
            case "textbooks/literacy":
            case "textbooks/write": {
                JSONObject book = book(p);
                String part = endpoint.substring("textbooks/".length());
                return ok(book != null && book.get(part) != null ? book.get(part) : new JSONArray());
            }
            case "literacycard/menus":
                return ok(data.get("literacycardMenus"));
            case "literacycard/list":
                return ok(orEmpty(data.getJSONObject("literacycards").get(String.valueOf(p.get("literacyCardId")))));
            case "poetry/menus":
                return ok(data.get("poetryMenus"));
            case "poetry/item": {
                JSONObject poem = findById(data.getJSONArray("poems"), p.get("id"));
                return poem == null ? fail("诗词不存在") : ok(poem);
            }
            case "pinyinpractise/initials":
                return ok(data.get("pinyinInitials"));
            case "pinyinpractise/finals2":
                return ok(orEmpty(data.getJSONObject("pinyinFinals").get(String.valueOf(p.get("initial")))));
            case "pinyinpractise/list": {
                JSONObject byFinal = data.getJSONObject("pinyinPractise").getJSONObject(String.valueOf(p.get("initial")));
                return ok(orEmpty(byFinal == null ? null : byFinal.get(String.valueOf(p.get("finalAll")))));
            }
            case "pinyincourse/list":
                return ok(data.get("pinyinCourses"));
            default:
                return envelope(404, false, "接口不存在", null);
        }
    }

    private String paid(String openId, String orderNo) {
        if (openId != null && members.contains(openId)) {
            return envelope(200, true, "支付成功", orderNo);
        }
        return fail("订单未支付");
    }

    private JSONObject book(Map<String, String> p) {
        return data.getJSONObject("textbooks").getJSONObject(p.get("grade") + "-" + p.get("term"));
    }

    private JSONObject userFor(String openId) {
        JSONObject user = users.get(openId);
        if (user == null) {
            user = new JSONObject(true);
            user.put("openId", openId);
            user.put("memberId", String.valueOf(nextMemberId++));
            users.put(openId, user);
        }
        return user;
    }

    private JSONObject userView(JSONObject user) {
        boolean member = members.contains(user.getString("openId"));
        JSONObject view = new JSONObject(true);
        view.putAll(user);
        view.put("memberStatus", member ? "VALID" : "INVALID");
        view.put("memberDays", member ? 30 : 0);
        view.put("memberHours", member ? 720 : 0);
        view.put("lifeMember", false);
        return view;
    }

    private static JSONObject findById(JSONArray list, String id) {
        for (int i = 0; list != null && i < list.size(); i++) {
            if (String.valueOf(list.getJSONObject(i).get("id")).equals(id)) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    private static Object orEmpty(Object value) {
        return value == null ? new JSONArray() : value;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String ok(Object data) {
        return envelope(200, true, "成功", data);
    }

    private static String fail(String msg) {
        return envelope(200, false, msg, null);
    }

    private static String envelope(int status, boolean success, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("success", success);
        m.put("msg", msg);
        m.put("data", data);
        return JSON.toJSONString(m, SerializerFeature.WriteMapNullValue);
    }

    private static Map<String, String> readParams(HttpExchange ex) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        String form = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
        if (isEmpty(form)) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }

    private static boolean isImage(String ext) {
        return ext.equals("png") || ext.equals("jpg") || ext.equals("jpeg") || ext.equals("gif") || ext.equals("webp");
    }

    private static String contentType(String name) {
        String ext = extension(name);
        if (isImage(ext)) {
            return "image/png";
        }
        switch (ext) {
            case "mp3": return "audio/mpeg";
            case "mp4": return "video/mp4";
            case "html": return "text/html;charset=UTF-8";
            default: return "application/octet-stream";
        }
    }

    /** A placeholder for a file the folder doesn't hold: a solid-colour PNG, a second of silent mp3, or a tiny mp4 header. */
    private static byte[] placeholder(String name) throws IOException {
        String ext = extension(name);
        if (isImage(ext)) {
            boolean page = name.startsWith("textbooks/");
            return png(page ? 360 : 160, page ? 480 : 160, 0x808080 | (name.hashCode() & 0x7f7f7f));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (ext.equals("mp3")) {
            // Each frame is 4 header bytes plus 413 zero bytes, 417 bytes in all, which is 144 ×
            // 128000 / 44100 rounded down with no padding byte; 38 frames of 1152 samples each
            // last 38 × 1152 / 44100 ≈ 0.99 s.
            for (int i = 0; i < 38; i++) {
                // MPEG-1 Layer III frame, 128 kbit/s, 44.1 kHz, mono; zero side info and data = silence
                out.write(new byte[]{(byte) 0xFF, (byte) 0xFB, (byte) 0x90, (byte) 0xC4});
                out.write(new byte[413]);
            }
        } else if (ext.equals("mp4")) {
            // Only a single 24-byte ftyp box is written, with no moov or mdat box, so a player can
            // read the file type but finds no track to play, unlike a real video attachment.
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'});
        } else {
            out.write(("placeholder " + name).getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    private static byte[] png(int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            byte[] row = new byte[1 + w * 3];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    boolean border = x < 6 || y < 6 || x >= w - 6 || y >= h - 6;
                    int c = border ? (rgb >> 1) & 0x7f7f7f : rgb;
                    row[1 + x * 3] = (byte) (c >> 16);
                    row[2 + x * 3] = (byte) (c >> 8);
                    row[3 + x * 3] = (byte) c;
                }
                z.write(row);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        writeInt(ihdr, w);
        writeInt(ihdr, h);
        ihdr.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, body.length);
        out.write(t);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
