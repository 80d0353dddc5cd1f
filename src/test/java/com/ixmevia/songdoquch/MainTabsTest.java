/*
 * Drives MainActivity under Robolectric through its footer tabs (home, cross-domain, the F-coin
 * mall, the business circle and the personal tab), checking what each tab shows, which requests
 * reach the ShopServer and which screen each tap starts. setUp records how long the server log is,
 * so asked() only sees requests made during the current test. It also commits a false first-login
 * flag before any activity opens. The helpers find a tab fragment's view, tap the nearest
 * clickable ancestor of a label, and read the started-activity queue up to the next intent that
 * names a component. Tests that need a user call logIn() before main(), so the saved login values
 * are in place when the screen opens.
 */
package com.ixmevia.songdoquch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ixmevia.songdoquch.activity.AboutUsActivity;
import com.ixmevia.songdoquch.activity.AllHomeClassifyActivity;
import com.ixmevia.songdoquch.activity.BabyDetailsActivity;
import com.ixmevia.songdoquch.activity.BabyTypeActivity;
import com.ixmevia.songdoquch.activity.ClientServiceActivity;
import com.ixmevia.songdoquch.activity.fbmall.ExChangeWfActivity;
import com.ixmevia.songdoquch.activity.fbmall.ExFreeWfActivity;
import com.ixmevia.songdoquch.activity.GoodsDetailUrlActivity;
import com.ixmevia.songdoquch.activity.GoodsDetailsActivity;
import com.ixmevia.songdoquch.activity.LocationCityActivity;
import com.ixmevia.songdoquch.activity.LoveHomeActivity;
import com.ixmevia.songdoquch.activity.MessageActivity;
import com.ixmevia.songdoquch.activity.MyCollaborateActivity;
import com.ixmevia.songdoquch.activity.SearchActivity;
import com.ixmevia.songdoquch.activity.login.LoginActivity;
import com.ixmevia.songdoquch.activity.tradarea.ShDetaileActivity;
import com.ixmevia.songdoquch.activity.tradarea.ShModularActivity;
import com.ixmevia.songdoquch.activity.tradarea.been.ModularDragBeen;
import com.ixmevia.songdoquch.activity.tradarea.been.ModularOtherBeen;
import com.ixmevia.songdoquch.activity.user.UserDataDetaileActivity;
import com.ixmevia.songdoquch.base.MainActivity;
import com.ixmevia.songdoquch.bean.ChildTypeBeen;
import com.ixmevia.songdoquch.bean.HomeMerChantBeen;
import com.ixmevia.songdoquch.bean.HomeNearGoodsBean;
import com.ixmevia.songdoquch.fragment.CrossDomainFragment;
import com.ixmevia.songdoquch.fragment.FbFragment;
import com.ixmevia.songdoquch.fragment.HomeFragment;
import com.ixmevia.songdoquch.fragment.MyFragment;
import com.ixmevia.songdoquch.fragment.ShNewFragment;
import com.ixmevia.songdoquch.utils.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import shopserver.ShopServer;

/** The main screen and its five tabs, from the start, against the shop server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
public class MainTabsTest {
    /**
     * Each log entry is a request path, a space, then its form fields; asked() relies on that
     * shape.
     */
    private ShopServer server;
    private SpUtil sp;
    /**
     * Length of server.log when setUp finishes; asked() scans only entries from this index on, so
     * requests from setUp or earlier tests never count.
     */
    private int mark;

    @Before
    public void setUp() throws Exception {
        server = Screens.server();
        Screens.allowPermissions();
        sp = SpUtil.getSputil(RuntimeEnvironment.getApplication());
        // Saves the first-login flag as false and commits it, so every test opens MainActivity
        // with that flag already false.
        sp.saveFirstLogin(false);
        sp.comit();
        mark = server.log.size();
    }

    @After
    public void tearDown() {
        // Only locatedCityIsOfferedThenSwitchedToOrKept sets this system property; clearing it
        // after every test keeps its value out of later tests in the same JVM.
        System.clearProperty("amap.location");
    }

    // ---- helpers

    private MainActivity main() {
        // Each call opens a new MainActivity with an empty intent, so a test that calls it twice
        // works with two separate instances.
        return Screens.open(MainActivity.class, new Intent());
    }

    private void logIn() {
        // Logs in as u1001, then commits login type "1" and the count 2;
        // meLoggedInShowsTheProfileAndOpensItsEntries expects that 2 in tv_message_num.
        Screens.logIn("u1001");
        sp.saveLoginType("1");
        sp.saveUserMsgpoi(2);
        sp.comit();
    }

    /** Taps a footer tab and lets the switch happen. */
    private static void choose(MainActivity main, int foot) {
        main.findViewById(foot).performClick();
        Screens.idle(100);
    }

    /**
     * Returns the root view of the first attached fragment of the given class, whether or not it
     * is visible, so tests check isShown() themselves.
     */
    private static <T extends Fragment> View tab(MainActivity main, Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        // No fragment of that class is attached, so the test fails with the class's simple name.
        throw new AssertionError(type.getSimpleName());
    }

    private static boolean shows(View view, String text) {
        return Screens.findShownText(view, text) != null;
    }

    /** Taps what a person taps to reach this text: the nearest view around it that answers a tap. */
    private static void tap(View root, String label) {
        // Only shown views count, and the label must be found or the assertion fails with the
        // label as its message.
        View view = Screens.findShownText(root, label);
        assertNotNull(label, view);
        // Climbs from the text view through its parents until one has a click listener, so a label
        // inside a list row or a cell reaches the listener that the row or cell carries.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static Intent started(Activity from, Class<?> screen) {
        // Intents without a component are skipped, so the next explicit start is returned. Each
        // call removes intents from the queue, so a later started() in the same test sees only
        // later starts.
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        // Fails when the queue runs out before an explicit intent turns up, and the message then
        // names the expected screen.
        assertNotNull(screen.getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Whether the stand-in was asked this path with these form fields since the test began. */
    private boolean asked(String path, String... fields) {
        // Copies the entries logged since mark, so the scan runs over a fixed list even if the
        // server appends while it is read.
        List<String> log = new ArrayList<>(server.log.subList(mark, server.log.size()));
        // A match needs the path followed by a space, so "/home/service" does not match a longer
        // path. Each field only has to appear somewhere in the entry, e.g. "city=成都市".
        return log.stream().anyMatch(l -> l.startsWith(path + " ") && Arrays.stream(fields).allMatch(l::contains));
    }

    private static void tapBanner(View tab) {
        ViewPager banners = tab.findViewById(R.id.vp_advertisement);
        // Taps the image in the first child the pager currently holds; callers idle first so the
        // pager has pages.
        banners.getChildAt(0).findViewById(R.id.iv_img).performClick();
    }

    // ---- main screen

    @Test
    public void tabsSwitchAndTheChosenLabelIsColoured() {
        MainActivity main = main();
        // Colour that the chosen footer label must show. Another label should revert to
        // nav_default_text_color once it stops being the chosen one.
        int selected = main.getResources().getColor(R.color.nav_select_text_color);
        // foot_3 shows the FbFragment and hides home, and tv_foot_video takes the selected colour
        // while tv_foot_main returns to the default.
        choose(main, R.id.foot_3);
        assertTrue(tab(main, FbFragment.class).isShown());
        assertFalse(tab(main, HomeFragment.class).isShown());
        assertEquals(selected, ((TextView) main.findViewById(R.id.tv_foot_video)).getCurrentTextColor());
        assertEquals(main.getResources().getColor(R.color.nav_default_text_color),
                ((TextView) main.findViewById(R.id.tv_foot_main)).getCurrentTextColor());
        choose(main, R.id.foot_4);
        assertTrue(tab(main, MyFragment.class).isShown());
        assertEquals(selected, ((TextView) main.findViewById(R.id.tv_foot_more)).getCurrentTextColor());
    }

    @Test
    public void businessCircleTabAsksForLoginWhenLoggedOut() {
        MainActivity main = main();
        // Logged out, foot_5 starts LoginActivity, and the home tab stays the one shown instead of
        // the business circle.
        choose(main, R.id.foot_5);
        started(main, LoginActivity.class);
        assertFalse(tab(main, ShNewFragment.class).isShown());
        assertTrue(tab(main, HomeFragment.class).isShown());
    }

    @Test
    public void firstBackAsksForASecond() {
        MainActivity main = main();
        // A single back press only shows the toast; the activity is not finishing, so a second
        // press is needed to leave.
        main.onBackPressed();
        Screens.idle(100);
        assertEquals("再按一次返回退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    // ---- home

    @Test
    public void homeShowsTheCityFeedCachedFirstThenRefreshed() {
        MainActivity main = main();
        View home = tab(main, HomeFragment.class);
        // The saved city at start is 成都市, so the first feed request carries city=成都市. The merchant
        // name is the sign that the feed has arrived.
        assertTrue(Screens.idleUntil(() -> shows(home, "蜀香火锅")));
        assertTrue(asked("/home/service", "city=成都市"));
        assertTrue(shows(home, "美食"));
        assertTrue(shows(home, "好评："));
        assertTrue(shows(home, "双人火锅套餐"));
        assertTrue(shows(home, "已售3件"));
        // The feed is also stored in the LitePal tables for merchants and nearby goods, and that
        // is the cache the second screen reads below.
        assertTrue(Screens.idleUntil(() -> !DataSupport.findAll(HomeMerChantBeen.class).isEmpty()
                && !DataSupport.findAll(HomeNearGoodsBean.class).isEmpty()));

        // A different saved city makes the second screen ask for another feed, so any 蜀香火锅 it
        // shows before that answer comes from the cache.
        sp.saveCity("北京市");
        sp.comit();
        View again;
        synchronized (server) { // the stand-in answers nothing meanwhile: what shows comes from the cache
            again = tab(main(), HomeFragment.class);
            View root = again.getRootView();
            // Measures and lays out the new screen's root at its current size with EXACTLY specs,
            // so its views are placed and findShownText can see the cached rows while the server
            // is held.
            root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
            root.layout(0, 0, root.getWidth(), root.getHeight());
            assertTrue(shows(again, "蜀香火锅"));
        }
        // Once the lock is released, the 北京市 request goes through and its answer replaces the
        // cached merchant on the second screen.
        assertTrue(Screens.idleUntil(() -> asked("/home/service", "city=北京市") && !shows(again, "蜀香火锅")));
    }

    @Test
    public void homeBannerOpensItsPage() {
        MainActivity main = main();
        View home = tab(main, HomeFragment.class);
        // The home banners are asked for with status=1 and the saved city. The 300 ms idle lets
        // the pager create its pages before the tap.
        assertTrue(Screens.idleUntil(() -> asked("/business/BusinessAdvertorialBanner", "status=1", "cityName=成都市")));
        Screens.idle(300);
        tapBanner(home);
        Intent page = started(main, GoodsDetailUrlActivity.class);
        // The banner's name and url extras come from the first banner the server returns for this
        // city.
        assertEquals("火锅节", page.getStringExtra("name"));
        assertEquals("http://shop.example/h5/b1.html", page.getStringExtra("url"));
    }

    @Test
    public void locatedCityIsOfferedThenSwitchedToOrKept() {
        // Fake location in the form "key=value;...": the located city 北京市 differs from the saved
        // 成都市, so the screen raises a dialog offering to switch.
        System.setProperty("amap.location", "lat=39.9;lng=116.4;province=北京市;city=北京市;cityCode=010");
        main();
        // Waits until the latest dialog exists and is showing; the line after it presses the
        // positive button.
        assertTrue(Screens.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the switch, the toast appears, the saved city becomes 北京市 and the feed request
        // carries the latitude from the property as gpsY=39.9.
        assertTrue(Screens.idleUntil(() -> ShadowToast.showedToast("已切换到当前定位城市")));
        assertEquals("北京市", SpUtil.getSputil().getCity());
        assertTrue(Screens.idleUntil(() -> asked("/home/service", "city=北京市", "gpsY=39.9")));

        // Resetting the saved city to 成都市 makes the located city differ again, so the second
        // screen raises the dialog once more.
        sp.saveCity("成都市");
        sp.comit();
        main();
        assertTrue(Screens.idleUntil(() -> ShadowDialog.getLatestDialog().isShowing()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // After the negative button and a short idle, the saved city is still 成都市.
        Screens.idle(300);
        assertEquals("成都市", SpUtil.getSputil().getCity());
    }

    @Test
    public void cityPickedByHandIsSavedAndTheFeedReloads() {
        MainActivity main = main();
        View home = tab(main, HomeFragment.class);
        assertTrue(Screens.idleUntil(() -> shows(home, "蜀香火锅")));
        // The title address opens LocationCityActivity with the current city in curcity and isFist
        // set to true.
        home.findViewById(R.id.title_address).performClick();
        Intent pick = started(main, LocationCityActivity.class);
        assertEquals("成都市", pick.getStringExtra("curcity"));
        assertTrue(pick.getBooleanExtra("isFist", false));
        // Sends back the result the city picker would give. The activity saves both name and code,
        // then reloads the feed with city=北京市 and the banners with zip=010.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("cityname", "北京市").putExtra("citycode", "010"));
        assertEquals("北京市", SpUtil.getSputil().getCity());
        assertEquals("010", SpUtil.getSputil().getCityCode());
        assertTrue(Screens.idleUntil(() -> asked("/home/service", "city=北京市") && asked("/business/BusinessAdvertorialBanner", "zip=010")));
        assertTrue(Screens.idleUntil(() -> !shows(home, "蜀香火锅")));
    }

    @Test
    public void homeOpensSearchAllCategoriesACategoryAMerchantAndGoods() {
        MainActivity main = main();
        View home = tab(main, HomeFragment.class);
        assertTrue(Screens.idleUntil(() -> shows(home, "蜀香火锅")));
        home.findViewById(R.id.searh_name_edit).performClick();
        // Search from home carries isF 0; the cross-domain tab sends no isF and the F-coin mall
        // sends 1.
        assertEquals(0, started(main, SearchActivity.class).getIntExtra("isF", -1));
        home.findViewById(R.id.ll_classify).performClick();
        started(main, AllHomeClassifyActivity.class);

        // The category label sits in a cell, and the cell sits in the GridView, so the grid is the
        // label's grandparent.
        GridView types = (GridView) Screens.findShownText(home, "美食").getParent().getParent();
        types.performItemClick(types.getChildAt(0), 0, 0);
        // The category screen is started asynchronously after the click, so this waits until an
        // explicit intent is queued.
        assertTrue(Screens.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null && shadowOf(main).peekNextStartedActivity().getComponent() != null));
        Intent category = started(main, LoveHomeActivity.class);
        assertEquals("t1", category.getStringExtra("id"));
        // two_type_data carries the category's child types; the first one is 火锅.
        ArrayList<ChildTypeBeen> children = category.getParcelableArrayListExtra("two_type_data");
        assertEquals("火锅", children.get(0).goodTypeName);
        // The last cell of a lone page is a category of its own, not the way to all categories.
        int last = types.getCount() - 1;
        types.performItemClick(types.getChildAt(last), last, 0);
        assertTrue(Screens.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null && shadowOf(main).peekNextStartedActivity().getComponent() != null));
        assertEquals("t3", started(main, LoveHomeActivity.class).getStringExtra("id"));

        tap(home, "蜀香火锅");
        // A merchant row opens GoodsDetailsActivity with merchantId m1.
        assertEquals("m1", started(main, GoodsDetailsActivity.class).getStringExtra("merchantId"));
        tap(home, "双人火锅套餐");
        Intent goods = started(main, BabyDetailsActivity.class);
        assertEquals("g1", goods.getStringExtra("goodsId"));
        // Ordinary goods open BabyDetailsActivity with isF "0"; the F-coin goods below open it
        // with isF "1" and emun 0.
        assertEquals("0", goods.getStringExtra("isF"));
        tap(home, "F币兑换火锅代金券");
        goods = started(main, BabyDetailsActivity.class);
        assertEquals("g2", goods.getStringExtra("goodsId"));
        assertEquals("1", goods.getStringExtra("isF"));
        assertEquals(0, goods.getIntExtra("emun", -1));
    }

    // ---- cross-domain

    @Test
    public void crossDomainShowsEveryCitysFeedAndItsOwnBanners() {
        MainActivity main = main();
        choose(main, R.id.foot_2);
        View cross = tab(main, CrossDomainFragment.class);
        assertTrue(Screens.idleUntil(() -> shows(cross, "蜀香火锅")));
        // Unlike home, the cross-domain feed request sends a city field whose value starts with a
        // comma or a closing brace, and either form is accepted.
        assertTrue(asked("/home/service", "city=,") || asked("/home/service", "city=}"));
        // Cross-domain banners use status=5, home uses 1 and the F-coin mall uses 4.
        assertTrue(asked("/business/BusinessAdvertorialBanner", "status=5"));
        tapBanner(cross);
        assertEquals("跨域好物", started(main, GoodsDetailUrlActivity.class).getStringExtra("name"));
    }

    @Test
    public void crossDomainOpensSearchCategoriesMerchantsAndGoods() {
        MainActivity main = main();
        choose(main, R.id.foot_2);
        View cross = tab(main, CrossDomainFragment.class);
        assertTrue(Screens.idleUntil(() -> shows(cross, "蜀香火锅")));
        cross.findViewById(R.id.searh_name_edit).performClick();
        // Search from this tab starts SearchActivity with no isF extra at all.
        assertFalse(started(main, SearchActivity.class).hasExtra("isF"));
        cross.findViewById(R.id.ll_classify).performClick();
        started(main, AllHomeClassifyActivity.class);
        GridView types = (GridView) Screens.findShownText(cross, "美食").getParent().getParent();
        types.performItemClick(types.getChildAt(0), 0, 0);
        assertTrue(Screens.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null && shadowOf(main).peekNextStartedActivity().getComponent() != null));
        Intent category = started(main, LoveHomeActivity.class);
        // A category opened from this tab carries no id, but it still carries its child types.
        assertFalse(category.hasExtra("id"));
        assertEquals("火锅", category.<ChildTypeBeen>getParcelableArrayListExtra("two_type_data").get(0).goodTypeName);
        tap(cross, "蜀香火锅");
        assertEquals("m1", started(main, GoodsDetailsActivity.class).getStringExtra("merchantId"));
        tap(cross, "双人火锅套餐");
        assertEquals("g1", started(main, BabyDetailsActivity.class).getStringExtra("goodsId"));
    }

    // ---- F-coin mall

    @Test
    public void fMallPagesItsGoodsOnRefreshAndLoadMore() {
        MainActivity main = main();
        choose(main, R.id.foot_3);
        View fb = tab(main, FbFragment.class);
        // The grid exists only once the fragment's content is inflated, so the test waits for
        // gv_sh before reading its adapter.
        assertTrue(Screens.idleUntil(() -> fb.findViewById(R.id.gv_sh) != null));
        GridView grid = fb.findViewById(R.id.gv_sh);
        // The first page asks for skip=1, limit=4 and fills four cells.
        assertTrue(Screens.idleUntil(() -> grid.getAdapter().getCount() == 4));
        assertTrue(asked("/f/queryGoodsF", "skip=1", "limit=4"));
        // Load-more asks for skip=2, limit=4; the server has one more item, so the grid grows from
        // 4 to 5.
        tap(fb, "上拉加载更多");
        assertTrue(Screens.idleUntil(() -> grid.getAdapter().getCount() == 5));
        assertTrue(asked("/f/queryGoodsF", "skip=2", "limit=4"));
        ((com.ixmevia.songdoquch.view.PullListView) fb.findViewById(R.id.plv_content)).startOnRefresh();
        // A refresh reloads from skip=1 with limit=5, the number already shown, so the grid keeps
        // 5 cells and is not cut back to 4.
        assertTrue(Screens.idleUntil(() -> asked("/f/queryGoodsF", "skip=1", "limit=5")));
        Screens.idle(300);
        assertEquals(5, grid.getAdapter().getCount());
    }

    @Test
    public void fMallOpensBannerSearchExchangesFreePublishCategoriesAndGoods() {
        MainActivity main = main();
        choose(main, R.id.foot_3);
        View fb = tab(main, FbFragment.class);
        // The mall waits for both its goods and its status=4 banners before the banner is tapped.
        assertTrue(Screens.idleUntil(() -> shows(fb, "F币兑换火锅代金券") && asked("/business/BusinessAdvertorialBanner", "status=4")));
        Screens.idle(300);
        tapBanner(fb);
        assertEquals("F币兑换季", started(main, GoodsDetailUrlActivity.class).getStringExtra("name"));
        fb.findViewById(R.id.searh_name_edit).performClick();
        // Search from the mall carries isF 1, marking an F-coin search.
        assertEquals(1, started(main, SearchActivity.class).getIntExtra("isF", -1));
        fb.findViewById(R.id.ll_exchange).performClick();
        started(main, ExChangeWfActivity.class);
        fb.findViewById(R.id.ll_no_money).performClick();
        started(main, ExFreeWfActivity.class);
        fb.findViewById(R.id.ll_classify).performClick();
        // The mall's category button opens BabyTypeActivity with no merchantId.
        assertNull(started(main, BabyTypeActivity.class).getStringExtra("merchantId"));
        tap(fb, "F币兑换火锅代金券");
        Intent goods = started(main, BabyDetailsActivity.class);
        assertEquals("g2", goods.getStringExtra("goodsId"));
        assertEquals("1", goods.getStringExtra("isF"));
    }

    // ---- business circle

    @Test
    public void businessCircleShowsTabsArticlesAndOpensOne() {
        // Logs in before opening the screen, so foot_5 shows the business circle instead of
        // starting LoginActivity.
        logIn();
        MainActivity main = main();
        choose(main, R.id.foot_5);
        View sh = tab(main, ShNewFragment.class);
        assertTrue(Screens.idleUntil(() -> shows(sh, "春日火锅上新")));
        // The category tabs are asked for with the user's id.
        assertTrue(asked("/business/getAdvertorialCategoryList", "userId=u1001"));
        // The tab strip shows 旅游 but not 亲子, going by the categories the server returns for this
        // user.
        assertTrue(shows(sh, "旅游"));
        assertFalse(shows(sh, "亲子"));
        Screens.idle(300);
        tapBanner(sh);
        assertEquals("商圈头条", started(main, GoodsDetailUrlActivity.class).getStringExtra("name"));

        // The search for 旅游 is limited to the tab strip ps_sh_tab, so a matching text elsewhere on
        // the screen is not tapped instead.
        tap(sh.findViewById(R.id.ps_sh_tab), "旅游");
        // Switching tabs replaces the articles: the 旅游 article appears and the first tab's article
        // goes.
        assertTrue(Screens.idleUntil(() -> shows(sh, "周末去青城山") && !shows(sh, "春日火锅上新")));
        View video = Screens.findShownText(sh, "周末去青城山");
        // Climbs from the article title to the item view that holds one_image; for this article
        // that image is GONE.
        while (video.findViewById(R.id.one_image) == null) {
            video = (View) video.getParent();
        }
        assertEquals(View.GONE, video.findViewById(R.id.one_image).getVisibility());
        tap(sh, "周末去青城山");
        Intent article = started(main, ShDetaileActivity.class);
        // The article screen gets the article id a2 and the name of the tab it was opened from.
        assertEquals("a2", article.getStringExtra("_id"));
        assertEquals("旅游", article.getStringExtra("titleName"));
    }

    @Test
    public void customisedCategoriesRebuildTheTabs() {
        logIn();
        MainActivity main = main();
        choose(main, R.id.foot_5);
        View sh = tab(main, ShNewFragment.class);
        assertTrue(Screens.idleUntil(() -> shows(sh, "春日火锅上新")));
        sh.findViewById(R.id.iv_sh_add).performClick();
        Intent modular = started(main, ShModularActivity.class);
        // The module editor receives all three categories of this user in modulList.
        assertEquals(3, modular.getParcelableArrayListExtra("modulList").size());

        // Builds the editor's result: 旅游 (c2) is the only chosen module and 美食 (c1) goes to the
        // others list.
        ModularDragBeen chosen = new ModularDragBeen();
        chosen.modularId = "c2";
        chosen.modularName = "旅游";
        chosen.order = 1;
        ModularOtherBeen other = new ModularOtherBeen();
        other.modularId = "c1";
        other.modularName = "美食";
        ArrayList<ModularDragBeen> drag = new ArrayList<>(Arrays.asList(chosen));
        ArrayList<ModularOtherBeen> others = new ArrayList<>(Arrays.asList(other));
        shadowOf(main).receiveResult(modular, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("modular_drag", drag).putParcelableArrayListExtra("modular_other", others));
        // The tabs are rebuilt from the result: the strip drops 美食 and the articles are fetched
        // for c2.
        assertTrue(Screens.idleUntil(() -> shows(sh, "周末去青城山")));
        assertFalse(shows(sh.findViewById(R.id.ps_sh_tab), "美食"));
        assertTrue(asked("/business/getAdvertorialList", "_id=c2"));
    }

    // ---- me

    @Test
    public void meLoggedOutSendsEveryPersonalEntryToLogin() {
        MainActivity main = main();
        choose(main, R.id.foot_4);
        View me = tab(main, MyFragment.class);
        // Logged out, the personal tab shows 暂未登录, and its head and personal entries each start
        // LoginActivity.
        assertTrue(shows(me, "暂未登录"));
        me.findViewById(R.id.user_head).performClick();
        started(main, LoginActivity.class);
        String[] services = main.getResources().getStringArray(R.array.my_service);
        for (String service : services) {
            tap(me, service);
            started(main, LoginActivity.class);
        }
        // Among the learn_us entries, index 0 opens ClientServiceActivity, index 1 needs login and
        // index 2 opens AboutUsActivity.
        String[] about = main.getResources().getStringArray(R.array.learn_us);
        tap(me, about[0]);
        started(main, ClientServiceActivity.class);
        tap(me, about[1]);
        started(main, LoginActivity.class);
        tap(me, about[2]);
        started(main, AboutUsActivity.class);
    }

    @Test
    public void meLoggedInShowsTheProfileAndOpensItsEntries() {
        logIn();
        // Built through a controller so the test can pause and resume the activity around the
        // message result below.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity main = controller.get();
        choose(main, R.id.foot_4);
        View me = tab(main, MyFragment.class);
        assertTrue(shows(me, "小宋"));
        assertTrue(shows(me, "13800000001"));
        assertTrue(shows(me, "商户用户"));
        assertEquals("2", ((TextView) me.findViewById(R.id.tv_message_num)).getText().toString());
        me.findViewById(R.id.user_head).performClick();
        started(main, UserDataDetaileActivity.class);
        // targets[i] pairs with services[i], so this array must follow the order and length of
        // R.array.my_service.
        Class<?>[] targets = {com.ixmevia.songdoquch.activity.MyCircleActivity.class, com.ixmevia.songdoquch.activity.user.UserMoneyActivity.class,
                com.ixmevia.songdoquch.activity.user.UserDataActivity.class, com.ixmevia.songdoquch.activity.MyOrderMainActivity.class,
                com.ixmevia.songdoquch.activity.user.UserCollectionActivity.class, com.ixmevia.songdoquch.activity.MyCommentActivity.class,
                com.ixmevia.songdoquch.activity.user.UserCartActivity.class, com.ixmevia.songdoquch.activity.user.fbtrade.UserFbActivity.class};
        String[] services = main.getResources().getStringArray(R.array.my_service);
        for (int i = 0; i < services.length; i++) {
            tap(me, services[i]);
            started(main, targets[i]);
        }
        // Logged in, learn_us entry 1 opens MyCollaborateActivity instead of the login screen.
        tap(me, main.getResources().getStringArray(R.array.learn_us)[1]);
        started(main, MyCollaborateActivity.class);

        me.findViewById(R.id.rl_message).performClick();
        Intent messages = started(main, MessageActivity.class);
        // The result is delivered between pause and resume, as Android does when returning from
        // MessageActivity; afterwards the unread badge is no longer shown.
        controller.pause();
        shadowOf(main).receiveResult(messages, Activity.RESULT_OK, new Intent());
        controller.resume();
        assertFalse(me.findViewById(R.id.tv_message_num).isShown());
    }
}
