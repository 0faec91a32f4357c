/*
 * Checks the seed user's message overview and lists, with the unread dots and the badge on the
 * "my" tab. Dots are read by view visibility and followed as the system list is opened and closed.
 * That is the only list here whose opening changes the counts. Screens are opened by
 * AfterSale.click and ShopRun.next, and a closed list's result goes back to the overview through
 * returnTo.
 */
package com.lorrinor.mmtm.module.my;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.ShopRun;
import com.lorrinor.mmtm.module.home.activity.HomeActivity;
import com.lorrinor.mmtm.module.my.activity.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.lorrinor.mmtm.module.my.AfterSale.*;
import static org.junit.Assert.*;

/**
 * Messages: the seed user has read its order messages, not the two promotions and the two system
 * notices.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageTest {

    @Before
    public void setUp() throws Exception {
        ShopRun.startServer();
    }

    @After
    public void tearDown() {
        ShopRun.stopServer();
    }

    @Test
    public void overviewListsAndTheUnreadDot() throws Exception {
        HomeActivity home = myTab();
        TextView badge = home.findViewById(R.id.tvMyMsgCount);
        // The badge counts the two promotions and the two system notices left unread.
        assertEquals("4", badge.getText().toString());
        click(home.findViewById(R.id.ibMyMsg));
        MyMessageTypeActivity types = ShopRun.next(home, MyMessageTypeActivity.class);
        ShopRun.settle();
        assertTrue(((TextView) types.findViewById(R.id.tvMyMsgOrderContent)).getText().toString().endsWith("请尽快完成支付"));
        assertEquals("全场服饰两件9折，快来挑选吧", ((TextView) types.findViewById(R.id.tvMyMsgActiveContent)).getText().toString());
        assertEquals("新人礼包已为您准备好，首页即可领取", ((TextView) types.findViewById(R.id.tvMyMsgSystemContent)).getText().toString());
        // Dots in order, promotion, system order; the read order messages have their dot hidden.
        assertEquals(Arrays.asList(View.INVISIBLE, View.VISIBLE, View.VISIBLE), dots(types));
        ShopRun.screenshot(types, "after-21-message-types");

        click(types.findViewById(R.id.rlMyMsgSystem));
        SystemMessageActivity system = ShopRun.next(types, SystemMessageActivity.class);
        ShopRun.settle();
        RecyclerView notices = system.findViewById(R.id.rvSystemMsg);
        List<String> shown = texts(notices);
        // 欢迎来到mmtm is listed first, with 服务升级 after it.
        assertTrue(shown.toString(), shown.indexOf("欢迎来到mmtm") == 0 && shown.indexOf("服务升级") > 0);
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE), dots(notices, R.id.tvSystemMsgPoint));
        ShopRun.screenshot(system, "after-21-system-messages");
        // Closed by hand so that returnTo's check that the screen finished passes.
        system.finish();
        returnTo(types, system);
        // Opening the system list marked both notices read: its dot hides and the badge drops from
        // 4 to 2.
        assertEquals(Arrays.asList(View.INVISIBLE, View.VISIBLE, View.INVISIBLE), dots(types));
        assertEquals("2", badge.getText().toString());
        click(types.findViewById(R.id.rlMyMsgSystem));
        system = ShopRun.next(types, SystemMessageActivity.class);
        ShopRun.settle();
        assertEquals(Arrays.asList(View.INVISIBLE, View.INVISIBLE), dots(system.findViewById(R.id.rvSystemMsg), R.id.tvSystemMsgPoint));

        // Clicks on types, which the test still holds while the reopened system screen is on top.
        click(types.findViewById(R.id.rlMyMsgActive));
        ActiveMessageActivity promotions = ShopRun.next(types, ActiveMessageActivity.class);
        ShopRun.settle();
        assertTrue(ShopRun.texts(promotions).containsAll(Arrays.asList("全场服饰两件9折，快来挑选吧", "车厘子、冰糖橙产地直发，限时特价")));
        ShopRun.screenshot(promotions, "after-21-promotions");

        click(types.findViewById(R.id.rlMyMsgOrder));
        OrderMessageListActivity orders = ShopRun.next(types, OrderMessageListActivity.class);
        ShopRun.settle();
        RecyclerView list = orders.findViewById(R.id.rvOrderMsg);
        assertEquals("订单已提交", texts(list).get(0));
        // Every laid-out order message row has its dot hidden.
        assertTrue(dots(list, R.id.tvOrderMsgOrderPoint).stream().allMatch(v -> v == View.INVISIBLE));
        ShopRun.screenshot(orders, "after-21-order-messages");
    }

    /** The unread dots of the order, promotion and system rows. */
    private static List<Integer> dots(MyMessageTypeActivity types) {
        // Visibility values in order, promotion, system order, matching the expected lists above.
        return Arrays.asList(types.findViewById(R.id.tvMyMsgOrderPoint).getVisibility(),
                types.findViewById(R.id.tvMyMsgActivePoint).getVisibility(), types.findViewById(R.id.tvMyMsgSystemPoint).getVisibility());
    }

    private static List<Integer> dots(RecyclerView list, int dotId) {
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View dot = list.getChildAt(i).findViewById(dotId);
            // Rows without the dot view are skipped, so the list can be shorter than the child
            // count.
            if (dot != null) out.add(dot.getVisibility());
        }
        return out;
    }
}
