/*
 * Robolectric tests for the F-coin balance and records, transfers, welfare goods and orders, and
 * F-coin trading posts with their applications. All of them use the shared ShopServer state.
 * Helpers append users, coin records, orders, posts, applications and profit records to that state
 * before a screen opens. Lists are read through their adapters, with any header adapter unwrapped,
 * and a post's row is located by its ftradingId. Refresh and load-more are driven by a drag on the
 * ex_change_refresh view. Some tests read seeded JsonObjects again after an action, expecting the
 * server to have changed them in place, such as balances after a transfer or application states
 * after accept or refuse.
 */
package com.ixmevia.songdoquch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixmevia.songdoquch.activity.BabyDetailsActivity;
import com.ixmevia.songdoquch.activity.FIncomeActivity;
import com.ixmevia.songdoquch.activity.FTransferActivity;
import com.ixmevia.songdoquch.activity.FUseActivity;
import com.ixmevia.songdoquch.activity.MyWelfareActivity;
import com.ixmevia.songdoquch.activity.fbmall.ExChangeWfActivity;
import com.ixmevia.songdoquch.activity.fbmall.ExFreeWfActivity;
import com.ixmevia.songdoquch.activity.user.fbtrade.UserExchangeMethdActivity;
import com.ixmevia.songdoquch.activity.user.fbtrade.UserFbActivity;
import com.ixmevia.songdoquch.activity.user.fbtrade.UserFbtradeActivity;
import com.ixmevia.songdoquch.activity.user.fbtrade.UserPriceConfrimActivity;
import com.ixmevia.songdoquch.activity.user.fbtrade.UserRequestActivity;
import com.ixmevia.songdoquch.activity.user.fbtrade.UserTransferActivity;
import com.ixmevia.songdoquch.activity.user.fbtrade.been.FbpublishBeen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;

/** The F-coin account, transfers, the welfare goods and orders, and F-coin trading. */
@RunWith(RobolectricTestRunner.class)
public class FCoinTest {
    /**
     * The shared server, fetched afresh in setUp and written to by every helper here.
     */
    private ShopServer server;

    @Before
    public void setUp() {
        server = Screens.server();
    }

    @Test
    public void myFCoinsShowTheAccountAndOpenRecordsAndRules() {
        // The balance is 60, with one income record of 10 (type 1) and one spending record of 5
        // (type 2). The screen is expected to show those three numbers.
        JsonObject me = Screens.logIn(user(60));
        record(me, 1, 10, "消费奖励");
        record(me, 2, 5, "兑换代金券");
        Activity hub = Screens.open(UserFbActivity.class, new Intent());
        hub.findViewById(R.id.user_money_fb_layout).performClick();
        Activity myF = Screens.next(hub);
        assertTrue(Screens.idleUntil(() -> "60".equals(Screens.text(myF, R.id.my_f_yuer_tv))));
        assertEquals("10", Screens.text(myF, R.id.my_f_shouru_tv));
        assertEquals("5", Screens.text(myF, R.id.my_f_xiaofei_tv));

        // The income list shows only type 1, so the spending entry must not appear there.
        myF.findViewById(R.id.my_f_income_layout).performClick();
        Activity income = Screens.next(myF);
        assertTrue(Screens.idleUntil(() -> Screens.texts(income).contains("消费奖励")));
        assertTrue(Screens.texts(income).contains("F币收入历史"));
        assertFalse(Screens.texts(income).contains("兑换代金券"));

        // The rules row is not opened through Screens.next. Its Intent is checked for type "2" and
        // for the server's accessRules, then that same Intent opens FUseActivity directly.
        myF.findViewById(R.id.f_huode_relayout).performClick();
        Intent rules = shadowOf(myF).getNextStartedActivity();
        assertEquals("2", rules.getStringExtra("type"));
        assertEquals(server.state.getAsJsonObject("fmoneyRules").get("accessRules").getAsString(), rules.getStringExtra("str"));
        Activity page = Screens.open(FUseActivity.class, rules);
        assertTrue(Screens.texts(page).contains("F币获得攻略与规则"));
        assertTrue(shadowOf((WebView) page.findViewById(R.id.f_use_webview)).getLastLoadedUrl().endsWith("/h5/GRF.html"));
    }

    @Test
    public void spendingRecordsLoadMoreOnPullUp() {
        JsonObject me = Screens.logIn(user(0));
        // Six spending records with amounts 1 to 6. The first load is expected to stop at four
        // rows, including the sixth record, and a pull up at the end brings in the other two.
        for (int i = 1; i <= 6; i++) {
            record(me, 2, i, "兑换第" + i + "件");
        }
        Activity spending = Screens.open(FIncomeActivity.class, new Intent().putExtra("type", "2"));
        assertTrue(Screens.idleUntil(() -> rows(spending, R.id.f_income_history_listview) == 4));
        assertTrue(Screens.texts(spending).contains("F币消费历史"));
        assertTrue(Screens.texts(spending).contains("兑换第6件"));
        pull(spending, R.id.f_income_history_listview, true);
        assertTrue(Screens.idleUntil(() -> rows(spending, R.id.f_income_history_listview) == 6));
    }

    @Test
    public void transferSendsFCoinsToAPhoneNumber() {
        JsonObject me = Screens.logIn(user(50));
        JsonObject friend = user(0);
        Activity transfer = Screens.open(FTransferActivity.class, new Intent());
        // The wait ends only once the balance line shows the logged-in user's 50 coins.
        assertTrue(Screens.idleUntil(() -> "可用余额:50".equals(Screens.text(transfer, R.id.user_fb_more_text))));
        Screens.type(transfer, R.id.f_haoma_edt, friend.get("phoneNo").getAsString());
        Screens.type(transfer, R.id.user_fb_text, "20");
        transfer.findViewById(R.id.sure_btn).performClick();
        Screens.assertToastThenReset("转让成功");
        // The seeded JsonObjects are read again, so the server must have updated them in place: 50
        // − 20 leaves 30, and the friend goes from 0 to 20.
        assertEquals(30, me.get("fmoney").getAsInt());
        assertEquals(20, friend.get("fmoney").getAsInt());
    }

    @Test
    public void transferChecksItsFormAndShowsTheServersRefusal() {
        Screens.logIn(user(10));
        JsonObject friend = user(0);
        Activity transfer = Screens.open(FTransferActivity.class, new Intent());
        // The form's checks come in order. First an empty number, then a short number, then a
        // missing amount, then 11 coins against a balance of 10. Each failure shows its own toast.
        transfer.findViewById(R.id.sure_btn).performClick();
        Screens.assertToastThenReset("请输入手机号码");
        Screens.type(transfer, R.id.f_haoma_edt, "1380000");
        transfer.findViewById(R.id.sure_btn).performClick();
        Screens.assertToastThenReset("请输入正确的手机号码");
        Screens.type(transfer, R.id.f_haoma_edt, friend.get("phoneNo").getAsString());
        transfer.findViewById(R.id.sure_btn).performClick();
        Screens.assertToastThenReset("请输入转账金额");
        Screens.type(transfer, R.id.user_fb_text, "11");
        transfer.findViewById(R.id.sure_btn).performClick();
        Screens.assertToastThenReset("F币余额不足");
        // The amount is still 11, yet an unregistered number gets its own message rather than the
        // balance one. The number is therefore checked before the balance.
        Screens.type(transfer, R.id.f_haoma_edt, "13999999999");
        transfer.findViewById(R.id.sure_btn).performClick();
        Screens.assertToastThenReset("该手机号未注册");
    }

    @Test
    public void myWelfareListsTheOrdersOfEachTab() {
        JsonObject me = Screens.logIn(user(0));
        // Two status-6 orders and one status-3 order. The first tab lists all three. One tab lists
        // only the two status-6 orders, another the single status-3 order, and the last matches
        // none.
        welfareOrder(me, 6);
        welfareOrder(me, 6);
        welfareOrder(me, 3);
        Activity welfare = Screens.open(MyWelfareActivity.class, new Intent());
        assertTrue(Screens.idleUntil(() -> rows(welfare, R.id.my_welfare_listview) == 3));
        // The texts are read from the row views, so the wait also covers the rows being laid out,
        // not just the adapter count.
        assertTrue(Screens.idleUntil(() -> ((ViewGroup) welfare.findViewById(R.id.my_welfare_listview)).getChildCount() > 0));
        assertTrue(Screens.texts(welfare).contains("F币兑换火锅代金券"));
        assertTrue(Screens.texts(welfare).contains("蜀香火锅"));
        Screens.clickShownText(welfare, "待发货");
        assertTrue(Screens.idleUntil(() -> rows(welfare, R.id.my_welfare_listview) == 2));
        assertTrue(Screens.texts(welfare).contains("买家已付款"));
        Screens.clickShownText(welfare, "待评价");
        assertTrue(Screens.idleUntil(() -> rows(welfare, R.id.my_welfare_listview) == 1));
        assertTrue(Screens.texts(welfare).contains("评价"));
        Screens.clickShownText(welfare, "待收货");
        assertTrue(Screens.idleUntil(() -> rows(welfare, R.id.my_welfare_listview) == 0));
    }

    @Test
    public void exchangeAndFreeGoodsOpenTheItemTheyShow() {
        // Goods g2 comes from the server's seeded state. Both grids must show it with its shop
        // price and sold count.
        JsonObject goods = server.find("goods", "goodsId", "g2");
        Activity exchange = Screens.open(ExChangeWfActivity.class, new Intent());
        Intent item = openGoods(exchange, goods);
        assertTrue(Screens.texts(exchange).contains("兑换福利"));
        assertTrue(Screens.texts(exchange).contains("门市价" + goods.get("goodsPrice").getAsString() + "元"));
        assertEquals(BabyDetailsActivity.class.getName(), item.getComponent().getClassName());
        // The emun extra separates the two grids: 1 for exchange and 2 for free. The exchange item
        // also carries isF "1" and its goodsId.
        assertEquals(1, item.getIntExtra("emun", 0));
        assertEquals("1", item.getStringExtra("isF"));
        assertEquals("g2", item.getStringExtra("goodsId"));

        Activity free = Screens.open(ExFreeWfActivity.class, new Intent());
        item = openGoods(free, goods);
        assertTrue(Screens.texts(free).contains("免费福利"));
        assertEquals(2, item.getIntExtra("emun", 0));
    }

    @Test
    public void welfareGoodsShowTheEmptyViewWhenTheLoadFails() {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network the load fails. After a short idle the empty view is visible, the
        // content is gone, and the empty text is shown.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity free = Screens.open(ExFreeWfActivity.class, new Intent());
        Screens.idle(100);
        assertEquals(View.VISIBLE, free.findViewById(R.id.fl_empty).getVisibility());
        assertEquals(View.GONE, free.findViewById(R.id.ll_content).getVisibility());
        assertTrue(Screens.texts(free).contains("暂无福利"));
    }

    @Test
    public void tradingListsEveryonesPostsAndAsksToTakeOne() {
        JsonObject owner = user(100);
        JsonObject me = Screens.logIn(user(0));
        // One post by another user and one by me. Only the other user's row may offer the request
        // button.
        JsonObject theirs = post(owner, 40);
        JsonObject mine = post(me, 15);
        Activity hub = Screens.open(UserFbActivity.class, new Intent());
        hub.findViewById(R.id.tixian_history_fb_layout).performClick();
        Activity trade = Screens.next(hub);
        // At least two rather than exactly two, since the shared list can hold posts seeded by
        // other tests.
        assertTrue(Screens.idleUntil(() -> rows(trade, R.id.user_collection_list_view) >= 2));
        assertTrue(Screens.texts(trade).contains("F币转让"));
        View mineRow = row(trade, mine);
        assertEquals(View.GONE, mineRow.findViewById(R.id.item_request_text).getVisibility());
        View theirRow = row(trade, theirs);
        assertTrue(texts(theirRow).contains("转让F币40个"));
        theirRow.findViewById(R.id.item_request_text).performClick();
        Screens.assertToastThenReset("申请受让成功");
        // Taking a post is expected to store an application of type 2 from me against that post.
        JsonObject apply = server.find("applyFors", "ftradingId", theirs.get("ftradingId").getAsString());
        assertEquals(me.get("userId").getAsString(), apply.get("applicantsUserId").getAsString());
        assertEquals(2, apply.get("type").getAsInt());
    }

    @Test
    public void myPostsListOnlyMineAndLoadMoreOnPullUp() {
        JsonObject me = Screens.logIn(user(0));
        // Another user's post of 99 coins must never appear in my own list.
        post(user(0), 99);
        for (int i = 1; i <= 5; i++) {
            post(me, i);
        }
        Activity trade = Screens.open(UserFbtradeActivity.class, new Intent());
        trade.findViewById(R.id.user_transfer_layout).performClick();
        Activity mine = Screens.next(trade);
        // The first page is expected to hold four of my five posts, and a pull up at the end adds
        // the fifth.
        assertTrue(Screens.idleUntil(() -> rows(mine, R.id.user_collection_list_view) == 4));
        assertTrue(Screens.texts(mine).contains("我的转让"));
        assertEquals(View.GONE, mine.findViewById(R.id.bttom_layout).getVisibility());
        pull(mine, R.id.user_collection_list_view, true);
        assertTrue(Screens.idleUntil(() -> rows(mine, R.id.user_collection_list_view) == 5));
        assertFalse(Screens.texts(mine).contains("转让F币99个"));
    }

    @Test
    public void aPostsDetailsAskForContactExchangeOnceAndHideOnMyOwnPost() {
        JsonObject owner = user(100);
        JsonObject me = Screens.logIn(user(0));
        JsonObject theirs = post(owner, 25);
        JsonObject mine = post(me, 5);
        Activity trade = Screens.open(UserFbtradeActivity.class, new Intent());
        assertTrue(Screens.idleUntil(() -> rows(trade, R.id.user_collection_list_view) >= 2));
        row(trade, theirs).findViewById(R.id.item_order_zailai_tv).performClick();
        Activity details = Screens.next(trade);
        String phone = owner.get("phoneNo").getAsString();
        // The owner's phone is masked to its first three and last four digits. For example,
        // "13900000005" becomes "139****0005".
        assertTrue(Screens.texts(details).contains("手机：" + phone.substring(0, 3) + "****" + phone.substring(7)));
        assertTrue(Screens.texts(details).contains("ID： " + theirs.get("randomId").getAsString()));
        assertTrue(Screens.texts(details).contains("25个F币"));
        // The second request on the same post is answered with the already-applied message instead
        // of a new application.
        details.findViewById(R.id.item_order_zailai_tv).performClick();
        Screens.assertToastThenReset("申请交换联系方式成功");
        details.findViewById(R.id.item_order_zailai_tv).performClick();
        Screens.assertToastThenReset("您已申请，请等待对方处理");

        // On my own post the details screen hides both the contact request and the transfer
        // request.
        row(trade, mine).findViewById(R.id.item_order_zailai_tv).performClick();
        Activity myDetails = Screens.next(trade);
        assertEquals(View.GONE, myDetails.findViewById(R.id.item_order_zailai_tv).getVisibility());
        assertEquals(View.GONE, myDetails.findViewById(R.id.user_request_transfel_text).getVisibility());
    }

    @Test
    public void publishingTheFirstPostChecksTheFormAndReloadsTheEmptyList() {
        JsonObject me = Screens.logIn(user(0));
        // Empties the post list under the server lock, so the trade screen opens with no rows at
        // all.
        synchronized (server) {
            JsonArray posts = server.list("ftradings");
            while (posts.size() > 0) {
                posts.remove(0);
            }
        }
        Activity trade = Screens.open(UserFbtradeActivity.class, new Intent());
        Screens.idle(300);
        assertEquals(0, rows(trade, R.id.user_collection_list_view));
        trade.findViewById(R.id.publish_fb_layut).performClick();
        // The request is only peeked, so it stays available for receiveResult below, and
        // Screens.next then opens it.
        Intent asked = shadowOf(trade).peekNextStartedActivityForResult().intent;
        Activity publish = Screens.next(trade);
        // The checks come in order: a missing count, then a short phone number. The post is only
        // stored once the title and a valid number are in.
        publish.findViewById(R.id.login_button).performClick();
        Screens.assertToastThenReset("请输入个数");
        Screens.type(publish, R.id.user_price_edit, "66");
        Screens.type(publish, R.id.user_tel_edit, "12345");
        publish.findViewById(R.id.login_button).performClick();
        Screens.assertToastThenReset("请输入正确的电话号码");
        Screens.type(publish, R.id.user_title_edit, "出让F币");
        Screens.type(publish, R.id.user_tel_edit, me.get("phoneNo").getAsString());
        publish.findViewById(R.id.login_button).performClick();
        Screens.assertToastThenReset("发布成功");
        assertTrue(publish.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
        JsonObject post = server.find("ftradings", "title", "出让F币");
        assertEquals(me.get("userId").getAsString(), post.get("userId").getAsString());

        // Hands the publish result back to the trade screen, which is then expected to reload and
        // list the new post.
        shadowOf(trade).receiveResult(asked, Activity.RESULT_OK, shadowOf(publish).getResultIntent());
        assertTrue(Screens.idleUntil(() -> find(trade, post) >= 0));
    }

    @Test
    public void receivedApplicationsAreAcceptedOrRefusedInTheApplyDialog() {
        JsonObject me = Screens.logIn(user(0));
        JsonObject mine = post(me, 30);
        JsonObject asker = user(0);
        JsonObject taker = user(0);
        JsonObject contact = apply(asker, mine, 1);
        JsonObject transfer = apply(taker, mine, 2);
        apply(me, post(user(0), 8), 1);
        Activity trade = Screens.open(UserFbtradeActivity.class, new Intent());
        trade.findViewById(R.id.user_request_layout).performClick();
        Activity requests = Screens.next(trade);
        assertTrue(Screens.texts(requests).contains("发送的申请"));
        // The screen opens loading the sent tab, and whichever answer comes last fills the list:
        // the other tab is taken once the sent one shows, as a person sees it before tapping.
        assertTrue(Screens.idleUntil(() -> rows(requests, R.id.user_collection_list_view) == 1));
        Screens.clickShownText(requests, "收到的申请");
        assertTrue(Screens.idleUntil(() -> rows(requests, R.id.user_collection_list_view) == 2));

        // Position 1 is expected to be the contact application from the asker, and position 0 the
        // transfer application.
        itemClick(requests, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(asker.get("nickName").getAsString() + "在积分转让平台申请交换您的联系方式",
                ((TextView) dialog.findViewById(R.id.user_request_title_text)).getText().toString());
        // Accepting must set the same stored application's state to 1, and the row then shows its
        // accepted text.
        dialog.findViewById(R.id.confrim_button).performClick();
        Screens.assertToastThenReset("同意成功");
        assertEquals(1, contact.get("state").getAsInt());
        assertTrue(Screens.idleUntil(() -> Screens.texts(requests).contains("同意")));

        itemClick(requests, 0);
        // Refusing the transfer application sets its state to 2.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
        Screens.assertToastThenReset("拒绝成功");
        assertEquals(2, transfer.get("state").getAsInt());

        // Opening the accepted contact application again shows a dialog with the asker's phone
        // number.
        itemClick(requests, 1);
        Dialog navigator = ShadowDialog.getLatestDialog();
        assertEquals("手机号：" + asker.get("phoneNo").getAsString(),
                ((TextView) navigator.findViewById(R.id.user_tel_text)).getText().toString());
    }

    @Test
    public void anAcceptedContactExchangeShowsThePostersContact() {
        JsonObject owner = user(0);
        JsonObject me = Screens.logIn(user(0));
        JsonObject theirs = post(owner, 12);
        // Marks my application accepted directly in the stored object, so the sent list opens with
        // an accepted contact exchange.
        apply(me, theirs, 1).addProperty("state", 1);
        Activity requests = Screens.open(UserRequestActivity.class, new Intent());
        assertTrue(Screens.idleUntil(() -> rows(requests, R.id.user_collection_list_view) == 1));
        assertTrue(Screens.texts(requests).contains("同意"));
        itemClick(requests, 0);
        Dialog navigator = ShadowDialog.getLatestDialog();
        // The dialog title uses the owner's realName, the ID line uses the post's randomId, and
        // the phone is shown unmasked.
        assertEquals(owner.get("realName").getAsString() + "的联系方式",
                ((TextView) navigator.findViewById(R.id.user_request_title_text)).getText().toString());
        assertEquals("ID:" + theirs.get("randomId").getAsString(), ((TextView) navigator.findViewById(R.id.user_id_text)).getText().toString());
        assertEquals("手机号：" + owner.get("phoneNo").getAsString(),
                ((TextView) navigator.findViewById(R.id.user_tel_text)).getText().toString());
    }

    @Test
    public void profitHistoryListsEachTab() {
        JsonObject me = Screens.logIn(user(0));
        // Two type-1 records and one type-2 record, so the tabs are expected to show 2 rows and 1
        // row.
        profit(me, 1, "消费分润A");
        profit(me, 1, "消费分润B");
        profit(me, 2, "渠道分润C");
        Activity history = Screens.open(UserTransferActivity.class, new Intent());
        assertTrue(Screens.idleUntil(() -> rows(history, R.id.person_profit_history_listview) == 2));
        assertTrue(Screens.texts(history).contains("消费分润B"));
        Screens.clickShownText(history, "渠道分润历史");
        assertTrue(Screens.idleUntil(() -> rows(history, R.id.person_profit_history_listview) == 1));
        assertTrue(Screens.idleUntil(() -> Screens.texts(history).contains("渠道分润C")));
    }

    @Test
    public void priceConfirmAndExchangeMethodPagesOpen() {
        // Both pages only need to open and show their titles.
        assertTrue(Screens.texts(Screens.open(UserPriceConfrimActivity.class, new Intent())).contains("价格确认"));
        assertTrue(Screens.texts(Screens.open(UserExchangeMethdActivity.class, new Intent())).contains("交换方式"));
    }

    // A user of this test alone, with the F-coins given, as registering would make one.
    private JsonObject user(int fmoney) {
        // Requires the id to be "fc" followed by digits. For example, "fc5" gives the phone
        // "13900000005" and the names "F友5" and "王5".
        synchronized (server) {
            String id = server.newId("fc");
            JsonObject user = new JsonObject();
            user.addProperty("userId", id);
            user.addProperty("phoneNo", String.format("139%08d", Integer.parseInt(id.substring(2))));
            user.addProperty("nickName", "F友" + id.substring(2));
            user.addProperty("userName", "F友" + id.substring(2));
            user.addProperty("realName", "王" + id.substring(2));
            user.addProperty("headImage", "/head/" + id + ".png");
            user.addProperty("fmoney", fmoney);
            server.list("users").add(user);
            return user;
        }
    }

    private void record(JsonObject user, int type, int fmoney, String content) {
        JsonObject record = new JsonObject();
        record.addProperty("userId", user.get("userId").getAsString());
        record.addProperty("type", type);
        record.addProperty("fmoney", fmoney);
        record.addProperty("content", content);
        // The day digit is the type, so each record type gets its own day. This keeps the
        // timestamp well formed only for one-digit types.
        record.addProperty("date", "2026-12-0" + type + " 10:00");
        Screens.addRecord("fmoneyRecords", record);
    }

    private void welfareOrder(JsonObject user, int status) {
        JsonObject order = new JsonObject();
        order.addProperty("tradeNo", server.newId("T"));
        order.addProperty("orderDetailsId", server.newId("wd"));
        order.addProperty("userId", user.get("userId").getAsString());
        order.addProperty("goodsId", "g2");
        order.addProperty("goodsName", "F币兑换火锅代金券");
        order.addProperty("merchantId", "m1");
        order.addProperty("orderStatus", status);
        order.addProperty("isF", 1);
        // As with the coin records, the status is used as the one-digit day of createTime.
        order.addProperty("createTime", "2026-12-0" + status + " 12:00:00");
        Screens.addRecord("orders", order);
    }

    private JsonObject post(JsonObject user, int number) {
        JsonObject post = new JsonObject();
        post.addProperty("ftradingId", server.newId("ft"));
        post.addProperty("userId", user.get("userId").getAsString());
        post.addProperty("createTime", "2026-12-16 09:00");
        post.addProperty("title", "转让");
        post.addProperty("context", "");
        post.addProperty("number", number);
        post.addProperty("seeCount", 3);
        post.addProperty("tel", user.get("phoneNo").getAsString());
        post.addProperty("state", 0);
        // The randomId is a separate new id, and the details and contact dialogs show it as the
        // post's ID.
        post.addProperty("randomId", server.newId("8"));
        return Screens.addRecord("ftradings", post);
    }

    private JsonObject apply(JsonObject applicant, JsonObject post, int type) {
        JsonObject apply = new JsonObject();
        apply.addProperty("toApplyForId", server.newId("ap"));
        apply.addProperty("ftradingId", post.get("ftradingId").getAsString());
        apply.addProperty("userId", post.get("userId").getAsString());
        apply.addProperty("applicantsUserId", applicant.get("userId").getAsString());
        apply.addProperty("type", type);
        apply.addProperty("state", 0);
        apply.addProperty("createTime", "2026-12-16 10:00");
        return Screens.addRecord("applyFors", apply);
    }

    private void profit(JsonObject user, int type, String script) {
        JsonObject record = new JsonObject();
        record.addProperty("userId", user.get("userId").getAsString());
        record.addProperty("type", type);
        record.addProperty("date", "2026-12-10");
        record.addProperty("script", script);
        record.addProperty("profit", 1.5);
        Screens.addRecord("profitRecords", record);
    }

    /**
     * Unwraps a HeaderViewListAdapter so header or footer views are not counted as rows. A list
     * with no adapter yet counts as 0.
     */
    private static int rows(Activity screen, int list) {
        AbsListView view = screen.findViewById(list);
        Adapter adapter = view.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter() : view.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    private static void itemClick(Activity screen, int position) {
        // Clicks by adapter position through the ListView shadow, so the row does not have to be
        // on screen.
        shadowOf((android.widget.ListView) screen.findViewById(R.id.user_collection_list_view)).performItemClick(position);
    }

    /**
     * Depth first, each TextView's text is followed by a newline. Edit texts and buttons are
     * included, since they are TextViews too.
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The position of a post in the trade list, or -1. */
    private static int find(Activity trade, JsonObject post) {
        AbsListView list = trade.findViewById(R.id.user_collection_list_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (post.get("ftradingId").getAsString().equals(((FbpublishBeen) list.getAdapter().getItem(i)).fbId)) {
                return i;
            }
        }
        return -1;
    }

    /** The row a person sees for a post, scrolled into view. */
    private static View row(Activity trade, JsonObject post) {
        AbsListView list = trade.findViewById(R.id.user_collection_list_view);
        int position = find(trade, post);
        // Scrolls the position into view and idles so the rows are laid out. The child index is
        // then relative to the first visible position.
        list.setSelection(position);
        Screens.idle(50);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Finds the goods cell in a welfare grid, checks what it shows and clicks it: the screen it starts. */
    private static Intent openGoods(Activity grid, JsonObject goods) {
        String goodsId = goods.get("goodsId").getAsString();
        AbsListView view = grid.findViewById(R.id.user_wf_list_view);
        // Waits for the grid to have items. The matching cell is then scrolled into view and must
        // show the goods' sold count before it is clicked.
        assertTrue(Screens.idleUntil(() -> view.getAdapter().getCount() > 0));
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            if (goodsId.equals(goodsIdOf(view.getAdapter().getItem(i)))) {
                view.setSelection(i);
                Screens.idle(50);
                View cell = view.getChildAt(i - view.getFirstVisiblePosition());
                assertTrue(texts(cell).contains("已售" + goods.get("soldCount").getAsInt() + "件"));
                cell.performClick();
                return shadowOf(grid).getNextStartedActivity();
            }
        }
        // Reached only when no item carries the goods id, which fails the test.
        throw new AssertionError("no goods " + goodsId);
    }

    private static String goodsIdOf(Object item) {
        try {
            // Reads a public goodsId field by reflection, so any item type works that has one.
            // Without it, the lookup fails with an IllegalStateException.
            return (String) item.getClass().getField("goodsId").get(item);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Pulls the list's refresh view down to refresh, or up at the list's end to load more. */
    private static void pull(Activity screen, int list, boolean up) {
        AbsListView content = screen.findViewById(list);
        if (up) {
            // Selects the last row first, so the pull up starts with the list at its end, where
            // loading more applies.
            content.setSelection(content.getAdapter().getCount() - 1);
            Screens.idle(50);
        }
        View refresh = screen.findViewById(R.id.ex_change_refresh);
        long start = SystemClock.uptimeMillis();
        // The drag starts at the centre of the refresh view and covers 600 px in ten moves 10 ms
        // apart. For a view 800 px high, a pull up goes from 400 to −200.
        float x = refresh.getWidth() / 2f;
        float from = refresh.getHeight() / 2f;
        float to = up ? from - 600 : from + 600;
        refresh.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 10, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(start, start + 120, MotionEvent.ACTION_UP, x, to, 0));
    }
}
