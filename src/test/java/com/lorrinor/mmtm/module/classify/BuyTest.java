/*
 * Runs the buying flow screen by screen under Robolectric: each test builds an activity, taps its
 * views with the helpers at the end of the class, and reads back visible texts, toasts and the
 * activities a screen starts. Robolectric records started activities instead of launching them, so
 * the next screen is built by hand from the intent started() returns or taken with ShopRun.next,
 * and results are handed back with receiveResult. The helpers lay windows out at 720x1280 and
 * advance ShopRun around each click so the screens take it as a real tap; BuyRulesTest imports
 * them statically. setUp starts the server and tearDown stops it, and a test logs in itself, often
 * after checking what a logged-out user meets.
 */
package com.lorrinor.mmtm.module.classify;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.ShopRun;
import com.lorrinor.mmtm.module.classify.activity.CartActivity;
import com.lorrinor.mmtm.module.classify.activity.GoodsDetailActivity;
import com.lorrinor.mmtm.module.classify.activity.SureOrderActivity;
import com.lorrinor.mmtm.module.classify.activity.SureVirtualOrderActivity;
import com.lorrinor.mmtm.module.classify.bean.GoodsIntentBean;
import com.lorrinor.mmtm.module.classify.fragment.GoodsDetailEvaluateFragment;
import com.lorrinor.mmtm.module.classify.request.GetOrderInfoReq;
import com.lorrinor.mmtm.module.home.activity.HomeActivity;
import com.lorrinor.mmtm.module.my.activity.AddressListActivity;
import com.lorrinor.mmtm.module.my.activity.LoginActivity;
import com.lorrinor.mmtm.module.my.activity.OrderDetailActivity;
import com.lorrinor.mmtm.module.my.activity.VirtualOrderDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Buying, through the real screens against the server stand-in: goods detail, cart, confirm order, pay,
 * virtual goods order. BuyRulesTest holds the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BuyTest {

    @Before
    public void setUp() throws Exception {
        // No login here, unlike BuyRulesTest: goodsDetail, cart and confirmOrder first check the
        // logged-out path, then call ShopRun.login themselves.
        ShopRun.startServer();
    }

    @After
    public void tearDown() {
        ShopRun.stopServer();
    }

    @Test
    public void goodsDetail() throws Exception {
        GoodsDetailActivity detail = detail("101");
        // shown is read once, before the collect and coupon taps, so their changes are not in it.
        List<String> shown = ShopRun.texts(detail);
        // the multi-buy offers (6017): the first one is taken at once, with its price and count
        assertShows(shown, "每日坚果混合果仁 25g/袋", "2件装 | 单件47.41", "¥47.41", "2件", "商品评论(2)", "坚果很新鲜，每天一包刚刚好");
        // Logged out, the collect tap starts the login screen instead of collecting.
        tap(detail, R.id.flGoodsDetailAddCollection);
        started(detail, LoginActivity.class);

        // After login the same detail screen, not rebuilt, collects on the next tap.
        ShopRun.login();
        ShopRun.settle();
        tap(detail, R.id.flGoodsDetailAddCollection);
        assertEquals("已收藏", text(detail, R.id.tvGoodsDetailCollectionPrompt));
        // a goods whose info does not come (gone from the shop): the collect tap does nothing
        GoodsDetailActivity gone = detail("999");
        assertEquals("商品不存在或已下架", ShadowToast.getTextOfLatestToast());
        tap(gone, R.id.flGoodsDetailAddCollection);
        assertEquals("加入收藏", text(gone, R.id.tvGoodsDetailCollectionPrompt));

        tap(detail, R.id.tvGoodsDetailCouponNum);
        Dialog coupons = dialog();
        RecyclerView rows = coupons.findViewById(R.id.rvObtainCoupon);
        TextView take = rows.getChildAt(2).findViewById(R.id.tvGoodsDetailCouponObtain);
        tap(take);
        // A taken coupon's button turns to the upright 已领取, and the detail's count of coupons
        // still to take drops to 0.
        assertEquals("已\n领\n取", take.getText().toString());
        assertEquals("有0张可用优惠券,立即领取", text(detail, R.id.tvGoodsDetailCouponNum));
        coupons.dismiss();

        tap(detail, R.id.llGoodsDetailSelectSpec);
        Dialog spec = dialog();
        shot(spec, "buy-7-spec");
        // Row 0, item 1 of this goods' specs is the 30-bag pack.
        pick(spec, 0, 1);
        assertEquals("30袋装", text(spec, R.id.tvGoodsDetailSpecChoose));
        tap(spec, R.id.tvGoodsDetailSpecAddCart);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // Adding to the cart updates the cart count on the detail to 4.
        assertEquals("4", text(detail, R.id.tvGoodsDetailShoppingCartNum));

        tap(detail, R.id.appIbRight);
        assertShows(texts(dialog().getWindow().getDecorView()), "分享到", "微信", "复制链接");
        ShadowDialog.getLatestDialog().dismiss();

        ((ViewPager) detail.findViewById(R.id.vpGoodsDetail)).setCurrentItem(1);
        ShopRun.screenshot(detail, "buy-7-evaluations");
        // Only a GoodsDetailEvaluateFragment among the fragments is checked for the reviewer's
        // name and the default review text.
        for (Fragment page : detail.getSupportFragmentManager().getFragments()) {
            if (page instanceof GoodsDetailEvaluateFragment) assertShows(texts(page.getView()), "阿星", "默认好评");
        }
        tap(detail, R.id.tvGoodsDetailBuyNow);
        // Confirming the spec dialog with its starting count starts the confirm order screen.
        tap(dialog(), R.id.tvGoodsDetailSpecSure);
        started(detail, SureOrderActivity.class);
    }

    @Test
    public void cart() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShopRun.settle();
        tap(home, R.id.rb_home_tab3);
        // Logged out, tab 3 shows the login prompt in place of the cart list.
        assertShows(ShopRun.texts(home), "登录后可同步购物车中的商品");
        tap(home, R.id.llCartNoLoginLogin);
        started(home, LoginActivity.class);

        ShopRun.login();
        ShopRun.settle();
        // Laid out before reading rows, since the RecyclerView only has children once it is
        // measured and laid out.
        layout(home);
        ShopRun.screenshot(home, "buy-8-cart");
        RecyclerView rows = home.findViewById(R.id.rvCartList);
        // Warehouse headers are rows of their own, so goods sit in rows 1, 2 and 4; each bracket
        // is one row's visible texts.
        assertEquals("[华东仓], [清新薄荷牙膏 3支装, ¥29.9, 1], [纯棉圆领T恤 男款, 规格:, 黑色,L, ¥53.1, 2], "
                + "[华南仓], [每日坚果混合果仁 25g/袋, 规格:, 15袋装, ¥49.9, 1]", rowTexts(rows));
        assertShows(ShopRun.texts(home), "失效商品", "20W快充充电器套装");
        tap(rows.getChildAt(0).findViewById(R.id.cbCartItemCheck));
        // Checking the 华东仓 header checks both goods under it: 29.9 + 2 x 53.1 = 136.1 for three
        // pieces.
        assertEquals("¥136.1 去结算(3)", total(home));
        tap(rows.getChildAt(1).findViewById(R.id.ivCartItemGoodsPlus));
        // Plus on the toothpaste takes it to 2: 2 x 29.9 + 106.2 = 166.0 for four pieces.
        assertEquals("¥166.0 去结算(4)", total(home));

        tap(home, R.id.tvShoppingCartSettlement);
        Intent settle = started(home, SureOrderActivity.class);
        // The settle intent carries the two checked goods as a GetOrderInfoReq under
        // intent_orderInfoReq, each with its quantity.
        List<GetOrderInfoReq.OrderInfo> goods = ((GetOrderInfoReq) settle.getSerializableExtra("intent_orderInfoReq")).getGoods();
        assertEquals("111x2, 119x2", goods.get(0).getGoods_id() + "x" + goods.get(0).getGoods_num() + ", "
                + goods.get(1).getGoods_id() + "x" + goods.get(1).getGoods_num());

        tap(home, R.id.tbShoppingCartEdit);
        // In edit mode delete removes only the checked goods once the dialog's 确定 is tapped,
        // leaving the 华南仓 group.
        tap(home, R.id.tvShoppingCartDelete);
        tapText(dialog().getWindow().getDecorView(), "确定");
        layout(home);
        assertEquals("[华南仓], [每日坚果混合果仁 25g/袋, 规格:, 15袋装, ¥49.9, 1]", rowTexts(home.findViewById(R.id.rvCartList)));
        // Clearing the 失效商品 here is why CartActivity below no longer shows that section.
        tapText(home.getWindow().getDecorView(), "清空失效商品");
        ShopRun.settle();

        // tapped returns the detail itself, so ShopRun.next can take the CartActivity its cart
        // button started.
        CartActivity cart = ShopRun.next(tapped(detail("110"), R.id.flGoodsDetailShoppingCart), CartActivity.class);
        ShopRun.settle();
        layout(cart);
        ShopRun.screenshot(cart, "buy-8-cart-activity");
        assertEquals("[华南仓], [每日坚果混合果仁 25g/袋, 规格:, 15袋装, ¥49.9, 1]", rowTexts(cart.findViewById(R.id.rvCartList)));
        assertFalse(ShopRun.texts(cart).contains("失效商品"));
        tap(cart, R.id.tbShoppingCartEdit);
        // Select-all then delete with 确定 removes everything, and the cart shows its empty prompt.
        tap(cart, R.id.cbShoppingCartSelectAll);
        tap(cart, R.id.tvShoppingCartDelete);
        tapText(dialog().getWindow().getDecorView(), "确定");
        assertShows(ShopRun.texts(layout(cart)), "购物车还是空的");
    }

    @Test
    public void confirmOrder() throws Exception {
        GoodsDetailActivity detail = detail("110");
        // Building the order screen while logged out starts the login screen; that first screen is
        // not used again.
        Robolectric.buildActivity(SureOrderActivity.class, buyNowIntent(detail, 1)).setup();
        started(detail, LoginActivity.class);

        ShopRun.login();
        ShopRun.settle();
        SureOrderActivity order = Robolectric.buildActivity(SureOrderActivity.class, buyNowIntent(detail, 2)).setup().get();
        ShopRun.settle();
        // The default address, goods 去屑 x2, goods 90.0, freight 8.0 and total 98.0 all come from
        // the logged-in order data.
        assertShows(ShopRun.texts(order), "李小麦",
                "广东省 深圳市 南山区 科技园南路88号", "无硅油洗发水 500ml", "去屑;2件", "¥90.0", "¥8.0", "¥98.0");

        tap(order, R.id.llOrderDetailAddress);
        Intent choose = started(order, AddressListActivity.class);
        // The address list is built from the intent the order started; tapping row 1 sets its
        // result, which receiveResult hands back to the order screen.
        AddressListActivity addresses = Robolectric.buildActivity(AddressListActivity.class, choose).setup().get();
        ShopRun.settle();
        RecyclerView list = layout(addresses).findViewById(R.id.rvAddressList);
        tap(list.getChildAt(1).findViewById(R.id.llAddressListItem));
        shadowOf(order).receiveResult(choose, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        ShopRun.settle();
        assertEquals("上海市 上海市 浦东新区 世纪大道100号", text(order, R.id.tvOrderDetailAddress));

        tap(order, R.id.tvSureOrderLookCoupon);
        Dialog coupons = dialog();
        shot(coupons, "buy-9-coupons");
        // Only one coupon is usable here, as the free-shipping one is not taken on this server;
        // row 0 applies 满50减5: 98.0 - 5.0 = 93.0.
        assertShows(texts(coupons.getWindow().getDecorView()), "可用优惠券(1)", "满50减5");
        tapRow(coupons.findViewById(R.id.rvSelectCoupon), 0);
        assertEquals("-¥5.0 ¥93.0", text(order, R.id.tvSureOrderCoupon) + " " + text(order, R.id.tvSureOrderResultPrice));
        ShopRun.screenshot(layout(order), "buy-9-sure-order");

        tap(order, R.id.tvSureOrderCommit);
        Dialog pay = dialog();
        shot(pay, "buy-9-pay-dialog");
        // The pay dialog charges the 93.0 after the coupon, not the 98.0 before it.
        assertEquals("¥93.0", text(pay, R.id.tvPayDialogMoney));
    }

    @Test
    public void pay() throws Exception {
        ShopRun.login();
        GoodsDetailActivity detail = detail("110");
        // Balance pay on one shampoo: 45.0 + 8.0 freight = 53.0, and the order detail it ends in
        // shows 待发货.
        OrderDetailActivity paid = payWith(submitted(detail), "余额支付", OrderDetailActivity.class);
        ShopRun.screenshot(paid, "buy-10-paid");
        assertShows(ShopRun.texts(paid), "待发货", "¥53.0");
        SureOrderActivity order = submitted(detail);
        // the balance the pay dialog offers now: 500 less the 53 paid
        assertShows(texts(dialog().getWindow().getDecorView()), "支付宝支付", "微信支付", "余额支付", "447.0元");
        // Alipay, and WeChat with its fail answer, leave each order at 待付款.
        assertShows(ShopRun.texts(payWith(order, "支付宝支付", OrderDetailActivity.class)), "待付款");
        assertShows(ShopRun.texts(payWith(submitted(detail), "微信支付", OrderDetailActivity.class)), "待付款");
    }

    @Test
    public void virtualOrder() throws Exception {
        ShopRun.login();
        SureVirtualOrderActivity order = buyVirtual("124", 1);
        assertShows(ShopRun.texts(order), "腾讯视频VIP月卡", "腾讯视频账号", "¥19.8");
        tap(order, R.id.tvSureVirtualOrderCommit);
        // Committing before a client is chosen only toasts.
        assertEquals("请选择客户端", ShadowToast.getTextOfLatestToast());
        tap(order, R.id.tvVirtualAccountClient);
        tapText(dialog().getWindow().getDecorView(), "苹果手机");
        ((TextView) order.findViewById(R.id.etVirtualAccount)).setText("13900139000");
        tap(order, R.id.tvVirtualOrderCoupon);
        // This goods has no usable coupon; its one coupon is listed as unusable.
        assertShows(texts(dialog().getWindow().getDecorView()), "可用优惠券(0)", "不可用优惠券(1)");
        ShadowDialog.getLatestDialog().dismiss();
        tap(order, R.id.tvSureVirtualOrderCommit);
        Dialog confirm = dialog();
        // The confirmation repeats the goods, account and price, with a space after ¥; its 确定 goes
        // on to the pay dialog.
        assertShows(texts(confirm.getWindow().getDecorView()), "腾讯视频", "13900139000", "¥ 19.8");
        tapText(confirm.getWindow().getDecorView(), "确定");
        VirtualOrderDetailActivity done = payWith(order, "余额支付", VirtualOrderDetailActivity.class);
        // paid: the help button of a paid order instead of pay and cancel
        assertShows(ShopRun.texts(done), "联系客服", "13900139000", "苹果手机");
        assertFalse(ShopRun.texts(done).contains("立即付款"));

        // with a coupon the confirmation asks what the screen shows as 实付款
        SureVirtualOrderActivity fee = buyVirtual("123", 2);
        tap(fee, R.id.tvVirtualOrderCoupon);
        tapRow(dialog().findViewById(R.id.rvSelectCoupon), 0);
        ((TextView) fee.findViewById(R.id.etVirtualAccount)).setText("13912345678");
        tap(fee, R.id.tvSureVirtualOrderCommit);
        // The confirmation amount equals the screen's result price with ¥ written as "¥ ", here
        // 94.0 for two pieces after the coupon.
        assertShows(texts(dialog().getWindow().getDecorView()), "¥ 94.0", text(fee, R.id.tvVirtualOrderResultPrice).replace("¥", "¥ "));
        ShadowDialog.getLatestDialog().dismiss();

        SureVirtualOrderActivity card = buyVirtual("125", 1);
        // Goods 125 asks for no account, and its paid order offers the card code instead.
        assertFalse(ShopRun.texts(card).contains("爱奇艺账号"));
        tap(card, R.id.tvSureVirtualOrderCommit);
        tapText(dialog().getWindow().getDecorView(), "确定");
        VirtualOrderDetailActivity cardDone = payWith(card, "余额支付", VirtualOrderDetailActivity.class);
        ShopRun.screenshot(cardDone, "buy-11-card-order");
        assertShows(ShopRun.texts(cardDone), "联系客服", "提取卡密");
    }

    // ----- helpers -----

    static void assertShows(List<String> shown, String... expected) {
        // Stops at the first expected text missing from shown and prints the whole list; matching
        // is on whole trimmed texts as texts() collects them, not substrings.
        for (String e : expected) {
            if (!shown.contains(e)) throw new AssertionError("no \"" + e + "\" in " + shown);
        }
    }

    /** Taps a row of a list. */
    static void tapRow(RecyclerView list, int row) {
        // getChildAt counts only the rows the RecyclerView has bound, so row 0 is the first row
        // laid out on screen.
        tap(list.getChildAt(row));
    }

    /** Buy now on the detail with num pieces of the chosen spec: the intent it starts SureOrderActivity with. */
    static Intent buyNowIntent(GoodsDetailActivity detail, int num) {
        // started takes the intent off the detail's queue, so a second call would not find this
        // same intent.
        buyNow(detail, num);
        return started(detail, SureOrderActivity.class);
    }

    private static void buyNow(GoodsDetailActivity detail, int num) {
        tap(detail, R.id.tvGoodsDetailBuyNow);
        Dialog spec = dialog();
        while (!String.valueOf(num).equals(text(spec, R.id.tvGoodsDetailSpecNum))) tap(spec, R.id.ivGoodsDetailSpecPlus);
        tap(spec, R.id.tvGoodsDetailSpecSure);
    }

    /** Buys one piece now and submits the order: the order screen, with its pay dialog up. */
    static SureOrderActivity submitted(GoodsDetailActivity detail) throws Exception {
        // One piece is bought; the commit tap leaves up the pay dialog that dialog() and payWith
        // read next.
        SureOrderActivity order = Robolectric.buildActivity(SureOrderActivity.class, buyNowIntent(detail, 1)).setup().get();
        ShopRun.settle();
        tap(order, R.id.tvSureOrderCommit);
        return order;
    }

    /** In the pay dialog the order screen shows, picks the way and pays: the screen it ends in. */
    static <T extends Activity> T payWith(Activity order, String way, Class<T> end) {
        // Taps every way whose texts contain way, commits, and waits until the order screen is
        // finishing before taking the screen it started.
        Dialog pay = dialog();
        ViewGroup ways = pay.findViewById(R.id.llPayDialogWay);
        for (int i = 0; i < ways.getChildCount(); i++) {
            if (texts(ways.getChildAt(i)).contains(way)) tap(ways.getChildAt(i));
        }
        tap(pay, R.id.tvPayDialogCommit);
        ShopRun.idleUntil(order::isFinishing);
        T next = ShopRun.next(order, end);
        ShopRun.settle();
        // Laid out before returning, so the caller's texts() see bound rows.
        return layout(next);
    }

    static SureVirtualOrderActivity buyVirtual(String goodsId, int num) throws Exception {
        GoodsDetailActivity detail = detail(goodsId);
        buyNow(detail, num);
        // The confirm tap of buyNow started the virtual order screen; ShopRun.next takes it from
        // the detail.
        SureVirtualOrderActivity order = ShopRun.next(detail, SureVirtualOrderActivity.class);
        ShopRun.settle();
        ShopRun.screenshot(order, "buy-11-sure-virtual-" + goodsId);
        return order;
    }

    static <T extends Activity> T tapped(T activity, int id) {
        // Returns the same activity so a tap can be chained into ShopRun.next.
        tap(activity, id);
        return activity;
    }

    /** The cart's total and settle button. */
    static String total(Activity cart) {
        // Joins the total and the settle button text, e.g. "¥136.1 去结算(3)".
        return text(cart, R.id.tvShoppingCartTotal) + " " + text(cart, R.id.tvShoppingCartSettlement);
    }

    /** The texts of a list's rows, row by row. */
    static String rowTexts(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        // Each row's texts print as a list, so three rows read like "[a, b], [c], [d]".
        for (int i = 0; i < list.getChildCount(); i++) out.append(i == 0 ? "" : ", ").append(texts(list.getChildAt(i)));
        return out.toString();
    }

    /** The goods detail as a goods list tap opens it. */
    static GoodsDetailActivity detail(String goodsId) throws Exception {
        // The goods id is the only value the bean gets here; the detail loads the rest by that id.
        Intent intent = new Intent().putExtra("intent_goods_bean", GoodsIntentBean.get(goodsId, "", ""));
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
        ShopRun.settle();
        ShopRun.screenshot(detail, "buy-7-detail-" + goodsId);
        return detail;
    }

    /** Lays the screen out on a 720x1280 display, as a frame on the device does, so its lists bind their rows. */
    static <T extends Activity> T layout(T activity) {
        // Advances ShopRun by 100 and then measures exactly 720 by 1280, so the views hold sizes
        // and lists bind their rows.
        ShopRun.advance(100);
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        return activity;
    }

    /** A tap as a user makes it, past the screens' double-click guard, and what it brings back. */
    static void tap(Activity activity, int id) {
        // Laid out first so the view is sized and list rows exist before the lookup.
        layout(activity);
        tap(activity.findViewById(id));
    }

    static void tap(Dialog dialog, int id) {
        tap(dialog.findViewById(id));
    }

    static void tap(View view) {
        // The 1000 before the click spaces it from the previous tap, settle runs what the click
        // set off, and the closing 100 spaces it from the next step.
        ShopRun.advance(1000);
        view.performClick();
        ShopRun.settle();
        ShopRun.advance(100);
    }

    /** Taps the view of a dialog or screen that shows this text. */
    static void tapText(View root, String text) {
        // find matches the raw text exactly and ignores visibility, unlike texts(), whose list
        // goes into the failure message.
        View found = find(root, text);
        if (found == null) throw new AssertionError("no \"" + text + "\" in " + texts(root));
        tap(found);
    }

    private static View find(View view, String text) {
        // Depth-first, children in order; the first TextView whose whole text equals text wins,
        // and null means none.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The dialog shown last, focused as the window manager does (the spec dialog notes its image then). */
    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog must still be showing; AT_MOST 1280 lets it take its content height
        // instead of the full screen.
        assertTrue(dialog.isShowing());
        View decor = dialog.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        decor.layout(0, 0, 720, decor.getMeasuredHeight());
        decor.dispatchWindowFocusChanged(true);
        return dialog;
    }

    /** Picks item of the spec row in the spec dialog. */
    static void pick(Dialog spec, int row, int item) {
        RecyclerView rows = spec.findViewById(R.id.rvGoodsDetailSpec);
        // Items of a spec row are the children of its tvSpecSkuInfo group, counted from 0.
        tap(((ViewGroup) rows.getChildAt(row).findViewById(R.id.tvSpecSkuInfo)).getChildAt(item));
    }

    static String text(Activity activity, int id) {
        // Lays the activity out before reading; the Dialog version below does not.
        return ((TextView) layout(activity).findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The activity of this type that the screen started (other starts, e.g. a permission request, are dropped). */
    static Intent started(Activity from, Class<?> type) {
        List<String> seen = new ArrayList<>();
        // Takes started intents off the queue in order until one names type; those taken before it
        // are dropped for good and listed in the failure message with the latest toast.
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            // Intents with no component never match.
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) return next;
            seen.add(next.toString());
        }
        throw new AssertionError("no " + type.getSimpleName() + " started, only " + seen + "; toast: " + ShadowToast.getTextOfLatestToast());
    }

    static List<String> texts(View view) {
        // Visible, non-blank texts of the tree, trimmed, in depth-first order.
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Skipping a hidden view skips its whole subtree, so nothing under a GONE or INVISIBLE
        // parent is collected.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            out.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Draws a dialog's window into target/screens/NAME.png. */
    static void shot(Dialog dialog, String name) throws Exception {
        View decor = dialog.getWindow().getDecorView();
        // Measured like dialog(), so the bitmap takes the window's own height.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        decor.layout(0, 0, 720, decor.getMeasuredHeight());
        // Math.max keeps the height at least 1, as Bitmap.createBitmap rejects a height of 0,
        // which an empty window would measure.
        Bitmap bitmap = Bitmap.createBitmap(720, Math.max(1, decor.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // mkdirs does nothing when the folder already exists; PNG is lossless, so the quality of
        // 100 has no effect.
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File("target/screens", name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
