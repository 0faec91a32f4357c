/*
 * Drives the goods detail, cart, confirm order and pay screens under Robolectric and checks the
 * numbers they derive: the SKU two spec picks select, cart totals as rows are checked and counts
 * change, the discount and final amount each coupon gives, and the order status each pay answer
 * leads to. Before each test the server is started through ShopRun and a user logged in. The view
 * helpers (tap, dialog, text, layout, payWith and the rest) come statically from BuyTest. Each
 * step taps a view and then reads back the texts the screen shows, so every assert depends on the
 * taps made before it in the same test.
 */
package com.lorrinor.mmtm.module.classify;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.ShopRun;
import com.lorrinor.mmtm.module.classify.activity.CartActivity;
import com.lorrinor.mmtm.module.classify.activity.GoodsDetailActivity;
import com.lorrinor.mmtm.module.classify.activity.SureOrderActivity;
import com.lorrinor.mmtm.module.my.activity.OrderDetailActivity;
import com.lorrinor.mmtm.module.pay.AliH5PayActivity;
import com.sdklibrary.base.wx.pay.MyWXPay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static com.lorrinor.mmtm.module.classify.BuyTest.assertShows;
import static com.lorrinor.mmtm.module.classify.BuyTest.buyNowIntent;
import static com.lorrinor.mmtm.module.classify.BuyTest.detail;
import static com.lorrinor.mmtm.module.classify.BuyTest.dialog;
import static com.lorrinor.mmtm.module.classify.BuyTest.layout;
import static com.lorrinor.mmtm.module.classify.BuyTest.payWith;
import static com.lorrinor.mmtm.module.classify.BuyTest.pick;
import static com.lorrinor.mmtm.module.classify.BuyTest.started;
import static com.lorrinor.mmtm.module.classify.BuyTest.submitted;
import static com.lorrinor.mmtm.module.classify.BuyTest.tap;
import static com.lorrinor.mmtm.module.classify.BuyTest.tapRow;
import static com.lorrinor.mmtm.module.classify.BuyTest.tapText;
import static com.lorrinor.mmtm.module.classify.BuyTest.text;
import static com.lorrinor.mmtm.module.classify.BuyTest.texts;
import static com.lorrinor.mmtm.module.classify.BuyTest.total;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules buying rests on: a SKU's price and stock by the chosen specs, the cart's selection and
 * totals, the coupon choice on the order and the pay results.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BuyRulesTest {

    @Before
    public void setUp() throws Exception {
        ShopRun.startServer();
        ShopRun.login();
    }

    @After
    public void tearDown() {
        // testAnswer is read as a static field, and payResultsUploadedAndShown switches it to
        // success; setting it back to the fail answer keeps that from reaching later tests, which
        // expect a WeChat payment to leave the order unpaid, as BuyTest#pay does.
        MyWXPay.testAnswer = MyWXPay.ANSWER_FAIL;
        ShopRun.stopServer();
    }

    @Test
    public void specsChooseTheSkuPriceAndStock() throws Exception {
        // 20W charger: colour x cable length, each pair its own SKU; black with 2m is sold out
        GoodsDetailActivity detail = detail("113");
        tap(detail, R.id.llGoodsDetailSelectSpec);
        Dialog spec = dialog();
        // pick(spec, row, item) counts both from 0; the texts asserted after each pick show that
        // row 0 holds the colours and row 1 the cable lengths.
        pick(spec, 0, 1);
        assertEquals("¥39.0 库存30 黑色,1m", skuShown(spec));
        pick(spec, 1, 1);
        assertEquals("¥45.0 库存0 黑色,2m", skuShown(spec));
        assertEquals("0", text(spec, R.id.tvGoodsDetailSpecNum));
        // A sold-out SKU refuses plus: the toast comes up and the count stays at 0, as the next
        // two asserts check.
        tap(spec, R.id.ivGoodsDetailSpecPlus);
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        assertEquals("0", text(spec, R.id.tvGoodsDetailSpecNum));
        // Changing only the colour picks another SKU on the same length, white,2m at 45.0 with 40
        // in stock, so plus now raises the count from 0 to 1.
        pick(spec, 0, 0);
        assertEquals("¥45.0 库存40 白色,2m", skuShown(spec));
        tap(spec, R.id.ivGoodsDetailSpecPlus);
        assertEquals("1", text(spec, R.id.tvGoodsDetailSpecNum));
        // The detail shows the spec and count chosen in the dialog, joined here as "白色,2m; 1件".
        assertEquals("白色,2m; 1件", text(layout(detail), R.id.tvGoodsDetailSelectSpec) + " " + text(detail, R.id.tvGoodsDetailSelectSpecNum));
    }

    private static String skuShown(Dialog spec) {
        // Joins the dialog's price, stock and chosen spec with single spaces, so one assert covers
        // all three for the SKU just picked.
        return text(spec, R.id.tvGoodsSpecPrice) + " " + text(spec, R.id.tvGoodsDetailSpecStock) + " " + text(spec, R.id.tvGoodsDetailSpecChoose);
    }

    @Test
    public void cartSelectionTotalsAndFavourites() throws Exception {
        // The cart screen is built on its own here, not through the home tab as in BuyTest#cart,
        // and shows the logged-in user's cart.
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        ShopRun.settle();
        RecyclerView rows = layout(cart).findViewById(R.id.rvCartList);
        // rows: 0 华东仓, 1 toothpaste 29.9 x1, 2 T-shirt 53.1 x2, 3 华南仓, 4 nuts 49.9 x1
        tap(rows.getChildAt(1).findViewById(R.id.cbCartItemCheck));
        // Row 1 is the toothpaste at 29.9 x1, so the total is 29.9 for one piece; the 华东仓 header
        // in row 0 stays unchecked while the T-shirt under it is not checked.
        assertEquals("¥29.9 去结算(1) false", total(cart) + " " + checked(rows, 0));
        tap(rows.getChildAt(2).findViewById(R.id.cbCartItemCheck));
        // Adding the T-shirt (53.1 x2 = 106.2) gives 136.1 for three pieces; every goods of 华东仓 is
        // now checked, so its header checks too, while select-all stays off because 华南仓 is not
        // checked.
        assertEquals("¥136.1 去结算(3) true false", total(cart) + " " + checked(rows, 0) + " " + checked(cart));
        tap(rows.getChildAt(3).findViewById(R.id.cbCartItemCheck));
        // Tapping the 华南仓 header checks the nuts under it: 136.1 + 49.9 = 186.0 for four pieces,
        // and with every group checked select-all turns on.
        assertEquals("¥186.0 去结算(4) true", total(cart) + " " + checked(cart));
        tap(rows.getChildAt(1).findViewById(R.id.ivCartItemGoodsSub));
        // Minus on the toothpaste at quantity 1 changes nothing: the total stays 186.0 and the
        // count 4.
        assertEquals("¥186.0 去结算(4)", total(cart));
        // two bags reach the multi-buy offer: the server's unit price follows the quantity
        tap(rows.getChildAt(4).findViewById(R.id.ivCartItemGoodsPlus));
        // The row now shows 2 at the unit price 47.41, so the total is 29.9 + 106.2 + 2 x 47.41 =
        // 230.92 over 1 + 2 + 2 = 5 pieces.
        assertEquals("¥230.92 去结算(5)", total(cart));
        assertShows(texts(rows.getChildAt(4)), "¥47.41", "2");
        tap(cart, R.id.cbShoppingCartSelectAll);
        // Tapping select-all while it is on clears every check, headers included: total 0.0 and
        // count 0.
        assertEquals("¥0.0 去结算(0) false false", total(cart) + " " + checked(rows, 0) + " " + checked(rows, 3));

        // edit mode: only the checked goods move to the favourites
        tap(cart, R.id.tbShoppingCartEdit);
        tap(cart, R.id.tvShoppingCartAddCollection);
        // With nothing checked, the collect button only toasts.
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        // Only the nuts row (goods 101) is checked, so 101's detail reads 已收藏 while 111, a goods
        // of the unchecked 华东仓 group, still offers 加入收藏.
        tap(rows.getChildAt(4).findViewById(R.id.cbCartItemCheck));
        tap(cart, R.id.tvShoppingCartAddCollection);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已收藏", text(detail("101"), R.id.tvGoodsDetailCollectionPrompt));
        assertEquals("加入收藏", text(detail("111"), R.id.tvGoodsDetailCollectionPrompt));
    }

    private static boolean checked(RecyclerView rows, int row) {
        // Header rows carry a check box under the same id as goods rows, so this reads a group's
        // check as well as a goods row's.
        return ((android.widget.CheckBox) rows.getChildAt(row).findViewById(R.id.cbCartItemCheck)).isChecked();
    }

    private static boolean checked(Activity cart) {
        // Reads the select-all check box of the cart screen.
        return ((android.widget.CheckBox) cart.findViewById(R.id.cbShoppingCartSelectAll)).isChecked();
    }

    @Test
    public void couponChoiceSetsTheAmountTheServerCharges() throws Exception {
        // shampoo x2: goods 90, freight 8; the free-shipping coupon is taken on the detail first
        GoodsDetailActivity detail = detail("110");
        tap(detail, R.id.tvGoodsDetailCouponNum);
        RecyclerView offered = dialog().findViewById(R.id.rvObtainCoupon);
        // Taking the coupon at index 2 on the detail makes a second coupon usable on the order;
        // without it only 满50减5 is offered, as in BuyTest#confirmOrder.
        tap(offered.getChildAt(2).findViewById(R.id.tvGoodsDetailCouponObtain));
        SureOrderActivity order = Robolectric.buildActivity(SureOrderActivity.class, buyNowIntent(detail, 2)).setup().get();
        ShopRun.settle();
        // Two pieces make the goods amount 90.0; freight 8.0 brings the total to 98.0 with no
        // coupon.
        assertEquals("¥90.0 ¥8.0 -¥0.0 ¥98.0", amounts(order));
        // Each choice replaces the one before rather than adding to it: free shipping takes off
        // the 8.0 freight (98.0 - 8.0 = 90.0).
        assertEquals("-¥8.0 ¥90.0 包邮券", chooseCoupon(order, "包邮券"));
        // 满50减5 in its place takes off 5 instead: 98.0 - 5.0 = 93.0.
        assertEquals("-¥5.0 ¥93.0 满50减5", chooseCoupon(order, "满50减5"));
        // Choosing no coupon restores 98.0 and puts 查看更多 back on the coupon button; picking free
        // shipping again returns to 90.0.
        assertEquals("-¥0.0 ¥98.0 查看更多", chooseCoupon(order, "不使用优惠券"));
        assertEquals("-¥8.0 ¥90.0 包邮券", chooseCoupon(order, "包邮券"));
        tap(order, R.id.tvSureOrderCommit);
        // The pay dialog asks for the result price of the last coupon chosen, 90.0, not the 98.0
        // before any coupon.
        assertEquals("¥90.0", text(dialog(), R.id.tvPayDialogMoney));
    }

    private static String amounts(SureOrderActivity order) {
        return text(order, R.id.tvSureOrderGoodsPrice) + " " + text(order, R.id.tvSureOrderFreight) + " "
                + text(order, R.id.tvSureOrderCoupon) + " " + text(order, R.id.tvSureOrderResultPrice);
    }

    private static String chooseCoupon(SureOrderActivity order, String name) {
        // Opens the coupon dialog, taps every list row whose texts contain name and, when no row
        // holds it, taps the view in the dialog whose text is exactly name, as the no-coupon
        // choice needs; returns the discount, result price and coupon button text.
        tap(order, R.id.tvSureOrderLookCoupon);
        Dialog coupons = dialog();
        // Both coupons stay listed as usable through every pick, so choosing one never takes the
        // other off the list.
        assertShows(texts(coupons.getWindow().getDecorView()), "可用优惠券(2)", "不可用优惠券(0)");
        RecyclerView list = coupons.findViewById(R.id.rvSelectCoupon);
        boolean found = false;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) {
                tapRow(list, i);
                found = true;
            }
        }
        if (!found) tapText(coupons.getWindow().getDecorView(), name);
        return text(order, R.id.tvSureOrderCoupon) + " " + text(order, R.id.tvSureOrderResultPrice) + " "
                + text(order, R.id.tvSureOrderLookCoupon);
    }

    @Test
    public void payResultsUploadedAndShown() throws Exception {
        GoodsDetailActivity detail = detail("110");
        // Alipay's H5 page: the served SDK does not take the page over here, so it only loads; back is "6001"
        SureOrderActivity order = submitted(detail);
        // aliH5 opens the web pay screen for a just-submitted order; the asserted URL shows the
        // page it loaded carries the order number.
        AliH5PayActivity h5 = aliH5(order);
        WebView page = h5.findViewById(R.id.webView);
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains("/pay/alipay?order_no="));
        // Backing out without any answer leaves the order at 待付款 once the result reaches the order
        // screen.
        h5.onBackPressed();
        assertEquals("待付款", afterH5(order, h5));

        // the codes the SDK answers the H5 page with: 9000 paid and reported so, 4000 failed
        assertEquals("待发货", h5Answers(submitted(detail), "9000"));
        assertEquals("待付款", h5Answers(submitted(detail), "4000"));

        // WeChat through its stand-in: success is reported paid (its plain fail is in BuyTest#pay)
        MyWXPay.testAnswer = MyWXPay.ANSWER_SUCCESS;
        SureOrderActivity wechat = submitted(detail);
        assertShows(ShopRun.texts(payWith(wechat, "微信支付", OrderDetailActivity.class)), "待发货");
        // lastOrder holds the pay request made for the order just paid, whose package value is
        // checked here.
        assertEquals("Sign=WXPay", MyWXPay.lastOrder.getPackageValue());
    }

    private static AliH5PayActivity aliH5(SureOrderActivity order) {
        // Picks the fourth pay way, asserted to be the web pay one, commits, and builds the H5
        // screen from the intent the order screen started, since Robolectric records started
        // activities without launching them.
        Dialog pay = dialog();
        android.view.ViewGroup ways = pay.findViewById(R.id.llPayDialogWay);
        tap(ways.getChildAt(3));
        assertShows(texts(ways.getChildAt(3)), "支付宝网页支付");
        tap(pay, R.id.tvPayDialogCommit);
        Intent intent = started(order, AliH5PayActivity.class);
        AliH5PayActivity h5 = Robolectric.buildActivity(AliH5PayActivity.class, intent).setup().get();
        ShopRun.settle();
        return h5;
    }

    /** Hands the H5 screen's result back to the order screen, as the system does: the order's status after. */
    private static String afterH5(SureOrderActivity order, AliH5PayActivity h5) {
        // The H5 screen must already be finishing; receiveResult then hands the request intent,
        // result code and data to the order screen as the system would on return.
        assertTrue(h5.isFinishing());
        shadowOf(order).receiveResult(h5.getIntent(), shadowOf(h5).getResultCode(), shadowOf(h5).getResultIntent());
        ShopRun.settle();
        // The order screen then starts the order detail, whose status text is the value returned.
        OrderDetailActivity detail = ShopRun.next(order, OrderDetailActivity.class);
        ShopRun.settle();
        return text(detail, R.id.tvOrderDetailStatus);
    }

    private static String h5Answers(SureOrderActivity order, String resultCode) {
        AliH5PayActivity h5 = aliH5(order);
        // The code goes back as a resultCode extra with RESULT_OK, and finish makes the
        // isFinishing check in afterH5 hold.
        h5.setResult(Activity.RESULT_OK, new Intent().putExtra("resultCode", resultCode));
        h5.finish();
        return afterH5(order, h5);
    }

    @Test
    public void flashSaleLimitCheckedBeforeBuying() throws Exception {
        // the iQIYI card's sale (¥9.9, one each) put in the slot running now, as the app times it by the device clock
        ShopRun.startServer().putFlashSaleNow(125);
        // The login is done again after the second startServer call, before any screen of this
        // test is built.
        ShopRun.login();
        GoodsDetailActivity detail = detail("125");
        assertShows(ShopRun.texts(detail), "本场剩余时间", "¥9.9");
        tap(detail, R.id.tvGoodsDetailBuyNow);
        Dialog spec = dialog();
        // The sale allows one piece, so plus from 1 is refused with a toast and the count stays at
        // 1.
        tap(spec, R.id.ivGoodsDetailSpecPlus);
        assertEquals("不能超过最大购买数量 1", ShadowToast.getTextOfLatestToast() + " " + text(spec, R.id.tvGoodsDetailSpecNum));
        // a virtual goods on sale is checked with 3005 before its order screen opens
        tap(spec, R.id.tvGoodsDetailSpecSure);
        // The sure tap starts the virtual order screen, built here from the intent it started; it
        // shows the card's name and the sale price 9.9.
        com.lorrinor.mmtm.module.classify.activity.SureVirtualOrderActivity order = Robolectric.buildActivity(
                com.lorrinor.mmtm.module.classify.activity.SureVirtualOrderActivity.class,
                started(detail, com.lorrinor.mmtm.module.classify.activity.SureVirtualOrderActivity.class)).setup().get();
        ShopRun.settle();
        ShopRun.screenshot(order, "buy-7-flash-order");
        assertShows(ShopRun.texts(order), "爱奇艺黄金会员 激活码 月卡", "¥9.9");
    }
}
