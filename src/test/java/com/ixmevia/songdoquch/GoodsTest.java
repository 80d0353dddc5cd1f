/*
 * Robolectric tests drive the merchant page, the goods item page, comment publishing and the
 * comment lists against the ShopServer fixture handed out by Screens. Each test opens an activity
 * with intent extras and waits for its loads through Screens.idle and idleUntil. It then checks
 * rendered text, the intents the page started, toasts and dialogs. The server's JSON lists are
 * read and changed directly, so seeding is guarded by lookups and per-test additions are removed
 * or made unique. Login state lives in SpUtil, and tests set it with logOut or Screens.logIn
 * before acting.
 */
package com.ixmevia.songdoquch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixmevia.songdoquch.activity.BabyDetailsActivity;
import com.ixmevia.songdoquch.activity.BabyTypeActivity;
import com.ixmevia.songdoquch.activity.GoodsDetailUrlActivity;
import com.ixmevia.songdoquch.activity.GoodsDetailsActivity;
import com.ixmevia.songdoquch.activity.ImageDetailActivity;
import com.ixmevia.songdoquch.activity.MerChantThreeDActivity;
import com.ixmevia.songdoquch.activity.MyCommentActivity;
import com.ixmevia.songdoquch.activity.OrderSubmitActivity;
import com.ixmevia.songdoquch.activity.PublishCommentActivity;
import com.ixmevia.songdoquch.activity.SeeCommentActivity;
import com.ixmevia.songdoquch.activity.UserCommendActivity;
import com.ixmevia.songdoquch.activity.city.ActiveDetaileActivity;
import com.ixmevia.songdoquch.activity.city.AppoDetaileActivity;
import com.ixmevia.songdoquch.activity.city.BusinessMapActivity;
import com.ixmevia.songdoquch.activity.login.LoginActivity;
import com.ixmevia.songdoquch.activity.tradarea.share.ShareDialog2;
import com.ixmevia.songdoquch.activity.user.been.UserOrderGoodsBeen;
import com.ixmevia.songdoquch.utils.SpUtil;
import com.ixmevia.songdoquch.view.xrefreshview.XRefreshView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import shopserver.ShopServer;

/** Merchant pages, goods items, banners' pages, pictures and comments. */
@RunWith(RobolectricTestRunner.class)
public class GoodsTest {
    /**
     * Backend fixture whose named JSON lists ("users", "goods", "merchants", "collections",
     * "merchantNews") the tests both read and append to.
     */
    private ShopServer server;

    /**
     * Makes sure the two commenter accounts u9001 and u9002 exist before each test.
     */
    @Before
    public void setUp() {
        server = Screens.server();
        for (String id : new String[]{"u9001", "u9002"}) {
            // Looking the id up first keeps setUp from adding a duplicate user when
            // Screens.server() returns a server that already holds it.
            if (server.find("users", "userId", id) == null) {
                JsonObject user = new JsonObject();
                user.addProperty("userId", id);
                // The phone number comes from the id's digits, so "u9001" becomes "1380000" +
                // "9001" = "13800009001" and each account gets its own number.
                user.addProperty("phoneNo", "1380000" + id.substring(1));
                user.addProperty("nickName", "评价人");
                user.addProperty("headImage", "");
                server.list("users").add(user);
            }
        }
    }

    /**
     * Clears the stored login flag, so the next protected action on a page starts LoginActivity,
     * as the tests that call this first assert.
     */
    private static void logOut() {
        SpUtil sp = SpUtil.getSputil(RuntimeEnvironment.getApplication());
        sp.saveIsLogin(false);
        sp.comit();
    }

    // ---- a merchant's page

    private static GoodsDetailsActivity merchant(String merchantId) {
        // The 300 ms idle lets the first load start; tests still wait with idleUntil for the exact
        // content they check.
        GoodsDetailsActivity page = Screens.open(GoodsDetailsActivity.class, new Intent().putExtra("merchantId", merchantId));
        Screens.idle(300);
        return page;
    }

    @Test
    public void merchantTabsShowTheirGoodsAndOpenThem() {
        // Walks every tab of merchant m1, checking each tab's rows and the screen a row opens.
        GoodsDetailsActivity page = merchant("m1");
        assertTrue(Screens.idleUntil(() -> Screens.texts(page).contains("双人火锅套餐")));
        assertTrue(Screens.texts(page).contains("蜀香火锅"));
        assertTrue(Screens.texts(page).contains("02880000001"));
        // row builds a fresh view from the adapter, so this click reaches only a listener set on
        // the row view itself, not one set on the grid.
        row(page, "双人火锅套餐").performClick();
        Intent goods = shadowOf(page).getNextStartedActivity();
        assertEquals(BabyDetailsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("g1", goods.getStringExtra("goodsId"));
        // The merchant page passes isF as "0" for an ordinary item, while the F-coin item later in
        // this class is opened with "1".
        assertEquals("0", goods.getStringExtra("isF"));

        tab(page, "新品");
        assertTrue(Screens.idleUntil(() -> Screens.texts(page).contains("秋季新品鸳鸯锅")));
        // Switching tabs replaces the grid contents, so the previous tab's item must be gone.
        assertFalse(Screens.texts(page).contains("双人火锅套餐"));

        tab(page, "活动");
        assertTrue(Screens.idleUntil(() -> Screens.texts(page).contains("周末半价活动")));
        row(page, "周末半价活动").performClick();
        Intent active = shadowOf(page).getNextStartedActivity();
        assertEquals(ActiveDetaileActivity.class.getName(), active.getComponent().getClassName());
        assertEquals("g92", active.getStringExtra("goodsId"));

        tab(page, "预约");
        assertTrue(Screens.idleUntil(() -> Screens.texts(page).contains("包间预约")));
        row(page, "包间预约").performClick();
        assertEquals(AppoDetaileActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        tab(page, "我们");
        // This tab lists the merchant's news, the same list merchantNewsWithoutAPictureIsShared
        // adds to.
        assertTrue(Screens.idleUntil(() -> Screens.texts(page).contains("蜀香火锅新店开业")));
    }

    @Test
    public void merchantNewsWithoutAPictureIsShared() {
        // A news record with an empty Images array checks that a row without a picture still
        // offers sharing.
        JsonObject news = new JsonObject();
        news.addProperty("id", "n-bare");
        news.addProperty("merchantId", "m1");
        news.addProperty("title", "蜀香火锅招聘");
        news.add("Images", new JsonArray());
        Screens.addRecord("merchantNews", news);
        try {
            GoodsDetailsActivity page = merchant("m1");
            tab(page, "我们");
            assertTrue(Screens.idleUntil(() -> Screens.texts(page).contains("蜀香火锅招聘")));
            // The title's parent is taken as the row, so this relies on the share icon sharing a
            // parent with the title text.
            View row = (View) Screens.findText(page.getWindow().getDecorView(), "蜀香火锅招聘").getParent();
            row.findViewById(R.id.iv_share).performClick();
            assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog2);
        } finally {
            // The finally block removes the extra record so m1's news list is unchanged for other
            // tests; the removal holds the server's monitor while it edits the list.
            synchronized (server) {
                server.list("merchantNews").remove(news);
            }
        }
    }

    @Test
    public void merchantBannerOpensItsPageByUrlAndName() {
        GoodsDetailsActivity page = merchant("m1");
        ViewPager banners = page.findViewById(R.id.vp_advertisement);
        // Waits for both a first banner page and its click listener, since clicking before the
        // listener is bound would start nothing.
        assertTrue(Screens.idleUntil(() -> banners.getChildCount() > 0
                && banners.getChildAt(0).findViewById(R.id.iv_img).hasOnClickListeners()));
        banners.getChildAt(0).findViewById(R.id.iv_img).performClick();
        // Screens.next yields the started activity instance itself, so its views can be inspected.
        Activity web = Screens.next(page);
        assertTrue(web instanceof GoodsDetailUrlActivity);
        assertTrue(Screens.texts(web).contains("蜀香店庆"));
        WebView view = web.findViewById(R.id.webView);
        assertEquals("http://shop.example/h5/m1.html", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void merchantGoodsLoadPageByPage() {
        // Seeds merchant m9 only once, with coordinates but no address, phone or VR data, plus
        // five goods copied from g1.
        if (server.find("merchants", "merchantId", "m9") == null) {
            JsonObject merchant = new JsonObject();
            merchant.addProperty("merchantId", "m9");
            merchant.addProperty("merName", "空空小店");
            merchant.addProperty("gpsX", 104.0);
            merchant.addProperty("gpsY", 30.6);
            server.list("merchants").add(merchant);
            for (int i = 1; i <= 5; i++) {
                // deepCopy keeps g1 itself unchanged; the copies get ids "g91x" to "g95x", and the
                // trailing x keeps them apart from fixture ids such as g91 and g92.
                JsonObject goods = server.find("goods", "goodsId", "g1").deepCopy();
                goods.addProperty("goodsId", "g9" + i + "x");
                goods.addProperty("goodsName", "小店商品" + i);
                goods.addProperty("merchantId", "m9");
                server.list("goods").add(goods);
            }
        }
        GoodsDetailsActivity page = merchant("m9");
        AdapterView<?> grid = page.findViewById(R.id.goods_gridview);
        // Five goods exist, but the first load fills the grid with four, so one is left for the
        // next page.
        assertTrue(Screens.idleUntil(() -> grid.getAdapter().getCount() == 4));
        ScrollView scroll = page.findViewById(R.id.sv_full);
        // The outer ScrollView is moved to its end first, so the pull-up gesture starts at the
        // bottom of the list.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        dragUp(page.findViewById(R.id.ex_change_refresh));
        // After the pull-up the remaining fifth item is appended, bringing the count to 5.
        assertTrue(Screens.idleUntil(() -> grid.getAdapter().getCount() == 5));
        assertTrue(Screens.texts(page).contains("小店商品5"));

        // a merchant without an address, phone or 3D view says so
        page.findViewById(R.id.rl_address).performClick();
        // Each of the three actions toasts its own "no data" message because m9 was seeded without
        // these fields.
        assertEquals("暂无地址数据", toast());
        page.findViewById(R.id.rl_phone).performClick();
        assertEquals("暂无电话号码", toast());
        page.findViewById(R.id.ll_3dvr).performClick();
        assertEquals("暂无VR数据", toast());
    }

    @Test
    public void merchantActionsOpenTheirScreens() {
        GoodsDetailsActivity page = merchant("m1");
        assertTrue(Screens.idleUntil(() -> Screens.texts(page).contains("双人火锅套餐")));
        page.findViewById(R.id.rl_phone).performClick();
        Intent dial = shadowOf(page).getNextStartedActivity();
        // Calling the shop uses ACTION_DIAL with a tel: URI built from the merchant's phone.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02880000001", dial.getDataString());

        page.findViewById(R.id.rl_address).performClick();
        Intent map = shadowOf(page).getNextStartedActivity();
        assertEquals(BusinessMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("成都市锦江区红星路1号", map.getStringExtra("address"));

        page.findViewById(R.id.ll_fenlei).performClick();
        Intent types = shadowOf(page).getNextStartedActivity();
        assertEquals(BabyTypeActivity.class.getName(), types.getComponent().getClassName());
        assertEquals("m1", types.getStringExtra("merchantId"));

        page.findViewById(R.id.ll_3dvr).performClick();
        Intent vr = shadowOf(page).getNextStartedActivity();
        assertEquals(MerChantThreeDActivity.class.getName(), vr.getComponent().getClassName());
        assertEquals("/vr/m1.mp4", vr.getStringExtra("vrVideo"));

        page.findViewById(R.id.goods_share_img).performClick();
        // Only the latest dialog is checked, and it has to be showing after the share icon is
        // clicked.
        Dialog share = ShadowDialog.getLatestDialog();
        assertNotNull(share);
        assertTrue(share.isShowing());
    }

    @Test
    public void favouritingAMerchantNeedsLogin() {
        logOut();
        GoodsDetailsActivity page = merchant("m1");
        page.findViewById(R.id.goods_love_img).performClick();
        // While logged out, the favourite icon starts LoginActivity instead of saving.
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        Screens.logIn("u9001");
        // The same page instance is reused after login, so the check is made at click time, not
        // when the page loaded.
        page.findViewById(R.id.goods_love_img).performClick();
        assertEquals("收藏成功", toast());
        // Merchant favourites are stored with type "1"; goods favourites use type "2", as
        // addingToTheCartAndFavouritingNeedLogin checks.
        assertTrue(collected("u9001", "1", "m1"));
    }

    @Test
    public void anUnknownMerchantIsRefused() {
        // An id the server does not know yields the refusal toast instead of a page.
        merchant("m404");
        assertEquals("商家不存在", toast());
    }

    @Test
    public void honourPicturesOpenFullScreenAndCloseByATap() {
        GoodsDetailsActivity page = merchant("m1");
        tab(page, "我们");
        ViewPager honours = page.findViewById(R.id.honor_view_pager);
        // Waits until the first honour picture exists and has a click listener before clicking it.
        assertTrue(Screens.idleUntil(() -> honours.getChildCount() > 0 && honours.getChildAt(0).hasOnClickListeners()));
        honours.getChildAt(0).performClick();
        Activity pictures = Screens.next(page);
        assertTrue(pictures instanceof ImageDetailActivity);
        ViewPager pager = pictures.findViewById(R.id.pager);
        // The full-screen pager receives both of m1's honour pictures.
        assertEquals(2, pager.getAdapter().getCount());

        // Raw down and up events go through the view's touch handling rather than performClick;
        // the activity finishing is the expected effect.
        tap(pictures.findViewById(R.id.photoView));
        assertTrue(Screens.idleUntil(pictures::isFinishing));
    }

    // ---- a goods item

    private static BabyDetailsActivity goods(String goodsId, String isF) {
        // Opens the goods page with emun 0, the given isF and the goods id, idling 300 ms for the
        // first load.
        BabyDetailsActivity page = Screens.open(BabyDetailsActivity.class, new Intent()
                .putExtra("emun", 0).putExtra("isF", isF).putExtra("goodsId", goodsId));
        Screens.idle(300);
        return page;
    }

    @Test
    public void goodsItemShowsItsDetailsPicturesAndRelatedGoods() {
        BabyDetailsActivity page = goods("g1", "0");
        assertTrue(Screens.idleUntil(() -> Screens.texts(page).contains("双人火锅套餐")));
        String texts = Screens.texts(page);
        // Price and sold count are rendered from the server's numbers, with the price shown as
        // "128.0".
        assertTrue(texts.contains("128.0"));
        assertTrue(texts.contains("已售12件"));
        assertTrue(texts.contains("门市价168元"));
        assertTrue(texts.contains("需提前预约"));
        AdapterView<?> related = page.findViewById(R.id.baby_gridview);
        assertTrue(related.getAdapter().getCount() > 0);

        AdapterView<?> pictures = page.findViewById(R.id.baby_picture);
        assertEquals(2, pictures.getAdapter().getCount());
        // Clicking the second picture (position 1) should pass the whole picture list and index 1
        // to the full-screen viewer.
        pictures.getAdapter().getView(1, null, (ViewGroup) pictures).performClick();
        Intent full = shadowOf(page).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(Arrays.asList("/goods/g1a.png", "/goods/g1b.png"), full.getStringArrayListExtra("extra_image_path_list"));
        assertEquals(1, full.getIntExtra("extra_image_index", -1));

        // The F-coin item g2 opened with isF "1" fills tv_money with "20.0" and tv_fnum with "10".
        BabyDetailsActivity fItem = goods("g2", "1");
        assertTrue(Screens.idleUntil(() -> Screens.texts(fItem).contains("F币兑换火锅代金券")));
        assertEquals("20.0", ((TextView) fItem.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("10", ((TextView) fItem.findViewById(R.id.tv_fnum)).getText().toString());
    }

    @Test
    public void anUnknownGoodsItemIsRefused() {
        // An unknown goods id yields the refusal toast.
        goods("g404", "0");
        assertEquals("商品不存在", toast());
    }

    @Test
    public void buyingNowNeedsLoginThenGoesToOrderSubmission() {
        logOut();
        BabyDetailsActivity page = goods("g1", "0");
        Screens.idleUntil(() -> Screens.texts(page).contains("双人火锅套餐"));
        page.findViewById(R.id.btn_baby_details_buy).performClick();
        // While logged out, buying starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        Screens.logIn("u9001");
        page.findViewById(R.id.btn_baby_details_buy).performClick();
        // The order screen is started only after an asynchronous step, so the test waits with
        // peek, which leaves the intent queued for getNextStartedActivity.
        assertTrue(Screens.idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null));
        Intent order = shadowOf(page).getNextStartedActivity();
        assertEquals(OrderSubmitActivity.class.getName(), order.getComponent().getClassName());
        // Order type 1 and the parcelled goods g1 are what OrderSubmitActivity receives.
        assertEquals(1, order.getIntExtra("type", 0));
        UserOrderGoodsBeen goods = order.getParcelableExtra("goods_detail");
        assertEquals("g1", goods.goodsId);
    }

    @Test
    public void addingToTheCartAndFavouritingNeedLogin() {
        logOut();
        BabyDetailsActivity page = goods("g1", "0");
        Screens.idleUntil(() -> Screens.texts(page).contains("双人火锅套餐"));
        // Both the cart and favourite buttons redirect to login while logged out.
        page.findViewById(R.id.btn_add_cart).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.tv_collection_baby).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        Screens.logIn("u9001");
        page.findViewById(R.id.btn_add_cart).performClick();
        assertEquals("添加购物车成功", toast());
        page.findViewById(R.id.tv_collection_baby).performClick();
        assertEquals("收藏成功", toast());
        assertTrue(collected("u9001", "2", "g1"));
    }

    @Test
    public void welfareGoodsCantGoInTheCart() {
        Screens.logIn("u9001");
        BabyDetailsActivity page = goods("g94", "0");
        assertTrue(Screens.idleUntil(() -> Screens.texts(page).contains("免费试吃券")));
        // The cart button is hidden for this item, yet performClick still runs its listener, so
        // the handler's own refusal toast is checked too.
        assertEquals(View.GONE, page.findViewById(R.id.btn_add_cart).getVisibility());
        page.findViewById(R.id.btn_add_cart).performClick();
        assertEquals("此类商品无法加入购物车", toast());
    }

    @Test
    public void goodsItemCallsOpensTheShopReviewsAndSharesItsVideo() {
        BabyDetailsActivity page = goods("g1", "0");
        Screens.idleUntil(() -> Screens.texts(page).contains("双人火锅套餐"));
        // The extra idle gives the page time to finish loading the merchant's data before the
        // contact and shop buttons are used.
        Screens.idle(300);
        page.findViewById(R.id.tv_contact_shop).performClick();
        assertEquals("tel:02880000001", shadowOf(page).getNextStartedActivity().getDataString());

        page.findViewById(R.id.go_merchant_layout).performClick();
        Intent shop = shadowOf(page).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("m1", shop.getStringExtra("merchantId"));

        page.findViewById(R.id.textView2).performClick();
        Intent reviews = shadowOf(page).getNextStartedActivity();
        assertEquals(UserCommendActivity.class.getName(), reviews.getComponent().getClassName());
        assertEquals("g1", reviews.getStringExtra("goodsId"));

        page.findViewById(R.id.share_video).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    // ---- comments

    private static PublishCommentActivity publishing(String goodsId, String tradeNo) {
        // The order goods bean carries the goods id and a trade number as serialNo; status 0 is
        // passed alongside it.
        UserOrderGoodsBeen goods = new UserOrderGoodsBeen();
        goods.goodsId = goodsId;
        goods.serialNo = tradeNo;
        return Screens.open(PublishCommentActivity.class, new Intent().putExtra("goods_detail", goods).putExtra("status", 0));
    }

    /**
     * Sets the first rating to the given stars and the other two to fixed values, fills the text,
     * then submits.
     */
    private static void publish(PublishCommentActivity page, float stars, String text) {
        ((RatingBar) page.findViewById(R.id.publish_describe_tv)).setRating(stars);
        ((RatingBar) page.findViewById(R.id.publish_logistics)).setRating(4);
        ((RatingBar) page.findViewById(R.id.publish_service)).setRating(3);
        ((EditText) page.findViewById(R.id.publish_edit)).setText(text);
        page.findViewById(R.id.title_complte).performClick();
    }

    @Test
    public void aPublishedCommentIsListedUnderTheGoodsAndInMine() {
        Screens.logIn("u9002");
        // A trade number from System.nanoTime differs on every run, so comments left in the server
        // by earlier tests don't trigger the "already commented" refusal.
        String tradeNo = "T" + System.nanoTime();
        PublishCommentActivity page = publishing("g91", tradeNo);
        publish(page, 5, "鸳鸯锅很好吃");
        assertEquals("评论成功", toast());
        assertTrue(page.isFinishing());
        // A successful comment finishes the page with a result intent whose isComment flag is
        // true.
        assertTrue(shadowOf(page).getResultIntent().getBooleanExtra("isComment", false));

        BabyDetailsActivity goods = goods("g91", "0");
        // After one 5-star comment on g91, its goods page shows a score of "5.0分".
        assertTrue(Screens.idleUntil(() -> Screens.texts(goods).contains("5.0分")));
        goods.findViewById(R.id.textView2).performClick();
        Activity reviews = Screens.next(goods);
        assertTrue(Screens.idleUntil(() -> Screens.texts(reviews).contains("鸳鸯锅很好吃")));

        // The same comment also appears in the logged-in user's own list.
        MyCommentActivity mine = Screens.open(MyCommentActivity.class, new Intent());
        assertTrue(Screens.idleUntil(() -> Screens.texts(mine).contains("鸳鸯锅很好吃")));
    }

    @Test
    public void commentsAreCheckedBeforeTheyArePublished() {
        Screens.logIn("u9001");
        String tradeNo = "T" + System.nanoTime();
        PublishCommentActivity page = publishing("g93", tradeNo);
        // An empty text is refused with the content prompt even when a rating is given.
        publish(page, 4, "");
        assertEquals("请输入评论内容", toast());
        // A zero rating with text is refused with the rating prompt, and the page stays open.
        publish(page, 0, "没打分");
        assertEquals("请为商品评分", toast());
        assertFalse(page.isFinishing());

        publish(page, 4, "包间很安静");
        assertEquals("评论成功", toast());
        // A second page with the same goods and trade number is refused, so duplicates are
        // detected by that pair.
        PublishCommentActivity again = publishing("g93", tradeNo);
        publish(again, 4, "再评一次");
        assertEquals("您已评价过该商品", toast());
    }

    @Test
    public void myCommentsAreSortedIntoGoodAndBad() {
        Screens.logIn("u9001");
        String good = "好评" + System.nanoTime();
        String bad = "差评" + System.nanoTime();
        // Each comment text doubles as its trade number, so the two g92 comments never clash, and
        // ratings 5 and 1 decide their tab.
        publish(publishing("g92", good), 5, good);
        assertEquals("评论成功", toast());
        publish(publishing("g92", bad), 1, bad);
        assertEquals("评论成功", toast());

        MyCommentActivity mine = Screens.open(MyCommentActivity.class, new Intent());
        // The first tab shows the bad comment; the good and bad tabs then show only their own
        // kind.
        assertTrue(Screens.idleUntil(() -> Screens.texts(mine).contains(bad)));
        tab(mine, "好评");
        assertTrue(Screens.idleUntil(() -> Screens.texts(mine).contains(good)));
        assertFalse(Screens.texts(mine).contains(bad));
        tab(mine, "差评");
        assertTrue(Screens.idleUntil(() -> Screens.texts(mine).contains(bad)));
        assertFalse(Screens.texts(mine).contains(good));
    }

    @Test
    public void anArticlesCommentsAreListedOrTheEmptyViewShown() {
        SeeCommentActivity page = Screens.open(SeeCommentActivity.class, new Intent().putExtra("newsId", "n1"));
        assertTrue(Screens.idleUntil(() -> Screens.texts(page).contains("开业活动很实惠")));
        assertTrue(Screens.texts(page).contains("小宋"));
        // When comments exist the empty view is GONE; for an unknown newsId it becomes VISIBLE
        // once loading is done.
        assertEquals(View.GONE, page.findViewById(R.id.fl_empty).getVisibility());

        SeeCommentActivity none = Screens.open(SeeCommentActivity.class, new Intent().putExtra("newsId", "n404"));
        assertTrue(Screens.idleUntil(() -> none.findViewById(R.id.fl_empty).getVisibility() == View.VISIBLE));
    }

    // ---- helpers

    private boolean collected(String userId, String type, String typeId) {
        // Linear scan over the collections list, matching user, type and target id as strings.
        for (JsonElement element : server.list("collections")) {
            JsonObject record = element.getAsJsonObject();
            if (record.get("userId").getAsString().equals(userId) && record.get("type").getAsString().equals(type)
                    && record.get("typeId").getAsString().equals(typeId)) {
                return true;
            }
        }
        return false;
    }

    /** The toast shown since the last one read, once the server's answer is handled. */
    private static String toast() {
        // Waits for a toast to appear, since toasts here follow the server's answer.
        Screens.idleUntil(() -> ShadowToast.getLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        // Resetting makes the next call wait for a new toast instead of returning this one again.
        ShadowToast.reset();
        return text;
    }

    private static void tab(Activity page, String name) {
        // Finds the view showing the tab name anywhere in the window and clicks it, then idles 100
        // ms for the switch.
        Screens.findText(page.getWindow().getDecorView(), name).performClick();
        Screens.idle(100);
    }

    /** The grid row of the merchant page that shows the given title. */
    private static View row(GoodsDetailsActivity page, String title) {
        AdapterView<?> grid = page.findViewById(R.id.goods_gridview);
        // Every view comes from getView with no recycled view, so each row is built fresh from the
        // adapter's current data.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View row = grid.getAdapter().getView(i, null, (ViewGroup) grid);
            if (((TextView) row.findViewById(R.id.tv_title)).getText().toString().equals(title)) {
                return row;
            }
        }
        // The AssertionError names the missing title, so a failed lookup shows which row was
        // expected.
        throw new AssertionError("no row " + title);
    }

    /** A finger pulling the list up from its bottom, past the footer. */
    private static void dragUp(XRefreshView view) {
        // Down 10 px above the bottom, ten moves each 60 px higher and 10 ms apart, then up: for a
        // height of 800 that is 790, moves up to 190, and release at 190 after 120 ms.
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() - 10f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, x, y - 600, 0));
    }

    private static void tap(View view) {
        // A 50 ms down/up pair at the view's centre counts as a tap; the 500 ms idle lets the
        // tap's effect run.
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        Screens.idle(500);
    }
}
