// Stand-in for the shop's server: answers each action id the app sends from ShopState. Keys and shapes follow
// the app's callers and beans; amounts and counts are computed.
package com.lorrinor.mmtm.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.lorrinor.mmtm.server.ShopState.Address;
import com.lorrinor.mmtm.server.ShopState.CartRow;
import com.lorrinor.mmtm.server.ShopState.Flash;
import com.lorrinor.mmtm.server.ShopState.Goods;
import com.lorrinor.mmtm.server.ShopState.Line;
import com.lorrinor.mmtm.server.ShopState.Message;
import com.lorrinor.mmtm.server.ShopState.Order;
import com.lorrinor.mmtm.server.ShopState.Slot;
import com.lorrinor.mmtm.server.ShopState.Sku;
import com.lorrinor.mmtm.server.ShopState.TopUp;
import com.lorrinor.mmtm.server.ShopState.User;
import com.lorrinor.mmtm.server.ShopState.UserCoupon;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.lorrinor.mmtm.server.ShopState.DAY;
import static com.lorrinor.mmtm.server.ShopState.money;
import static com.lorrinor.mmtm.server.ShopState.norm;
import static com.lorrinor.mmtm.server.ShopState.round;
import static com.lorrinor.mmtm.server.ShopState.time;

final class ShopActions {

    /** What the envelope carries: code 1 is success, 104 a missing or unknown login token. */
    static final class Answer {
        final int code;
        final String msg;
        final JsonElement data;

        Answer(int code, String msg, JsonElement data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }
    }

    /** Ends an action with a non-success code and a message the app shows. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final int PAGE = 15;
    private final ShopState s;

    ShopActions(ShopState state) {
        this.s = state;
    }

    Answer handle(int id, JsonObject q) {
        try {
            switch (id) {
                case 1000: case 1001: case 1002: case 1003: case 2001: case 2002: case 2003: case 2007: case 2017:
                    return account(id, q);
                case 1011: case 2009: case 2010: case 7000: case 7001: case 7003:
                    return profile(id, q);
                case 1008: case 1009: case 5005: case 6000: case 6001: case 6002: case 6003: case 6004: case 6005:
                case 6006: case 6008: case 6014: case 6016: case 6017: case 7004:
                    return catalogue(id, q);
                case 2012: case 2013: case 2014: case 2015: case 2019: case 2021: case 2022: case 3016:
                    return coupons(id, q);
                case 5000: case 5001: case 5002: case 5004: case 6007: case 6009:
                    return cart(id, q);
                case 3000: case 3001: case 3002: case 3003: case 3004: case 3005: case 3006: case 3007: case 3008:
                case 3010: case 3011: case 3017:
                    return orders(id, q);
                case 2018: case 3012: case 3013: case 3014: case 3015:
                    return pay(id, q);
                case 4000: case 4001: case 4002: case 4003: case 4004:
                    return addresses(id, q);
                default:
                    return new Answer(0, "未知的接口 " + id, null);
            }
        } catch (Fail f) {
            return new Answer(f.code, f.getMessage(), null);
        }
    }

    // ----- 1000-1003, 2001-2003, 2007, 2017: session, SMS, sign-in -----

    private Answer account(int id, JsonObject q) {
        switch (id) {
            case 1000: {
                String session = MmtmServer.hex(randomBytes(16));
                byte[] key = randomBytes(16);
                byte[] iv = randomBytes(16);
                s.sessions.put(session, new byte[][]{key, iv});
                return ok("ok", o("session_id", session, "key", Base64.getEncoder().encodeToString(key),
                        "iv", Base64.getEncoder().encodeToString(iv)));
            }
            case 1001: {
                String phone = str(q, "phone");
                String type = str(q, "type");
                if (!phone.matches("1\\d{10}")) throw new Fail(0, "请输入正确的手机号");
                if ("8".equals(type) || "5".equals(type)) user(q); // verify, change or bind the phone of an account
                if ("1".equals(type) && s.userByPhone(phone) != null && s.userByPhone(phone).password != null) {
                    throw new Fail(0, "该手机号已注册，请直接登录");
                }
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                s.sms.put(phone + "#" + type, code);
                s.lastSms.put(phone, code);
                System.out.println("SMS to " + phone + ": " + code);
                return ok("验证码已发送", null);
            }
            case 1002: {
                String phone = str(q, "phone");
                String type = takeCode(phone, str(q, "code"));
                String ticket = MmtmServer.hex(randomBytes(16));
                s.tickets.put(ticket, phone);
                JsonObject data = o("ticket", ticket);
                if ("2".equals(type)) {
                    User u = s.userByPhone(phone);
                    if (u == null) u = s.newUser(phone);
                    data.addProperty("login_token", s.issueToken(u));
                    return ok("登录成功", data);
                }
                return ok("验证成功", data);
            }
            case 1003: {
                JsonObject v = s.version.deepCopy();
                v.addProperty("download_url", s.img(v.get("download_url").getAsString()));
                return ok("ok", v);
            }
            case 2001: {
                String phone = str(q, "phone");
                String password = str(q, "password");
                if (!phone.matches("1\\d{10}")) throw new Fail(0, "请输入正确的手机号");
                if (password.length() < 6) throw new Fail(0, "密码至少6位");
                User u = s.userByPhone(phone);
                if (u != null && u.password != null) throw new Fail(0, "该手机号已注册，请直接登录");
                takeCode(phone, str(q, "code"));
                if (u == null) u = s.newUser(phone);
                u.password = password;
                return ok("注册成功", o("login_token", s.issueToken(u), "nickname", u.nickname));
            }
            case 2002: {
                User u = s.userByPhone(str(q, "phone"));
                if (u == null || u.password == null || !u.password.equals(str(q, "password"))) throw new Fail(0, "手机号或密码错误");
                return ok("登录成功", o("login_token", s.issueToken(u), "nickname", u.nickname, "head_url", s.img(u.head),
                        "sex", u.sex, "phone", u.phone));
            }
            case 2003: {
                String openId = str(q, "openid");
                if (openId.isEmpty()) throw new Fail(0, "授权信息无效，请重试");
                String key = str(q, "app_type") + ":" + openId;
                User u = null;
                for (User each : s.users) if (each.openIds.contains(key)) u = each;
                if (u == null) {
                    u = s.newUser(null);
                    if (!str(q, "nickname").isEmpty()) u.nickname = str(q, "nickname");
                    u.head = str(q, "head_url");
                    u.openIds.add(key);
                }
                return ok("登录成功", o("login_token", s.issueToken(u), "is_bind_phone", u.phone == null ? 0 : 1));
            }
            case 2007: {
                String phone = str(q, "phone");
                takeTicket(str(q, "ticket"), phone);
                User owner = null;
                for (User each : s.users) {
                    for (String key : each.openIds) if (key.endsWith(":" + str(q, "openid"))) owner = each;
                }
                if (owner == null) throw new Fail(0, "授权信息已失效，请重新登录");
                User byPhone = s.userByPhone(phone);
                if (byPhone != null && byPhone != owner) {
                    // the phone has an account already: the platform account joins it
                    byPhone.openIds.addAll(owner.openIds);
                    owner.openIds.clear();
                    for (Map.Entry<String, User> e : s.tokens.entrySet()) if (e.getValue() == owner) e.setValue(byPhone);
                } else {
                    owner.phone = phone;
                }
                return ok("绑定成功", null);
            }
            default: { // 2017
                User u = user(q);
                String phone = str(q, "phone");
                takeTicket(str(q, "ticket"), phone);
                User other = s.userByPhone(phone);
                if (other != null && other != u) throw new Fail(0, "该手机号已被其他账号绑定");
                u.phone = phone;
                return ok("手机号修改成功", null);
            }
        }
    }

    /** Checks an SMS code sent to the phone (any type) and uses it up; answers the type it was sent for. */
    private String takeCode(String phone, String code) {
        for (Iterator<Map.Entry<String, String>> it = s.sms.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> e = it.next();
            if (e.getKey().startsWith(phone + "#") && e.getValue().equals(code) && !code.isEmpty()) {
                it.remove();
                return e.getKey().substring(phone.length() + 1);
            }
        }
        throw new Fail(0, "验证码错误");
    }

    private void takeTicket(String ticket, String phone) {
        String p = s.tickets.remove(ticket);
        if (p == null || !p.equals(phone)) throw new Fail(0, "验证已失效，请重新获取验证码");
    }

    // ----- 1011, 2009, 2010, 7000, 7001, 7003: profile, share, messages -----

    private Answer profile(int id, JsonObject q) {
        switch (id) {
            case 1011: {
                JsonObject share = s.seed.getAsJsonObject("share");
                JsonObject data = o("title", share.get("title").getAsString(), "slogan", share.get("slogan").getAsString(),
                        "jump_url", s.img(share.get("jump_url").getAsString()), "userName", share.get("mini_user").getAsString(),
                        "path", share.get("mini_path").getAsString(), "icon", s.img(share.get("icon").getAsString()));
                if ("2".equals(str(q, "share_type"))) {
                    Goods g = goods(num(q, "goods_id", 0));
                    data.addProperty("title", g.name);
                    data.addProperty("slogan", g.j.get("remark").getAsString());
                    data.addProperty("jump_url", s.base + "h5/goods-" + g.id + ".html");
                    data.addProperty("path", "pages/goods/goods?id=" + g.id);
                    data.add("poster", o("small", s.img(g.images.get(0))));
                } else {
                    data.add("poster", o("small", s.img(share.get("icon").getAsString())));
                }
                data.addProperty("webPageUrl", data.get("jump_url").getAsString());
                return ok("ok", data);
            }
            case 2009: {
                User u = user(q);
                int notPay = 0, notShip = 0, notReceived = 0, notEvaluated = 0;
                for (Order o : s.orders.values()) {
                    if (o.user != u) continue;
                    if (o.status == 0) notPay++;
                    if (o.status == 1) notShip++;
                    if (o.status == 11) notReceived++;
                    if (o.status == 2 && !o.evaluated) notEvaluated++;
                }
                return ok("ok", o("nickname", u.nickname, "head_url", s.img(u.head), "sex", u.sex, "phone", u.phone == null ? "" : u.phone,
                        "user_money", round(u.money), "not_pay_num", notPay, "not_shipping_num", notShip,
                        "not_revived_num", notReceived, "not_order_coment_num", notEvaluated));
            }
            case 2010: {
                User u = user(q);
                if (!str(q, "nickname").isEmpty()) u.nickname = str(q, "nickname");
                if (q.has("sex")) u.sex = num(q, "sex", u.sex);
                if (!str(q, "url").isEmpty()) u.head = str(q, "url");
                if (!str(q, "head_url").isEmpty()) u.head = str(q, "head_url");
                return ok("修改成功", null);
            }
            case 7000: {
                User u = user(q);
                int unread = 0;
                for (Message m : s.messages) if (visible(m, u) && !u.read.contains(m.id)) unread++;
                return ok("ok", o("unread_count", unread));
            }
            case 7001: {
                User u = user(q);
                if (q.has("type")) {
                    int type = num(q, "type", 0);
                    List<Message> list = new ArrayList<>();
                    for (int i = s.messages.size() - 1; i >= 0; i--) {
                        Message m = s.messages.get(i);
                        if (visible(m, u) && m.type == type) list.add(m);
                    }
                    list.sort(Comparator.comparingLong((Message m) -> m.time).reversed());
                    JsonArray notices = new JsonArray();
                    for (Message m : page(list, num(q, "page", 1), num(q, "size", PAGE))) {
                        notices.add(o("title", m.title, "content", m.content, "create_time", time(m.time), "img_url", s.img(m.image),
                                "is_unread", u.read.contains(m.id) ? 1 : 0));
                        u.read.add(m.id);
                    }
                    return ok("ok", o("notices", notices));
                }
                // the message centre asks with the token only: one row per type
                JsonArray overview = new JsonArray();
                for (int type = 0; type <= 2; type++) {
                    Message last = null;
                    boolean unread = false;
                    for (Message m : s.messages) {
                        if (!visible(m, u) || m.type != type) continue;
                        if (last == null || m.time >= last.time) last = m;
                        if (!u.read.contains(m.id)) unread = true;
                    }
                    overview.add(o("type", type, "content", last == null ? "暂无消息" : last.content,
                            "create_time", last == null ? "" : time(last.time), "is_unread", unread ? 0 : 1));
                }
                return ok("ok", overview);
            }
            default: // 7003
                if (!str(q, "registration_id").isEmpty()) s.pushIds.add(str(q, "registration_id"));
                return ok("ok", null);
        }
    }

    private static boolean visible(Message m, User u) {
        return m.owner == null || m.owner == u;
    }

    // ----- goods, home, flash sale, search -----

    private Answer catalogue(int id, JsonObject q) {
        long now = System.currentTimeMillis();
        switch (id) {
            case 1008: {
                String keyword = str(q, "keyword").toLowerCase(Locale.ROOT);
                List<Goods> found = new ArrayList<>();
                for (Goods g : s.goods.values()) {
                    String text = (g.name + " " + g.j.get("remark").getAsString() + " " + g.j.get("tags")
                            + " " + categoryName(g.j.get("category_id").getAsInt())).toLowerCase(Locale.ROOT);
                    if (text.contains(keyword)) found.add(g);
                }
                String sort = str(q, "sort");
                int order = "is_new".equals(sort) ? 2 : "sales_volume".equals(sort) ? 3 : "price".equals(sort) ? 4 : 1;
                List<Goods> list = page(sorted(found, order, str(q, "sort_type")), num(q, "page", 1), num(q, "size", PAGE));
                return ok("ok", o("filter", new JsonObject(), "goods", o("list", cards(list), "total", found.size())));
            }
            case 1009: {
                JsonArray words = new JsonArray();
                for (JsonElement w : s.seed.getAsJsonArray("hot_words")) words.add(o("keyword", w.getAsString()));
                return ok("ok", o("hotwords", words));
            }
            case 5005: {
                List<Goods> all = sorted(new ArrayList<>(s.goods.values()), 3, "desc");
                JsonArray list = new JsonArray();
                for (Goods g : page(all, num(q, "page", 1), num(q, "limit", PAGE))) {
                    list.add(o("goods_id", g.id, "goods_name", g.name, "original_img", s.img(g.images.get(0)), "shop_price", g.minPrice()));
                }
                return ok("ok", o("list", list));
            }
            case 6000: {
                JsonArray banners = new JsonArray(), nav = new JsonArray(), activity = new JsonArray();
                for (JsonElement b : s.seed.getAsJsonArray("banners")) banners.add(banner(b.getAsJsonObject()));
                for (JsonElement b : s.seed.getAsJsonArray("activity_banners")) activity.add(banner(b.getAsJsonObject()));
                for (JsonElement e : s.seed.getAsJsonArray("nav")) {
                    JsonObject n = e.getAsJsonObject();
                    nav.add(o("category_id", n.get("category_id").getAsInt(), "name", n.get("name").getAsString(),
                            "title", n.get("title").getAsString(), "image_url", s.img(n.get("image").getAsString()),
                            "icon_url", s.img(n.get("icon").getAsString()), "prom_type", n.get("prom_type").getAsInt()));
                }
                return ok("ok", o("banner_list", banners, "nav_list", nav, "activity_banner", activity));
            }
            case 6001: {
                User u = optUser(q);
                List<Slot> tabs = s.tabs(now);
                Slot chosen = tabs.get(0);
                for (Slot t : tabs) {
                    if (t.time.equals(str(q, "start_time"))) {
                        chosen = t;
                        break;
                    }
                }
                JsonArray tabList = new JsonArray(), goodsList = new JsonArray();
                for (Slot t : tabs) {
                    tabList.add(o("start_time", t.time, "type", t.start <= now ? 1 : 0,
                            "date", new SimpleDateFormat("yyyy年MM月dd日").format(new Date(t.start)),
                            "st_time", t.start / 1000, "end_time", t.end / 1000));
                }
                for (Flash f : s.flash) {
                    if (!f.time.equals(chosen.time)) continue;
                    Goods g = s.goods.get(f.goodsId);
                    goodsList.add(o("goods_id", g.id, "goods_name", g.name, "goods_picture", s.img(g.images.get(0)),
                            "goods_price", s.basePrice(g, f.key), "purchase_price", f.price, "store_count", f.stock,
                            "jump_url", "", "sell_count", f.sold, "sell_rate", sellRate(f),
                            "is_subscribe", u != null && u.reminders.contains(g.id + "|" + f.key) ? 1 : 0,
                            "spec_name", s.keyName(g, f.key), "spec_key", f.key, "goods_tag", g.j.get("tags")));
                }
                return ok("ok", o("flash_tab_list", tabList, "goods_list", goodsList));
            }
            case 6002: {
                List<Goods> fresh = new ArrayList<>();
                for (Goods g : s.goods.values()) if (g.j.get("is_new").getAsInt() == 1) fresh.add(g);
                JsonObject section = s.seed.getAsJsonObject("new_goods");
                JsonArray banners = new JsonArray();
                for (JsonElement b : section.getAsJsonArray("banners")) banners.add(banner(b.getAsJsonObject()));
                List<Goods> list = page(sorted(fresh, num(q, "sort_order", 2), str(q, "sort")), num(q, "page", 1), num(q, "limit", PAGE));
                return ok("ok", o("category_name", section.get("category_name").getAsString(), "banner_list", banners, "list", cards(list)));
            }
            case 6003: {
                List<Goods> recommended = new ArrayList<>();
                for (Goods g : s.goods.values()) if (g.j.get("is_recommend").getAsInt() == 1) recommended.add(g);
                return ok("ok", o("list", cards(page(recommended, num(q, "page", 1), num(q, "limit", PAGE)))));
            }
            case 6004:
                return ok("ok", detail(goods(num(q, "goods_id", 0)), optUser(q), now));
            case 6005: {
                JsonArray list = new JsonArray();
                for (JsonElement e : s.seed.getAsJsonArray("categories")) {
                    JsonObject c = e.getAsJsonObject();
                    list.add(o("category_id", c.get("id").getAsInt(), "mobile_name", c.get("name").getAsString(),
                            "name", c.get("name").getAsString(), "image_url", s.img(c.get("image").getAsString())));
                }
                return ok("ok", o("total_num", String.valueOf(list.size()), "list", list));
            }
            case 6006: {
                int category = num(q, "category_id", 0);
                int prom = num(q, "prom_type", 0);
                List<Goods> list = new ArrayList<>();
                for (Goods g : s.goods.values()) {
                    int own = g.j.get("category_id").getAsInt();
                    boolean inCategory = category == 0 || own == category || own / 10 == category;
                    boolean inProm = prom == 0 || (prom == 1 && s.shownFlash(g.id, now) != null);
                    if (inCategory && inProm) list.add(g);
                }
                return ok("ok", o("list", cards(page(sorted(list, num(q, "sort_order", 1), str(q, "sort")),
                        num(q, "page", 1), num(q, "limit", PAGE)))));
            }
            case 6008: {
                Goods g = goods(num(q, "goods_id", 0));
                JsonArray list = new JsonArray();
                for (JsonObject c : page(g.comments, num(q, "page", 1), num(q, "limit", PAGE))) list.add(comment(c));
                return ok("ok", o("list", list));
            }
            case 6014: {
                int shop = num(q, "shop_id", 0);
                List<Goods> list = new ArrayList<>();
                for (Goods g : s.goods.values()) if (g.j.get("shop_id").getAsInt() == shop) list.add(g);
                return ok("ok", o("list", cards(page(sorted(list, num(q, "sort_order", 1), str(q, "sort")),
                        num(q, "page", 1), num(q, "limit", PAGE)))));
            }
            case 6016: {
                JsonArray list = new JsonArray();
                for (JsonElement e : s.seed.getAsJsonArray("adverts")) {
                    JsonObject a = e.getAsJsonObject();
                    list.add(o("id", a.get("id").getAsString(), "image_url", s.img(a.get("image").getAsString()),
                            "jump_url", s.img(a.get("jump_url").getAsString())));
                }
                return ok("ok", list);
            }
            case 6017: {
                // multi-buy offers of the goods at the chosen spec's price (none while the spec is on flash sale)
                Goods g = goods(num(q, "goods_id", 0));
                String key = str(q, "sku_id");
                if (!g.skus.isEmpty() && !g.skus.containsKey(norm(key))) key = g.skus.keySet().iterator().next();
                JsonArray list = new JsonArray();
                if (s.activeFlash(g.id, key, now) == null) {
                    Sku sku = g.skus.get(norm(key));
                    for (JsonElement e : g.j.getAsJsonArray("offers")) {
                        JsonObject offer = e.getAsJsonObject();
                        int n = offer.get("num").getAsInt();
                        list.add(o("goods_num", n, "goods_discount", offer.get("discount").getAsDouble(),
                                "goods_price", s.unitPrice(g, key, n, false), "market_price", sku != null ? sku.market : g.market,
                                "limit_num", 0));
                    }
                }
                return ok("ok", o("list", list));
            }
            default: { // 7004
                User u = user(q);
                String reminder = num(q, "goods_id", 0) + "|" + norm(str(q, "spec_key"));
                if (num(q, "type", 1) == 1) {
                    u.reminders.add(reminder);
                    return ok("设置成功，开抢前将提醒您", null);
                }
                u.reminders.remove(reminder);
                return ok("已取消提醒", null);
            }
        }
    }

    private JsonObject detail(Goods g, User u, long now) {
        Object[] shown = s.shownFlash(g.id, now);
        Flash f = shown == null ? null : (Flash) shown[0];
        Slot slot = shown == null ? null : (Slot) shown[1];
        boolean running = slot != null && slot.start <= now;
        JsonObject shop = null;
        for (JsonElement e : s.seed.getAsJsonArray("shops")) {
            if (e.getAsJsonObject().get("id").getAsInt() == g.j.get("shop_id").getAsInt()) shop = e.getAsJsonObject();
        }
        JsonArray images = new JsonArray(), attrs = new JsonArray(), prices = new JsonArray(), specs = new JsonArray(), content = new JsonArray();
        for (String image : g.images) images.add(o("img_url", s.img(image)));
        for (JsonElement e : g.j.getAsJsonArray("attrs")) {
            attrs.add(o("attr_name", e.getAsJsonArray().get(0).getAsString(), "attr_value", e.getAsJsonArray().get(1).getAsString()));
        }
        for (JsonElement e : g.j.getAsJsonArray("content")) content.add(s.img(e.getAsString()));
        for (Sku sku : g.skus.values()) {
            JsonObject p = o("key", sku.key, "key_name", sku.name, "price", sku.price, "goods_price", sku.price, "market_price", sku.market,
                    "store_count", sku.stock, "prom_type", 0, "prom_name", "", "now_time", now / 1000);
            if (f != null && f.key.equals(sku.key)) {
                // a coming sale shows its price and countdown; it is bought as a flash sale only while it runs
                p.addProperty("prom_type", running ? 1 : 0);
                p.addProperty("prom_name", "限时抢购");
                p.addProperty("price", f.price);
                p.addProperty("sale_start_time", slot.start / 1000);
                p.addProperty("sale_end_time", slot.end / 1000);
                p.addProperty("sell_rate", sellRate(f));
                if (running) p.addProperty("store_count", Math.min(sku.stock, f.stock));
            }
            prices.add(p);
        }
        int row = 0;
        for (JsonElement e : g.specs) {
            JsonArray items = new JsonArray();
            int i = row++;
            for (JsonElement item : e.getAsJsonObject().getAsJsonArray("items")) {
                JsonObject it = item.getAsJsonObject();
                items.add(o("sku_id", it.get("id").getAsInt(), "sku_name", it.get("name").getAsString(),
                        "image_url", s.img(g.images.get(i++ % g.images.size()))));
            }
            specs.add(o("name", e.getAsJsonObject().get("name").getAsString(), "sku_info", items));
        }
        JsonArray comments = new JsonArray();
        for (JsonObject c : page(g.comments, 1, 2)) comments.add(comment(c));
        int couponNum = 0;
        for (JsonObject def : s.coupons.values()) {
            if (def.get("take").getAsBoolean() && ShopState.couponFits(def, Arrays.asList(g.id)) && !hasCoupon(u, def)) couponNum++;
        }
        JsonObject freight = s.seed.getAsJsonObject("freight");
        JsonObject d = o("shop_id", g.j.get("shop_id").getAsInt(), "shop_name", shop.get("name").getAsString(),
                "shop_icon", s.img(shop.get("icon").getAsString()), "goods_id", g.id, "goods_sn", "MM" + g.id, "goods_name", g.name,
                "goods_remark", g.j.get("remark").getAsString(), "store_count", g.totalStock(), "goods_price", g.minPrice(),
                "market_price", g.market, "sale_out", g.totalStock() == 0 ? 1 : 0,
                "freight", g.real ? "运费¥" + money(freight.get("base").getAsDouble()) + "，满" + freight.get("free_over").getAsInt() + "元包邮" : "虚拟商品，无需配送",
                "is_collect", u != null && u.favourites.contains(g.id) ? 1 : 0, "is_new", g.j.get("is_new").getAsInt(),
                "is_hot", g.j.get("is_hot").getAsInt(), "is_recommend", g.j.get("is_recommend").getAsInt(), "is_real", g.real ? 1 : 0,
                "is_on_sale", 1, "comment_count", g.comments.size(), "img_list", images, "attr_list", attrs, "sku_price_list", prices,
                "sku_list", specs, "comment_list", comments, "goods_tag", g.j.get("tags"), "service_explan", g.j.get("service"),
                "goods_content", content, "min_buy_number", 0, "max_buy_number", f != null && running ? f.limit : 0,
                "coupon_num", couponNum, "prom_type", 0, "prom_name", "");
        if (f != null) {
            d.addProperty("prom_type", running ? 1 : 0);
            d.addProperty("prom_name", "限时抢购");
            d.addProperty("sale_price", f.price);
            d.addProperty("sale_start_time", slot.start / 1000);
            d.addProperty("sale_end_time", slot.end / 1000);
            d.addProperty("sell_rate", sellRate(f));
        }
        if (!g.real) {
            d.add("fictitious", g.virtual.deepCopy());
            d.addProperty("fictitious_id", g.virtual.get("id").getAsInt());
        }
        return d;
    }

    private JsonObject banner(JsonObject b) {
        int category = b.get("category_id").getAsInt();
        JsonObject o = o("banner_id", b.get("id").getAsInt(), "banner_name", b.get("name").getAsString(),
                "image_url", s.img(b.get("image").getAsString()), "jump_url", s.img(b.get("jump_url").getAsString()),
                "category_id", category, "category_name", b.has("category_name") ? b.get("category_name").getAsString() : categoryName(category),
                "prom_type", b.get("prom_type").getAsInt(), "desc_con", b.get("desc").getAsString(), "goods_id", b.get("goods_id").getAsInt());
        if (b.has("is_coupon_img")) o.addProperty("is_coupon_img", b.get("is_coupon_img").getAsInt());
        return o;
    }

    private JsonObject comment(JsonObject c) {
        JsonObject out = c.deepCopy();
        out.addProperty("head_url", s.img(c.get("head_url").getAsString()));
        return out;
    }

    private JsonArray cards(List<Goods> list) {
        JsonArray out = new JsonArray();
        for (Goods g : list) {
            out.add(o("goods_id", g.id, "goods_name", g.name, "goods_picture", s.img(g.images.get(0)), "goods_price", g.minPrice(),
                    "market_price", g.market, "is_hot", g.j.get("is_hot").getAsInt(), "is_new", g.j.get("is_new").getAsInt(),
                    "sales_volume", g.j.get("sales").getAsInt()));
        }
        return out;
    }

    /** sort_order 1 popularity, 2 newest, 3 sales, 4 price; sort "asc"/"desc" for the last two. */
    private static List<Goods> sorted(List<Goods> list, int order, String direction) {
        Comparator<Goods> c;
        if (order == 2) c = Comparator.comparingInt((Goods g) -> g.j.get("is_new").getAsInt()).thenComparingInt(g -> g.id).reversed();
        else if (order == 3) c = Comparator.comparingInt((Goods g) -> g.j.get("sales").getAsInt());
        else if (order == 4) c = Comparator.comparingDouble(Goods::minPrice);
        else c = Comparator.comparingInt((Goods g) -> g.j.get("clicks").getAsInt()).reversed();
        if ((order == 3 || order == 4) && !"asc".equalsIgnoreCase(direction)) c = c.reversed();
        List<Goods> out = new ArrayList<>(list);
        out.sort(c);
        return out;
    }

    private static double sellRate(Flash f) {
        return f.sold + f.stock == 0 ? 1 : round((double) f.sold / (f.sold + f.stock));
    }

    private String categoryName(int id) {
        JsonObject c = s.categories.get(id);
        return c == null ? "" : c.get("name").getAsString();
    }

    // ----- coupons: pack, mine, redeem, per goods, per order -----

    private Answer coupons(int id, JsonObject q) {
        long now = System.currentTimeMillis();
        switch (id) {
            case 2012: {
                User u = user(q);
                if (u.packTaken) throw new Fail(0, "您已领取过新人礼包");
                for (JsonElement e : s.seed.getAsJsonObject("coupon_pack").getAsJsonArray("coupon_ids")) {
                    s.giveCoupon(u, s.coupons.get(e.getAsInt()), now);
                }
                u.packTaken = true;
                return ok("领取成功，优惠券已放入您的账户", null);
            }
            case 2013: {
                User u = user(q);
                int status = num(q, "coupon_status", 0);
                JsonArray list = new JsonArray();
                for (int i = u.coupons.size() - 1; i >= 0; i--) {
                    UserCoupon uc = u.coupons.get(i);
                    if (couponStatus(uc, now) == status) list.add(discount(uc, now));
                }
                return ok("ok", o("list", list));
            }
            case 2014:
                return ok("ok", o("image_url", s.img(s.seed.getAsJsonObject("coupon_pack").get("image").getAsString())));
            case 2015:
                if (user(q).packTaken) throw new Fail(0, "您已领取过新人礼包");
                return ok("ok", null);
            case 2019: {
                User u = user(q);
                JsonObject def = null;
                for (JsonObject c : s.coupons.values()) {
                    if (c.has("code") && c.get("code").getAsString().equalsIgnoreCase(str(q, "coupon_code"))) def = c;
                }
                if (def == null) throw new Fail(0, "兑换码无效");
                if (hasCoupon(u, def)) throw new Fail(0, "该兑换码已兑换过");
                s.giveCoupon(u, def, now);
                return ok("兑换成功", null);
            }
            case 2021: {
                User u = optUser(q);
                int goodsId = num(q, "goods_id", 0);
                SimpleDateFormat day = new SimpleDateFormat("yyyy.MM.dd");
                JsonArray list = new JsonArray();
                for (JsonObject def : s.coupons.values()) {
                    if (!def.get("take").getAsBoolean() || !ShopState.couponFits(def, Arrays.asList(goodsId))) continue;
                    list.add(o("id", def.get("id").getAsInt(), "name", def.get("name").getAsString(), "coupon_type", def.get("coupon_type").getAsInt(),
                            "money", def.get("money").getAsString(), "use_start_time", day.format(new Date(now)),
                            "use_end_time", day.format(new Date(now + def.get("days").getAsInt() * DAY)), "is_take", hasCoupon(u, def) ? 1 : 0));
                }
                return ok("ok", o("list", list));
            }
            case 2022: {
                User u = user(q);
                JsonObject def = s.coupons.get(num(q, "coupon_id", 0));
                if (def == null || !def.get("take").getAsBoolean()) throw new Fail(0, "优惠券不存在");
                if (hasCoupon(u, def)) throw new Fail(0, "您已领取过该优惠券");
                s.giveCoupon(u, def, now);
                return ok("领取成功", null);
            }
            default: { // 3016: coupons usable (1) or not (2) for the goods being ordered
                User u = user(q);
                double amount = dbl(q, "order_amount", 0);
                List<Integer> ids = new ArrayList<>();
                for (JsonElement e : arr(q, "goods_list")) ids.add(num(e.getAsJsonObject(), "goods_id", 0));
                boolean usable = num(q, "coupon_status", 1) == 1;
                JsonArray list = new JsonArray();
                for (UserCoupon uc : u.coupons) {
                    if (couponStatus(uc, now) != 0) continue;
                    if (s.couponUsable(uc, amount, ids, now) == usable) list.add(discount(uc, now));
                }
                return ok("ok", o("list", list));
            }
        }
    }

    private static boolean hasCoupon(User u, JsonObject def) {
        if (u == null) return false;
        for (UserCoupon uc : u.coupons) if (uc.def == def) return true;
        return false;
    }

    /** 0 unused, 1 used, 2 expired. */
    private static int couponStatus(UserCoupon uc, long now) {
        return uc.used ? 1 : now > uc.over ? 2 : 0;
    }

    private static JsonObject discount(UserCoupon uc, long now) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy.MM.dd");
        return o("id", uc.id, "name", uc.def.get("name").getAsString(), "coupon_type", uc.def.get("coupon_type").getAsInt(),
                "coupon_status", couponStatus(uc, now), "money", uc.def.get("money").getAsString(),
                "condition", uc.def.get("condition").getAsDouble(), "start_time", day.format(new Date(uc.start)),
                "over_time", day.format(new Date(uc.over)));
    }

    // ----- cart and favourites -----

    private Answer cart(int id, JsonObject q) {
        User u = user(q);
        switch (id) {
            case 5000: {
                Map<String, JsonArray> houses = new LinkedHashMap<>();
                JsonArray invalid = new JsonArray();
                for (int i = u.cart.size() - 1; i >= 0; i--) {
                    CartRow row = u.cart.get(i);
                    Goods g = s.goods.get(row.goodsId);
                    boolean valid = g.skus.isEmpty() ? row.key.isEmpty() : g.skus.containsKey(row.key);
                    if (!valid || s.stock(g, row.key) <= 0) {
                        invalid.add(cartRow(row, g));
                        continue;
                    }
                    String house = g.j.get("storehouse").getAsString();
                    if (!houses.containsKey(house)) houses.put(house, new JsonArray());
                    houses.get(house).add(cartRow(row, g));
                }
                JsonArray list = new JsonArray();
                for (Map.Entry<String, JsonArray> e : houses.entrySet()) list.add(o("storehouse_name", e.getKey(), "goods_list", e.getValue()));
                JsonObject freight = s.seed.getAsJsonObject("freight");
                return ok("ok", o("cart_desc", "全场满" + freight.get("free_over").getAsInt() + "元包邮，不满收取运费¥"
                        + money(freight.get("base").getAsDouble()), "list", list, "invalid", invalid));
            }
            case 5001: {
                Goods g = goods(num(q, "goods_id", 0));
                String key = norm(str(q, "sku_id"));
                int num = num(q, "goods_num", 1);
                if (!g.real) throw new Fail(0, "虚拟商品请直接购买");
                if (!g.skus.isEmpty() && !g.skus.containsKey(key)) throw new Fail(0, "请选择商品规格");
                if (num < 1) throw new Fail(0, "数量不能小于1");
                int cartId = num(q, "cart_id", 0);
                CartRow row = null;
                for (CartRow r : u.cart) {
                    if (cartId != 0 ? r.id == cartId : r.goodsId == g.id && r.key.equals(key)) row = r;
                }
                if (cartId != 0 && row == null) throw new Fail(0, "购物车中没有该商品");
                int total = cartId != 0 ? num : row == null ? num : row.num + num;
                if (total > s.stock(g, key)) throw new Fail(0, "库存不足");
                if (row == null) {
                    row = new CartRow();
                    row.id = ++s.cartSeq;
                    row.goodsId = g.id;
                    row.key = key;
                    u.cart.add(row);
                }
                row.num = total;
                return ok(cartId == 0 ? "添加成功" : "修改成功", o("list", o("goods_price", s.unitPrice(g, key, total, true),
                        "goods_num", total), "cart_num", u.cart.size()));
            }
            case 5002: {
                boolean flash = false;
                for (JsonElement e : arr(q, "goods_list")) {
                    int cartId = num(e.getAsJsonObject(), "cart_id", 0);
                    CartRow row = null;
                    for (CartRow r : u.cart) if (r.id == cartId) row = r;
                    if (row == null) throw new Fail(0, "购物车已变化，请刷新后重试");
                    Goods g = s.goods.get(row.goodsId);
                    if (row.num > s.stock(g, row.key)) throw new Fail(0, g.name + " 库存不足");
                    if (s.activeFlash(g.id, row.key, System.currentTimeMillis()) != null) flash = true;
                }
                return ok("ok", o("type", flash ? 1 : 0));
            }
            case 5004: {
                List<String> ids = Arrays.asList(str(q, "cart_id").split(","));
                u.cart.removeIf(r -> ids.contains(String.valueOf(r.id)));
                return ok("删除成功", null);
            }
            case 6007: {
                int type = num(q, "type", 1);
                for (String part : str(q, "goods_id").split(",")) {
                    if (part.trim().isEmpty()) continue;
                    Goods g = goods(num(o("id", part.trim()), "id", 0));
                    u.favourites.remove(Integer.valueOf(g.id));
                    if (type == 1) u.favourites.add(0, g.id);
                }
                return ok(type == 1 ? "收藏成功" : "已取消收藏", o("collect_status", type == 1 ? 1 : 0));
            }
            default: { // 6009: favourites, OrderGoods-shaped rows
                JsonArray list = new JsonArray();
                for (Integer goodsId : page(u.favourites, num(q, "page", 1), PAGE)) {
                    Goods g = s.goods.get(goodsId);
                    list.add(o("goods_id", g.id, "goods_name", g.name, "goods_picter", s.img(g.images.get(0)),
                            "goods_img", s.img(g.images.get(0)), "goods_price", money(g.minPrice()), "price", g.minPrice(),
                            "spec_key", "", "spec_key_name", "", "itemType", 1001));
                }
                return ok("ok", list);
            }
        }
    }

    private JsonObject cartRow(CartRow row, Goods g) {
        Flash f = s.activeFlash(g.id, row.key, System.currentTimeMillis());
        int stock = s.stock(g, row.key);
        return o("cart_id", row.id, "goods_id", g.id, "goods_name", g.name, "goods_num", row.num, "goods_picter", s.img(g.images.get(0)),
                "goods_price", s.unitPrice(g, row.key, row.num, true), "goods_store", f == null ? stock : Math.min(stock, f.stock),
                "prom_type", f == null ? 0 : 1, "spec_key", row.key, "spec_name", s.keyName(g, row.key),
                "storehouse_name", g.j.get("storehouse").getAsString());
    }

    // ----- orders -----

    private Answer orders(int id, JsonObject q) {
        long now = System.currentTimeMillis();
        if (id == 3017) {
            return ok("ok", o("list", s.seed.getAsJsonArray("cancel_reasons")));
        }
        User u = user(q);
        switch (id) {
            case 3008: {
                List<Line> lines = new ArrayList<>();
                JsonArray list = arr(q, "goods");
                if (list.size() == 0) list.add(o("goods_id", num(q, "goodsId", 0), "goods_num", num(q, "goods_num", 1), "goods_spec", str(q, "goods_spec")));
                for (JsonElement e : list) lines.add(checkedLine(e.getAsJsonObject(), "goods_spec"));
                Address a = null;
                boolean real = s.goods.get(lines.get(0).goodsId).real;
                if (real) {
                    a = address(u, num(q, "address_id", 0), false);
                    if (a == null) a = u.defaultAddress();
                }
                int count = 0;
                for (Line l : lines) count += l.num;
                double total = s.goodsTotal(lines), shipping = s.shipping(lines);
                return ok("ok", o("total_num", count, "goods_list", stores(lines), "address_id", a == null ? 0 : a.id,
                        "goods_price", total, "order_price", round(total + shipping), "shipping", shipping,
                        "consignee", a == null ? "" : a.consignee, "phone", a == null ? "" : a.phone, "address", a == null ? "" : s.addressText(a)));
            }
            case 3000: {
                List<Line> lines = new ArrayList<>();
                for (JsonElement e : arr(q, "goods_list")) lines.add(checkedLine(e.getAsJsonObject(), "goods_spec"));
                if (lines.isEmpty()) throw new Fail(0, "请选择商品");
                Address a = address(u, num(q, "address_id", 0), false);
                if (a == null) throw new Fail(0, "请选择收货地址");
                Order o = s.placeOrder(u, lines, a, coupon(u, num(q, "coupon_id", 0), lines), now);
                if (num(q, "is_buy_now", 1) == 0) {
                    for (Line l : lines) u.cart.removeIf(r -> r.goodsId == l.goodsId && r.key.equals(l.key));
                }
                return ok("下单成功", o("order_no", o.no, "order_amount", o.amount));
            }
            case 3010: {
                Line line = checkedLine(o("goods_id", str(q, "goods_id"), "goods_num", str(q, "goods_num"), "goods_spec", str(q, "goods_spec")), "goods_spec");
                Goods g = s.goods.get(line.goodsId);
                if (g.real) throw new Fail(0, "该商品不是虚拟商品");
                int type = g.virtual.get("recharge_type").getAsInt();
                if (type != 4 && str(q, "recharge_account").isEmpty()) throw new Fail(0, "请输入充值账号");
                if (g.virtual.getAsJsonArray("allowed_platform").size() > 0
                        && !g.virtual.getAsJsonArray("allowed_platform").contains(new JsonPrimitive(str(q, "recharge_platform")))) {
                    throw new Fail(0, "请选择客户端");
                }
                List<Line> lines = new ArrayList<>(Arrays.asList(line));
                Order o = s.placeOrder(u, lines, null, coupon(u, num(q, "coupon_id", 0), lines), now);
                o.fictitiousType = type;
                o.account = str(q, "recharge_account");
                o.platform = str(q, "recharge_platform");
                return ok("下单成功", o("order_no", o.no, "order_amount", o.amount));
            }
            case 3001: {
                int status = num(q, "order_status", -1);
                List<Order> list = new ArrayList<>();
                for (Order o : s.orders.values()) {
                    if (o.user != u) continue;
                    boolean match = status == -1 || (status == 12 ? o.status == 2 && !o.evaluated : o.status == status);
                    if (match) list.add(o);
                }
                list.sort(Comparator.comparingLong((Order o) -> o.created).reversed());
                JsonArray items = new JsonArray();
                for (Order o : page(list, num(q, "page", 1), num(q, "limit", PAGE))) {
                    JsonArray goods = new JsonArray();
                    for (Line l : o.lines) goods.add(orderGoods(l));
                    items.add(o("order_no", o.no, "order_status", o.status, "order_status_txt", statusText(o),
                            "orderAmount", money(o.amount), "order_amount", o.amount, "shipping_price", money(o.shipping),
                            "is_fictitious", o.virtual ? 1 : 0, "fictitious_type", o.fictitiousType, "is_evaluate", o.evaluated ? 1 : 0,
                            "goods_list", goods));
                }
                return ok("ok", o("order_list", items));
            }
            case 3002: {
                Order o = order(u, str(q, "order_no"));
                JsonArray goods = new JsonArray();
                int count = 0;
                for (Line l : o.lines) {
                    count += l.num;
                    goods.add(o("goods_id", l.goodsId, "goods_name", l.name, "goods_img", s.img(l.image), "goods_num", l.num,
                            "goods_price", money(l.price), "spec_info", specInfo(l), "spec_key", l.key, "spec_key_name", l.keyName));
                }
                JsonObject d = o("order_no", o.no, "order_amount", o.amount, "order_status", o.status, "order_status_txt", statusText(o),
                        "real_name", o.consignee, "phone", o.phone, "address_info", o.address, "storehouse_name", o.storehouse,
                        "goods_total", money(o.goodsTotal), "shipping_price", money(o.shipping), "coupon_price", money(o.couponPrice), "goods_total_num", count,
                        "order_time", time(o.created), "pay_time", o.paid == 0 ? "" : time(o.paid),
                        "shipping_time", o.shipped == 0 ? "" : time(o.shipped), "is_evaluate", o.evaluated ? 1 : 0,
                        "is_fictitious", o.virtual ? 1 : 0, "remark", o.remark, "goods_list", goods);
                if (o.virtual) {
                    d.add("fictitious", o("fictitious_type", o.fictitiousType, "recharge_account", o.account, "recharge_platform", o.platform));
                }
                return ok("ok", d);
            }
            case 3003: {
                Order o = order(u, str(q, "order_no"));
                if (o.status != 2 || o.evaluated) throw new Fail(0, "该订单暂时不能评价");
                u.evaluating = o.no;
                JsonArray goods = new JsonArray();
                for (Line l : o.lines) {
                    goods.add(o("goods_id", l.goodsId, "goods_name", l.name, "original_img", s.img(l.image), "spec_key_name", l.keyName,
                            "goods_num", l.num, "content", ""));
                }
                return ok("ok", o("order_no", o.no, "goods_list", goods));
            }
            case 3004: {
                // the app posts back the 3003 answer without the order number: the order last opened for review
                Order o = order(u, str(q, "order_no").isEmpty() ? (u.evaluating == null ? "" : u.evaluating) : str(q, "order_no"));
                if (o.status != 2 || o.evaluated) throw new Fail(0, "该订单暂时不能评价");
                JsonArray posted = arr(q, "goods_list");
                for (int i = 0; i < o.lines.size(); i++) {
                    Line l = o.lines.get(i);
                    String content = i < posted.size() && posted.get(i).isJsonObject() ? str(posted.get(i).getAsJsonObject(), "content") : "";
                    s.goods.get(l.goodsId).comments.add(0, o("nickname", u.nickname, "head_url", u.head, "content", content,
                            "spec_key_name", l.keyName, "add_time", time(now)));
                }
                o.evaluated = true;
                u.evaluating = null;
                return ok("评价成功", null);
            }
            case 3005: {
                for (JsonElement e : arr(q, "goods_list")) checkedLine(e.getAsJsonObject(), "spec_key");
                return ok("ok", null);
            }
            case 3006: {
                Order o = order(u, str(q, "order_no"));
                if ("1".equals(str(q, "type"))) {
                    if (o.status != 0) throw new Fail(0, "当前订单不能取消");
                    s.cancel(o, str(q, "remark"), now);
                    return ok("订单已取消", null);
                }
                if (o.status != 11) throw new Fail(0, o.status == 1 ? "商品尚未发货" : "当前订单不能确认收货");
                s.receive(o, now);
                return ok("确认收货成功", null);
            }
            case 3007: {
                Order o = order(u, str(q, "order_no"));
                List<JsonObject> steps = new ArrayList<>();
                steps.add(o("time", time(o.created), "content", "订单已提交，等待付款"));
                if (o.cancelled > 0) steps.add(o("time", time(o.cancelled), "content", "订单已取消"));
                if (o.paid > 0) steps.add(o("time", time(o.paid), "content", "订单已支付，等待商家发货"));
                if (o.shipped > 0) {
                    steps.add(o("time", time(o.shipped), "content", "【" + o.storehouse + "】商家已发货，快递单号 SF" + o.no.substring(4)));
                    if (o.shipped + DAY / 2 < now) steps.add(o("time", time(o.shipped + DAY / 2), "content", "快件已到达【" + o.address.split(" ")[1] + "转运中心】"));
                    if (o.shipped + DAY < Math.min(now, o.received == 0 ? now : o.received)) {
                        steps.add(o("time", time(o.shipped + DAY), "content", "快件正在派送中，请保持电话畅通"));
                    }
                }
                if (o.received > 0 && !o.virtual) steps.add(o("time", time(o.received), "content", "已签收，感谢使用" + s.seed.get("logistics_name").getAsString()));
                JsonArray list = new JsonArray();
                for (int i = steps.size() - 1; i >= 0; i--) list.add(steps.get(i));
                return ok("ok", o("order_no", o.no, "logistics_name", s.seed.get("logistics_name").getAsString(), "list", list));
            }
            default: { // 3011: card number and password of a paid card-code order
                Order o = order(u, str(q, "order_no"));
                if (!o.virtual || o.fictitiousType != 4) throw new Fail(0, "该订单没有卡密");
                if (o.cardNo == null) throw new Fail(0, "订单未支付，暂无卡密");
                return ok("ok", o("goods_name", o.lines.get(0).name, "pay_amount", money(o.amount), "card_number", o.cardNo,
                        "card_pwd", o.cardPwd, "card_over_time", o.cardOver));
            }
        }
    }

    /** A line from {goods_id, goods_num, <specField>}: the goods, its spec, stock and flash-sale limit are checked. */
    private Line checkedLine(JsonObject item, String specField) {
        Goods g = goods(num(item, "goods_id", 0));
        String key = norm(str(item, specField));
        int num = num(item, "goods_num", 1);
        if (!g.skus.isEmpty() && !g.skus.containsKey(key)) throw new Fail(0, "请选择商品规格");
        if (num < 1) throw new Fail(0, "购买数量不能小于1");
        if (num > s.stock(g, key)) throw new Fail(0, g.name + " 库存不足");
        Flash f = s.activeFlash(g.id, key, System.currentTimeMillis());
        if (f != null && num > f.limit) throw new Fail(0, "限时抢购商品每人限购" + f.limit + "件");
        if (f != null && num > f.stock) throw new Fail(0, "抢购库存不足");
        return s.line(g, key, num, true);
    }

    private UserCoupon coupon(User u, int couponId, List<Line> lines) {
        if (couponId == 0) return null;
        List<Integer> ids = new ArrayList<>();
        for (Line l : lines) ids.add(l.goodsId);
        for (UserCoupon uc : u.coupons) {
            if (uc.id == couponId && s.couponUsable(uc, s.goodsTotal(lines), ids, System.currentTimeMillis())) return uc;
        }
        throw new Fail(0, "优惠券不可用");
    }

    private JsonArray stores(List<Line> lines) {
        Map<String, JsonArray> houses = new LinkedHashMap<>();
        for (Line l : lines) {
            if (!houses.containsKey(l.storehouse)) houses.put(l.storehouse, new JsonArray());
            houses.get(l.storehouse).add(orderGoods(l));
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonArray> e : houses.entrySet()) out.add(o("storehouse_name", e.getKey(), "goods", e.getValue()));
        return out;
    }

    private JsonObject orderGoods(Line l) {
        return o("goods_id", l.goodsId, "goods_name", l.name, "goods_picter", s.img(l.image), "goods_img", s.img(l.image),
                "goods_num", l.num, "goods_price", money(l.price), "price", l.price, "spec_info", specInfo(l), "spec_key", l.key,
                "spec_key_name", l.keyName, "prom_type", l.flash ? 1 : 0, "itemType", 1001);
    }

    private static JsonElement specInfo(Line l) {
        if (l.keyName.isEmpty()) return new JsonPrimitive("");
        JsonArray a = new JsonArray();
        a.add(l.keyName);
        return a;
    }

    private static String statusText(Order o) {
        switch (o.status) {
            case 0: return "待付款";
            case 1: return "待发货";
            case 11: return "待收货";
            case 2: return o.evaluated ? "已完成" : "待评价";
            default: return "已取消";
        }
    }

    private Order order(User u, String no) {
        Order o = s.orders.get(no);
        if (o == null || o.user != u) throw new Fail(0, "订单不存在");
        return o;
    }

    // ----- pay and wallet -----

    private Answer pay(int id, JsonObject q) {
        User u = user(q);
        long now = System.currentTimeMillis();
        switch (id) {
            case 2018: {
                JsonArray list = new JsonArray();
                for (int i = u.wallet.size() - 1; i >= 0; i--) list.add(u.wallet.get(i));
                return ok("ok", o("total_amount", round(u.money), "list", list));
            }
            case 3012: {
                String no = str(q, "order_no");
                int payType = num(q, "pay_type", 0);
                TopUp topUp = s.topUps.get(no);
                double amount;
                if (topUp != null && topUp.user == u) {
                    if (topUp.paid) throw new Fail(0, "该充值单已支付");
                    if (payType == 6) throw new Fail(0, "充值请选择支付宝或微信支付");
                    amount = topUp.amount;
                } else {
                    Order o = order(u, no);
                    if (o.status == 3) throw new Fail(0, "订单已取消");
                    if (o.status != 0) throw new Fail(0, "订单已支付");
                    o.payType = payType;
                    amount = o.amount;
                    if (payType == 6) {
                        if (u.money < o.amount) throw new Fail(0, "余额不足");
                        u.money = round(u.money - o.amount);
                        u.wallet.add(o("name", "订单支付", "complete_time", time(now), "status_desc", "已完成", "use_status", 1,
                                "pay_amount", o.amount));
                        s.pay(o, 6, now);
                        return ok("支付成功", null);
                    }
                }
                if (payType == 1 || payType == 2) { // 1 the Alipay app (SDK), 2 its H5 page (mweb_url)
                    JsonObject alipay = s.seed.getAsJsonObject("alipay");
                    // The parameter string and its sign are made up here and no payment is
                    // created: the sign is an MD5 hex digest of the string, and the string leaves
                    // out fields such as biz_content, sign_type and version. Alipay's app payment
                    // instead expects a parameter string signed with the merchant's RSA key, and
                    // it rejects one carrying an MD5 digest.
                    String params = "app_id=" + alipay.get("app_id").getAsString() + "&method=alipay.trade.app.pay&charset=utf-8"
                            + "&out_trade_no=" + no + "&total_amount=" + money(amount) + "&subject=mmtm" + "&timestamp=" + time(now);
                    return ok("ok", o("alipay_data", o("pay_param_str", params, "sign", md5(params),
                            "mweb_url", s.base + "pay/alipay?order_no=" + no)));
                }
                if (payType == 4) {
                    JsonObject wechat = s.seed.getAsJsonObject("wechat");
                    // The prepay id is built locally from the current time and the last four
                    // characters of the order number, and no order is created with WeChat Pay.
                    // With the real service, the prepay id is returned by WeChat Pay's unified
                    // order request.
                    String prepay = "wx" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now)) + no.substring(no.length() - 4);
                    String nonce = MmtmServer.hex(randomBytes(16));
                    String stamp = String.valueOf(now / 1000);
                    // The pay sign here is an MD5 of only the prepay id, nonce and timestamp,
                    // upper-cased. WeChat Pay instead checks a sign taken over the sorted app id,
                    // partner id, prepay id, package, nonce and timestamp pairs together with the
                    // merchant key. As a result, the WeChat client would not accept this sign.
                    return ok("ok", o("wechat_data", o("app_id", wechat.get("app_id").getAsString(), "partner_id", wechat.get("partner_id").getAsString(),
                            "prepay_id", prepay, "_package", "Sign=WXPay", "package", "Sign=WXPay", "nonce_str", nonce, "time_stamp", stamp,
                            "pay_sign", md5(prepay + nonce + stamp).toUpperCase(Locale.ROOT))));
                }
                throw new Fail(0, "暂不支持该支付方式");
            }
            case 3013: {
                double amount = round(dbl(q, "pay_amount", 0));
                if (amount <= 0) throw new Fail(0, "充值金额不正确");
                TopUp t = new TopUp();
                t.no = "CZ" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now)) + String.format("%04d", ++s.orderSeq);
                t.user = u;
                t.amount = amount;
                t.created = now;
                s.topUps.put(t.no, t);
                return ok("ok", o("order_no", t.no, "order_amount", amount));
            }
            case 3014: {
                boolean topUp = num(q, "pay_source", 1) == 2;
                JsonArray list = new JsonArray();
                for (JsonElement e : s.seed.getAsJsonArray("pay_ways")) {
                    JsonObject w = e.getAsJsonObject();
                    int type = w.get("pay_type").getAsInt();
                    if (topUp && type == 6) continue;
                    list.add(o("pay_type", type, "name", w.get("name").getAsString(), "icon", s.img(w.get("icon").getAsString()),
                            "describe", w.get("describe").getAsString(), "price", type == 6 ? round(u.money) : 0));
                }
                return ok("ok", list);
            }
            default: { // 3015: the app reports how the payment went
                String no = str(q, "order_no");
                boolean paid = num(q, "pay_status", 2) == 1;
                TopUp t = s.topUps.get(no);
                if (t != null && t.user == u) {
                    if (paid && !t.paid) {
                        t.paid = true;
                        u.money = round(u.money + t.amount);
                        u.wallet.add(o("name", "余额充值", "complete_time", time(now), "status_desc", "已完成", "use_status", 0,
                                "pay_amount", t.amount));
                    }
                    return ok("ok", null);
                }
                Order o = order(u, no);
                if (paid && o.status == 0) s.pay(o, o.payType, now);
                return ok("ok", null);
            }
        }
    }

    // ----- regions and addresses -----

    private Answer addresses(int id, JsonObject q) {
        if (id == 4000) {
            JsonArray list = new JsonArray();
            List<JsonObject> children = s.regionChildren.get(num(q, "region_id", 0));
            if (children != null) {
                for (JsonObject r : children) list.add(o("region_id", r.get("id").getAsInt(), "region_name", r.get("name").getAsString()));
            }
            return ok("ok", list);
        }
        User u = user(q);
        switch (id) {
            case 4001: {
                List<Address> sortedList = new ArrayList<>(u.addresses);
                sortedList.sort(Comparator.comparingInt((Address a) -> a.isDefault ? 0 : 1));
                JsonArray list = new JsonArray();
                for (Address a : page(sortedList, num(q, "page", 1), num(q, "limit", PAGE))) {
                    list.add(o("address_id", a.id, "consignee", a.consignee, "phone", a.phone, "address", s.addressText(a),
                            "is_default", a.isDefault ? 1 : 0, "province", a.province, "city", a.city, "district", a.district));
                }
                // an empty page is an empty data array, which the app reads as no addresses
                return ok("ok", list.size() == 0 ? list : o("list", list));
            }
            case 4002: {
                int addressId = num(q, "address_id", 0);
                Address a = addressId == 0 ? new Address() : address(u, addressId, true);
                String consignee = str(q, "consignee"), phone = str(q, "phone"), detail = str(q, "address");
                int province = num(q, "province", 0), city = num(q, "city", 0), district = num(q, "district", 0);
                if (addressId == 0 || province != 0) {
                    if (!s.regions.containsKey(province) || !s.regions.containsKey(city) || !s.regions.containsKey(district)) {
                        throw new Fail(0, "请选择所在地区");
                    }
                    a.province = province;
                    a.city = city;
                    a.district = district;
                }
                if (!consignee.isEmpty()) a.consignee = consignee;
                if (!phone.isEmpty()) a.phone = phone;
                if (!detail.isEmpty()) a.detail = detail;
                if (a.consignee == null || a.consignee.isEmpty()) throw new Fail(0, "请填写收货人");
                if (a.phone == null || !a.phone.matches("1\\d{10}")) throw new Fail(0, "请填写正确的手机号");
                if (a.detail == null || a.detail.isEmpty()) throw new Fail(0, "请填写详细地址");
                if (addressId == 0) {
                    a.id = ++s.addressSeq;
                    u.addresses.add(a);
                }
                if (num(q, "is_default", 0) == 1 || u.addresses.size() == 1) {
                    for (Address other : u.addresses) other.isDefault = other == a;
                } else if (addressId != 0) {
                    a.isDefault = false;
                }
                return ok(addressId == 0 ? "添加成功" : "修改成功", o("address_id", a.id));
            }
            case 4003: {
                Address a = address(u, num(q, "address_id", 0), true);
                return ok("ok", o("address_id", a.id, "consignee", a.consignee, "phone", a.phone, "address", a.detail,
                        "is_default", a.isDefault ? 1 : 0, "province", a.province, "city", a.city, "district", a.district,
                        "province_name", s.regionName(a.province), "city_name", s.regionName(a.city), "district_name", s.regionName(a.district)));
            }
            default: { // 4004
                Address a = address(u, num(q, "address_id", 0), true);
                u.addresses.remove(a);
                if (a.isDefault && !u.addresses.isEmpty()) u.addresses.get(0).isDefault = true;
                return ok("删除成功", null);
            }
        }
    }

    private static Address address(User u, int id, boolean required) {
        for (Address a : u.addresses) if (a.id == id) return a;
        if (required) throw new Fail(0, "地址不存在");
        return null;
    }

    // ----- helpers -----

    private User user(JsonObject q) {
        String token = str(q, "login_token");
        if (token.isEmpty()) throw new Fail(104, "请先登录");
        User u = s.tokens.get(token);
        if (u == null) throw new Fail(104, "登录已失效，请重新登录");
        return u;
    }

    private User optUser(JsonObject q) {
        return s.tokens.get(str(q, "login_token"));
    }

    private Goods goods(int id) {
        Goods g = s.goods.get(id);
        if (g == null) throw new Fail(0, "商品不存在或已下架");
        return g;
    }

    private static Answer ok(String msg, JsonElement data) {
        return new Answer(1, msg, data);
    }

    /** A JSON object from key/value pairs; null values are left out, lists become arrays. */
    static JsonObject o(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] != null) o.add((String) pairs[i], element(pairs[i + 1]));
        }
        return o;
    }

    private static JsonElement element(Object v) {
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object each : (Collection<?>) v) a.add(element(each));
            return a;
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    static String str(JsonObject q, String key) {
        JsonElement e = q.get(key);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
    }

    static int num(JsonObject q, String key, int def) {
        try {
            return str(q, key).isEmpty() ? def : (int) Double.parseDouble(str(q, key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static double dbl(JsonObject q, String key, double def) {
        try {
            return str(q, key).isEmpty() ? def : Double.parseDouble(str(q, key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static JsonArray arr(JsonObject q, String key) {
        JsonElement e = q.get(key);
        JsonArray out = new JsonArray();
        if (e != null && e.isJsonArray()) {
            for (JsonElement each : e.getAsJsonArray()) if (each.isJsonObject()) out.add(each);
        }
        return out;
    }

    /** Page n (from 1) of the list. */
    static <T> List<T> page(List<T> all, int page, int size) {
        if (size <= 0) size = PAGE;
        int from = Math.max(0, (Math.max(page, 1) - 1) * size);
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static byte[] randomBytes(int n) {
        byte[] b = new byte[n];
        RANDOM.nextBytes(b);
        return b;
    }

    private static String md5(String text) {
        try {
            return MmtmServer.hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
