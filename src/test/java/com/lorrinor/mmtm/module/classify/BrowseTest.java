/*
 * Each test runs against a MmtmServer started fresh in setUp, so the seed data's goods ids and
 * orders asserted here are the same in every test. A test builds a screen with Robolectric and
 * settles the looper until its requests are answered. It then reads the shown lists through their
 * CustomAdapter with ids and chips, and follows navigation through the intent the screen started,
 * via ShopRun.next or openedGoods. tap, clickText and the looper clock drive the user's actions in
 * between.
 */
package com.lorrinor.mmtm.module.classify;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.vlayout.customadapter.CustomAdapter;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.ShopRun;
import com.lorrinor.mmtm.module.classify.activity.GoodsDetailActivity;
import com.lorrinor.mmtm.module.classify.activity.GoodsListActivity;
import com.lorrinor.mmtm.module.classify.activity.SearchActivity;
import com.lorrinor.mmtm.module.classify.activity.SearchResultActivity;
import com.lorrinor.mmtm.module.classify.bean.GoodsIntentBean;
import com.lorrinor.mmtm.module.home.activity.HomeActivity;
import com.lorrinor.mmtm.network.response.Goods;
import com.lorrinor.mmtm.network.response.GuessYouLikeRes;
import com.lorrinor.mmtm.utils.SearchUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Browsing: the category tab, the goods lists with their sort orders and paging, and
 * search with its history, hot words, results and empty prompt, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowseTest {

    @Before
    public void setUp() throws Exception {
        // startServer also runs the splash's init, so requests made from here on carry a stored
        // session, key and IV.
        ShopRun.startServer();
    }

    @After
    public void tearDown() {
        ShopRun.stopServer();
    }

    /** The category tab lists the categories; a tap opens its goods; a goods opens its detail. */
    @Test
    public void classifyTabOpensCategoryGoods() throws Exception {
        // HomeActivity is built directly, without the splash, since startServer has already done
        // the launch.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShopRun.settle();
        home.findViewById(R.id.rb_home_tab2).performClick();
        ShopRun.settle();
        ShopRun.screenshot(home, "browse-4-classify");
        assertTrue(ShopRun.texts(home).containsAll(Arrays.asList("食品生鲜", "美妆个护", "数码家电")));
        RecyclerView categories = home.findViewById(R.id.rvClassify);
        // Child 1 is the second category row, which the title assertion below confirms is 美妆个护.
        categories.getChildAt(1).performClick();

        GoodsListActivity list = ShopRun.next(home, GoodsListActivity.class);
        ShopRun.settle();
        ShopRun.screenshot(list, "browse-5-goodslist");
        assertEquals("美妆个护", ((TextView) list.findViewById(R.id.appTvTitle)).getText().toString());
        // category 2 (its children 21, 22), most clicked first
        assertEquals(Arrays.asList(108, 107, 111, 110, 112, 109), ids(list, R.id.rvGoodsList));
        assertTrue(ShopRun.texts(list).contains("玻尿酸补水面膜 10片装"));

        RecyclerView goods = list.findViewById(R.id.rvGoodsList);
        // Child 1 is the second goods shown, 107 in the order asserted above. openedGoods consumes
        // the intent this click started.
        goods.getChildAt(1).performClick();
        assertEquals("107", openedGoods(list));
    }

    /** Each sort tab reorders the category's goods; price and sales flip on a second tap. */
    @Test
    public void sortOrdersReorderTheList() {
        GoodsListActivity list = Robolectric.buildActivity(GoodsListActivity.class, new Intent()
                .putExtra("intent_title", "食品生鲜").putExtra("intent_id", "1")).setup().get();
        ShopRun.settle();
        // This order matches the one after the popularity tap at the end, so the list opens sorted
        // by popularity.
        assertEquals(Arrays.asList(101, 104, 102, 105, 106, 103), ids(list, R.id.rvGoodsList));
        tap(list, R.id.llGoodsListSalesVolume);
        assertEquals(Arrays.asList(101, 104, 102, 106, 105, 103), ids(list, R.id.rvGoodsList));
        tap(list, R.id.llGoodsListSalesVolume);
        // The second sales tap gives the exact reverse of the first: 101,104,102,106,105,103
        // becomes 103,105,106,102,104,101.
        assertEquals(Arrays.asList(103, 105, 106, 102, 104, 101), ids(list, R.id.rvGoodsList));
        tap(list, R.id.llGoodsListPrice);
        assertEquals(Arrays.asList(103, 102, 106, 101, 104, 105), ids(list, R.id.rvGoodsList));
        tap(list, R.id.llGoodsListPrice);
        // Price works the same way: 103,102,106,101,104,105 reversed.
        assertEquals(Arrays.asList(105, 104, 101, 106, 102, 103), ids(list, R.id.rvGoodsList));
        tap(list, R.id.tvGoodsListNew);
        assertEquals(Arrays.asList(105, 104, 103, 106, 102, 101), ids(list, R.id.rvGoodsList));
        tap(list, R.id.tvGoodsListPopularity);
        assertEquals(Arrays.asList(101, 104, 102, 105, 106, 103), ids(list, R.id.rvGoodsList));
    }

    /** The new-goods list (6002) and a shop's goods (6014), as their callers open them. */
    @Test
    public void newGoodsAndShopGoodsLists() {
        // No intent_id is given: the action alone picks the new-goods list.
        GoodsListActivity fresh = Robolectric.buildActivity(GoodsListActivity.class, new Intent("action_new_goods")
                .putExtra("intent_title", "新品好物")).setup().get();
        ShopRun.settle();
        assertEquals(Arrays.asList(114, 104, 121, 105, 103, 109), ids(fresh, R.id.rvGoodsList));
        // With action_store, intent_id 3 names the shop whose goods are listed.
        GoodsListActivity shop = Robolectric.buildActivity(GoodsListActivity.class, new Intent("action_store")
                .putExtra("intent_id", "3").putExtra("intent_title", "数码家电")).setup().get();
        ShopRun.settle();
        assertEquals(Arrays.asList(114, 113, 116, 117, 115, 118), ids(shop, R.id.rvGoodsList));
    }

    /** Hot words, typing and searching, history chips, results with a sort, a search again from the results. */
    @Test
    public void searchRecordsHistoryAndShowsResults() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ShopRun.settle();
        RecyclerView hot = search.findViewById(R.id.rvHotSearch);
        assertEquals(10, hot.getAdapter().getItemCount());
        EditText box = search.findViewById(R.id.etSearchGoodsContent);
        box.setText("氨基酸");
        // onEditorAction with IME_ACTION_SEARCH acts as the keyboard's search key.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The result screen is built before any settle, so its request for 氨基酸 is answered only at
        // the settle further down.
        SearchResultActivity result = ShopRun.next(search, SearchResultActivity.class);
        assertEquals("", box.getText().toString());
        // Child 2 is the third hot word. Its intent is read without building a result screen.
        hot.getChildAt(2).performClick();
        Intent hotSearch = Shadows.shadowOf(search).getNextStartedActivity();
        assertEquals("蓝牙耳机", hotSearch.getStringExtra(SearchResultActivity.intent_content));
        // History chips are newest first, and a hot-word tap is recorded as a search too.
        assertEquals(Arrays.asList("蓝牙耳机", "氨基酸"), chips(search));
        ShopRun.screenshot(search, "browse-6-search");

        ShopRun.settle();
        ShopRun.screenshot(result, "browse-6-results");
        assertEquals(Arrays.asList(107, 110, 112), ids(result, R.id.rvGoodsList));
        assertEquals(View.GONE, result.findViewById(R.id.ilSearchEmptyPrompt).getVisibility());
        // A price tap reorders the three results to 110,112,107.
        tap(result, R.id.llGoodsListPrice);
        assertEquals(Arrays.asList(110, 112, 107), ids(result, R.id.rvGoodsList));
        ((EditText) result.findViewById(R.id.etSearchGoodsContent)).setText("车厘子");
        // Searching again from the results replaces the list in the same activity rather than
        // starting a new one.
        result.findViewById(R.id.tvSearchGoods).performClick();
        ShopRun.settle();
        assertEquals(Arrays.asList(105), ids(result, R.id.rvGoodsList));
    }

    /** A result list longer than a page (15) loads the next page at its end. */
    @Test
    public void resultsPageAtTheEnd() {
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, new Intent()
                .putExtra(SearchResultActivity.intent_content, "，")).setup().get(); // the comma of 19 goods' remarks
        ShopRun.settle();
        // The first page holds 15 of the 19 matches.
        assertEquals(15, ids(result, R.id.rvGoodsList).size());
        RecyclerView rv = result.findViewById(R.id.rvGoodsList);
        // Scrolling to the last item makes the list request the next page. 15 + 4 gives the 19
        // checked below.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        ShopRun.settle();
        assertEquals(19, ids(result, R.id.rvGoodsList).size());
        assertEquals(19, rv.getAdapter().getItemCount()); // no "more" footer after the short page
    }

    /** A next page that fails keeps the results already shown. */
    @Test
    public void aFailedNextPageKeepsTheResultsShown() {
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, new Intent()
                .putExtra(SearchResultActivity.intent_content, "，")).setup().get();
        ShopRun.settle();
        // With the server gone, the page-2 request made by the scroll below fails.
        ShopRun.stopServer();
        RecyclerView rv = result.findViewById(R.id.rvGoodsList);
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        ShopRun.settle();
        assertEquals(15, ids(result, R.id.rvGoodsList).size());
        assertEquals(View.GONE, result.findViewById(R.id.ilSearchEmptyPrompt).getVisibility());
    }

    /** A search with no result shows the empty prompt and guess-you-like, which pages at its end. */
    @Test
    public void emptySearchShowsGuessYouLikePaged() throws Exception {
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, new Intent()
                .putExtra(SearchResultActivity.intent_content, "不存在的商品")).setup().windowFocusChanged(true).get();
        ShopRun.settle();
        ShopRun.screenshot(result, "browse-6-empty");
        assertEquals(View.VISIBLE, result.findViewById(R.id.ilSearchEmptyPrompt).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.flGoodsListFragment).getVisibility());
        RecyclerView guess = result.findViewById(R.id.rvGuessYouLike);
        // getList holds only goods, 15 from the first page. The header is a view in the adapter
        // and not a list entry.
        assertEquals(15, ((CustomAdapter<?>) guess.getAdapter()).getList().size());
        guess.getChildAt(0).performClick(); // the "猜你喜欢" header
        assertNull(Shadows.shadowOf(result).getNextStartedActivity());
        guess.scrollToPosition(guess.getAdapter().getItemCount() - 1);
        ShopRun.settle();
        // The second page adds 10, so the list goes from 15 to 25.
        assertEquals(25, ((CustomAdapter<?>) guess.getAdapter()).getList().size());
        guess.scrollToPosition(0);
        ShopRun.settle();
        // Keeps this tap a second after the header tap on the main looper's clock, which is the
        // clock SystemClock.uptimeMillis follows under Robolectric.
        ShopRun.advance(1000);
        // Child 1 is the first goods under the header, which is list entry 0, so the expected id
        // is read from the list.
        guess.getChildAt(1).performClick();
        GuessYouLikeRes.ListBean first = (GuessYouLikeRes.ListBean) ((CustomAdapter<?>) guess.getAdapter()).getList().get(0);
        assertEquals(first.getGoods_id() + "", openedGoods(result));
    }

    /** An empty query is refused on both search bars; history folds past 10 and is cleared on confirm. */
    @Test
    public void historyRulesAndEmptyQuery() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ShopRun.settle();
        // The box is still empty, so the search is refused with a toast and no screen is started.
        search.findViewById(R.id.tvSearchGoods).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(search).getNextStartedActivity());
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, new Intent()
                .putExtra(SearchResultActivity.intent_content, "面膜")).setup().get();
        ShopRun.settle();
        // Without the reset, the first toast would still be the latest one and the next check
        // would pass on it.
        ShadowToast.reset();
        result.findViewById(R.id.tvSearchGoods).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        EditText box = search.findViewById(R.id.etSearchGoodsContent);
        // Eleven searches, 词1 to 词11, one more than the folded history shows.
        for (int i = 1; i <= 11; i++) {
            box.setText("词" + i);
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
        // Folded, only the 10 newest show, led by 词11.
        assertEquals(10, chips(search).size());
        assertEquals("词11", chips(search).get(0));
        TextView expand = search.findViewById(R.id.tvSearchHistoryExpand);
        assertEquals(View.VISIBLE, expand.getVisibility());
        // Moves the clock on before the expand tap, as before the guess-you-like tap above.
        ShopRun.advance(800);
        expand.performClick();
        // Expanded, all 11 show, and the toggle then reads 收缩.
        assertEquals(11, chips(search).size());
        assertEquals("收缩", expand.getText().toString());

        // Delete opens a confirm dialog; clickText presses its 确定 button.
        search.findViewById(R.id.tvSearchDelete).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertEquals(View.GONE, search.findViewById(R.id.flSearchHistory).getVisibility());
        // After clearing, the stored history is null, not an empty list.
        assertNull(SearchUtils.getHistorySearch());
    }

    /**
     * Settles after the click, so the next assertion sees the server's reply and not the old list.
     */
    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShopRun.settle();
    }

    /** The goods ids of a list, in the order it shows them. */
    private static List<Integer> ids(Activity activity, int listId) {
        RecyclerView rv = activity.findViewById(listId);
        List<Integer> out = new ArrayList<>();
        // Every entry is cast to Goods, so this helper suits goods lists only. The guess-you-like
        // list holds GuessYouLikeRes.ListBean and is read through getList directly.
        for (Object o : ((CustomAdapter<?>) rv.getAdapter()).getList()) out.add(((Goods) o).getGoods_id());
        return out;
    }

    private static List<String> chips(SearchActivity search) {
        ViewGroup flow = search.findViewById(R.id.flSearchHistory);
        List<String> out = new ArrayList<>();
        // Each child of the history flow is taken as a TextView, in display order.
        for (int i = 0; i < flow.getChildCount(); i++) out.add(((TextView) flow.getChildAt(i)).getText().toString());
        return out;
    }

    /** The goods id of the detail screen the activity opened. */
    private static String openedGoods(Activity from) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        // Fails unless the next started activity is GoodsDetailActivity. The id is read from the
        // GoodsIntentBean extra.
        assertEquals(GoodsDetailActivity.class.getName(), intent.getComponent().getClassName());
        return ((GoodsIntentBean) intent.getSerializableExtra("intent_goods_bean")).goodsId;
    }

    private static void clickText(View view, String text) {
        // Searches depth first and clicks every TextView whose whole text equals the given one. It
        // does not stop at the first match.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) clickText(((ViewGroup) view).getChildAt(i), text);
        }
    }
}
