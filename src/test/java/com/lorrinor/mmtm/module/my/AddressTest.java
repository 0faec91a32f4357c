/*
 * Exercises the address screens against the local server, which is started before and stopped
 * after each test. The first test logs in, then works through add, edit, set default and delete,
 * passing results between list and form through PersonInfoTest.answerFrom and giveBack. It also
 * chooses an address for an order and empties the list. The second test checks the order in which
 * the region dialog accepts a choice, on a bare form. rows and names measure and lay out a fixed
 * 720 by 1280 window before reading, because the recycler views have children only once laid out;
 * pick and tap drive the region dialog.
 */
package com.lorrinor.mmtm.module.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.ShopRun;
import com.lorrinor.mmtm.dialog.AreaDialog;
import com.lorrinor.mmtm.module.my.activity.AddressListActivity;
import com.lorrinor.mmtm.module.my.activity.EditAddressActivity;
import com.lorrinor.mmtm.module.my.response.AddressRes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The address list, add with the region dialog, edit, set default, delete, and the choice of an
 * address for an order; the region choice the form rests on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddressTest {

    @Before
    public void setUp() throws Exception {
        ShopRun.startServer();
    }

    @After
    public void tearDown() {
        ShopRun.stopServer();
    }

    @Test
    public void addresses() throws Exception {
        // Logged in, the list loads the account's addresses, two of which the server holds.
        ShopRun.login();
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        // Rows appear only after the list request has been answered.
        ShopRun.idleUntil(() -> rows(list).size() == 2);
        // An address row reads province, city, district and street, joined by spaces.
        assertEquals("广东省 深圳市 南山区 科技园南路88号", rows(list).get(0).get(2));

        // add, with the region dialog: province, city, district
        LoginTest.click(list, R.id.tvAddressAdd);
        addNew(list);
        ShopRun.idleUntil(() -> rows(list).size() == 3);
        // The new address is the last row.
        assertEquals(Arrays.asList("王大麦", "13700137000", "浙江省 杭州市 西湖区 西溪路1号 2幢"), rows(list).get(2));

        // edit the new one (4003 fills the form, 4002 saves)
        rowView(list, 2).findViewById(R.id.tvAddressEdit).performClick();
        EditAddressActivity edit = PersonInfoTest.answerFrom(list, EditAddressActivity.class);
        // The form's region text appears once the server's answer fills the form.
        ShopRun.idleUntil(() -> text(edit, R.id.tvEditAddressArea).equals("浙江省 杭州市 西湖区"));
        assertEquals("西溪路1号 2幢", text(edit, R.id.etEditAddressContent));
        ((TextView) edit.findViewById(R.id.etEditAddressContent)).setText("文三路200号 3幢501室");
        LoginTest.click(edit, R.id.tvEditAddressSave);
        ShopRun.idleUntil(edit::isFinishing);
        // giveBack hands the form's result to the list, which then shows the edited street.
        PersonInfoTest.giveBack(list, edit);
        ShopRun.idleUntil(() -> rows(list).get(2).get(2).endsWith("文三路200号 3幢501室"));

        // set it as the default: it moves to the top
        View box = rowView(list, 2).findViewById(R.id.cbAddressSet);
        // The box is driven with raw touch events, a down at time 0 and an up at 50 ms at point
        // (1, 1), rather than with performClick.
        box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // The new default moves to the top.
        ShopRun.idleUntil(() -> rows(list).get(0).get(0).equals("王大麦"));
        assertEquals("浙江省 杭州市 西湖区 文三路200号 3幢501室", rows(list).get(0).get(2));
        ShopRun.screenshot(list, "account-address-list");

        // delete the old default, after the prompt
        rowView(list, 1).findViewById(R.id.ibAddressListDelete).performClick();
        // clickText taps every text view labelled 确定 in the prompt.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        ShopRun.idleUntil(() -> rows(list).size() == 2);
        // Two addresses remain: the new default and the Shanghai one.
        assertEquals("上海市 上海市 浦东新区 世纪大道100号", rows(list).get(1).get(2));

        // from confirm order: a tap on an address chooses it and returns
        Intent choose = new Intent(AddressListActivity.action_selectAddress);
        choose.setClass(RuntimeEnvironment.getApplication(), AddressListActivity.class);
        AddressListActivity select = Robolectric.buildActivity(AddressListActivity.class, choose).setup().get();
        ShopRun.idleUntil(() -> rows(select).size() == 2);
        rowView(select, 1).performClick();
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(select).getResultCode());
        AddressRes chosen = (AddressRes) Shadows.shadowOf(select).getResultIntent().getSerializableExtra("result_address");
        // getAddress holds the three region parts and the street separated by spaces, so index 3
        // is the street.
        assertEquals("世纪大道100号", chosen.getAddress().split(" ")[3]);

        // deleting every address shows the empty view, and adding one shows the list again
        for (int left = 2; left > 0; left--) {
            rowView(list, 0).findViewById(R.id.ibAddressListDelete).performClick();
            clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
            ShopRun.settle();
        }
        // With no rows left, the empty view with its own add button is shown.
        assertTrue(list.findViewById(R.id.tvAddressEmptyAdd).isShown());
        ShopRun.screenshot(list, "account-address-empty");
        LoginTest.click(list, R.id.tvAddressEmptyAdd);
        addNew(list);
        ShopRun.idleUntil(() -> rows(list).size() == 1);
        assertFalse(list.findViewById(R.id.tvAddressEmptyAdd).isShown());
    }

    @Test
    public void regionChoice() {
        EditAddressActivity add = Robolectric.buildActivity(EditAddressActivity.class).setup().get();
        ((TextView) add.findViewById(R.id.etEditAddressName)).setText("王大麦");
        ((TextView) add.findViewById(R.id.etEditAddressPhone)).setText("13700137000");
        ((TextView) add.findViewById(R.id.etEditAddressContent)).setText("西溪路1号");
        // Saving with name, phone and street but no region is refused with a toast.
        LoginTest.click(add, R.id.tvEditAddressSave);
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());

        LoginTest.click(add, R.id.tvEditAddressArea);
        ShopRun.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AreaDialog);
        Dialog area = ShadowDialog.getLatestDialog();
        // The city tab is refused with a toast until a province is picked.
        tap(area, R.id.tvAreaDialogCity);
        assertEquals("请选择省份", ShadowToast.getTextOfLatestToast());
        pick(area, "广东省");
        ShopRun.idleUntil(() -> names(area).equals(Arrays.asList("广州市", "深圳市")));
        pick(area, "深圳市");
        ShopRun.idleUntil(() -> names(area).equals(Arrays.asList("福田区", "南山区", "宝安区")));

        // another province drops the city picked under the first one
        tap(area, R.id.tvAreaDialogProvince);
        pick(area, "上海市");
        ShopRun.idleUntil(() -> names(area).equals(Arrays.asList("上海市")));
        tap(area, R.id.tvAreaDialogArea);
        assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
        // The form's region stays empty until a district is picked.
        assertEquals("", text(add, R.id.tvEditAddressArea));
        pick(area, "上海市");
        ShopRun.idleUntil(() -> names(area).contains("徐汇区"));
        pick(area, "徐汇区");
        // Picking the district fills the form with province, city and district.
        assertEquals("上海市 上海市 徐汇区", text(add, R.id.tvEditAddressArea));
    }

    /** Fills the add form the list opened, with a region from the dialog, and saves it back to the list. */
    private static void addNew(AddressListActivity list) throws Exception {
        EditAddressActivity add = PersonInfoTest.answerFrom(list, EditAddressActivity.class);
        ((TextView) add.findViewById(R.id.etEditAddressName)).setText("王大麦");
        ((TextView) add.findViewById(R.id.etEditAddressPhone)).setText("13700137000");
        ((TextView) add.findViewById(R.id.etEditAddressContent)).setText("西溪路1号 2幢");
        LoginTest.click(add, R.id.tvEditAddressArea);
        ShopRun.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AreaDialog);
        Dialog area = ShadowDialog.getLatestDialog();
        pick(area, "浙江省");
        pick(area, "杭州市");
        pick(area, "西湖区");
        // The dialog closes itself once the district is picked.
        assertTrue(!area.isShowing());
        assertEquals("浙江省 杭州市 西湖区", text(add, R.id.tvEditAddressArea));
        ShopRun.screenshot(add, "account-address-add");
        LoginTest.click(add, R.id.tvEditAddressSave);
        ShopRun.idleUntil(add::isFinishing);
        PersonInfoTest.giveBack(list, add);
    }

    private static void tap(Dialog dialog, int id) {
        // Moves the clock a second on before each tap, so consecutive taps on the dialog are
        // spaced apart.
        ShopRun.advance(1000);
        dialog.findViewById(id).performClick();
    }

    private static List<String> names(Dialog dialog) {
        RecyclerView rv = dialog.findViewById(R.id.rvAreaDialog);
        // Lays out the dialog window so the recycler view creates its rows before they are read.
        layout(dialog.getWindow().getDecorView());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView label = rv.getChildAt(i).findViewById(R.id.tvAreaDialogAreaName);
            // Children without a name label are skipped.
            if (label != null) names.add(label.getText().toString());
        }
        return names;
    }

    /** Taps the region of that name in the dialog's list, once the list shows it. */
    private static void pick(Dialog dialog, String name) {
        ShopRun.idleUntil(() -> names(dialog).contains(name));
        RecyclerView rv = dialog.findViewById(R.id.rvAreaDialog);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView label = rv.getChildAt(i).findViewById(R.id.tvAreaDialogAreaName);
            // Taps every row whose label matches, compared as a CharSequence.
            if (label != null && name.contentEquals(label.getText())) rv.getChildAt(i).performClick();
        }
    }

    /** Name, phone and address of each row the list shows. */
    static List<List<String>> rows(AddressListActivity list) {
        RecyclerView rv = list.findViewById(R.id.rvAddressList);
        layout(list.getWindow().getDecorView());
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            // Children that are not address rows are skipped.
            if (row.findViewById(R.id.tvAddressName) == null) continue;
            rows.add(Arrays.asList(text(row, R.id.tvAddressName), text(row, R.id.tvAddressPhone), text(row, R.id.tvAddressDetail)));
        }
        return rows;
    }

    private static View rowView(AddressListActivity list, int index) {
        // Moves the clock a second on before the row is taken; the index counts the recycler
        // view's children, not adapter positions.
        ShopRun.advance(1000);
        return ((RecyclerView) list.findViewById(R.id.rvAddressList)).getChildAt(index);
    }

    private static void layout(View decor) {
        // An exact measure at 720 by 1280 and a matching layout, whatever size the window has.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
    }

    private static void clickText(View view, String text) {
        // Taps every matching text view in the tree, not just the first one.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) clickText(((ViewGroup) view).getChildAt(i), text);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
