/*
 * Robolectric tests that drive the category, industry, third-level goods, review and search
 * screens against the ShopServer that Screens supplies. They check the texts shown, the toasts,
 * the adapter rows and the Intents each screen starts. Every test opens a screen, lets its looper
 * run until a condition holds, then taps views by their exact visible text through the helpers at
 * the end. Those helpers search the view tree depth first and click either the nearest view with a
 * click listener or the AdapterView item that holds the text. Where a cache entry is seeded, it is
 * written before the screen opens. Assertions on cached content are made while the server's
 * monitor is held, so the server's reply cannot replace that content yet.
 */
package com.ixmevia.songdoquch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixmevia.songdoquch.activity.AllHomeClassifyActivity;
import com.ixmevia.songdoquch.activity.BabyDetailsActivity;
import com.ixmevia.songdoquch.activity.BabyTypeActivity;
import com.ixmevia.songdoquch.activity.ClassifyThirdActivity;
import com.ixmevia.songdoquch.activity.GoodsDetailUrlActivity;
import com.ixmevia.songdoquch.activity.GoodsDetailsActivity;
import com.ixmevia.songdoquch.activity.LoveHomeActivity;
import com.ixmevia.songdoquch.activity.SearchActivity;
import com.ixmevia.songdoquch.activity.UserCommendActivity;
import com.ixmevia.songdoquch.bean.ChildTypeBeen;
import com.ixmevia.songdoquch.bean.CommenGoodsBeen;
import com.ixmevia.songdoquch.bean.IndustryBeen;
import com.ixmevia.songdoquch.utils.ACache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import shopserver.ShopServer;

/** Categories, an industry's page, a third-level category's goods, reviews and search. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Replaced before each test. Its log holds one line per request path, which the banner test
     * scans by prefix, and its monitor holds back its answers while a test keeps it.
     */
    private ShopServer server;

    @Before
    public void setUp() {
        server = Screens.server();
    }

    @Test
    public void allCategoriesShowTheCachedListThenTheServers() {
        // One cached industry under the key the all-categories screen reads, put in ACache before
        // the screen opens so the screen can draw it first.
        IndustryBeen cached = new IndustryBeen();
        cached.id = "old";
        cached.goodTypeName = "旧分类";
        ArrayList<IndustryBeen> list = new ArrayList<>();
        list.add(cached);
        ACache.get(RuntimeEnvironment.getApplication()).put("home_classify", list);
        Activity screen;
        synchronized (server) {
            // the stand-in answers only once this block is left
            screen = Screens.open(AllHomeClassifyActivity.class, new Intent());
            // Gives the screen time to draw the cached row while the server's reply is still held
            // back.
            Screens.idle(100);
            assertTrue(Screens.texts(screen).contains("旧分类"));
        }
        // Once the lock is released the server's list arrives and replaces the cached one
        // entirely, so the cached name must be gone, not merely pushed down.
        waitFor(screen, "美食");
        assertFalse(Screens.texts(screen).contains("旧分类"));
    }

    @Test
    public void aCategoryOpensItsIndustryPageOrSaysItHasNoData() {
        Activity screen = Screens.open(AllHomeClassifyActivity.class, new Intent());
        waitFor(screen, "酒店");
        // This category starts no screen and shows the no-data toast instead; the next category
        // does open an industry page.
        tap(screen, "酒店");
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
        tap(screen, "美食");
        Activity industry = Screens.next(screen);
        assertTrue(industry instanceof LoveHomeActivity);
        waitFor(industry, "小吃");
        assertTrue(Screens.texts(industry).contains("美食\n"));
        assertTrue(Screens.texts(industry).contains("麻辣火锅"));
    }

    @Test
    public void anIndustryPageShowsItsBannerAndOpensAThirdLevelCategoryFromAllCategories() {
        Activity page = industryPage();
        // Waits for the banner request to be logged; the extra idle then lets its reply reach the
        // image before the image is clicked.
        assertTrue(Screens.idleUntil(() -> server.log.stream().anyMatch(line -> line.startsWith("/business/BusinessAdvertorialBanner"))));
        Screens.idle(300);
        // Clicking the banner starts the URL-detail screen with the banner's url and name as
        // extras.
        page.findViewById(R.id.iv_img).performClick();
        Intent banner = shadowOf(page).getNextStartedActivity();
        assertEquals(GoodsDetailUrlActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals("http://shop.example/h5/t1.html", banner.getStringExtra("url"));
        assertEquals("美食节", banner.getStringExtra("name"));

        // The arrow opens a popup of the second-level categories. The tap is made inside the
        // popup's own content view, because that view is not part of the page's window.
        page.findViewById(R.id.love_home_xia_img).performClick();
        Screens.idle(100);
        tap(popup().getContentView(), "小吃");
        waitFor(page, "串串");
        tap(page, "串串");
        // These are the same three extras that thirdLevel passes when it opens the screen
        // directly.
        Intent third = shadowOf(page).getNextStartedActivity();
        assertEquals(ClassifyThirdActivity.class.getName(), third.getComponent().getClassName());
        assertEquals("串串", third.getStringExtra("name"));
        assertEquals("小吃", third.getStringExtra("type_name"));
        assertEquals("t121", third.getStringExtra("id"));
    }

    @Test
    public void aThirdLevelCategoryListsItsGoodsPageByPageAndOpensOne() {
        ClassifyThirdActivity screen = thirdLevel("串串", "小吃", "t121");
        // The departure-date row stays hidden for a category that is not a travel one; compare
        // aTravelCategoryTakesADepartureDate, where it is visible.
        assertEquals(View.GONE, screen.findViewById(R.id.go_time_layout).getVisibility());
        // the list's load-more, as scrolling to its end calls it
        screen.onPullLoadMore();
        // The first page gave 4 rows; one more page adds a fifth.
        assertTrue(Screens.idleUntil(() -> Screens.rows(goodsList(screen)) == 5));
        tap(screen, "招牌串串");
        Intent goods = shadowOf(screen).getNextStartedActivity();
        assertEquals(BabyDetailsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("g121", goods.getStringExtra("goodsId"));
        // isF arrives as a string and emun as an int. The default of -1 tells a missing extra
        // apart from 0.
        assertEquals("0", goods.getStringExtra("isF"));
        assertEquals("2", goods.getStringExtra("atytype"));
        assertEquals(0, goods.getIntExtra("emun", -1));
    }

    @Test
    public void theActivityTabAndThePriceSortBothWays() {
        ClassifyThirdActivity screen = thirdLevel("串串", "小吃", "t121");
        tap(screen, "活动");
        // The activity tab keeps one of the four goods.
        assertTrue(Screens.idleUntil(() -> Screens.rows(goodsList(screen)) == 1));
        assertEquals("g121", goods(screen, 0).goodsId);

        tap(screen, "价格");
        popup().getContentView().findViewById(R.id.price_down_layout).performClick();
        assertTrue(Screens.idleUntil(() -> Screens.rows(goodsList(screen)) == 4));
        // A delta of 0 demands an exact float match; descending order puts 66 first and 38 last.
        assertEquals(66f, goods(screen, 0).nowPrice, 0);
        assertEquals(38f, goods(screen, 3).nowPrice, 0);

        tap(screen, "价格");
        popup().getContentView().findViewById(R.id.price_up_layout).performClick();
        // The list already holds 4 rows from the descending sort, so the count alone would pass
        // before the new order arrives. The wait therefore also needs the lowest price, 28, in the
        // first row.
        assertTrue(Screens.idleUntil(() -> Screens.rows(goodsList(screen)) == 4 && goods(screen, 0).nowPrice == 28f));
        assertEquals(58f, goods(screen, 3).nowPrice, 0);
    }

    @Test
    public void theFilterDrawerNarrowsByAnOptionOrAPriceRangeAndResets() {
        ClassifyThirdActivity screen = thirdLevel("串串", "小吃", "t121");
        tap(screen, "筛选");
        // the drawer slides in only as it is drawn: its groups are looked up in its list
        View drawer = screen.findViewById(R.id.lv_right_content);
        assertTrue(Screens.idleUntil(() -> find(drawer, "口味") != null));
        // Picks one option of the taste group; confirming then keeps only the goods that carry it,
        // here two.
        tap(drawer, "蜀香");
        drawerButton(screen, R.id.btn_confrim).performClick();
        assertTrue(Screens.idleUntil(() -> Screens.rows(goodsList(screen)) == 2));
        assertEquals("g121", goods(screen, 0).goodsId);
        assertEquals("g124", goods(screen, 1).goodsId);

        // Reset clears the chosen option first, so that only the 40–60 price range filters the
        // next confirm.
        drawerButton(screen, R.id.btn_reset).performClick();
        ((EditText) drawerButton(screen, R.id.et_min_price)).setText("40");
        ((EditText) drawerButton(screen, R.id.et_max_price)).setText("60");
        drawerButton(screen, R.id.btn_confrim).performClick();
        // the drawer's goods come sorted by price, lowest first
        assertTrue(Screens.idleUntil(() -> "g123".equals(goods(screen, 0).goodsId)));
        assertEquals("g121", goods(screen, 1).goodsId);
    }

    @Test
    public void theLetterFilterKeepsTheBrandsOfOneInitial() {
        ClassifyThirdActivity screen = thirdLevel("串串", "小吃", "t121");
        tap(screen, "筛选");
        View drawer = screen.findViewById(R.id.lv_right_content);
        assertTrue(Screens.idleUntil(() -> find(drawer, "品牌") != null));
        letterButton(drawer).performClick();
        Screens.idle(100);
        PopupWindow letters = popup();
        // Choosing a letter hides the brands of other initials, while options of other groups stay
        // visible.
        tap(letters.getContentView(), "L");
        assertNotNull(find(drawer, "老码头"));
        assertNull(find(drawer, "蜀香"));
        assertNotNull(find(drawer, "清汤"));

        letterButton(drawer).performClick();
        Screens.idle(100);
        // Reuses the earlier popup's content view, so this relies on the letter button showing the
        // same PopupWindow again. Confirming with no letter chosen brings every brand back.
        letters.getContentView().findViewById(R.id.btn_confrim).performClick();
        Screens.idle(100);
        assertNotNull(find(drawer, "蜀香"));
    }

    /** A view of the drawer's own, beside its list, whose rows hold views of the same ids. */
    private static View drawerButton(Activity screen, int id) {
        // Goes through the drawer's direct children and skips its list, so a same-id view inside a
        // row is never returned. The first match in child order wins, and if none is found the
        // test fails with the id.
        ViewGroup drawer = screen.findViewById(R.id.relate_layout);
        for (int i = 0; i < drawer.getChildCount(); i++) {
            View found = drawer.getChildAt(i).getId() == R.id.lv_right_content ? null : drawer.getChildAt(i).findViewById(id);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError(id);
    }

    /** The button of the brand group that opens the letters. */
    private static View letterButton(View drawer) {
        // Climbs from the brand group's label to the list row that contains it, because each group
        // row holds its own letter button.
        View row = find(drawer, "品牌");
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.select_pop_button);
    }

    @Test
    public void aTravelCategoryTakesADepartureDate() {
        ClassifyThirdActivity screen = Screens.open(ClassifyThirdActivity.class, new Intent()
                .putExtra("name", "周边游").putExtra("type_name", "旅游服务").putExtra("id", "t311"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.go_time_layout).getVisibility());
        screen.findViewById(R.id.send_time_btn).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based: month 4 here is shown as 5 in the text, and day and
        // month are not zero-padded.
        dialog.updateDate(2030, 4, 6);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(100);
        assertEquals("2030-5-6", ((TextView) screen.findViewById(R.id.send_time_text)).getText().toString());
    }

    @Test
    public void mallCategoriesDrillDownToAThirdLevelCategory() {
        // One cached mall industry with one child type, stored under the mall screen's own cache
        // key.
        IndustryBeen cached = new IndustryBeen();
        cached.goodTypeName = "旧行业";
        ChildTypeBeen child = new ChildTypeBeen();
        child.goodTypeName = "旧二级";
        cached.childType.add(child);
        ArrayList<IndustryBeen> list = new ArrayList<>();
        list.add(cached);
        ACache.get(RuntimeEnvironment.getApplication()).put("fb_classify", list);
        Activity screen;
        synchronized (server) {
            // a cached child type is tapped before the stand-in answers
            screen = Screens.open(BabyTypeActivity.class, new Intent());
            Screens.idle(100);
            tap(screen, "旧二级");
        }
        // After the server answers, its industries replace the cached one, and the first
        // industry's third-level entries are listed.
        waitFor(screen, "旅游");
        assertTrue(Screens.texts(screen).contains("麻辣火锅"));
        // A second-level tap only refreshes the grid; the third-level tap then starts the same
        // screen, with the same type name and id, as the industry page does.
        tap(screen, "小吃");
        Screens.idle(100);
        tap(screen, "串串");
        Intent third = shadowOf(screen).getNextStartedActivity();
        assertEquals(ClassifyThirdActivity.class.getName(), third.getComponent().getClassName());
        assertEquals("小吃", third.getStringExtra("type_name"));
        assertEquals("t121", third.getStringExtra("id"));

        tap(screen, "旅游");
        Screens.idle(100);
        assertTrue(Screens.texts(screen).contains("周边游"));
        // an industry without child types shows none
        tap(screen, "酒店");
        Screens.idle(100);
        assertFalse(Screens.texts(screen).contains("周边游"));
    }

    @Test
    public void aMerchantsCategoriesAreThoseOfItsGoodsAndAnUnknownOneIsRefused() {
        // With a merchant id the screen lists only the categories of that merchant's goods, so an
        // industry it has no goods in is absent.
        Activity screen = Screens.open(BabyTypeActivity.class, new Intent().putExtra("merchantId", "m1"));
        waitFor(screen, "小吃");
        assertTrue(Screens.texts(screen).contains("麻辣火锅"));
        assertFalse(Screens.texts(screen).contains("旅游"));

        // An unknown merchant gives the server's refusal toast, which is waited for because it
        // comes with the reply.
        Screens.open(BabyTypeActivity.class, new Intent().putExtra("merchantId", "m404"));
        assertTrue(Screens.idleUntil(() -> "商家不存在".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aGoodsItemsReviewsLoadPageByPage() {
        UserCommendActivity screen = Screens.open(UserCommendActivity.class, new Intent().putExtra("goodsId", "g121"));
        ListView list = screen.findViewById(R.id.user_commend_listview);
        // The first page of reviews holds 4 rows.
        assertTrue(Screens.idleUntil(() -> Screens.rows(list) == 4));
        assertTrue(Screens.texts(screen).contains("味道很正"));
        // scrolled to the end of the reviews, then drawn further up
        ScrollView scroll = (ScrollView) list.getParent();
        scroll.scrollTo(0, list.getHeight());
        pullUp(screen.findViewById(R.id.ex_change_refresh));
        assertTrue(Screens.idleUntil(() -> Screens.rows(list) == 5));

        // An unknown goods id ends in the server's refusal toast instead of rows.
        Screens.open(UserCommendActivity.class, new Intent().putExtra("goodsId", "g404"));
        assertTrue(Screens.idleUntil(() -> "商品不存在".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aHotKeywordSearchesGoodsAndOpensOne() {
        // isF goes in as an int here, while the goods screen this search opens receives it as the
        // string "0".
        SearchActivity screen = Screens.open(SearchActivity.class, new Intent().putExtra("isF", 0));
        View hot = screen.findViewById(R.id.id_flowlayout);
        // Hot keywords come from the server, so the test waits until the keyword is drawn in the
        // flow layout.
        assertTrue(Screens.idleUntil(() -> find(hot, "串串") != null));
        tap(hot, "串串");
        ListView results = screen.findViewById(R.id.plv_content);
        assertTrue(Screens.idleUntil(() -> Screens.rows(results) == 4));
        // the next page is empty: the results stay as they are
        screen.onPullLoadMore();
        Screens.idle(300);
        assertEquals(4, Screens.rows(results));
        tap(screen, "招牌串串");
        Intent goods = shadowOf(screen).getNextStartedActivity();
        assertEquals(BabyDetailsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("g121", goods.getStringExtra("goodsId"));
        assertEquals("0", goods.getStringExtra("isF"));
        assertEquals(0, goods.getIntExtra("emun", -1));
        // a narrower search fills the rows the first one left
        search(screen, "冷锅");
        assertTrue(Screens.idleUntil(() -> Screens.rows(results) == 1));
        waitFor(screen, "冷锅串串");
    }

    @Test
    public void aTypedSearchFindsAMerchantAndIsKeptInTheHistory() {
        SearchActivity screen = Screens.open(SearchActivity.class, new Intent().putExtra("isF", 0));
        // This query matches a merchant, and tapping the merchant row opens the merchant screen
        // instead of the goods screen.
        search(screen, "蜀香");
        ListView results = screen.findViewById(R.id.plv_content);
        assertTrue(Screens.idleUntil(() -> Screens.rows(results) == 1));
        tap(screen, "蜀香火锅");
        Intent merchant = shadowOf(screen).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), merchant.getComponent().getClassName());
        assertEquals("m1", merchant.getStringExtra("merchantId"));

        SearchActivity again = Screens.open(SearchActivity.class, new Intent().putExtra("isF", 0));
        // A new search screen lists the earlier query in its history; tapping it runs the search
        // again and shows the result list.
        tap(again.findViewById(R.id.mlv_history), "蜀香");
        ListView rerun = again.findViewById(R.id.plv_content);
        assertTrue(Screens.idleUntil(() -> Screens.rows(rerun) == 1));
        assertEquals(View.VISIBLE, rerun.getVisibility());
    }

    @Test
    public void anEmptyQueryIsRefusedAndNoResultShowsTheEmptyView() {
        SearchActivity screen = Screens.open(SearchActivity.class, new Intent().putExtra("isF", 0));
        // A whitespace-only query is refused with a toast.
        search(screen, "  ");
        assertEquals("请输入你要查询的字段！", ShadowToast.getTextOfLatestToast());
        search(screen, "无此商品");
        // A query that matches nothing shows the empty view.
        assertTrue(Screens.idleUntil(() -> screen.findViewById(R.id.fl_empty).getVisibility() == View.VISIBLE));
    }

    /** Lets time pass until the screen shows the text. */
    private static void waitFor(Activity screen, String text) {
        // idleUntil's result is ignored, so that on a timeout the assertion below fails with every
        // text the screen shows as its message.
        Screens.idleUntil(() -> Screens.texts(screen).contains(text));
        assertTrue(Screens.texts(screen), Screens.texts(screen).contains(text));
    }

    /** An industry's page, reached from all categories. */
    private static Activity industryPage() {
        Activity screen = Screens.open(AllHomeClassifyActivity.class, new Intent());
        waitFor(screen, "美食");
        tap(screen, "美食");
        Activity page = Screens.next(screen);
        waitFor(page, "麻辣火锅");
        return page;
    }

    /** A third-level category's goods, opened as the category grids open it, with its first page. */
    private static ClassifyThirdActivity thirdLevel(String name, String typeName, String id) {
        // Waits for exactly 4 rows, the size of the first page for the categories these tests use.
        ClassifyThirdActivity screen = Screens.open(ClassifyThirdActivity.class, new Intent()
                .putExtra("name", name).putExtra("type_name", typeName).putExtra("id", id));
        assertTrue(Screens.idleUntil(() -> Screens.rows(goodsList(screen)) == 4));
        return screen;
    }

    private static ListView goodsList(Activity screen) {
        return screen.findViewById(R.id.lv_content);
    }

    private static CommenGoodsBeen goods(Activity screen, int row) {
        ListView list = goodsList(screen);
        // Adapter positions count header views, so the data row index is moved past them; the item
        // is cast to the goods type the lists are built from.
        return (CommenGoodsBeen) list.getAdapter().getItem(list.getHeaderViewsCount() + row);
    }

    private static PopupWindow popup() {
        // The latest popup Robolectric recorded for the whole application, whichever screen showed
        // it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        return popup;
    }

    /** Types a query and presses the keyboard's search key. */
    private static void search(SearchActivity screen, String query) {
        EditText edit = screen.findViewById(R.id.searh_name_edit);
        edit.setText(query);
        // Delivers the search action to the field's editor-action listener, as pressing the
        // keyboard key does.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.idle(100);
    }

    /** A finger drawn up over the view, past the end of its content. */
    private static void pullUp(View view) {
        // Down at y 1000, then 20 moves of 50 px each, ending at y 0, then up there. All events
        // share one time stamp.
        long now = SystemClock.uptimeMillis();
        float y = 1000;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 0; i < 20; i++) {
            y -= 50;
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, y, 0));
    }

    /** Taps the text shown in a screen, as a finger on it does, and lets the screen answer. */
    private static void tap(Activity screen, String text) {
        tap(screen.getWindow().getDecorView(), text);
    }

    private static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull(text + " in " + root, view);
        // Climbs from the text until it finds a view with a click listener or a direct child of an
        // AdapterView, whichever comes first. A row with its own listener is therefore clicked,
        // not item-clicked. Reaching the root fails the test, because the root's parent is not a
        // View.
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView)) {
            assertTrue(text, view.getParent() instanceof View);
            view = (View) view.getParent();
        }
        if (view.hasOnClickListeners()) {
            view.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            // An item click needs the row's adapter position and id, as a finger on the row
            // supplies them.
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        }
        Screens.idle(50);
    }

    /** The visible text view showing exactly this text, or null. */
    private static TextView find(View view, String text) {
        // A view that is not VISIBLE hides its whole subtree, so text in collapsed or hidden parts
        // never matches.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Only the full text counts, not a part of it; the first match in depth-first child order
        // is returned.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
