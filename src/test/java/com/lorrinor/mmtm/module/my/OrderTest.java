/*
 * Exercises the order screens reached from the logged-in "my" tab. These are the order list tabs,
 * the cancel, pay and receipt dialogs, the order detail, tracking, evaluation and card-code
 * screens, and customer service. Before each test, setUp starts the local server and opens the tab
 * through myTab(). The unqualified helpers such as click, row, dialog, page, find, texts, actions
 * and returnTo come from the static AfterSale import. Order numbers and statuses are read straight
 * from each list's OrderListItem data, while what the user sees is checked through shown texts,
 * toasts and the clipboard.
 */
package com.lorrinor.mmtm.module.my;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.ShopRun;
import com.lorrinor.mmtm.base.MyCallBack;
import com.lorrinor.mmtm.module.home.activity.HomeActivity;
import com.lorrinor.mmtm.module.my.activity.*;
import com.lorrinor.mmtm.module.my.adapter.OrderAdapter;
import com.lorrinor.mmtm.network.Api;
import com.lorrinor.mmtm.network.response.OrderListItem;
import com.lorrinor.mmtm.utils.UserUtils;
import com.sdklibrary.base.wx.pay.MyWXPay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import static com.lorrinor.mmtm.module.my.AfterSale.*;
import static org.junit.Assert.*;

/**
 * My orders, the virtual order detail and customer service from the order screens, from the "my"
 * tab of the seed user, whose orders are: unpaid 夹心海苔脆片, to ship 无硅油洗发水,
 * to receive 休闲直筒牛仔裤, to evaluate 新西兰奇异果 and the card-code order 爱奇艺, cancelled 磁吸手机支架.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderTest {

    /**
     * Goods names of the seed orders; row() and orderNo() find an order by these exact strings, so
     * a changed product name breaks the lookups.
     */
    private static final String UNPAID = "夹心海苔脆片 40g×3罐", TO_SHIP = "无硅油洗发水 500ml", TO_RECEIVE = "休闲直筒牛仔裤",
            TO_EVALUATE = "新西兰奇异果 12个装", CARD = "爱奇艺黄金会员 激活码 月卡", CANCELLED = "磁吸手机支架";

    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        ShopRun.startServer();
        home = myTab();
    }

    @After
    public void tearDown() {
        // lastOrder is static and outlives the test; clearing it keeps a value left by one test
        // from satisfying another test's assertNotNull.
        MyWXPay.lastOrder = null;
        ShopRun.stopServer();
    }

    @Test
    public void cancelAndReceiptMoveOrdersBetweenTheTabs() throws Exception {
        click(home.findViewById(R.id.rlWaitPay));
        MyOrderActivity orders = ShopRun.next(home, MyOrderActivity.class);
        ShopRun.settle();
        // The to-pay entry opens the pager on page 1, which is 待付款 in tab()'s title order.
        assertEquals(1, ((ViewPager) orders.findViewById(R.id.vpOrder)).getCurrentItem());
        RecyclerView unpaid = page(orders, R.id.vpOrder, 1, R.id.rvOrder);
        // only() asserts that the tab holds exactly one order, with status 0, and returns its
        // number so the order can still be checked after its row is gone.
        String unpaidNo = only(unpaid, 0);

        click(row(unpaid, UNPAID), "取消订单");
        // A reason has to be picked before 确定取消 is accepted (see cancelSendsTheLastChosenReason).
        View reasons = dialog("确定取消");
        click(reasons, "商品价格较贵");
        click(reasons, "确定取消");
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertTrue(list(unpaid).isEmpty());
        // The empty-state text sits two parents above the list. The cancelled order stays in 全部
        // under a new status code, 3.
        assertNotNull(find((View) unpaid.getParent().getParent(), "暂无相关订单"));
        assertEquals(3, status(tab(orders, "全部"), unpaidNo));

        RecyclerView toReceive = tab(orders, "待收货");
        // The to-receive order has status 11; after the receipt it shows up under 待评价 with status
        // 2.
        String receivedNo = only(toReceive, 11);
        click(row(toReceive, TO_RECEIVE), "确认收货");
        click(dialog("是否确认收货?"), "确定");
        assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
        assertTrue(list(toReceive).isEmpty());
        assertEquals(2, status(tab(orders, "待评价"), receivedNo));
        ShopRun.screenshot(orders, "after-17-orders-to-evaluate");
    }

    @Test
    public void detailTrackingServiceAndEvaluation() throws Exception {
        MyOrderActivity orders = allOrders();
        RecyclerView toEvaluate = tab(orders, "待评价");
        click(row(toEvaluate, TO_EVALUATE), "联系客服");
        // assertService only checks the title and that a service phone number is shown.
        assertService(ShopRun.next(orders, ServiceActivity.class));

        click(row(toEvaluate, TO_EVALUATE));
        OrderDetailActivity detail = ShopRun.next(orders, OrderDetailActivity.class);
        ShopRun.settle();
        // Each expected string has to match one shown text exactly, so both money formats count.
        // The total ¥53.9 is the goods' 45.90 plus 8.00 shipping minus a 0.00 discount.
        List<String> shown = ShopRun.texts(detail);
        for (String text : Arrays.asList("待评价", "李小麦", "13800138000", "广东省 深圳市 南山区 科技园南路88号", TO_EVALUATE,
                "¥ 45.90", "¥45.90", "¥8.00", "-¥0.00", "共1件商品", "¥53.9")) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }
        // The order number is kept so the tracking screen and the lists can be checked against it.
        String no = ((TextView) detail.findViewById(R.id.tvOrderDetailNo)).getText().toString();
        assertTrue(((TextView) detail.findViewById(R.id.tvOrderDetailCompleteTime)).getText().length() > 0);
        ShopRun.screenshot(detail, "after-17-detail");

        click(detail.findViewById(R.id.tvOrderGoodsLookLogistics));
        OrderTrackActivity track = ShopRun.next(detail, OrderTrackActivity.class);
        ShopRun.settle();
        List<String> steps = ShopRun.texts(track);
        assertTrue(steps.contains(no) && steps.contains("顺丰速运"));
        // Tracking steps are listed newest first, so the signed-for step comes before the
        // submitted step.
        assertTrue(steps.toString(), steps.indexOf("已签收，感谢使用顺丰速运") < steps.indexOf("订单已提交，等待付款"));
        ShopRun.screenshot(track, "after-17-track");

        click(detail.findViewById(R.id.tvOrderGoodsHelp));
        assertService(ShopRun.next(detail, ServiceActivity.class));

        click(detail.findViewById(R.id.tvOrderGoodsEvaluate));
        PublishEvaluationActivity publish = ShopRun.next(detail, PublishEvaluationActivity.class);
        ShopRun.settle();
        ((EditText) publish.findViewById(R.id.etPublishEvaluationContent)).setText("很新鲜，下次还买");
        // The counter shows typed characters out of 500; the eight characters of the content give
        // 8/500.
        assertEquals("8/500", ((TextView) publish.findViewById(R.id.tvPublishEvaluationLength)).getText().toString());
        ShopRun.screenshot(publish, "after-17-evaluate");
        click(publish.findViewById(R.id.tvPublishEvaluation));
        click(dialog("是否提交评价?"), "确定");
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // Once back on the detail screen, the order reads 已完成 and loses its evaluate action. The
        // to-evaluate list no longer holds it, so find returns null.
        returnTo(detail, publish);
        assertEquals("已完成", ((TextView) detail.findViewById(R.id.tvOrderDetailStatus)).getText().toString());
        assertEquals(Arrays.asList("查看物流", "联系客服"), actions(bar(detail)));
        assertNull(find(toEvaluate, no));
        assertEquals(2, status(tab(orders, "全部"), no));
    }

    @Test
    public void payFromTheListUnpaidThenFromTheDetailWithTheBalance() throws Exception {
        MyOrderActivity orders = allOrders();
        RecyclerView all = page(orders, R.id.vpOrder, 0, R.id.rvOrder);
        click(row(all, UNPAID), "立即付款");
        View pay = dialog("确认支付");
        // The pay dialog shows the order amount and the account balance next to the three payment
        // ways.
        assertTrue(texts(pay).containsAll(Arrays.asList("¥47.8", "支付宝支付", "微信支付", "余额支付", "500.0元")));
        click(pay, "微信支付");
        click(pay, "确认支付");
        // The WeChat path ends in a 支付失败 toast, yet MyWXPay.lastOrder holds a prepay id, which
        // shows the order reached the WeChat step.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertNotNull(MyWXPay.lastOrder.getPrepayId());
        // Switching to balance and then closing the dialog pays nothing, so the detail opened next
        // still says 待付款.
        click(pay, "余额支付");
        click(pay.findViewById(R.id.ibPayDialogClose));
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());

        click(row(all, UNPAID));
        OrderDetailActivity detail = ShopRun.next(orders, OrderDetailActivity.class);
        ShopRun.settle();
        assertEquals("待付款", ((TextView) detail.findViewById(R.id.tvOrderDetailStatus)).getText().toString());
        click(detail.findViewById(R.id.tvOrderGoodsPayNow));
        pay = dialog("确认支付");
        click(pay, "余额支付");
        click(pay, "确认支付");
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("待发货", ((TextView) detail.findViewById(R.id.tvOrderDetailStatus)).getText().toString());
        assertEquals(Arrays.asList("查看物流", "联系客服"), actions(bar(detail)));
        // The row the test already holds now shows 待发货 without the list being reopened.
        assertNotNull(find(row(all, UNPAID), "待发货"));
    }

    @Test
    public void virtualOrderShowsAndCopiesItsCardCode() throws Exception {
        MyOrderActivity orders = allOrders();
        click(row(page(orders, R.id.vpOrder, 0, R.id.rvOrder), CARD));
        VirtualOrderDetailActivity detail = ShopRun.next(orders, VirtualOrderDetailActivity.class);
        ShopRun.settle();
        assertTrue(ShopRun.texts(detail).containsAll(Arrays.asList("待评价", CARD, "¥15.00", "共1件商品")));
        // For this card-code order, the account section stays hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.llVirtualOrderDetailAccount).getVisibility());
        assertEquals(Arrays.asList("提取卡密", "联系客服", "评价"), actions(bar(detail)));
        ShopRun.screenshot(detail, "after-18-virtual-detail");
        click(detail.findViewById(R.id.tvVirtualOrderDetailCopy));
        // clip() reads the first item of the primary clip, so it throws if nothing was copied.
        assertEquals(((TextView) detail.findViewById(R.id.tvVirtualOrderDetailNo)).getText().toString(), clip(detail));

        click(detail.findViewById(R.id.tvOrderGoodsGetCardPwd));
        VirtualOrderGetCardPwdActivity card = ShopRun.next(detail, VirtualOrderGetCardPwdActivity.class);
        String code = ((TextView) card.findViewById(R.id.tvCardPwdContent)).getText().toString();
        // The code has three groups of four uppercase letters or digits, joined by hyphens.
        assertTrue(code, code.matches("[0-9A-Z]{4}-[0-9A-Z]{4}-[0-9A-Z]{4}"));
        assertTrue(ShopRun.texts(card).containsAll(Arrays.asList(CARD, "¥15.00")));
        ShopRun.screenshot(card, "after-18-card-code");
        click(card.findViewById(R.id.tvCopyCardPwdContent));
        assertEquals("卡密复制成功", ShadowToast.getTextOfLatestToast());
        assertEquals(code, clip(card));
    }

    /** Fifteen orders a page: the next page loads at the end of the list; a pull reloads the first. */
    @Test
    public void ordersPageOnAndRefresh() throws Exception {
        // fifteen more unpaid orders, placed as the confirm-order screen places them (3000)
        for (int i = 0; i < 15; i++) {
            // Each body holds what the confirm-order screen sends: the token, address 1 and one
            // goods entry with id 111. The callback is empty because only the orders kept by the
            // server matter here.
            Map<String, Object> order = new HashMap<>();
            order.put("login_token", UserUtils.getToken());
            order.put("address_id", 1);
            order.put("goods_list", Arrays.asList(new HashMap<>(Collections.singletonMap("goods_id", 111))));
            Api.request1(3000, order, new MyCallBack<Object>(home) {
                @Override
                public void onSuccess(Object o, int code, String msg) {
                }
            });
        }
        // Lets the fifteen requests finish before the list is opened.
        ShopRun.settle();
        click(home.findViewById(R.id.rlWaitPay));
        MyOrderActivity orders = ShopRun.next(home, MyOrderActivity.class);
        ShopRun.settle();
        RecyclerView unpaid = page(orders, R.id.vpOrder, 1, R.id.rvOrder);
        // With sixteen unpaid orders (the seed one plus fifteen), the first page holds fifteen.
        // Scrolling far past the end loads the next page, bringing the list to sixteen, and the
        // seed order is still at status 0.
        assertEquals(15, list(unpaid).size());
        unpaid.scrollBy(0, 100000);
        ShopRun.advance(100);
        ShopRun.settle();
        assertEquals(16, list(unpaid).size());
        assertEquals(0, status(unpaid, orderNo(unpaid, UNPAID)));

        // the pull's own handler: the ptr's animation can't run on the paused looper
        PtrFrameLayout ptr = (PtrFrameLayout) unpaid.getParent();
        // Reads the layout's private mPtrHandler by reflection; if the library renames that field,
        // this throws NoSuchFieldException.
        Field handler = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
        handler.setAccessible(true);
        PtrHandler pull = (PtrHandler) handler.get(ptr);
        // A refresh is refused while the list is scrolled down and allowed again at the top.
        // Calling onRefreshBegin directly reloads only the first page, so the list drops back to
        // fifteen.
        assertFalse(pull.checkCanDoRefresh(ptr, unpaid, null));
        unpaid.scrollBy(0, -100000);
        ShopRun.advance(100);
        assertTrue(pull.checkCanDoRefresh(ptr, unpaid, null));
        pull.onRefreshBegin(ptr);
        ShopRun.settle();
        assertEquals(15, list(unpaid).size());
    }

    /** Which actions each status offers, the same in the list and on the detail screen. */
    @Test
    public void actionsFollowTheOrderStatus() throws Exception {
        // A LinkedHashMap keeps the orders in insertion order; the cancelled order expects no
        // actions at all.
        Map<String, List<String>> expected = new LinkedHashMap<>();
        expected.put(UNPAID, Arrays.asList("取消订单", "立即付款"));
        expected.put(TO_SHIP, Arrays.asList("查看物流", "联系客服"));
        expected.put(TO_RECEIVE, Arrays.asList("查看物流", "确认收货", "联系客服"));
        expected.put(TO_EVALUATE, Arrays.asList("查看物流", "联系客服", "评价"));
        expected.put(CARD, Arrays.asList("提取卡密", "联系客服", "评价"));
        expected.put(CANCELLED, new ArrayList<>());
        MyOrderActivity orders = allOrders();
        RecyclerView all = page(orders, R.id.vpOrder, 0, R.id.rvOrder);
        for (Map.Entry<String, List<String>> e : expected.entrySet()) {
            assertEquals(e.getKey(), e.getValue(), actions(row(all, e.getKey())));
            click(row(all, e.getKey()));
            // Only the card-code order opens the virtual detail screen; each click starts a new
            // detail screen, which ShopRun.next picks up.
            Class<? extends Activity> type = e.getKey().equals(CARD) ? VirtualOrderDetailActivity.class : OrderDetailActivity.class;
            Activity detail = ShopRun.next(orders, type);
            ShopRun.settle();
            assertEquals(e.getKey(), e.getValue(), actions(bar(detail)));
        }
    }

    /** A reason must be chosen; the last one chosen is the one sent; "暂不取消" keeps the order. */
    @Test
    public void cancelSendsTheLastChosenReason() throws Exception {
        click(home.findViewById(R.id.rlWaitPay));
        MyOrderActivity orders = ShopRun.next(home, MyOrderActivity.class);
        ShopRun.settle();
        RecyclerView unpaid = page(orders, R.id.vpOrder, 1, R.id.rvOrder);
        String no = only(unpaid, 0);
        click(row(unpaid, UNPAID), "取消订单");
        // 暂不取消 closes the dialog and leaves the order as it was.
        click(dialog("确定取消"), "暂不取消");
        click(row(unpaid, UNPAID), "取消订单");
        View reasons = dialog("确定取消");
        click(reasons, "确定取消");
        // Confirming with no reason only shows the prompt and keeps the dialog open, so it can be
        // clicked again.
        assertEquals("请选择取消原因", ShadowToast.getTextOfLatestToast());
        click(reasons, "我不想买了");
        click(reasons, "付款遇到问题");
        RecyclerView list = reasons.findViewById(R.id.rvOrderCancelReason);
        // Counts the check icons that are visible among the reason rows. Picking a second reason
        // moves the mark, so exactly one is left.
        int marks = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.ivOrderCancelIcon).getVisibility() == View.VISIBLE) marks++;
        }
        assertEquals(1, marks);
        // Until the cancel is confirmed, the order keeps status 0.
        assertEquals(0, status(unpaid, no));
        click(reasons, "确定取消");
        assertTrue(list(unpaid).isEmpty());

        click(orders.findViewById(R.id.ibMyMsg));
        MyMessageTypeActivity types = ShopRun.next(orders, MyMessageTypeActivity.class);
        ShopRun.settle();
        click(types.findViewById(R.id.rlMyMsgOrder));
        OrderMessageListActivity messages = ShopRun.next(types, OrderMessageListActivity.class);
        ShopRun.settle();
        // The order message names the order number and the last reason picked, not the first.
        assertTrue(ShopRun.texts(messages).contains("您的订单" + no + "已取消，原因：付款遇到问题"));
    }

    /** An order that can't be evaluated (a list not yet reloaded) is refused and the screen stays. */
    @Test
    public void evaluationRefusesAnOrderItCannotEvaluate() throws Exception {
        // The cancelled order's number is taken from the 全部 list. The evaluation screen is then
        // built directly with that number, bypassing the detail screen.
        String cancelled = orderNo(page(allOrders(), R.id.vpOrder, 0, R.id.rvOrder), CANCELLED);
        PublishEvaluationActivity refused = Robolectric.buildActivity(PublishEvaluationActivity.class,
                new Intent().putExtra("intent_order_no", cancelled)).setup().get();
        ShopRun.settle();
        assertEquals("该订单暂时不能评价", ShadowToast.getTextOfLatestToast());
        // Clearing the toasts shows that the second refusal comes from the submit and not from the
        // screen opening.
        ShadowToast.reset();
        click(refused.findViewById(R.id.tvPublishEvaluation));
        click(dialog("是否提交评价?"), "确定");
        assertEquals("该订单暂时不能评价", ShadowToast.getTextOfLatestToast());
        assertFalse(refused.isFinishing());
    }

    /**
     * Tests read page 0 of this pager as the 全部 list.
     */
    private MyOrderActivity allOrders() {
        click(home.findViewById(R.id.tvMyLookAllOrder));
        MyOrderActivity orders = ShopRun.next(home, MyOrderActivity.class);
        ShopRun.settle();
        return orders;
    }

    private static void assertService(ServiceActivity service) {
        assertEquals("客服中心", ((TextView) service.findViewById(R.id.appTvTitle)).getText().toString());
        assertTrue(((TextView) service.findViewById(R.id.tvServicePhone)).getText().length() > 0);
    }

    /** Clicks the tab with the title and returns its list. */
    private static RecyclerView tab(MyOrderActivity orders, String title) {
        // titles has to match the tab order on screen; an unknown title gives index -1.
        click(orders.findViewById(R.id.tabOrder), title);
        List<String> titles = Arrays.asList("全部", "待付款", "待发货", "待收货", "待评价");
        return page(orders, R.id.vpOrder, titles.indexOf(title), R.id.rvOrder);
    }

    private static List<OrderListItem> list(RecyclerView rv) {
        // The cast assumes every order list uses OrderAdapter. getList() exposes the adapter's
        // data, including rows that are not bound to a view.
        return ((OrderAdapter) rv.getAdapter()).getList();
    }

    /** The number of the one order the list holds, which has the status. */
    private static String only(RecyclerView rv, int status) {
        assertEquals(1, list(rv).size());
        assertEquals(status, list(rv).get(0).getOrder_status());
        return list(rv).get(0).getOrder_no();
    }

    private static int status(RecyclerView rv, String no) {
        // A missing number fails with an error naming it, instead of returning a default status.
        for (OrderListItem item : list(rv)) if (item.getOrder_no().equals(no)) return item.getOrder_status();
        throw new AssertionError(no + " not listed");
    }

    private static String orderNo(RecyclerView rv, String goods) {
        // Only the first goods item of each order is compared.
        for (OrderListItem item : list(rv)) if (item.getGoods_list().get(0).getGoods_name().equals(goods)) return item.getOrder_no();
        throw new AssertionError(goods + " not listed");
    }

    /** The action bar of a detail screen. */
    private static View bar(Activity detail) {
        // The action buttons share one parent with the help button, so that parent is the bar
        // actions() reads.
        return (View) detail.findViewById(R.id.tvOrderGoodsHelp).getParent();
    }

    private static String clip(Activity activity) {
        return ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }
}
