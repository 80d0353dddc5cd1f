/*
 * Robolectric tests of the settings, about-us, help, complaint, message, favourites, wallet,
 * withdrawal and city-picking screens. Most tests create a user of their own with newUser, seed
 * server records through Screens.addRecord or the server's lists, open a screen, and check its
 * views, toasts, dialogs, started Intents and the records the server then holds. User ids and
 * submitted texts carry System.nanoTime, so a lookup by id or text finds only what the current
 * test made. Shared state that a test changes, the server's version number and
 * ApiUrls.cityListUrl, is put back in a finally block.
 */
package com.ixmevia.songdoquch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixmevia.songdoquch.activity.AboutUsActivity;
import com.ixmevia.songdoquch.activity.BabyDetailsActivity;
import com.ixmevia.songdoquch.activity.ClientServiceActivity;
import com.ixmevia.songdoquch.activity.CommonActivity;
import com.ixmevia.songdoquch.activity.ComplainActivity;
import com.ixmevia.songdoquch.activity.ExchangeWebActivity;
import com.ixmevia.songdoquch.activity.FTransferActivity;
import com.ixmevia.songdoquch.activity.FaqActivity;
import com.ixmevia.songdoquch.activity.FeedbackActivity;
import com.ixmevia.songdoquch.activity.GoodsDetailsActivity;
import com.ixmevia.songdoquch.activity.LocationCityActivity;
import com.ixmevia.songdoquch.activity.MessageActivity;
import com.ixmevia.songdoquch.activity.MoneyDepositHistoryActivity;
import com.ixmevia.songdoquch.activity.MyFActivity;
import com.ixmevia.songdoquch.activity.OnlineServiceActivity;
import com.ixmevia.songdoquch.activity.XiyiActivity;
import com.ixmevia.songdoquch.activity.tradarea.ShDetaileActivity;
import com.ixmevia.songdoquch.activity.user.UserCollectionActivity;
import com.ixmevia.songdoquch.activity.user.UserMessageActivity;
import com.ixmevia.songdoquch.activity.user.UserMoneyActivity;
import com.ixmevia.songdoquch.activity.user.UserWithdrawalsActivity;
import com.ixmevia.songdoquch.bean.LatelyBeen;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.utils.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /**
     * Static, so the count keeps rising across the new instance JUnit makes for each test; it
     * numbers users' ids and nicknames.
     */
    private static int users;
    private ShopServer server;

    @Before
    public void setUp() {
        server = Screens.server();
    }

    // ---------------------------------------------------------------- settings

    @Test
    public void settingsClearTheCacheOnlyOnceConfirmed() throws Exception {
        // Writes exactly 4096 bytes into the cache directory, which the settings screen shows as
        // 4096 / 1024 = 4.00KB.
        try (FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.tmp"))) {
            out.write(new byte[4096]);
        }
        CommonActivity screen = Screens.open(CommonActivity.class, new Intent());
        TextView size = screen.findViewById(R.id.tv_cache_number);
        assertEquals("4.00KB", size.getText().toString());

        screen.findViewById(R.id.ll_clear_cache).performClick();
        // Cancelling leaves both the cache and the shown size untouched.
        clickDialog(DialogInterface.BUTTON_NEGATIVE, "确定清除缓存?");
        assertEquals("4.00KB", size.getText().toString());

        screen.findViewById(R.id.ll_clear_cache).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE, "确定清除缓存?");
        assertEquals("已清除缓存", ShadowToast.getTextOfLatestToast());
        // An emptied cache is shown in a different format from a nonzero size.
        assertEquals("0K", size.getText().toString());
    }

    @Test
    public void settingsTurnPushOffAndOnThroughThePushServiceAndKeepTheChoice() throws Exception {
        // Push starts on by default.
        ToggleButton toggle = Screens.open(CommonActivity.class, new Intent()).findViewById(R.id.tb_wifi);
        assertTrue(toggle.isChecked());
        toggle.performClick();
        // The toggle is not clickable while the switch is in progress, so waiting until it is
        // clickable again marks the switch's end; both the kept flag and the push service must
        // then agree.
        assertTrue(Screens.idleUntil(toggle::isClickable));
        assertFalse(toggle.isChecked());
        assertFalse(SpUtil.getSputil().getIsPushMsg());
        assertFalse(Screens.pushEnabled());

        // A fresh screen reads the kept choice, so it starts off and this click turns push back
        // on.
        ToggleButton again = Screens.open(CommonActivity.class, new Intent()).findViewById(R.id.tb_wifi);
        assertFalse(again.isChecked());
        again.performClick();
        assertTrue(Screens.idleUntil(again::isClickable));
        assertTrue(again.isChecked());
        assertTrue(SpUtil.getSputil().getIsPushMsg());
        assertTrue(Screens.pushEnabled());
    }

    @Test
    public void notificationSettingsAreKeptOnTheDevice() {
        UserMessageActivity screen = Screens.open(UserMessageActivity.class, new Intent());
        Switch all = screen.findViewById(R.id.user_new_message_layout);
        Switch voice = screen.findViewById(R.id.user_void_message_swich);
        Switch stock = screen.findViewById(R.id.user_stoch_message_swich);
        assertTrue(all.isChecked() && voice.isChecked() && stock.isChecked());

        // With only voice off, the overall switch stays on; once stock is off too, it turns off.
        voice.performClick();
        assertFalse(SpUtil.getSputil().getVoice());
        assertTrue(SpUtil.getSputil().getStock());
        assertTrue(all.isChecked());
        stock.performClick();
        assertFalse(all.isChecked());

        // A reopened screen restores the three switches from the device. Turning stock back on
        // turns the overall switch on again, while voice stays off.
        screen = Screens.open(UserMessageActivity.class, new Intent());
        assertFalse(((Switch) screen.findViewById(R.id.user_new_message_layout)).isChecked());
        ((Switch) screen.findViewById(R.id.user_stoch_message_swich)).performClick();
        screen = Screens.open(UserMessageActivity.class, new Intent());
        assertTrue(((Switch) screen.findViewById(R.id.user_new_message_layout)).isChecked());
        assertFalse(((Switch) screen.findViewById(R.id.user_void_message_swich)).isChecked());
        assertTrue(((Switch) screen.findViewById(R.id.user_stoch_message_swich)).isChecked());
    }

    // ---------------------------------------------------------------- about us

    @Test
    public void aboutUsLoadsItsPageAndChecksForAnUpdateWhenThePageAsks() {
        AboutUsActivity screen = Screens.open(AboutUsActivity.class, new Intent());
        WebView web = screen.findViewById(R.id.about_us_webview);
        // The page is loaded with the app's version number, 1, in its query.
        String page = ApiUrls.h5Url + "/about-us.html?version=1";
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        // Tells the page client which page is loading, since the update request is honoured only
        // for a page of the app's own site.
        shadowOf(web).getWebViewClient().onPageStarted(web, page, null);
        screen.jsredirect("");
        assertTrue(Screens.idleUntil(() -> "好赞，当前已是最新版本".equals(ShadowToast.getTextOfLatestToast())));

        JsonObject version = server.state.getAsJsonObject("version");
        // The server's version is raised under its monitor so that no reply is built mid-change;
        // the next check must then show an update dialog.
        synchronized (server) {
            version.addProperty("number", 2);
        }
        try {
            screen.jsredirect("");
            assertTrue(Screens.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        } finally {
            // Put back to 1 so that later checks still see the app as current.
            synchronized (server) {
                version.addProperty("number", 1);
            }
        }
    }

    @Test
    public void aboutUsIgnoresAnUpdateRequestFromAPageOfAnotherSite() {
        AboutUsActivity screen = Screens.open(AboutUsActivity.class, new Intent());
        WebView web = screen.findViewById(R.id.about_us_webview);
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://other.example/about-us.html", null);
        // Counts version requests before and after, so that the test proves no request was made,
        // not only that no toast appeared.
        int before = versionChecks();
        screen.jsredirect("");
        Screens.idle(300);
        assertEquals(before, versionChecks());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutUsOpensTheAgreementWithItsText() {
        AboutUsActivity about = Screens.open(AboutUsActivity.class, new Intent());
        about.findViewById(R.id.xieyi_relayout).performClick();
        Activity agreement = Screens.next(about);
        assertTrue(agreement instanceof XiyiActivity);
        TextView text = agreement.findViewById(R.id.xieyi_tv);
        assertTrue(Screens.idleUntil(() -> text.getText().toString().startsWith("用户协议")));
        assertFalse(agreement.isFinishing());
    }

    @Test
    public void aboutUsSendsOpinionFeedbackWithTheTypedText() {
        AboutUsActivity about = Screens.open(AboutUsActivity.class, new Intent());
        about.findViewById(R.id.yijian_btn).performClick();
        Activity feedback = Screens.next(about);
        assertTrue(Screens.texts(feedback).contains("意见反馈"));
        // nanoTime makes the text unique, so the server lookup by content finds this submission
        // alone.
        String text = "希望增加夜间模式 " + System.nanoTime();
        ((EditText) feedback.findViewById(R.id.edt_feedback)).setText(text);
        feedback.findViewById(R.id.btn_feedback).performClick();
        assertTrue(Screens.idleUntil(feedback::isFinishing));
        assertNotNull(server.find("feedbacks", "content", text));
    }

    @Test
    public void suggestionFeedbackRefusesAnEmptyText() {
        AboutUsActivity about = Screens.open(AboutUsActivity.class, new Intent());
        about.findViewById(R.id.jianyi_btn).performClick();
        Activity feedback = Screens.next(about);
        assertTrue(feedback instanceof FeedbackActivity);
        assertTrue(Screens.texts(feedback).contains("建议反馈"));
        // Counted before the click; after the idle the count must be unchanged and the screen
        // still open.
        int before = server.list("feedbacks").size();
        feedback.findViewById(R.id.btn_feedback).performClick();
        assertEquals("请输入你要反馈的内容！！！", ShadowToast.getTextOfLatestToast());
        Screens.idle(200);
        assertEquals(before, server.list("feedbacks").size());
        assertFalse(feedback.isFinishing());
    }

    // ---------------------------------------------------------------- help

    @Test
    public void faqListsTheQuestionsAndAnswers() {
        FaqActivity screen = Screens.open(FaqActivity.class, new Intent());
        ListView list = screen.findViewById(R.id.faq_listview);
        // Waits for the adapter itself, because the two questions arrive from the server.
        assertTrue(Screens.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        String texts = Screens.texts(screen);
        assertTrue(texts, texts.contains("F币是什么？") && texts.contains("在我的订单中选择订单，点击申请退款。"));
    }

    @Test
    public void customerServicePageCarriesTheUserAndItsCallRequestDials() {
        String userId = newUser(0);
        ClientServiceActivity screen = Screens.open(ClientServiceActivity.class, new Intent());
        WebView web = screen.findViewById(R.id.client_service_webview);
        // The page URL carries the logged-in user's id.
        assertEquals(ApiUrls.h5Url + "/customer-service-center.html?userId=" + userId, shadowOf(web).getLastLoadedUrl());

        // The page's call request starts the dialler with a tel: URI of the given number, without
        // calling it.
        screen.jsredirect("4008001234");
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
    }

    @Test
    public void onlineServiceAndExchangeRulesPagesShow() {
        assertFalse(Screens.open(OnlineServiceActivity.class, new Intent()).isFinishing());
        ExchangeWebActivity rules = Screens.open(ExchangeWebActivity.class, new Intent());
        assertTrue(Screens.texts(rules).contains("兑换规则须知"));
        assertEquals(ApiUrls.h5Url + "/exchange-notice.html",
                shadowOf((WebView) rules.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void complaintAboutAMerchantIsSubmittedThenConfirmed() {
        String userId = newUser(0);
        // complaint() sets the merchant, goods and user extras that the stored record must echo
        // back.
        ComplainActivity screen = Screens.open(ComplainActivity.class, complaint("m1", userId));
        String text = "菜品与描述不符 " + System.nanoTime();
        ((EditText) screen.findViewById(R.id.et_content)).setText(text);
        screen.findViewById(R.id.tv_send).performClick();
        assertTrue(Screens.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        // The dialog confirms the submission first; the screen finishes only afterwards.
        assertEquals("提交成功,审核中", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        JsonObject stored = server.find("complaints", "content", text);
        assertEquals("m1", stored.get("merchantId").getAsString());
        assertEquals(userId, stored.get("userId").getAsString());
        assertEquals("g1", stored.get("goodsId").getAsString());
        assertTrue(Screens.idleUntil(screen::isFinishing));
    }

    @Test
    public void complaintRefusesAnEmptyTextAndShowsTheServersRefusal() {
        String userId = newUser(0);
        ComplainActivity screen = Screens.open(ComplainActivity.class, complaint("m404", userId));
        screen.findViewById(R.id.tv_send).performClick();
        // An empty text is refused before any request is made, so the toast is read at once.
        assertEquals("投诉内容为空", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.et_content)).setText("态度差");
        screen.findViewById(R.id.tv_send).performClick();
        // An unknown merchant is refused by the server, and the screen stays open for another try.
        assertTrue(Screens.idleUntil(() -> "商家不存在".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(screen.isFinishing());
    }

    // ---------------------------------------------------------------- messages

    @Test
    public void messagesPageOnAndClearAll() {
        String userId = newUser(0);
        // Five messages are added straight into the server's list while its monitor is held; each
        // id starts with the user id, so ids stay unique across tests.
        synchronized (server) {
            for (int i = 1; i <= 5; i++) {
                JsonObject message = new JsonObject();
                message.addProperty("messageId", userId + "-m" + i);
                message.addProperty("userId", userId);
                message.addProperty("title", "消息" + i);
                message.addProperty("context", "内容" + i);
                message.addProperty("createTime", "2018-03-0" + i + " 10:00");
                server.list("messages").add(message);
            }
        }
        MessageActivity screen = Screens.open(MessageActivity.class, new Intent());
        ListView list = screen.findViewById(R.id.lv_content);
        // The first page holds 4 of the 5 messages.
        assertTrue(Screens.idleUntil(() -> Screens.rows(list) == 4));
        assertTrue(Screens.texts(screen).contains("消息1"));

        // Scrolls to the end so the load-more footer is drawn; clicking its parent then asks for
        // the next page.
        list.scrollListBy(list.getHeight());
        Screens.idle(100);
        ((View) Screens.findText(list, "上拉加载更多").getParent()).performClick();
        assertTrue(Screens.idleUntil(() -> Screens.rows(list) == 5));

        // The title's right-hand text clears every message, on screen and on the server.
        screen.findViewById(R.id.title_right_text).performClick();
        assertTrue(Screens.idleUntil(() -> Screens.rows(list) == 0));
        synchronized (server) {
            assertNull(server.find("messages", "userId", userId));
        }
    }

    @Test
    public void messagesShowTheEmptyViewAndLeavingResetsTheUnreadCount() {
        newUser(0);
        SpUtil sp = SpUtil.getSputil();
        // Three unread messages are stored on the device; leaving the empty message screen sets
        // the count back to 0.
        sp.saveUserMsgpoi(3);
        sp.comit();
        MessageActivity screen = Screens.open(MessageActivity.class, new Intent());
        View empty = screen.findViewById(R.id.fl_empty);
        assertTrue(Screens.idleUntil(() -> empty.getVisibility() == View.VISIBLE));
        screen.onBackPressed();
        assertEquals(0, SpUtil.getSputil().getUserMsgPoi());
    }

    // ---------------------------------------------------------------- favourites

    @Test
    public void favouritesShowFourTabsAndOpenEachKind() {
        String userId = newUser(0);
        // Favourite types: 1 a merchant, 2 goods, 3 an activity, 4 an article. Each one opens a
        // different screen.
        collect(userId, 1, "m1");
        collect(userId, 2, "g1");
        collect(userId, 3, "g2");
        collect(userId, 4, article());
        UserCollectionActivity screen = Screens.open(UserCollectionActivity.class, new Intent());
        ListView merchants = screen.findViewById(R.id.user_collection_list_view);
        assertTrue(Screens.idleUntil(() -> Screens.rows(merchants) == 1));
        assertTrue(Screens.texts(screen).contains("蜀香火锅"));
        Intent open = clickRow(screen, merchants, 0);
        assertEquals(GoodsDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("m1", open.getStringExtra("merchantId"));

        ListView goods = tab(screen, "商品", R.id.user_collection_goods_list_view);
        assertTrue(Screens.texts(screen).contains("双人火锅套餐"));
        open = clickRow(screen, goods, 0);
        assertEquals(BabyDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("g1", open.getStringExtra("goodsId"));
        // Goods opened from favourites carry emun 2, while those opened from a search or category
        // list carry 0.
        assertEquals(2, open.getIntExtra("emun", 0));
        assertEquals("0", open.getStringExtra("isF"));

        ListView active = tab(screen, "活动", R.id.user_collection_active_list_view);
        assertEquals("g2", clickRow(screen, active, 0).getStringExtra("goodsId"));

        ListView content = tab(screen, "内容", R.id.user_collection_content_list_view);
        assertTrue(Screens.texts(screen).contains("火锅节开幕"));
        open = clickRow(screen, content, 0);
        assertEquals(ShDetaileActivity.class.getName(), open.getComponent().getClassName());
        // lastArticle holds the id that article() generated for this test.
        assertEquals(lastArticle, open.getStringExtra("_id"));
    }

    @Test
    public void favouritesRefreshAndRemoveOneByItsSwipeMenu() {
        String userId = newUser(0);
        collect(userId, 2, "g1");
        UserCollectionActivity screen = Screens.open(UserCollectionActivity.class, new Intent());
        ListView goods = tab(screen, "商品", R.id.user_collection_goods_list_view);
        // Added after the tab has loaded, so only the pull-down refresh can bring it on screen.
        collect(userId, 2, "g2");
        pullDown(screen.findViewById(R.id.ex_change_refresh));
        assertTrue(Screens.idleUntil(() -> Screens.rows(goods) == 2));

        // The delete item of the first row's swipe menu removes that favourite from the server.
        Screens.findText(goods.getChildAt(0), "删除").performClick();
        assertTrue(Screens.idleUntil(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, Screens.rows(goods));
        int left = 0;
        // Counts this user's remaining favourites on the server; one of the two must be left.
        for (JsonElement element : server.list("collections")) {
            left += element.getAsJsonObject().get("userId").getAsString().equals(userId) ? 1 : 0;
        }
        assertEquals(1, left);
    }

    // ---------------------------------------------------------------- wallet

    @Test
    public void walletShowsTheIncomeAndOpensFCoinsTransferAndWithdrawalHistory() {
        String userId = newUser(120);
        // One finished card withdrawal of 30, seeded so that the history list has a row.
        cashOut(userId, "1", "6222021234567890123", "30", "1");
        UserMoneyActivity screen = Screens.open(UserMoneyActivity.class, new Intent());
        TextView income = screen.findViewById(R.id.user_money_all_text);
        assertTrue(Screens.idleUntil(() -> income.getText().toString().equals("￥ 120")));

        screen.findViewById(R.id.user_money_fb_layout).performClick();
        assertEquals(MyFActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.user_money_fb_transfer).performClick();
        assertEquals(FTransferActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.tixian_history_fb_layout).performClick();
        Activity history = Screens.next(screen);
        assertTrue(history instanceof MoneyDepositHistoryActivity);
        ListView list = history.findViewById(R.id.money_deposit_history_listview);
        assertTrue(Screens.idleUntil(() -> Screens.rows(list) == 1));
        String texts = Screens.texts(history);
        // The card number is masked to its first three and last three digits.
        assertTrue(texts, texts.contains("622* **** **** ****123") && texts.contains("核算成功") && texts.contains("￥ 30"));
    }

    @Test
    public void withdrawToAlipayFromTheWalletSucceedsAndIsListed() {
        String userId = newUser(200);
        UserMoneyActivity wallet = Screens.open(UserMoneyActivity.class, new Intent());
        assertTrue(Screens.idleUntil(() -> Screens.text(wallet, R.id.user_money_all_text).equals("￥ 200")));
        wallet.findViewById(R.id.user_money_withdraw_layout).performClick();
        UserWithdrawalsActivity screen = (UserWithdrawalsActivity) Screens.next(wallet);
        // The withdrawal screen receives the wallet's balance of 200.
        assertEquals("可用余额200", Screens.text(screen, R.id.keyong_money_tv));
        ((RadioButton) screen.findViewById(R.id.b1)).setChecked(true);
        ((EditText) screen.findViewById(R.id.user_get_money_account_text)).setText("13912345678");
        ((EditText) screen.findViewById(R.id.user_money_count)).setText("250");
        screen.findViewById(R.id.register_button).performClick();
        // 250 is more than the balance of 200, so it is refused before any request.
        assertEquals("您的余额不足", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.user_money_count)).setText("50");
        screen.findViewById(R.id.register_button).performClick();
        assertTrue(Screens.idleUntil(() -> "提现成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(screen.isFinishing());
        JsonObject record = server.find("cashOuts", "userId", userId);
        // The b1 choice is stored as type "2", and the card choice is stored as type "1".
        assertEquals("2", record.get("type").getAsString());
        assertEquals("13912345678", record.get("account").getAsString());

        UserMoneyActivity again = Screens.open(UserMoneyActivity.class, new Intent());
        // 200 − 50 leaves 150.
        assertTrue(Screens.idleUntil(() -> Screens.text(again, R.id.user_money_all_text).equals("￥ 150")));
        again.findViewById(R.id.tixian_history_fb_layout).performClick();
        Activity history = Screens.next(again);
        // A phone-number account shows only its first three and last four digits.
        assertTrue(Screens.idleUntil(() -> Screens.texts(history).contains("139****5678")));
    }

    @Test
    public void withdrawToABankCardSucceeds() {
        String userId = newUser(200);
        UserWithdrawalsActivity screen = Screens.open(UserWithdrawalsActivity.class, new Intent().putExtra("money", "200"));
        ((RadioButton) screen.findViewById(R.id.b3)).setChecked(true);
        ((EditText) screen.findViewById(R.id.user_get_money_account_text)).setText("6222021234567890123");
        screen.findViewById(R.id.user_select_text).performClick();
        // The bank is picked from the dialog the bank field opens.
        Screens.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "招商银行").performClick();
        ((EditText) screen.findViewById(R.id.user_get_money_name)).setText("王五");
        ((EditText) screen.findViewById(R.id.user_money_count)).setText("200");
        screen.findViewById(R.id.register_button).performClick();
        assertTrue(Screens.idleUntil(() -> "提现成功".equals(ShadowToast.getTextOfLatestToast())));
        JsonObject record = server.find("cashOuts", "userId", userId);
        assertEquals("1", record.get("type").getAsString());
        assertEquals("招商银行", record.get("bankName").getAsString());
        assertEquals("王五", record.get("realName").getAsString());
    }

    @Test
    public void withdrawalFormChecksEachFieldAndTheBalance() {
        newUser(100);
        UserWithdrawalsActivity screen = Screens.open(UserWithdrawalsActivity.class, new Intent().putExtra("money", "100"));
        EditText account = screen.findViewById(R.id.user_get_money_account_text);
        EditText amount = screen.findViewById(R.id.user_money_count);
        View submit = screen.findViewById(R.id.register_button);
        ((RadioButton) screen.findViewById(R.id.b3)).setChecked(true);
        submit.performClick();
        assertEquals("请输入提现账号", ShadowToast.getTextOfLatestToast());
        account.setText("62220212");
        submit.performClick();
        assertEquals("请输入正确的银行卡号", ShadowToast.getTextOfLatestToast());
        account.setText("6222021234567890123");
        submit.performClick();
        assertEquals("请选择开户行", ShadowToast.getTextOfLatestToast());
        ((TextView) screen.findViewById(R.id.user_select_text)).setText("中国银行");
        submit.performClick();
        assertEquals("请输入收款人", ShadowToast.getTextOfLatestToast());

        ((RadioButton) screen.findViewById(R.id.b1)).setChecked(true);
        account.setText("13912345678");
        submit.performClick();
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        // 100.5 is more than the balance of 100, so it is refused.
        amount.setText("100.5");
        submit.performClick();
        assertEquals("您的余额不足", ShadowToast.getTextOfLatestToast());
        Screens.idle(200);
        assertFalse(screen.isFinishing());
    }

    // ---------------------------------------------------------------- city

    @Test
    public void cityListShowsEveryCityAndPicksOneBySearch() {
        LocationCityActivity screen = Screens.open(LocationCityActivity.class, fromHome("成都市", "028"));
        ListView list = screen.findViewById(R.id.list_view);
        // The adapter count of 4 includes the entries drawn above the city rows, not city rows
        // alone.
        assertTrue(Screens.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4));
        assertTrue(Screens.texts(screen).contains("上海市"));

        EditText search = screen.findViewById(R.id.searh_name_edit);
        search.setText("上海");
        assertTrue(Screens.idleUntil(() -> list.getAdapter().getCount() == 1));
        // Clearing the filter restores the full list at once, with no idle.
        search.setText("");
        assertEquals(4, list.getAdapter().getCount());
        // The filter also matches a city's romanised name, not only its own script.
        search.setText("shang");
        assertTrue(Screens.idleUntil(() -> list.getAdapter().getCount() == 1));
        clickRow(screen, list, 0);
        assertPicked(screen, "上海市", "021");
    }

    @Test
    public void hotCitiesFromTheServerArePicked() {
        LocationCityActivity screen = Screens.open(LocationCityActivity.class, fromHome("上海市", "021"));
        ListView list = screen.findViewById(R.id.list_view);
        assertTrue(Screens.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4));
        Screens.idle(100);
        // The first adapter row holds the hot-city RecyclerView that the server fills; position 1
        // picks the second of its two entries.
        RecyclerView hot = list.getChildAt(0).findViewById(R.id.rv_hot);
        assertEquals(2, hot.getAdapter().getItemCount());
        hot.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertPicked(screen, "北京市", "010");
    }

    @Test
    public void cityRowOpensItsCountiesAndACountyIsPicked() {
        LocationCityActivity screen = Screens.open(LocationCityActivity.class, fromHome("北京市", "010"));
        ListView list = screen.findViewById(R.id.list_view);
        assertTrue(Screens.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4));
        // A city row opens a popup of its counties; picking one returns the city and county names
        // joined, with the city's code.
        clickRow(screen, list, 2);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView counties = popup.getContentView().findViewById(R.id.city_county_list);
        Screens.idle(100);
        counties.performItemClick(counties.getChildAt(1), 1, 1);
        assertPicked(screen, "成都市武侯区", "028");
    }

    @Test
    public void citiesKeptOnTheDeviceServeWhenTheServerFailsAndRecentCitiesArePicked() {
        // Built and torn down by hand, so that destroying the screen stores the current city in
        // LitePal's table of recent cities.
        ActivityController<LocationCityActivity> first = Robolectric.buildActivity(LocationCityActivity.class,
                fromHome("北京市", "010").setClass(RuntimeEnvironment.getApplication(), LocationCityActivity.class)).setup();
        ListView list = first.get().findViewById(R.id.list_view);
        assertTrue(Screens.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4));
        first.pause().stop().destroy();
        assertTrue(Screens.idleUntil(() -> DataSupport.findAll(LatelyBeen.class).size() == 1));

        String url = ApiUrls.cityListUrl;
        // The city-list URL is a static field, so it is swapped for one the app cannot load and
        // restored in finally for the tests that follow.
        ApiUrls.cityListUrl = "http://127.0.0.1:9/json/city/list";
        try {
            LocationCityActivity again = Screens.open(LocationCityActivity.class, fromHome("上海市", "021"));
            ListView offline = again.findViewById(R.id.list_view);
            assertTrue(Screens.idleUntil(() -> offline.getAdapter() != null && offline.getAdapter().getCount() == 4));
            // With the server unreachable, the cities kept on the device still fill the list, and
            // the server-error toast shows.
            assertEquals("服务器异常,请稍后再试", ShadowToast.getTextOfLatestToast());
            Screens.idle(100);
            // Row 0 is built through the adapter because the recent-city list inside it is only
            // read, and it holds the one city stored above.
            RecyclerView recent = (RecyclerView) offline.getAdapter().getView(0, null, offline).findViewById(R.id.rv_near);
            assertEquals(1, recent.getAdapter().getItemCount());
            recent.findViewHolderForAdapterPosition(0).itemView.performClick();
            assertPicked(again, "北京市", "010");
        } finally {
            ApiUrls.cityListUrl = url;
        }
    }

    // ---------------------------------------------------------------- helpers

    /** A user of this class's own, logged in on the device as the login screen leaves it. */
    private String newUser(int income) {
        // The counter plus nanoTime make each id unique within and across runs of this class.
        String id = "svc" + (++users) + "-" + System.nanoTime();
        JsonObject user = new JsonObject();
        user.addProperty("userId", id);
        // The phone number is 139 plus the last eight digits of nanoTime, zero-padded: a nanoTime
        // ending in 12345 gives 13900012345.
        user.addProperty("phoneNo", String.format("139%08d", System.nanoTime() % 100000000L));
        user.addProperty("nickName", "服务" + users);
        user.addProperty("income", income);
        // The record goes to the server first, and the device is then logged in as that user.
        Screens.addRecord("users", user);
        Screens.logIn(id);
        return id;
    }

    /**
     * Set by article() and read by the content-tab check, which must match the id of the row it
     * opens.
     */
    private String lastArticle;

    /** An article of the business circle, for the content tab. */
    private String article() {
        lastArticle = server.newId("svc-a");
        JsonObject article = new JsonObject();
        article.addProperty("_id", lastArticle);
        article.addProperty("categoryId", "svc");
        article.addProperty("title", "火锅节开幕");
        article.addProperty("type", "1");
        article.addProperty("merchantname", "蜀香火锅");
        article.addProperty("time", "2018-03-01");
        // An article with no images.
        article.add("Images", new JsonArray());
        Screens.addRecord("advertorials", article);
        return lastArticle;
    }

    private void collect(String userId, int type, String typeId) {
        JsonObject collection = new JsonObject();
        collection.addProperty("collectionId", server.newId("svc-c"));
        collection.addProperty("userId", userId);
        collection.addProperty("type", type);
        collection.addProperty("typeId", typeId);
        collection.addProperty("createTime", "2018-03-01 12:00");
        Screens.addRecord("collections", collection);
    }

    private void cashOut(String userId, String type, String account, String money, String state) {
        JsonObject record = new JsonObject();
        record.addProperty("userId", userId);
        record.addProperty("type", type);
        record.addProperty("account", account);
        record.addProperty("money", money);
        record.addProperty("state", state);
        record.addProperty("date", "2018-03-01 12:00");
        Screens.addRecord("cashOuts", record);
    }

    private static Intent complaint(String merchantId, String userId) {
        // orderId is empty, so the complaint is tied to a merchant and goods item only.
        return new Intent().putExtra("merId", merchantId).putExtra("goodsId", "g1")
                .putExtra("userId", userId).putExtra("orderId", "");
    }

    /** The extras the home tab sends when it asks for a city. */
    private static Intent fromHome(String city, String code) {
        // isFist is false, the value this screen receives when it is opened from the home tab.
        return new Intent().putExtra("curcity", city).putExtra("isFist", false).putExtra("city_code", code);
    }

    private static void assertPicked(Activity screen, String city, String code) {
        // A pick finishes the screen with RESULT_OK, and the result Intent carries the name and
        // code.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(city, shadowOf(screen).getResultIntent().getStringExtra("cityname"));
        assertEquals(code, shadowOf(screen).getResultIntent().getStringExtra("citycode"));
    }

    private static void clickDialog(int button, String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Checks the message first, so a wrong dialog fails before any button of it is clicked.
        assertEquals(message, shadowOf(dialog).getMessage());
        dialog.getButton(button).performClick();
        Screens.idle(50);
    }

    private int versionChecks() {
        // Reads the log under its own monitor; the trailing space counts the version path alone
        // and not longer paths that begin the same way.
        synchronized (server.log) {
            return (int) server.log.stream().filter(line -> line.startsWith("/version ")).count();
        }
    }

    /** Taps a data row, and gives the screen it asked to open, if any. */
    private static Intent clickRow(Activity screen, ListView list, int row) {
        // Lets the rows be laid out first. A ListView's children are only its visible rows, so the
        // child index is the adapter position minus the first visible position.
        Screens.idle(100);
        int position = row + list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
        // Null when the click starts no screen.
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Taps a tab of the favourites and gives the list it shows once loaded. */
    private static ListView tab(Activity screen, String title, int listId) {
        Screens.findText(screen.findViewById(R.id.user_collection_tab), title).performClick();
        ListView list = screen.findViewById(listId);
        // Waits until the list is shown and holds at least one row, because each tab loads its own
        // data.
        assertTrue(Screens.idleUntil(() -> list.isShown() && Screens.rows(list) > 0));
        return list;
    }

    /** A finger pulling the view down from its top, as a person asks for a refresh. */
    private static void pullDown(View view) {
        long time = SystemClock.uptimeMillis();
        // Down near the top at y 10, then moves every 40 px down to y 1000 with times rising by
        // the same amount, and finally up at 1100 ms.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 40; y <= 1000; y += 40) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 1100, MotionEvent.ACTION_UP, 100, 1000, 0));
    }
}
