// Stand-in for the shop's server (the app's base_url), written from the app's callers: it decodes the app's
// packets and answers every action from ShopState through ShopActions.
package com.lorrinor.mmtm.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Listens on 127.0.0.1. Routes: POST v1/ (also v1%2F, as Retrofit sends it) for the app's packets, POST uploadpic
 * for the avatar upload, GET img/* and upload/* for images, GET apk/* for the update's download, GET pay/alipay for the Alipay H5 page, GET h5/*
 * for the web pages its data links to and GET weibo/2/users/show.json for Weibo's user API. Each instance has its own state, seeded afresh.
 */
public class MmtmServer {

    private static final int HEAD_LENGTH = 76;

    private final int port;
    private final ShopState state = new ShopState();
    private final ShopActions actions = new ShopActions(state);
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private HttpServer http;
    private ExecutorService pool;

    public MmtmServer(int port) {
        this.port = port;
    }

    public void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        synchronized (state) {
            state.base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "mmtm-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
    }

    /** The port it listens on (the one given, or the one the system picked for 0). */
    public int getPort() {
        return http != null ? http.getAddress().getPort() : port;
    }

    /** The last code action 1001 sent to this phone, or null. */
    public String lastSmsCode(String phone) {
        synchronized (state) {
            return state.lastSms.get(phone);
        }
    }

    /** Makes action 1003 announce this version (the seed announces the app's own version, 1). */
    public void setLatestVersion(int versionCode, String versionName, String updateContent) {
        synchronized (state) {
            state.version.addProperty("version_code", versionCode);
            state.version.addProperty("version_name", versionName);
            state.version.addProperty("update_content", updateContent);
        }
    }

    /** Makes action 6016 announce its advert with this image (a name under img/). */
    public void setAdvertImage(String image) {
        synchronized (state) {
            state.seed.getAsJsonArray("adverts").get(0).getAsJsonObject().addProperty("image", image);
        }
    }

    /**
     * Moves this goods' flash-sale entries into the slot running now: the app times a sale by the device clock,
     * so a test can have the goods on sale at any hour.
     */
    public void putFlashSaleNow(int goodsId) {
        synchronized (state) {
            state.putFlashSaleNow(goodsId, System.currentTimeMillis());
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        MmtmServer server = new MmtmServer(port);
        server.start();
        System.out.println("mmtm shop server stand-in on http://127.0.0.1:" + server.getPort() + "/");
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            byte[] body = readAll(ex.getRequestBody());
            if (path.equals("/v1/") || path.equalsIgnoreCase("/v1%2F") || path.equals("/v1")) {
                sendJson(ex, packet(body));
            } else if (path.equals("/uploadpic")) {
                sendJson(ex, upload(ex.getRequestHeaders().getFirst("Content-Type"), body));
            } else if (path.startsWith("/img/")) {
                byte[] png = placeholder(path);
                send(ex, png == null ? 404 : 200, "image/png", png == null ? new byte[0] : png);
            } else if (path.startsWith("/upload/")) {
                byte[] data;
                String type;
                synchronized (state) {
                    data = state.uploads.get(path.substring("/upload/".length()));
                    type = state.uploadTypes.get(path.substring("/upload/".length()));
                }
                send(ex, data == null ? 404 : 200, data == null ? "text/plain" : type, data == null ? new byte[0] : data);
            } else if (path.startsWith("/apk/")) {
                InputStream in = MmtmServer.class.getResourceAsStream("/mmtm-server" + path);
                send(ex, in == null ? 404 : 200, "application/octet-stream", in == null ? new byte[0] : readAll(in));
            } else if (path.startsWith("/pay/alipay")) {
                send(ex, 200, "text/html; charset=utf-8", alipayPage(path, ex.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/weibo/2/users/show.json")) {
                sendJson(ex, weiboUser(ex.getRequestURI().getRawQuery()));
            } else if (path.startsWith("/h5/")) {
                String name = path.substring(4).replace(".html", "");
                String html = "<html><head><meta charset=\"utf-8\"><title>mmtm</title></head><body><h3>mmtm</h3><p>"
                        + escape(name) + "</p></body></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", "server error".getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Decodes one packet (76-byte header + body) and answers it. */
    private JsonObject packet(byte[] raw) throws Exception {
        if (raw.length < HEAD_LENGTH) return envelope(0, "数据包不完整", null);
        String session = new String(raw, 0, 32, StandardCharsets.ISO_8859_1);
        int actionId = (short) (((raw[32] & 0xff) << 8) | (raw[33] & 0xff));
        byte[] random = slice(raw, 34, 12);
        int bodyLength = readInt(raw, 46);
        int timestamp = readInt(raw, 50);
        int checkStart = raw[54];
        String checkCode = new String(raw, 55, 4, StandardCharsets.ISO_8859_1);
        int mode = raw[60];
        if (bodyLength < 0 || HEAD_LENGTH + bodyLength > raw.length) return envelope(0, "数据包长度错误", null);
        byte[] body = slice(raw, HEAD_LENGTH, bodyLength);

        // check_code = md5(random + "<" + timestamp + "=" + body + ">" + random), 4 hex chars from check_codestart
        ByteArrayOutputStream signed = new ByteArrayOutputStream();
        signed.write(random);
        signed.write(("<" + timestamp + "=").getBytes(StandardCharsets.UTF_8));
        signed.write(body);
        signed.write('>');
        signed.write(random);
        String md5 = hex(MessageDigest.getInstance("MD5").digest(signed.toByteArray()));
        if (checkStart < 0 || checkStart > 28 || !md5.substring(checkStart, checkStart + 4).equals(checkCode)) {
            return envelope(0, "数据校验失败", null);
        }

        byte[][] keyIv;
        synchronized (state) {
            keyIv = state.sessions.get(session);
        }
        String json = mode == 1 ? decrypt(body, keyIv) : gunzip(body);
        if (json == null) return envelope(0, "数据解密失败", null);
        JsonObject request;
        try {
            JsonElement parsed = json.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(json);
            request = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return envelope(0, "请求数据格式错误", null);
        }
        ShopActions.Answer answer;
        synchronized (state) {
            answer = actions.handle(actionId, request);
        }
        return envelope(answer.code, answer.msg, answer.data);
    }

    /** Body of mode 0: Base64 of gzip; if that fails it is the JSON itself (what GZipUtil sends when it fails). */
    private static String gunzip(byte[] body) {
        try {
            byte[] zipped = Base64.getMimeDecoder().decode(body);
            GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(zipped));
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** Body of mode 1: Base64 (with line breaks) of AES/CBC/PKCS5 under the session's key; null when it is not. */
    private static String decrypt(byte[] body, byte[][] keyIv) {
        if (keyIv == null) return null;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyIv[0], "AES"), new IvParameterSpec(keyIv[1]));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(body)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** multipart/form-data with one part "file": keeps the image and answers its URL. */
    private JsonObject upload(String contentType, byte[] body) {
        String boundary = null;
        if (contentType != null) {
            for (String p : contentType.split(";")) {
                p = p.trim();
                if (p.startsWith("boundary=")) boundary = p.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) return envelope(0, "上传失败", null);
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int headStart = at + delimiter.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            if (headEnd < 0) break;
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headEnd + 4);
            if (next < 0) break;
            if (head.toLowerCase(Locale.ROOT).contains("name=\"file\"")) {
                String type = "image/jpeg";
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase(Locale.ROOT).startsWith("content-type:")) type = line.substring(13).trim();
                }
                if ("image/jpg".equals(type)) type = "image/jpeg";
                byte[] data = slice(body, headEnd + 4, next - headEnd - 4);
                String url;
                synchronized (state) {
                    String name = "head" + (++state.uploadSeq) + (type.contains("png") ? ".png" : ".jpg");
                    state.uploads.put(name, data);
                    state.uploadTypes.put(name, type);
                    url = state.base + "upload/" + name;
                }
                JsonObject result = new JsonObject();
                result.addProperty("url", url);
                return envelope(1, "上传成功", result);
            }
            at = next + 2;
        }
        return envelope(0, "未找到上传的图片", null);
    }

    private byte[] placeholder(String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int index = Math.abs(name.hashCode() % 5);
        InputStream in = MmtmServer.class.getResourceAsStream("/mmtm-server/img/placeholder_" + index + ".png");
        return in == null ? null : readAll(in);
    }

    /** The Alipay H5 page of mweb_url. Its links only carry the result code; 3015 reports the payment. */
    private String alipayPage(String path, String query) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String orderNo = q.containsKey("order_no") ? q.get("order_no") : "";
        if (path.startsWith("/pay/alipay/return")) {
            return "<html><head><meta charset=\"utf-8\"><title>支付宝</title></head><body><p>resultCode="
                    + escape(q.containsKey("resultCode") ? q.get("resultCode") : "") + "</p></body></html>";
        }
        String amount;
        synchronized (state) {
            amount = state.amountOf(orderNo);
        }
        String back = "/pay/alipay/return?order_no=" + escape(orderNo) + "&resultCode=";
        // Confirming on this page moves no money, unlike Alipay's own payment page: either link
        // only leads back to the return page with its result code in the query.
        return "<html><head><meta charset=\"utf-8\"><title>支付宝支付</title></head><body><h3>支付宝支付</h3>"
                + "<p>订单号 " + escape(orderNo) + "</p><p>金额 ¥" + escape(amount) + "</p>"
                + "<p><a href=\"" + back + "9000\">确认付款</a></p><p><a href=\"" + back + "6001\">取消</a></p></body></html>";
    }

    /**
     * Stands in for Weibo's users/show API (the app's weibo_api_url points here): the profile of the uid asked
     * for, computed from it, or Weibo's error shape when access_token or uid is missing.
     */
    private JsonObject weiboUser(String query) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String token = q.get("access_token");
        String uid = q.get("uid");
        JsonObject o = new JsonObject();
        // Any non-empty access_token passes here and none is checked, unlike Weibo's own
        // users/show API, which refuses a token it did not grant.
        if (token == null || token.isEmpty() || uid == null || uid.isEmpty()) {
            o.addProperty("error_code", 10016);
            o.addProperty("error", "miss required parameter (access_token, uid)");
            return o;
        }
        // The profile is built from the uid alone, so each uid always gets the same invented name
        // and image address rather than the data of a real Weibo account.
        o.addProperty("idstr", uid);
        o.addProperty("name", "微博用户" + uid);
        o.addProperty("screen_name", "微博用户" + uid);
        synchronized (state) {
            o.addProperty("profile_image_url", state.base + "img/weibo_" + uid + ".png");
        }
        return o;
    }

    private JsonObject envelope(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    private void sendJson(HttpExchange ex, JsonObject answer) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(data);
            out.close();
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }

    private static byte[] slice(byte[] data, int from, int length) {
        byte[] out = new byte[length];
        System.arraycopy(data, from, out, 0, length);
        return out;
    }

    private static int readInt(byte[] b, int at) {
        return ((b[at] & 0xff) << 24) | ((b[at + 1] & 0xff) << 16) | ((b[at + 2] & 0xff) << 8) | (b[at + 3] & 0xff);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }
}
