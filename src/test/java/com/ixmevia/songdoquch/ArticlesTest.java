/*
 * Robolectric tests that open the app's screens against a ShopServer fake backend from
 * Screens.server(), then check what users see and what the server records. Most tests start by
 * making a fresh logged-in user through newUser(), or log out with logOut(), and then drive views
 * with click(), tap(), enter() and drag(). They assert toasts, the next started intent, the URL a
 * WebView loaded, or records found in the server's JSON lists. Every read or write of those lists
 * is done inside synchronized(server). setUp fetches the server and clears recorded toasts, and
 * tearDown removes the geocode table that the map tests put into a system property.
 */
package com.ixmevia.songdoquch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixmevia.songdoquch.activity.BabyDetailsActivity;
import com.ixmevia.songdoquch.activity.GoodsDetailUrlActivity;
import com.ixmevia.songdoquch.activity.GoodsDetailsActivity;
import com.ixmevia.songdoquch.activity.MerChantThreeDActivity;
import com.ixmevia.songdoquch.activity.MerchantActivity;
import com.ixmevia.songdoquch.activity.MyCollaborateActivity;
import com.ixmevia.songdoquch.activity.OrderSubmitActivity;
import com.ixmevia.songdoquch.activity.SeeCommentActivity;
import com.ixmevia.songdoquch.activity.ShopCheckInActivity;
import com.ixmevia.songdoquch.activity.ShopNewsActivity;
import com.ixmevia.songdoquch.activity.city.ActiveDetaileActivity;
import com.ixmevia.songdoquch.activity.city.AppoDetaileActivity;
import com.ixmevia.songdoquch.activity.city.BusinessMapActivity;
import com.ixmevia.songdoquch.activity.city.CommitOrderActivity;
import com.ixmevia.songdoquch.activity.city.CommitResultActivity;
import com.ixmevia.songdoquch.activity.login.LoginActivity;
import com.ixmevia.songdoquch.activity.tradarea.ShDetaileActivity;
import com.ixmevia.songdoquch.activity.tradarea.ShModularActivity;
import com.ixmevia.songdoquch.activity.tradarea.ShcommentActivity;
import com.ixmevia.songdoquch.activity.tradarea.been.ModularDragBeen;
import com.ixmevia.songdoquch.activity.tradarea.been.ModularOtherBeen;
import com.ixmevia.songdoquch.activity.tradarea.share.ShareDialog2;
import com.ixmevia.songdoquch.activity.user.UserRnameRegistActivity;
import com.ixmevia.songdoquch.activity.user.been.UserOrderGoodsBeen;
import com.ixmevia.songdoquch.bean.ShBannerBean;
import com.ixmevia.songdoquch.bean.ShClassInfoBeen;
import com.ixmevia.songdoquch.choosemorepic.Util;
import com.ixmevia.songdoquch.choosemorepic.VideoActivity;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.utils.SpUtil;
import com.ixmevia.songdoquch.view.ShareDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import shopserver.ShopServer;

/** A merchant's pages, the business circle's articles, local activities and orders, video picking. */
@RunWith(RobolectricTestRunner.class)
public class ArticlesTest {
    /**
     * Counts the users made by newUser. It is static and never reset, so it keeps growing across
     * the per-test instances JUnit creates, and each id and phone number stays unique for the run.
     * For example, the third user gets id "u163" and phone "13916000003".
     */
    private static int users;
    /**
     * Set freshly in setUp before each test; the helpers below read and change its lists only
     * while holding its lock.
     */
    private ShopServer server;

    @Before
    public void setUp() {
        server = Screens.server();
        // Clears toasts recorded by earlier tests, so the first toast check in a test sees only
        // its own toasts.
        ShadowToast.reset();
    }

    @After
    public void tearDown() {
        // Clears the address-to-coordinates table set by the map tests so it cannot carry into
        // later tests; clearing an absent property just returns null.
        System.clearProperty("amap.geocode");
    }

    // ---- helpers

    /** A user of this test's own, saved as logged in. */
    private String newUser() {
        String id;
        // The counter increment and the insert into the "users" list happen together under the
        // server lock.
        synchronized (server) {
            id = "u16" + (++users);
            JsonObject user = new JsonObject();
            user.addProperty("userId", id);
            user.addProperty("phoneNo", String.format("1391600%04d", users));
            user.addProperty("nickName", "商圈" + users);
            // Points start at 0, so the point checks below can expect exactly 5 after one comment
            // or share, and 10 after two shares.
            user.addProperty("point", 0);
            server.list("users").add(user);
        }
        Screens.logIn(id);
        return id;
    }

    private static void logOut() {
        SpUtil sp = SpUtil.getSputil(RuntimeEnvironment.getApplication());
        // The logged-in flag is set to false and the saved user id to empty, then written with
        // comit; screens opened afterwards see no user.
        sp.saveIsLogin(false);
        sp.saveUserId("");
        sp.comit();
    }

    private static void click(View view) {
        // Clears recorded toasts before each tap, so a toast check right after concerns what this
        // tap raised.
        ShadowToast.reset();
        view.performClick();
    }

    private static Intent started(Activity from, Class<?> screen) {
        // getNextStartedActivity removes the intent from the shadow's queue. Repeated calls
        // therefore check each started screen in order, and a second screen is not confused with
        // the first.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The failure message names the expected screen when nothing was started.
        assertNotNull(screen.getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Taps what answers a tap around this text. */
    private static void tap(View root, String label) {
        View view = Screens.findText(root, label);
        assertNotNull(label, view);
        // Climbs from the view showing the text to the first ancestor with a click listener, for
        // example from a label to its clickable row. Some ancestor must have one.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        click(view);
    }

    private static Dialog dialog() {
        // The latest dialog is returned even after it is dismissed, so it is also checked to be
        // showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private int points(String userId) {
        synchronized (server) {
            // Reads the user's "point" field from the server record; the lookup expects that user
            // to exist.
            return server.find("users", "userId", userId).get("point").getAsInt();
        }
    }

    /**
     * fieldValues holds name and value pairs, e.g. ("userId", u, "type", "1"). A record matches
     * when every named field exists and its string form equals the value.
     */
    private boolean has(String list, String... fieldValues) {
        synchronized (server) {
            for (JsonElement element : server.list(list)) {
                JsonObject record = element.getAsJsonObject();
                boolean all = true;
                for (int i = 0; i < fieldValues.length; i += 2) {
                    // getAsString turns a numeric JSON value into text, so a stored number 1
                    // matches "1". Once one pair fails, all stays false for that record.
                    all &= record.has(fieldValues[i]) && record.get(fieldValues[i]).getAsString().equals(fieldValues[i + 1]);
                }
                // Any single matching record is enough; with no pairs given, the first record in
                // the list matches.
                if (all) {
                    return true;
                }
            }
            return false;
        }
    }

    private static String loaded(Activity screen, int web) {
        // Returns the URL that the shadow of the screen's WebView last loaded, which is how each
        // page's address is asserted.
        return shadowOf((WebView) screen.findViewById(web)).getLastLoadedUrl();
    }

    // ---- a merchant's article (ShopNewsActivity)

    private static ShopNewsActivity news(String merUrl) {
        // Opens the article screen with fixed extras: article "n1", merchant "m1", 3 likes. merUrl
        // chooses where the go-to-shop button leads, and "merNmae" is the key whose value the shop
        // page receives as its name.
        return Screens.open(ShopNewsActivity.class, new Intent().putExtra("newsId", "n1")
                .putExtra("url", ApiUrls.h5Url + "/news.html").putExtra("merchantid", "m1")
                .putExtra("commentscount", "1").putExtra("like", "3").putExtra("title", "蜀香火锅新店开业")
                .putExtra("merUrl", merUrl).putExtra("merNmae", "蜀香火锅"));
    }

    @Test
    public void shopNewsAsksALoggedOutUserToLogInToLikeOrComment() {
        logOut();
        ShopNewsActivity news = news("");
        // The page URL is the given url with ?_id= and the article id appended.
        assertEquals(ApiUrls.h5Url + "/news.html?_id=n1", loaded(news, R.id.wv_webview));
        assertTrue(Screens.texts(news).contains("蜀香火锅新店开业\n"));
        TextView like = news.findViewById(R.id.tv_zan_number);
        click(like);
        Screens.assertToast("请登录");
        // A refused like leaves the like control clickable.
        assertTrue(like.isClickable());
        click(news.findViewById(R.id.tv_write_comment));
        Screens.assertToast("请登录");
        // No comment dialog was opened for a logged-out user.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void shopNewsIsLikedOnce() {
        String user = newUser();
        TextView like = news("").findViewById(R.id.tv_zan_number);
        // The count starts from the "like" extra ("3") and rises to 4 only after the server
        // answers, hence the wait.
        assertEquals("点赞3", like.getText().toString());
        click(like);
        assertTrue(Screens.idleUntil(() -> "点赞4".equals(like.getText().toString())));
        assertTrue(has("advertorialLikes", "_id", "n1", "userId", user));
        click(like);
        Screens.assertToast("亲，您已经赞过了");

        // A newly opened screen, still given 3 likes, refuses a repeat like from the same user and
        // keeps showing 3, so the refusal comes from the recorded like and not from state kept in
        // the first screen.
        TextView again = news("").findViewById(R.id.tv_zan_number);
        click(again);
        Screens.assertToast("您已经赞过了");
        assertEquals("点赞3", again.getText().toString());
    }

    @Test
    public void shopNewsCommentRefusesAnEmptyOrOverLongCommentThenPostsForPoints() {
        String user = newUser();
        ShopNewsActivity news = news("");
        click(news.findViewById(R.id.tv_write_comment));
        Dialog dialog = dialog();
        EditText edit = dialog.findViewById(R.id.et_comment_cotent);
        TextView left = dialog.findViewById(R.id.tv_leave_num);
        click(dialog.findViewById(R.id.btn_sure));
        Screens.assertToast("评论内容不能为空哦~~");

        // 101 characters are typed: the field keeps 100 and the remaining-count label shows "0".
        char[] tooLong = new char[101];
        Arrays.fill(tooLong, '好');
        edit.setText(new String(tooLong));
        Screens.assertToast("字数已经达到上限");
        assertEquals(100, edit.length());
        assertEquals("0", left.getText().toString());
        // The label shows the text length minus 100: the 7 characters typed here give 7 - 100 =
        // "-93", just as 100 characters gave "0".
        edit.setText("开业活动很实惠");
        assertEquals("-93", left.getText().toString());
        click(dialog.findViewById(R.id.btn_sure));
        // A posted comment closes the dialog, is stored against the article and the user, and
        // earns 5 points; the points are added after the reply, so the test waits for them.
        Screens.assertToast("评论成功,审核中");
        assertFalse(dialog.isShowing());
        assertTrue(has("advertorialComments", "_id", "n1", "userId", user, "content", "开业活动很实惠"));
        assertTrue(Screens.idleUntil(() -> points(user) == 5));
    }

    @Test
    public void shopNewsOpensItsCommentsAndTheShopAndSharesForPoints() {
        String user = newUser();
        ShopNewsActivity news = news("");
        click(news.findViewById(R.id.tv_comment_num));
        // The comment count opens the comments screen for the same article id.
        assertEquals("n1", started(news, SeeCommentActivity.class).getStringExtra("newsId"));
        click(news.findViewById(R.id.tv_go_shop));
        // With an empty merUrl the shop button opens the goods screen by merchant id.
        assertEquals("m1", started(news, GoodsDetailsActivity.class).getStringExtra("merchantId"));
        // With a non-empty merUrl the same button opens that page instead, titled with the
        // merchant name extra.
        ShopNewsActivity withPage = news("http://shop.example/h5/m1.html");
        click(withPage.findViewById(R.id.tv_go_shop));
        Intent page = started(withPage, GoodsDetailUrlActivity.class);
        assertEquals("http://shop.example/h5/m1.html", page.getStringExtra("url"));
        assertEquals("蜀香火锅", page.getStringExtra("name"));

        // Shares from the first screen; the share target is found by its label, and a success
        // closes the sheet and adds 5 points.
        click(news.findViewById(R.id.title_share));
        Dialog share = dialog();
        assertTrue(share instanceof ShareDialog);
        tap(share.getWindow().getDecorView(), "微信好友");
        Screens.assertToast("分享成功");
        assertFalse(share.isShowing());
        assertTrue(Screens.idleUntil(() -> points(user) == 5));
    }

    // ---- a merchant's page and 3D view

    @Test
    public void merchantPageComesFromTheSettingsHostAndOpensWhatItsPageAsksFor() {
        String user = newUser();
        MerchantActivity page = Screens.open(MerchantActivity.class, new Intent());
        // The merchant page host comes from the shop.server system property, and the page id is
        // fixed.
        assertEquals("http://" + System.getProperty("shop.server") + "/h5/dpxx.html?id=544709f96e64cea5392dc797",
                loaded(page, R.id.webView));

        // jsredirect is called directly with the JSON the page would send. Its "type" picks the
        // action and "data" carries the id or number: id1, id2 and id3 open the goods, activity
        // and appointment screens with goodsId.
        page.jsredirect("{\"type\":\"id1\",\"data\":\"g1\"}");
        Intent goods = started(page, BabyDetailsActivity.class);
        assertEquals("g1", goods.getStringExtra("goodsId"));
        assertEquals("0", goods.getStringExtra("isF"));
        page.jsredirect("{\"type\":\"id2\",\"data\":\"g92\"}");
        assertEquals("g92", started(page, ActiveDetaileActivity.class).getStringExtra("goodsId"));
        page.jsredirect("{\"type\":\"id3\",\"data\":\"g93\"}");
        assertEquals("g93", started(page, AppoDetaileActivity.class).getStringExtra("goodsId"));
        // Type "dh" starts a dial intent whose data is "tel:" followed by the number.
        page.jsredirect("{\"type\":\"dh\",\"data\":\"02880000001\"}");
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02880000001", dial.getDataString());

        // Type "sc" saves a collection of type "1" for the merchant id, and only for a logged-in
        // user.
        page.jsredirect("{\"type\":\"sc\",\"data\":\"m1\"}");
        Screens.assertToast("收藏成功");
        assertTrue(has("collections", "userId", user, "type", "1", "typeId", "m1"));
        logOut();
        // Toasts are cleared by hand here because jsredirect does not go through click().
        ShadowToast.reset();
        page.jsredirect("{\"type\":\"sc\",\"data\":\"m1\"}");
        Screens.assertToast("请先登录");
    }

    @Test
    public void merchantThreeDViewShowsItsPanorama() {
        String vr = ApiUrls.resourceUrl + "/vr/m1.mp4";
        MerChantThreeDActivity view = Screens.open(MerChantThreeDActivity.class, new Intent().putExtra("vrVideo", vr));
        // The panorama address from the "vrVideo" extra is loaded into the WebView unchanged.
        assertEquals(vr, loaded(view, R.id.webView));
        assertTrue(Screens.texts(view).contains("3DVR全景"));
    }

    // ---- merchant sign-up

    /** The server holds the user's real-name record; the real-name screen reads it as the app does. */
    private static void realName(String user, String name) {
        JsonObject record = new JsonObject();
        record.addProperty("userId", user);
        record.addProperty("realName", name);
        Screens.addRecord("realNames", record);
        UserRnameRegistActivity form = Screens.open(UserRnameRegistActivity.class, new Intent());
        // Waiting until the form's name field shows the name confirms the record was fetched
        // before the caller goes on.
        assertTrue(Screens.idleUntil(() -> name.equals(Screens.text(form, R.id.user_name_edit))));
    }

    @Test
    public void merchantSignsUpFromTheCooperatePageWithAnSmsCode() {
        // The name typed later matches this real name, so the sign-up is allowed to send a code.
        realName(newUser(), "宋小明");
        MyCollaborateActivity cooperate = Screens.open(MyCollaborateActivity.class, new Intent());
        assertEquals(ApiUrls.h5Url + "/wyhz.html", loaded(cooperate, R.id.my_collaborate_webview));
        assertTrue(Screens.texts(cooperate).contains("商家入驻"));
        cooperate.findViewById(R.id.shangjiaruzhu_relayout).performClick();
        // The cooperate page's sign-up entry opens the sign-up screen, which Screens.next returns.
        ShopCheckInActivity signUp = (ShopCheckInActivity) Screens.next(cooperate);

        String phone = "13916100001";
        ((EditText) signUp.findViewById(R.id.settled_name)).setText("宋小明");
        EditText phoneInput = signUp.findViewById(R.id.settled_phone);
        phoneInput.setText(phone);
        TextView send = signUp.findViewById(R.id.settled_code_btn);
        click(send);
        // After a send the button counts down from 60 s, and both it and the phone field are
        // disabled until the countdown ends.
        assertTrue(Screens.idleUntil(() -> "已发送(60s)".equals(send.getText().toString())));
        assertFalse(send.isEnabled() || phoneInput.isEnabled());
        String code = null;
        // The server logs each text message as a line starting with "SMS " and the phone number.
        // The code is taken as the last space-separated word of the last such line, read under the
        // log's lock.
        synchronized (server.log) {
            for (String line : server.log) {
                if (line.startsWith("SMS " + phone + " ")) {
                    code = line.substring(line.lastIndexOf(' ') + 1);
                }
            }
        }
        // After 30 s of main-looper time the label must show 20 to 39 seconds; the regex leaves
        // room for tick timing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(send.getText().toString().matches("已发送\\((2|3)\\ds\\)"));
        assertFalse(send.isEnabled());
        // After 62 s in total the countdown has ended: the label shows the retry text and both
        // controls are enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(32));
        assertEquals("重新获取", send.getText().toString());
        assertTrue(send.isEnabled() && phoneInput.isEnabled());

        ((EditText) signUp.findViewById(R.id.settled_code)).setText(code);
        click(signUp.findViewById(R.id.next_btn));
        Screens.assertToast("入驻成功");
        assertTrue(has("merchantRequests", "name", "宋小明", "phoneNo", phone));
    }

    @Test
    public void merchantSignUpChecksItsFieldsTheRealNameAndTheCode() {
        String user = newUser();
        ShopCheckInActivity signUp = Screens.open(ShopCheckInActivity.class, new Intent());
        EditText name = signUp.findViewById(R.id.settled_name);
        EditText phone = signUp.findViewById(R.id.settled_phone);
        View send = signUp.findViewById(R.id.settled_code_btn);
        View submit = signUp.findViewById(R.id.next_btn);
        // The checks fire in this order: empty name, empty phone, a malformed phone (seven digits
        // here, refused on submit), no real-name record, a name that differs from the real name
        // ("宋大明" against "宋小明"), a missing code, and a wrong code.
        click(send);
        Screens.assertToast("请输入姓名");
        name.setText("宋小明");
        click(send);
        Screens.assertToast("请输入手机号码");
        phone.setText("2391610");
        click(submit);
        Screens.assertToast("请输入正确的手机号码");
        phone.setText("13916100002");
        click(send);
        Screens.assertToast("请先去实名认证");
        // realName opens another screen, but the sign-up screen's views stay in hand and are used
        // after it.
        realName(user, "宋大明");
        click(send);
        Screens.assertToast("您输入的姓名与实名认证的姓名不相同，请重新输入姓名");
        click(submit);
        Screens.assertToast("请输入验证码");
        ((EditText) signUp.findViewById(R.id.settled_code)).setText("abc");
        click(submit);
        Screens.assertToast("验证码错误");
        // None of the refused attempts stored a request for this phone.
        assertFalse(has("merchantRequests", "phoneNo", "13916100002"));
    }

    // ---- a business-circle article (ShDetaileActivity)

    private ShDetaileActivity article(String id, int likes) {
        synchronized (server) {
            // Sets the article's like count on the server first, so the opened screen has a known
            // number to show; the article must already exist there.
            server.find("advertorials", "_id", id).addProperty("like", likes);
        }
        ShDetaileActivity article = Screens.open(ShDetaileActivity.class,
                new Intent().putExtra("_id", id).putExtra("titleName", "美食"));
        TextView like = article.findViewById(R.id.sh_detaile_like_text);
        // Waits until the like label shows that count, so the page data has arrived before the
        // test goes on; article("a1", 7) waits for "7".
        assertTrue(Screens.idleUntil(() -> String.valueOf(likes).equals(like.getText().toString())));
        return article;
    }

    private static void enter(EditText edit, String text) {
        ShadowToast.reset();
        edit.setText(text);
        // Only a key-down of ENTER is sent; the comment field posts on that single event.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void articleShowsItsPageAndLikeCountAndIsLikedOnce() {
        String user = newUser();
        ShDetaileActivity article = article("a1", 7);
        // The article page URL carries both the article id and the logged-in user's id.
        assertEquals(ApiUrls.h5Url + "/article.html?_id=a1&userId=" + user, loaded(article, R.id.sh_detaile_web));
        assertTrue(Screens.texts(article).contains("美食\n"));
        TextView like = article.findViewById(R.id.sh_detaile_like_text);
        // One like raises the label from 7 to 8 and a second is refused. Reopening with the server
        // count at 8 shows 8, so only one like was added.
        click(article.findViewById(R.id.sh_zan_layout));
        Screens.assertToast("点赞成功");
        assertEquals("8", like.getText().toString());
        click(article.findViewById(R.id.sh_zan_layout));
        Screens.assertToast("您已经赞过了");
        assertEquals("8", article("a1", 8).<TextView>findViewById(R.id.sh_detaile_like_text).getText().toString());
    }

    @Test
    public void articleCommentIsPostedAndAnEmptyOneRefused() {
        String user = newUser();
        EditText comment = article("a1", 0).findViewById(R.id.sh_detaile_comment);
        // Text of only spaces is refused like an empty comment; after a post the field is cleared.
        enter(comment, "   ");
        Screens.assertToast("请输入评论内容");
        enter(comment, "春天的火锅真香");
        Screens.assertToast("评论成功");
        assertEquals("", comment.getText().toString());
        assertTrue(has("advertorialComments", "_id", "a1", "userId", user, "content", "春天的火锅真香"));
    }

    @Test
    public void articleIsFavouritedAndOpensItsCommentsAndItsMerchant() {
        String user = newUser();
        ShDetaileActivity article = article("a1", 0);
        // The title button adds a collection of type "4" for the article, and a second tap removes
        // it; the looper runs 300 ms between the two taps.
        click(article.findViewById(R.id.title_complte));
        assertTrue(Screens.idleUntil(() -> has("collections", "userId", user, "type", "4", "typeId", "a1")));
        Screens.idle(300);
        click(article.findViewById(R.id.title_complte));
        assertTrue(Screens.idleUntil(() -> !has("collections", "userId", user, "type", "4", "typeId", "a1")));

        click(article.findViewById(R.id.sh_pinglun_layout));
        Activity comments = Screens.next(article);
        assertTrue(comments instanceof ShcommentActivity);
        // The comments screen loads the comment list for the same article id.
        assertEquals(ApiUrls.h5Url + "/comment-list.html?_id=a1", loaded(comments, R.id.sh_detaile_web));
        assertTrue(Screens.texts(comments).contains("评论列表"));
        // The merchant id "m1" is not in this screen's intent, so it comes from the article data
        // the server returned.
        click(article.findViewById(R.id.go_merchant_layout));
        assertEquals("m1", started(article, GoodsDetailsActivity.class).getStringExtra("merchantId"));
    }

    @Test
    public void articleIsSharedThroughTheShareSheetAndTheShareEarnsPoints() {
        String user = newUser();
        ShDetaileActivity article = article("a1", 0);
        // Each share through the sheet closes it and adds 5 points, giving 5 and then 10.
        click(article.findViewById(R.id.sh_share_layout));
        Dialog sheet = dialog();
        assertTrue(sheet instanceof ShareDialog2);
        click(sheet.findViewById(R.id.share_weixin_layout));
        Screens.assertToast("成功了");
        assertFalse(sheet.isShowing());
        assertTrue(Screens.idleUntil(() -> points(user) == 5));

        click(article.findViewById(R.id.sh_share_layout));
        click(dialog().findViewById(R.id.share_weibo_layout));
        Screens.assertToast("成功了");
        assertTrue(Screens.idleUntil(() -> points(user) == 10));
    }

    @Test
    public void articleSendsALoggedOutUserToLoginAndShowsAMissingArticlesMessage() {
        logOut();
        ShDetaileActivity article = article("a1", 2);
        click(article.findViewById(R.id.sh_zan_layout));
        // Like, favourite and comment each send a logged-out user to the login screen; started()
        // takes one intent per action.
        started(article, LoginActivity.class);
        click(article.findViewById(R.id.title_complte));
        started(article, LoginActivity.class);
        enter(article.findViewById(R.id.sh_detaile_comment), "好");
        started(article, LoginActivity.class);

        // An unknown id shows the missing-article toast, and the like label stays at "0".
        ShDetaileActivity missing = Screens.open(ShDetaileActivity.class, new Intent().putExtra("_id", "a404"));
        Screens.assertToast("文章不存在");
        assertEquals("0", ((TextView) missing.findViewById(R.id.sh_detaile_like_text)).getText().toString());
    }

    // ---- the business circle's categories (ShModularActivity)

    private static ShClassInfoBeen category(String id, String name, int isAdd) {
        // isAdd 1 puts a category in the chosen grid and 0 in the add grid, as the row counts in
        // the tests show.
        ShClassInfoBeen category = new ShClassInfoBeen();
        category.id = id;
        category.name = name;
        category.isAdd = isAdd;
        return category;
    }

    private static ShModularActivity modular() {
        return Screens.open(ShModularActivity.class, modularIntent(1));
    }

    private static Intent modularIntent(int bannerCount) {
        // Two chosen categories (c1, c2) and one to add (c3).
        ArrayList<ShClassInfoBeen> categories = new ArrayList<>(Arrays.asList(
                category("c1", "美食", 1), category("c2", "旅游", 1), category("c3", "亲子", 0)));
        ArrayList<ShBannerBean> banners = new ArrayList<>();
        // Adds bannerCount identical banners; two are needed for the pager to have anywhere to
        // turn.
        for (int i = 0; i < bannerCount; i++) {
            banners.add(new Gson().fromJson(
                    "{\"name\":\"商圈头条\",\"image\":\"/banner/b4.png\",\"url\":\"http://shop.example/h5/b4.html\"}", ShBannerBean.class));
        }
        return new Intent().putParcelableArrayListExtra("modulList", categories).putParcelableArrayListExtra("banner", banners);
    }

    private static int rows(Activity screen, int grid) {
        // Counts the grid's child views, one per shown category.
        return ((ViewGroup) screen.findViewById(grid)).getChildCount();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event stamped with the current uptime, followed by 50 ms of idling so
        // the grid handles it before the next one.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        Screens.idle(50);
    }

    /** Long-presses a cell of a grid and drags it to another cell. */
    private static void drag(ViewGroup grid, View from, View to) {
        // Starts at the centre of the source cell and holds past the long-press timeout so the
        // drag begins.
        float x = from.getLeft() + from.getWidth() / 2f;
        float y = from.getTop() + from.getHeight() / 2f;
        touch(grid, MotionEvent.ACTION_DOWN, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // Moves in five equal steps along the same row to 90% of the target cell's width. With the
        // source at left 0 and width 100 and the target at left 100 and width 100, x goes 50, 78,
        // 106, 134, 162, 190.
        float toX = to.getLeft() + to.getWidth() * 0.9f;
        for (int step = 1; step <= 5; step++) {
            touch(grid, MotionEvent.ACTION_MOVE, x + (toX - x) * step / 5, y);
        }
        touch(grid, MotionEvent.ACTION_UP, toX, y);
    }

    @Test
    public void categoriesAreAddedRemovedAndReorderedThenBothListsGoBack() {
        String user = newUser();
        ShModularActivity modular = modular();
        // c1 and c2 start chosen; tapping the unchosen category adds it, giving 3 rows, and
        // tapping a chosen one moves it back to the add grid, giving 2.
        assertEquals(2, rows(modular, R.id.modular_drag_view));
        tap(modular.findViewById(R.id.modular_add_modular_view), "亲子");
        assertTrue(Screens.idleUntil(() -> rows(modular, R.id.modular_drag_view) == 3));
        tap(modular.findViewById(R.id.modular_drag_view), "美食");
        assertTrue(Screens.idleUntil(() -> rows(modular, R.id.modular_drag_view) == 2));
        assertNotNull(Screens.findText(modular.findViewById(R.id.modular_add_modular_view), "美食"));
        synchronized (server) {
            // The server keeps the user's chosen ids in order after the remove.
            assertEquals("[\"c2\",\"c3\"]", server.find("users", "userId", user).get("categoryIds").toString());
        }

        ViewGroup grid = modular.findViewById(R.id.modular_drag_view);
        // Swaps the first two chosen cells (旅游, 亲子), so the result lists 亲子 first.
        drag(grid, grid.getChildAt(0), grid.getChildAt(1));
        // Closing returns RESULT_OK with the chosen list in the new order under "modular_drag" and
        // the rest under "modular_other".
        click(modular.findViewById(R.id.moudle_close));
        assertEquals(Activity.RESULT_OK, shadowOf(modular).getResultCode());
        Intent result = shadowOf(modular).getResultIntent();
        List<ModularDragBeen> chosen = result.getParcelableArrayListExtra("modular_drag");
        assertEquals("亲子", chosen.get(0).modularName);
        assertEquals("旅游", chosen.get(1).modularName);
        List<ModularOtherBeen> others = result.getParcelableArrayListExtra("modular_other");
        assertEquals("c1", others.get(0).modularId);
        assertEquals(1, others.size());
    }

    @Test
    public void categoriesShowTheServersRefusalAndOpenTheirBanner() {
        String user = newUser();
        ShModularActivity modular = modular();
        synchronized (server) {
            // Replaces the user's category list on the server with all three ids, so the add is
            // refused and the chosen grid keeps 2 rows.
            server.find("users", "userId", user).add("categoryIds", new Gson().toJsonTree(Arrays.asList("c1", "c2", "c3")));
        }
        tap(modular.findViewById(R.id.modular_add_modular_view), "亲子");
        Screens.assertToast("该栏目已添加");
        assertEquals(2, rows(modular, R.id.modular_drag_view));

        ViewGroup pager = modular.findViewById(R.id.modular_pager);
        // Tapping the first banner page opens its url, titled with the banner's name.
        click(pager.getChildAt(0).findViewById(R.id.iv_img));
        Intent banner = started(modular, GoodsDetailUrlActivity.class);
        assertEquals("http://shop.example/h5/b4.html", banner.getStringExtra("url"));
        assertEquals("商圈头条", banner.getStringExtra("name"));
    }

    @Test
    public void categoriesBannerStopsTurningWhenTheScreenIsClosed() {
        ActivityController<ShModularActivity> controller = Robolectric.buildActivity(ShModularActivity.class,
                modularIntent(2).setClass(RuntimeEnvironment.getApplication(), ShModularActivity.class)).setup();
        ViewPager pager = controller.get().findViewById(R.id.modular_pager);
        // With the screen destroyed, 4 s of looper time must not move the two-page banner off its
        // first page.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(0, pager.getCurrentItem());
    }

    // ---- a merchant's activity and appointment

    @Test
    public void activityShowsItsDetailsAndIsFavouritedCartedAndBoughtNow() {
        String user = newUser();
        ActiveDetaileActivity activity = Screens.open(ActiveDetaileActivity.class,
                new Intent().putExtra("isF", "0").putExtra("goodsId", "g92"));
        // Waits for the goods data to load; the sold and remaining counts shown come from it.
        assertTrue(Screens.idleUntil(() -> Screens.texts(activity).contains("周末半价活动\n")));
        String texts = Screens.texts(activity);
        assertTrue(texts, texts.contains("已售1件\n") && texts.contains("剩余10件\n") && texts.contains("活动详情\n"));

        // Favouriting an activity saves a collection of type "3"; a second tap is refused.
        click(activity.findViewById(R.id.active_detaile_collection_tv));
        Screens.assertToast("收藏成功");
        assertTrue(has("collections", "userId", user, "type", "3", "typeId", "g92"));
        click(activity.findViewById(R.id.active_detaile_collection_tv));
        Screens.assertToast("您已经收藏过了");
        // The buy button adds the goods to the user's cart.
        click(activity.findViewById(R.id.active_detaile_buy));
        Screens.assertToast("添加购物车成功");
        assertTrue(has("carts", "userId", user, "goodsId", "g92"));
        click(activity.findViewById(R.id.active_detaile_shop));
        // The order is created on the server before the next screen starts, so the test waits with
        // peek, which leaves the intent for started() to take.
        assertTrue(Screens.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent order = started(activity, OrderSubmitActivity.class);
        assertEquals(1, order.getIntExtra("type", 0));
        UserOrderGoodsBeen goods = order.getParcelableExtra("goods_detail");
        assertEquals("g92", goods.goodsId);
        // The order passed on has type 1, and its serial number is the tradeNo of the stored
        // order.
        assertTrue(has("orders", "userId", user, "goodsId", "g92", "tradeNo", goods.serialNo));

        click(activity.findViewById(R.id.title_complte));
        // The title button opens the share sheet.
        assertTrue(dialog() instanceof ShareDialog2);
    }

    @Test
    public void appointmentShowsItsDetailsAndIsFavouritedCartedBoughtNowAndCalled() {
        String user = newUser();
        AppoDetaileActivity appointment = Screens.open(AppoDetaileActivity.class,
                new Intent().putExtra("isF", "0").putExtra("goodsId", "g93").putExtra("merPhone", "02880000001"));
        assertTrue(Screens.idleUntil(() -> Screens.texts(appointment).contains("包间预约\n")));
        assertTrue(Screens.texts(appointment).contains("预约详情\n"));

        click(appointment.findViewById(R.id.appo_collection_tv));
        Screens.assertToast("收藏成功");
        // Favouriting an appointment saves a collection of type "2".
        assertTrue(has("collections", "userId", user, "type", "2", "typeId", "g93"));
        click(appointment.findViewById(R.id.appo_add_cart_button));
        Screens.assertToast("添加购物车成功");
        assertTrue(has("carts", "userId", user, "goodsId", "g93"));
        click(appointment.findViewById(R.id.appo_phone_tv));
        // The phone button dials the number given in the "merPhone" extra.
        assertEquals("tel:02880000001", shadowOf(appointment).getNextStartedActivity().getDataString());
        click(appointment.findViewById(R.id.active_detaile_shop));
        assertTrue(Screens.idleUntil(() -> shadowOf(appointment).peekNextStartedActivity() != null));
        UserOrderGoodsBeen goods = started(appointment, OrderSubmitActivity.class).getParcelableExtra("goods_detail");
        assertEquals("g93", goods.goodsId);
    }

    @Test
    public void activityAndAppointmentSendALoggedOutUserToLogin() {
        logOut();
        ActiveDetaileActivity activity = Screens.open(ActiveDetaileActivity.class,
                new Intent().putExtra("isF", "0").putExtra("goodsId", "g92"));
        // Each of the three buttons sends a logged-out user to login, and each is checked against
        // its own started intent.
        for (int id : new int[]{R.id.active_detaile_collection_tv, R.id.active_detaile_buy, R.id.active_detaile_shop}) {
            click(activity.findViewById(id));
            started(activity, LoginActivity.class);
        }
        AppoDetaileActivity appointment = Screens.open(AppoDetaileActivity.class,
                new Intent().putExtra("isF", "0").putExtra("goodsId", "g93"));
        click(appointment.findViewById(R.id.active_detaile_shop));
        started(appointment, LoginActivity.class);
    }

    // ---- a merchant's map

    private static BusinessMapActivity map(String address) {
        return Screens.open(BusinessMapActivity.class, new Intent().putExtra("address", address)
                .putExtra("name", "蜀香火锅").putExtra("image", "/mer/m1_icon.png").putExtra("remark", "老字号火锅"));
    }

    private static AMap aMap(BusinessMapActivity map) {
        FrameLayout canvas = map.findViewById(R.id.business_map_canvas);
        // The map view is the first child of the canvas frame, and the marker and camera checks
        // read its AMap.
        return ((TextureMapView) canvas.getChildAt(0)).getMap();
    }

    @Test
    public void mapMarksTheGeocodedAddressAndNavigatesWithAnInstalledMapApp() {
        // The property holds "address=latitude,longitude" for the map screen's address lookup; it
        // is set before the screen opens.
        System.setProperty("amap.geocode", "成都市锦江区红星路1号=30.6598,104.0657");
        // The address carries a trailing space yet still resolves to the table entry, as the
        // marker position shows.
        BusinessMapActivity map = map("成都市锦江区红星路1号 ");
        assertTrue(Screens.texts(map).contains("蜀香火锅\n老字号火锅\n"));
        assertTrue(Screens.idleUntil(() -> aMap(map).getMapScreenMarkers().size() == 1));
        assertEquals(30.6598, aMap(map).getMapScreenMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(104.0657, aMap(map).getCameraPosition().target.longitude, 1e-9);

        click(map.findViewById(R.id.bussiness_map_locatin));
        // With no map app installed, navigating only shows a toast.
        Screens.assertToast("当前本机未安装地图");

        PackageInfo gaode = new PackageInfo();
        gaode.packageName = "com.autonavi.minimap";
        // Installs a package under the name the screen looks for; the popup then shows only that
        // option and hides the other two.
        shadowOf(map.getPackageManager()).installPackage(gaode);
        click(map.findViewById(R.id.bussiness_map_locatin));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        assertEquals(View.GONE, content.findViewById(R.id.bussiness_map_baidu_layout).getVisibility());
        assertEquals(View.GONE, content.findViewById(R.id.bussiness_map_tencent_layout).getVisibility());
        click(content.findViewById(R.id.bussiness_map_gaode_layout));
        String route = shadowOf(map).getNextStartedActivity().getDataString();
        // The route link carries the geocoded destination as dlat and dlon.
        assertTrue(route, route.startsWith("androidamap://route?") && route.contains("&dlat=30.6598&dlon=104.0657&"));
    }

    @Test
    public void mapTellsAnAddressTheGeocoderDoesNotKnow() {
        System.setProperty("amap.geocode", "成都市锦江区红星路1号=30.6598,104.0657");
        BusinessMapActivity map = map("成都市无名路");
        // An address not in the table shows an error toast and places no marker.
        Screens.assertToast("地址名出错");
        assertEquals(0, aMap(map).getMapScreenMarkers().size());
    }

    // ---- a single-item local order

    @Test
    public void localOrderIsCommittedOnToPayingWithThePayWayTakenFromTheActionSheet() {
        newUser();
        ActiveDetaileActivity activity = Screens.open(ActiveDetaileActivity.class,
                new Intent().putExtra("isF", "0").putExtra("goodsId", "g92"));
        assertTrue(Screens.idleUntil(() -> Screens.texts(activity).contains("周末半价活动\n")));
        click(activity.findViewById(R.id.active_detaile_shop));
        assertTrue(Screens.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
        // Takes the goods built by the buy-now flow, so the order screen gets the same data a real
        // purchase would.
        UserOrderGoodsBeen goods = started(activity, OrderSubmitActivity.class).getParcelableExtra("goods_detail");

        CommitOrderActivity commit = Screens.open(CommitOrderActivity.class, new Intent().putExtra("goods_detail", goods));
        String texts = Screens.texts(commit);
        // The commit screen shows the goods title and its price.
        assertTrue(texts, texts.contains("提交订单\n") && texts.contains("\n周末半价活动\n") && texts.contains("￥50.0\n"));
        click(commit.findViewById(R.id.order_submit_btn));
        Activity pay = Screens.next(commit);
        assertTrue(pay instanceof OrderSubmitActivity);
        assertTrue(Screens.idleUntil(() -> Screens.texts(pay).contains("周末半价活动\n")));

        TextView payWay = pay.findViewById(R.id.pay_text);
        String before = payWay.getText().toString();
        click(pay.findViewById(R.id.submit_search_pay));
        Dialog sheet = dialog();
        // Cancelling the pay-way sheet closes it and leaves the shown pay way unchanged.
        tap(sheet.getWindow().getDecorView(), "取消");
        assertFalse(sheet.isShowing());
        assertEquals(before, payWay.getText().toString());
        click(pay.findViewById(R.id.submit_search_pay));
        Dialog again = dialog();
        assertNotNull(Screens.findText(again.getWindow().getDecorView(), "银联"));
        // Choosing an option closes the sheet and shows that option as the pay way.
        tap(again.getWindow().getDecorView(), "微信");
        assertFalse(again.isShowing());
        assertEquals("微信", payWay.getText().toString());
    }

    @Test
    public void orderResultScreenShowsItsTitle() {
        CommitResultActivity result = Screens.open(CommitResultActivity.class, new Intent());
        assertTrue(Screens.texts(result).contains("订单详情\n"));
    }

    // ---- picking a video

    @Test
    public void videoPickerAsksForAChoiceThenReturnsThePickedVideoAndPreviewsIt() throws Exception {
        // With no videos on storage, completing shows a toast and the picker stays open.
        VideoActivity empty = Screens.open(VideoActivity.class, new Intent().putExtra("type", "0"));
        Screens.idle(200);
        click(empty.findViewById(R.id.iv_complete));
        Screens.assertToast("请选择视频");
        assertFalse(empty.isFinishing());

        // Creates an empty Movies/trip.mp4 on the test device's external storage; with it the grid
        // shows one entry.
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        assertTrue(movies.isDirectory() || movies.mkdirs());
        File video = new File(movies, "trip.mp4");
        assertTrue(video.isFile() || video.createNewFile());
        VideoActivity picker = Screens.open(VideoActivity.class, new Intent().putExtra("type", "0"));
        GridView grid = picker.findViewById(R.id.gv_content);
        assertTrue(Screens.idleUntil(() -> grid.getChildCount() == 1));
        // Clicking the item checks its box.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Screens.idle(100);
        assertTrue(((CheckBox) grid.getChildAt(0).findViewById(R.id.checkBox1)).isChecked());

        click(grid.getChildAt(0).findViewById(R.id.iv_start));
        Intent preview = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, preview.getAction());
        assertEquals("video/*", preview.getType());
        assertEquals(video.getAbsolutePath(), preview.getDataString());
        // From here Robolectric starts only intents that resolve, so with no player the second tap
        // shows the no-player toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(grid.getChildAt(0).findViewById(R.id.iv_start));
        assertEquals("系统没有播放控件", ShadowToast.getTextOfLatestToast());

        // Completing with a video chosen finishes the picker with RESULT_OK and leaves the file
        // path in Util.videoInfo.
        click(picker.findViewById(R.id.iv_complete));
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(video.getAbsolutePath(), Util.videoInfo.getData());
    }
}
