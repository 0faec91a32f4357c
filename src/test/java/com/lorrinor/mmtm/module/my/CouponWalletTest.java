/*
 * Drives the seed user's coupon and wallet screens through the AfterSale helpers, against a server
 * that ShopRun starts before each test and stops after it. The coupon test picks a tab by clicking
 * its label, then reads that tab page's adapter list, so a page is read only after its tab is
 * chosen. The wallet test starts two top-ups and lets each finish unpaid. It passes each result
 * back with returnTo, then checks that the balance and the record count stay as they were.
 */
package com.lorrinor.mmtm.module.my;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.adapter.MyAdapter;
import com.lorrinor.mmtm.module.my.response.Discount;
import com.lorrinor.mmtm.ShopRun;
import com.lorrinor.mmtm.module.home.activity.HomeActivity;
import com.lorrinor.mmtm.module.my.activity.*;
import com.lorrinor.mmtm.server.MmtmServer;
import com.sdklibrary.base.ali.pay.MyAliPay;
import com.sdklibrary.base.wx.pay.MyWXPay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.lorrinor.mmtm.module.my.AfterSale.*;
import static org.junit.Assert.*;

/**
 * My coupons, and the wallet and top-up, from the "my" tab of the seed user: one coupon of each
 * status, ¥500 and the balance payments of four orders.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CouponWalletTest {

    /**
     * Set in setUp to the home screen already on the "my" tab; every test starts its screens from
     * here.
     */
    private HomeActivity home;
    private MmtmServer server;

    @Before
    public void setUp() throws Exception {
        server = ShopRun.startServer();
        home = myTab();
    }

    @After
    public void tearDown() {
        // The pay helpers keep the last order in static fields, which outlive a test; clearing
        // them keeps one test's order from being read by the next.
        MyAliPay.lastOrder = null;
        MyWXPay.lastOrder = null;
        ShopRun.stopServer();
    }

    @Test
    public void couponsByStatusAndRedeemingACode() throws Exception {
        // AfterSale's click(View) waits 1000 ms before tapping and settles after, so the coupon
        // lists have loaded before the assertions below.
        click(home.findViewById(R.id.llMyCoupon));
        MyCouponActivity coupons = ShopRun.next(home, MyCouponActivity.class);
        ShopRun.settle();
        // Tab indexes 0, 1 and 2 pick the labels in names; here each tab holds one seed coupon.
        assertEquals(Arrays.asList("满50减5"), names(coupons, 0));
        assertEquals(Arrays.asList("满199减30"), names(coupons, 1));
        assertEquals(Arrays.asList("满99减10"), names(coupons, 2));

        EditText code = coupons.findViewById(R.id.etMyCouponCode);
        // An unknown code only toasts and leaves the unused tab as it was.
        code.setText("NOPE5");
        click(coupons.findViewById(R.id.tvMyCouponCodeConvert));
        assertEquals("兑换码无效", ShadowToast.getTextOfLatestToast());
        // The lower-case code is accepted, and the test expects the same code in upper case on the
        // next try to count as already redeemed.
        code.setText("yunfei5");
        click(coupons.findViewById(R.id.tvMyCouponCodeConvert));
        // A successful redemption empties the code field and puts the new coupon first in the
        // unused tab.
        assertEquals("", code.getText().toString());
        assertEquals(Arrays.asList("运费抵扣券", "满50减5"), names(coupons, 0));
        RecyclerView unused = page(coupons, R.id.vpMyCoupon, 0, R.id.rvMyCoupon);
        // row scrolls until a laid-out row shows the name; its texts include the label split one
        // character per line and the amount ¥5.
        assertTrue(texts(row(unused, "运费抵扣券")).containsAll(Arrays.asList("运\n费\n券", "¥5")));
        code.setText("YUNFEI5");
        click(coupons.findViewById(R.id.tvMyCouponCodeConvert));
        assertEquals("该兑换码已兑换过", ShadowToast.getTextOfLatestToast());
        ShopRun.screenshot(coupons, "after-19-coupons");

        // a new account (SMS login): each tab shows its empty view, until a redeemed code fills 未使用
        SmsLoginActivity sms = Robolectric.buildActivity(SmsLoginActivity.class).setup().get();
        ((TextView) sms.findViewById(R.id.etSmsLoginAccount)).setText("13633334444");
        // Goes through AfterSale.click, which settles, so the server has issued the code before
        // lastSmsCode reads it.
        click(sms.findViewById(R.id.tvSmsLoginGetCode));
        ((TextView) sms.findViewById(R.id.etSmsLoginCode)).setText(server.lastSmsCode("13633334444"));
        click(sms.findViewById(R.id.tvSmsLogin));
        // Built directly rather than from home, so it loads with the session of the account that
        // just logged in.
        MyCouponActivity fresh = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
        ShopRun.settle();
        // Each shown call clicks its tab first, and counting down leaves tab 0 chosen for the
        // redemption below.
        for (int tab = 2; tab >= 0; tab--) assertEquals(Arrays.asList("暂无优惠券"), shown(fresh, tab));
        ShopRun.screenshot(fresh, "after-19-coupons-empty");
        ((EditText) fresh.findViewById(R.id.etMyCouponCode)).setText("MMTM2024");
        click(fresh.findViewById(R.id.tvMyCouponCodeConvert));
        // shown gives displayed texts, not adapter names, so this checks what the unused tab now
        // shows.
        assertTrue(shown(fresh, 0).contains("满50减5"));
    }

    @Test
    public void topUpLeftUnpaidKeepsTheBalance() throws Exception {
        click(home.findViewById(R.id.llMyWallet));
        MyWalletActivity wallet = ShopRun.next(home, MyWalletActivity.class);
        ShopRun.settle();
        TextView balance = wallet.findViewById(R.id.tvMyWalletMoney);
        assertEquals("¥500.00", balance.getText().toString());
        RecyclerView records = wallet.findViewById(R.id.rvMyWallet);
        // getList gives every record the adapter holds, not only laid-out rows, so all four
        // balance payments count.
        assertEquals(4, ((MyAdapter<?>) records.getAdapter()).getList().size());
        assertTrue(texts(records).containsAll(Arrays.asList("订单支付", "- ¥104.8")));
        ShopRun.screenshot(wallet, "after-20-wallet");

        // a typed amount, cut to two decimals, paid through Alipay (the first way): unpaid
        TopUpActivity topUp = topUp(wallet);
        click(topUp.findViewById(R.id.tvTopUpOther));
        View input = dialog("请输入充值金额");
        EditText amount = input.findViewById(R.id.etTopUpInputMoney);
        // The field drops the third decimal as it is typed: 12.345 becomes 12.34.
        amount.setText("12.345");
        assertEquals("12.34", amount.getText().toString());
        click(input, "确定");
        assertEquals("12.34元", ((TextView) topUp.findViewById(R.id.tvTopUpOther)).getText().toString());
        ShopRun.screenshot(topUp, "after-20-top-up");
        click(topUp.findViewById(R.id.tvTopUpCommit));
        // Waits until the top-up screen finishes after handing the order to MyAliPay.
        ShopRun.idleUntil(topUp::isFinishing);
        // The amount, as cut, reaches the payment order as total_amount.
        assertTrue(MyAliPay.lastOrder.getOrderInfo().contains("&total_amount=12.34&"));
        // returnTo passes the finished screen's result code and intent to the wallet, so its
        // result handling runs before the balance is read.
        returnTo(wallet, topUp);
        assertEquals("¥500.00", balance.getText().toString());

        // a chosen amount through WeChat: unpaid too
        topUp = topUp(wallet);
        click(topUp.findViewById(R.id.tvTopUp300));
        // The pay way is picked by its label; AfterSale.click climbs to the clickable row around
        // the text.
        click(topUp.findViewById(R.id.llTopUpPayContent), "微信支付");
        click(topUp.findViewById(R.id.tvTopUpCommit));
        ShopRun.idleUntil(topUp::isFinishing);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // The order handed to MyWXPay carries a prepay id beginning with wx, while the screen
        // reports the payment as failed.
        assertTrue(MyWXPay.lastOrder.getPrepayId().startsWith("wx"));
        returnTo(wallet, topUp);
        assertEquals("¥500.00", balance.getText().toString());
        // Neither unpaid top-up adds a record.
        assertEquals(4, ((MyAdapter<?>) records.getAdapter()).getList().size());
    }

    /**
     * Opens a new top-up screen from the wallet for each call and lets it settle.
     */
    private static TopUpActivity topUp(MyWalletActivity wallet) {
        click(wallet.findViewById(R.id.tvMyWalletTopUp));
        TopUpActivity topUp = ShopRun.next(wallet, TopUpActivity.class);
        ShopRun.settle();
        return topUp;
    }

    /** What a tab, chosen, shows: its coupons' texts or its empty view. */
    private static List<String> shown(MyCouponActivity coupons, int tab) {
        // Called only for its click on the tab label; the names it returns are dropped.
        names(coupons, tab);
        // Reads texts under the list's grandparent, so a view beside the list, such as the 暂无优惠券
        // empty view the test expects, is included; hidden views are skipped by texts.
        return texts((View) page(coupons, R.id.vpMyCoupon, tab, R.id.rvMyCoupon).getParent().getParent());
    }

    /** The names of the coupons of a tab, chosen. */
    private static List<String> names(MyCouponActivity coupons, int tab) {
        click(coupons.findViewById(R.id.tabMyCoupon), Arrays.asList("未使用", "已使用", "已过期").get(tab));
        List<String> names = new ArrayList<>();
        RecyclerView list = page(coupons, R.id.vpMyCoupon, tab, R.id.rvMyCoupon);
        // Reads the adapter's list, so coupons not laid out still count; each item is cast to
        // Discount for its name.
        for (Object d : ((MyAdapter<?>) list.getAdapter()).getList()) {
            names.add(((Discount) d).getName());
        }
        return names;
    }
}
