// Stand-in for the shop's server: its in-memory state, seeded from mmtm-server/seed.json. The catalogue comes
// from the seed; users, carts, orders, coupons, wallets and messages change as the app asks, for the run.
package com.lorrinor.mmtm.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ShopState {

    static final long DAY = 24L * 3600 * 1000;

    String base = "http://127.0.0.1:18080/";
    final JsonObject seed;
    final JsonObject version;
    final Map<Integer, Goods> goods = new LinkedHashMap<>();
    final List<Flash> flash = new ArrayList<>();
    final List<String> flashTimes = new ArrayList<>();
    final Map<Integer, JsonObject> coupons = new LinkedHashMap<>();
    final Map<Integer, JsonObject> regions = new HashMap<>();
    final Map<Integer, List<JsonObject>> regionChildren = new HashMap<>();
    final Map<Integer, JsonObject> categories = new LinkedHashMap<>();

    final List<User> users = new ArrayList<>();
    final Map<String, User> tokens = new HashMap<>();
    final Map<String, String> tickets = new HashMap<>();
    final Map<String, byte[][]> sessions = new HashMap<>();
    final Map<String, String> sms = new LinkedHashMap<>();
    final Map<String, String> lastSms = new HashMap<>();
    final List<Message> messages = new ArrayList<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, TopUp> topUps = new LinkedHashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final Map<String, String> uploadTypes = new HashMap<>();
    final Set<String> pushIds = new LinkedHashSet<>();
    int uploadSeq, userSeq, addressSeq, cartSeq, couponSeq, messageSeq, orderSeq;

    ShopState() {
        InputStream in = ShopState.class.getResourceAsStream("/mmtm-server/seed.json");
        if (in == null) throw new IllegalStateException("mmtm-server/seed.json is not on the classpath");
        seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        version = seed.getAsJsonObject("app_version").deepCopy();
        for (JsonElement e : seed.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            categories.put(c.get("id").getAsInt(), c);
            for (JsonElement child : c.getAsJsonArray("children")) {
                categories.put(child.getAsJsonObject().get("id").getAsInt(), child.getAsJsonObject());
            }
        }
        for (JsonElement e : seed.getAsJsonArray("goods")) {
            Goods g = new Goods(e.getAsJsonObject());
            goods.put(g.id, g);
        }
        JsonObject sale = seed.getAsJsonObject("flash_sale");
        for (JsonElement e : sale.getAsJsonArray("times")) flashTimes.add(e.getAsString());
        for (JsonElement e : sale.getAsJsonArray("goods")) flash.add(new Flash(e.getAsJsonObject()));
        for (JsonElement e : seed.getAsJsonArray("coupons")) coupons.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        addRegions(seed.getAsJsonArray("regions"), 0);
        long now = System.currentTimeMillis();
        for (JsonElement e : seed.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            addMessage(null, m.get("type").getAsInt(), m.get("title").getAsString(), m.get("content").getAsString(),
                    m.get("image").getAsString(), now - m.get("days_ago").getAsInt() * DAY);
        }
        for (JsonElement e : seed.getAsJsonArray("users")) seedUser(e.getAsJsonObject(), now);
    }

    private void addRegions(JsonArray list, int parent) {
        List<JsonObject> children = new ArrayList<>();
        for (JsonElement e : list) {
            JsonObject r = e.getAsJsonObject();
            regions.put(r.get("id").getAsInt(), r);
            children.add(r);
            if (r.has("children")) addRegions(r.getAsJsonArray("children"), r.get("id").getAsInt());
        }
        regionChildren.put(parent, children);
    }

    private void seedUser(JsonObject s, long now) {
        User u = newUser(s.get("phone").getAsString());
        u.password = s.get("password").getAsString();
        u.nickname = s.get("nickname").getAsString();
        u.sex = s.get("sex").getAsInt();
        u.head = s.get("head").getAsString();
        u.money = s.get("money").getAsDouble();
        for (JsonElement e : s.getAsJsonArray("addresses")) {
            JsonObject a = e.getAsJsonObject();
            Address address = new Address();
            address.id = ++addressSeq;
            address.consignee = a.get("consignee").getAsString();
            address.phone = a.get("phone").getAsString();
            address.province = a.get("province").getAsInt();
            address.city = a.get("city").getAsInt();
            address.district = a.get("district").getAsInt();
            address.detail = a.get("detail").getAsString();
            address.isDefault = a.get("is_default").getAsInt() == 1;
            u.addresses.add(address);
        }
        for (JsonElement e : s.getAsJsonArray("coupons")) {
            JsonObject c = e.getAsJsonObject();
            UserCoupon uc = giveCoupon(u, coupons.get(c.get("coupon_id").getAsInt()), now - 3 * DAY);
            String st = c.get("state").getAsString();
            if ("used".equals(st)) uc.used = true;
            if ("expired".equals(st)) uc.over = now - DAY;
        }
        for (JsonElement e : s.getAsJsonArray("favourites")) u.favourites.add(0, e.getAsInt());
        for (JsonElement e : s.getAsJsonArray("cart")) {
            JsonObject c = e.getAsJsonObject();
            CartRow row = new CartRow();
            row.id = ++cartSeq;
            row.goodsId = c.get("goods_id").getAsInt();
            row.key = c.get("spec_key").getAsString();
            row.num = c.get("num").getAsInt();
            u.cart.add(row);
        }
        Address home = u.defaultAddress();
        for (JsonElement e : s.getAsJsonArray("orders")) {
            JsonObject so = e.getAsJsonObject();
            long at = now - so.get("days_ago").getAsInt() * DAY - 10 * 60 * 1000L;
            List<Line> lines = new ArrayList<>();
            for (JsonElement le : so.getAsJsonArray("lines")) {
                JsonObject l = le.getAsJsonObject();
                lines.add(line(goods.get(l.get("goods_id").getAsInt()), l.get("spec_key").getAsString(), l.get("num").getAsInt(), false));
            }
            Goods first = goods.get(lines.get(0).goodsId);
            Order o = placeOrder(u, lines, first.real ? home : null, null, at);
            if (!first.real) o.fictitiousType = first.virtual.get("recharge_type").getAsInt();
            int status = so.get("status").getAsInt();
            if (status == 3) cancel(o, so.has("remark") ? so.get("remark").getAsString() : "", at + 3600 * 1000L);
            if (status == 1 || status == 11 || status == 2) {
                pay(o, 6, at + 5 * 60 * 1000L);
                // paid from the balance: its wallet record, the newest first as 2018 lists them
                u.wallet.add(0, ShopActions.o("name", "订单支付", "complete_time", time(o.paid), "status_desc", "已完成",
                        "use_status", 1, "pay_amount", o.amount));
            }
            if (o.status == 1 && (status == 11 || status == 2)) {
                o.status = 11;
                o.shipped = at + DAY / 2;
            }
            if (status == 2 && o.status == 11) receive(o, at + 2 * DAY);
        }
        for (Message m : messages) if (m.owner == u) u.read.add(m.id);
    }

    // ----- users -----

    User newUser(String phone) {
        User u = new User();
        u.id = ++userSeq;
        u.phone = phone;
        u.nickname = phone != null && phone.length() >= 4 ? "mmtm" + phone.substring(phone.length() - 4) : "mmtm用户" + u.id;
        users.add(u);
        return u;
    }

    User userByPhone(String phone) {
        for (User u : users) if (phone != null && phone.equals(u.phone)) return u;
        return null;
    }

    String issueToken(User u) {
        String token = MmtmServer.hex(ShopActions.randomBytes(16));
        tokens.put(token, u);
        return token;
    }

    UserCoupon giveCoupon(User u, JsonObject def, long start) {
        UserCoupon uc = new UserCoupon();
        uc.id = ++couponSeq;
        uc.def = def;
        uc.start = start;
        uc.over = start + def.get("days").getAsInt() * DAY;
        u.coupons.add(uc);
        return uc;
    }

    void addMessage(User owner, int type, String title, String content, String image, long time) {
        Message m = new Message();
        m.id = ++messageSeq;
        m.owner = owner;
        m.type = type;
        m.title = title;
        m.content = content;
        m.image = image;
        m.time = time;
        messages.add(m);
    }

    // ----- catalogue: prices, stock, flash sale -----

    /** The sale slots from yesterday's last one to tomorrow's: [start, end) in millis, with their time of day. */
    List<Slot> slots(long now) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long today = c.getTimeInMillis();
        List<Slot> all = new ArrayList<>();
        for (int day = -1; day <= 2; day++) {
            for (String t : flashTimes) {
                Slot s = new Slot();
                s.time = t;
                s.start = today + day * DAY + (Integer.parseInt(t.substring(0, 2)) * 60L + Integer.parseInt(t.substring(3, 5))) * 60 * 1000;
                all.add(s);
            }
        }
        for (int i = 0; i < all.size() - 1; i++) all.get(i).end = all.get(i + 1).start;
        all.remove(all.size() - 1);
        return all;
    }

    /** The tabs the app shows: the running slot and the next three. */
    List<Slot> tabs(long now) {
        List<Slot> all = slots(now);
        List<Slot> tabs = new ArrayList<>();
        for (Slot s : all) {
            if (s.end > now && tabs.size() < 4) tabs.add(s);
        }
        return tabs;
    }

    Slot running(long now) {
        for (Slot s : slots(now)) if (s.start <= now && now < s.end) return s;
        return null;
    }

    /** The flash entry selling this goods and spec now, or null. */
    Flash activeFlash(int goodsId, String key, long now) {
        Slot s = running(now);
        if (s == null) return null;
        for (Flash f : flash) {
            if (f.goodsId == goodsId && f.time.equals(s.time) && f.key.equals(norm(key))) return f;
        }
        return null;
    }

    /** Moves this goods' flash entries into the slot running now. */
    void putFlashSaleNow(int goodsId, long now) {
        String time = running(now).time;
        for (Flash f : flash) if (f.goodsId == goodsId) f.time = time;
    }

    /** The flash entry of this goods in the running slot, or else in the nearest coming one (with its slot). */
    Object[] shownFlash(int goodsId, long now) {
        for (Slot s : tabs(now)) {
            for (Flash f : flash) if (f.goodsId == goodsId && f.time.equals(s.time)) return new Object[]{f, s};
        }
        return null;
    }

    int stock(Goods g, String key) {
        Sku sku = g.skus.get(norm(key));
        if (!g.skus.isEmpty()) return sku == null ? 0 : sku.stock;
        return g.stock;
    }

    void addStock(Goods g, String key, int n) {
        Sku sku = g.skus.get(norm(key));
        if (sku != null) sku.stock += n;
        else g.stock += n;
    }

    double basePrice(Goods g, String key) {
        Sku sku = g.skus.get(norm(key));
        return sku != null ? sku.price : g.price;
    }

    /** Unit price for buying num of this spec: the flash price while its slot runs, else the multi-buy offer reached. */
    double unitPrice(Goods g, String key, int num, boolean withFlash) {
        if (withFlash) {
            Flash f = activeFlash(g.id, key, System.currentTimeMillis());
            if (f != null) return f.price;
        }
        double base = basePrice(g, key);
        JsonObject best = null;
        for (JsonElement e : g.j.getAsJsonArray("offers")) {
            JsonObject offer = e.getAsJsonObject();
            if (offer.get("num").getAsInt() <= num && (best == null || offer.get("num").getAsInt() > best.get("num").getAsInt())) best = offer;
        }
        return best == null ? base : round(base * best.get("discount").getAsDouble() / 10);
    }

    String keyName(Goods g, String key) {
        Sku sku = g.skus.get(norm(key));
        return sku == null ? "" : sku.name;
    }

    Line line(Goods g, String key, int num, boolean withFlash) {
        Line l = new Line();
        l.goodsId = g.id;
        l.key = norm(key);
        l.keyName = keyName(g, key);
        l.name = g.name;
        l.image = g.images.get(0);
        l.num = num;
        l.flash = withFlash && activeFlash(g.id, key, System.currentTimeMillis()) != null;
        l.price = unitPrice(g, key, num, withFlash);
        l.storehouse = g.j.get("storehouse").getAsString();
        return l;
    }

    double goodsTotal(List<Line> lines) {
        double total = 0;
        for (Line l : lines) total += l.price * l.num;
        return round(total);
    }

    /** Freight per storehouse: free from free_over, else base; virtual goods ship free. */
    double shipping(List<Line> lines) {
        JsonObject freight = seed.getAsJsonObject("freight");
        Map<String, Double> byHouse = new LinkedHashMap<>();
        for (Line l : lines) {
            if (!goods.get(l.goodsId).real) continue;
            Double sum = byHouse.get(l.storehouse);
            byHouse.put(l.storehouse, (sum == null ? 0 : sum) + l.price * l.num);
        }
        double shipping = 0;
        for (double sum : byHouse.values()) {
            if (sum < freight.get("free_over").getAsDouble()) shipping += freight.get("base").getAsDouble();
        }
        return round(shipping);
    }

    boolean couponUsable(UserCoupon uc, double goodsTotal, List<Integer> goodsIds, long now) {
        if (uc.used || now < uc.start || now > uc.over) return false;
        if (goodsTotal < uc.def.get("condition").getAsDouble()) return false;
        return couponFits(uc.def, goodsIds);
    }

    static boolean couponFits(JsonObject def, List<Integer> goodsIds) {
        if (!def.has("goods_ids")) return true;
        for (JsonElement e : def.getAsJsonArray("goods_ids")) if (goodsIds.contains(e.getAsInt())) return true;
        return false;
    }

    static double couponDiscount(JsonObject def, double goodsTotal, double shipping) {
        double money = Double.parseDouble(def.get("money").getAsString());
        int type = def.get("coupon_type").getAsInt();
        if (type == 1) return shipping;
        if (type == 2) return Math.min(money, shipping);
        return Math.min(money, goodsTotal);
    }

    // ----- orders -----

    /** Places an order: prices are the lines' own, stock (and flash stock) is taken, the coupon is used. */
    Order placeOrder(User u, List<Line> lines, Address a, UserCoupon coupon, long at) {
        Order o = new Order();
        o.no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(at)) + String.format("%04d", ++orderSeq);
        o.user = u;
        o.lines = lines;
        o.created = at;
        o.virtual = !goods.get(lines.get(0).goodsId).real;
        Set<String> houses = new LinkedHashSet<>();
        for (Line l : lines) {
            houses.add(l.storehouse);
            Goods g = goods.get(l.goodsId);
            addStock(g, l.key, -l.num);
            if (l.flash) {
                Flash f = activeFlash(g.id, l.key, at);
                if (f != null) {
                    f.stock -= l.num;
                    f.sold += l.num;
                }
            }
        }
        o.storehouse = String.join("、", houses);
        o.goodsTotal = goodsTotal(lines);
        o.shipping = shipping(lines);
        if (coupon != null) {
            o.coupon = coupon;
            coupon.used = true;
            o.couponPrice = round(couponDiscount(coupon.def, o.goodsTotal, o.shipping));
        }
        o.amount = round(Math.max(0, o.goodsTotal + o.shipping - o.couponPrice));
        if (a != null) {
            o.consignee = a.consignee;
            o.phone = a.phone;
            o.address = addressText(a);
        }
        orders.put(o.no, o);
        addMessage(u, 0, "订单已提交", "您的订单" + o.no + "已提交，应付¥" + money(o.amount) + "，请尽快完成支付", "", at);
        return o;
    }

    void pay(Order o, int payType, long at) {
        o.status = o.virtual ? 2 : 1;
        o.payType = payType;
        o.paid = at;
        if (o.virtual) o.received = at;
        Goods g = goods.get(o.lines.get(0).goodsId);
        if (o.virtual && o.fictitiousType == 4 && !g.cards.isEmpty()) {
            String[] card = g.cards.removeFirst();
            o.cardNo = card[0];
            o.cardPwd = card[1];
            o.cardOver = new SimpleDateFormat("yyyy-MM-dd").format(new Date(at + 365 * DAY));
        }
        addMessage(o.user, 0, "支付成功", "您的订单" + o.no + "已支付¥" + money(o.amount)
                + (o.virtual ? "，已为您完成发放" : "，我们将尽快为您发货"), "", at);
    }

    void cancel(Order o, String remark, long at) {
        o.status = 3;
        o.remark = remark;
        o.cancelled = at;
        for (Line l : o.lines) {
            addStock(goods.get(l.goodsId), l.key, l.num);
            for (Flash f : flash) {
                if (l.flash && f.goodsId == l.goodsId && f.key.equals(l.key)) {
                    f.stock += l.num;
                    f.sold -= l.num;
                    break;
                }
            }
        }
        if (o.coupon != null) o.coupon.used = false;
        addMessage(o.user, 0, "订单已取消", "您的订单" + o.no + "已取消" + (remark.isEmpty() ? "" : "，原因：" + remark), "", at);
    }

    void receive(Order o, long at) {
        o.status = 2;
        o.received = at;
        addMessage(o.user, 0, "交易完成", "您的订单" + o.no + "已确认收货，欢迎评价", "", at);
    }

    /** The amount of an order or top-up (for the Alipay page). */
    String amountOf(String no) {
        if (orders.containsKey(no)) return money(orders.get(no).amount);
        if (topUps.containsKey(no)) return money(topUps.get(no).amount);
        return "0.00";
    }

    String addressText(Address a) {
        return regionName(a.province) + " " + regionName(a.city) + " " + regionName(a.district) + " " + a.detail;
    }

    String regionName(int id) {
        JsonObject r = regions.get(id);
        return r == null ? "" : r.get("name").getAsString();
    }

    String img(String name) {
        if (name == null || name.isEmpty() || name.startsWith("http")) return name == null ? "" : name;
        return base + (name.contains("/") ? name : "img/" + name);
    }

    static String norm(String key) {
        return key == null || key.equals("0") ? "" : key.trim();
    }

    static double round(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    static String money(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    // ----- records -----

    static final class Goods {
        final JsonObject j;
        final int id;
        final String name;
        final double price, market;
        final boolean real;
        final JsonObject virtual;
        final List<String> images = new ArrayList<>();
        /** Spec rows: name and items {id, name}. */
        final JsonArray specs;
        final Map<String, Sku> skus = new LinkedHashMap<>();
        final LinkedList<String[]> cards = new LinkedList<>();
        final List<JsonObject> comments = new ArrayList<>();
        int stock;

        Goods(JsonObject j) {
            this.j = j;
            id = j.get("id").getAsInt();
            name = j.get("name").getAsString();
            price = j.get("price").getAsDouble();
            market = j.get("market_price").getAsDouble();
            virtual = j.has("virtual") ? j.getAsJsonObject("virtual") : null;
            real = virtual == null;
            stock = j.get("stock").getAsInt();
            for (JsonElement e : j.getAsJsonArray("images")) images.add(e.getAsString());
            specs = j.getAsJsonArray("specs");
            Map<Integer, String> itemNames = new HashMap<>();
            for (JsonElement s : specs) {
                for (JsonElement item : s.getAsJsonObject().getAsJsonArray("items")) {
                    itemNames.put(item.getAsJsonObject().get("id").getAsInt(), item.getAsJsonObject().get("name").getAsString());
                }
            }
            for (JsonElement e : j.getAsJsonArray("skus")) {
                JsonObject s = e.getAsJsonObject();
                List<Integer> ids = new ArrayList<>();
                List<String> names = new ArrayList<>();
                for (JsonElement item : s.getAsJsonArray("items")) ids.add(item.getAsInt());
                for (Integer item : ids) names.add(itemNames.get(item));
                Collections.sort(ids);
                StringBuilder key = new StringBuilder();
                for (Integer item : ids) key.append(key.length() == 0 ? "" : "_").append(item);
                Sku sku = new Sku();
                sku.key = key.toString();
                sku.name = String.join(",", names);
                sku.price = s.get("price").getAsDouble();
                sku.market = s.get("market_price").getAsDouble();
                sku.stock = s.get("stock").getAsInt();
                skus.put(sku.key, sku);
            }
            if (j.has("card_codes")) {
                for (JsonElement e : j.getAsJsonArray("card_codes")) {
                    cards.add(new String[]{e.getAsJsonArray().get(0).getAsString(), e.getAsJsonArray().get(1).getAsString()});
                }
                stock = cards.size();
            }
            long now = System.currentTimeMillis();
            for (JsonElement e : j.getAsJsonArray("comments")) {
                JsonObject c = e.getAsJsonObject();
                JsonObject comment = new JsonObject();
                comment.addProperty("nickname", c.get("nickname").getAsString());
                comment.addProperty("head_url", "head_c" + id + ".png");
                comment.addProperty("content", c.get("content").getAsString());
                comment.addProperty("spec_key_name", c.get("spec").getAsString());
                comment.addProperty("add_time", time(now - c.get("days_ago").getAsInt() * DAY));
                comments.add(comment);
            }
        }

        int totalStock() {
            if (skus.isEmpty()) return stock;
            int sum = 0;
            for (Sku s : skus.values()) sum += s.stock;
            return sum;
        }

        double minPrice() {
            double min = price;
            boolean first = true;
            for (Sku s : skus.values()) {
                min = first ? s.price : Math.min(min, s.price);
                first = false;
            }
            return min;
        }
    }

    static final class Sku {
        String key, name;
        double price, market;
        int stock;
    }

    static final class Flash {
        final String key;
        String time;
        final int goodsId, limit;
        final double price;
        int stock, sold;

        Flash(JsonObject j) {
            time = j.get("time").getAsString();
            goodsId = j.get("goods_id").getAsInt();
            key = norm(j.get("spec_key").getAsString());
            price = j.get("price").getAsDouble();
            stock = j.get("stock").getAsInt();
            sold = j.get("sold").getAsInt();
            limit = j.get("limit").getAsInt();
        }
    }

    static final class Slot {
        String time;
        long start, end;
    }

    static final class User {
        int id;
        String phone, password, nickname, head = "";
        int sex;
        double money;
        boolean packTaken;
        String evaluating;
        final Set<String> openIds = new HashSet<>();
        final List<Address> addresses = new ArrayList<>();
        final List<CartRow> cart = new ArrayList<>();
        final List<Integer> favourites = new ArrayList<>();
        final List<UserCoupon> coupons = new ArrayList<>();
        final List<JsonObject> wallet = new ArrayList<>();
        final Set<String> reminders = new HashSet<>();
        final Set<Integer> read = new HashSet<>();

        Address defaultAddress() {
            for (Address a : addresses) if (a.isDefault) return a;
            return addresses.isEmpty() ? null : addresses.get(0);
        }
    }

    static final class Address {
        int id, province, city, district;
        String consignee, phone, detail;
        boolean isDefault;
    }

    static final class CartRow {
        int id, goodsId, num;
        String key;
    }

    static final class UserCoupon {
        int id;
        JsonObject def;
        long start, over;
        boolean used;
    }

    static final class Line {
        int goodsId, num;
        String key, keyName, name, image, storehouse;
        double price;
        boolean flash;
    }

    static final class Order {
        String no, storehouse, consignee = "", phone = "", address = "", remark = "", account = "", platform = "";
        String cardNo, cardPwd, cardOver;
        User user;
        int status, payType, fictitiousType;
        boolean virtual, evaluated;
        List<Line> lines;
        UserCoupon coupon;
        double goodsTotal, shipping, couponPrice, amount;
        long created, paid, shipped, received, cancelled;
    }

    static final class TopUp {
        String no;
        User user;
        double amount;
        boolean paid;
        long created;
    }

    static final class Message {
        int id, type;
        String title, content, image;
        long time;
        User owner;
    }
}
