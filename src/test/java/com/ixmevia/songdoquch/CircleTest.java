/*
 * Robolectric tests for the circle, member, growth, spending and profit-history screens, run
 * against the in-process ShopServer. The helpers at the bottom append users, group profits,
 * personal profits and orders to the server's JSON state. Each test logs one of those users in,
 * opens an activity with Screens.open, and checks the text it shows, the row counts of its lists
 * or the Intent a click starts. Every test seeds its data before Screens.open, except the
 * pull-down test. That test adds a record after the list shows and uses a pull gesture to bring it
 * in.
 */
package com.ixmevia.songdoquch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.VideoView;

import com.google.gson.JsonObject;
import com.ixmevia.songdoquch.activity.CircleGrowthActivity;
import com.ixmevia.songdoquch.activity.CircleMemberActivity;
import com.ixmevia.songdoquch.activity.MyCircleActivity;
import com.ixmevia.songdoquch.activity.MyCirclePersonActivity;
import com.ixmevia.songdoquch.activity.PersonCostActivity;
import com.ixmevia.songdoquch.activity.PersonGrowthActivity;
import com.ixmevia.songdoquch.activity.PersonGrowthStrategyActivity;
import com.ixmevia.songdoquch.activity.PersonProfitHistory;
import com.ixmevia.songdoquch.activity.QrofitHistoryActivity;
import com.ixmevia.songdoquch.activity.user.UserQrcodeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.YearMonth;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class CircleTest {
    /**
     * YearMonth.toString gives year and month, and the suffix makes this the first day of the
     * current month at ten o'clock. Records stamped with it therefore fall in the current month on
     * any run, so the month-only totals count them.
     */
    private static final String THIS_MONTH = YearMonth.now() + "-01 10:00:00";
    /**
     * A fixed timestamp outside the current month. The history lists still show these records, but
     * the monthly totals on the growth screens are expected to leave them out.
     */
    private static final String LONG_AGO = "2020-01-01 10:00:00";
    /**
     * The shared server whose state the screens read and the helpers append to. user() takes its
     * lock while adding a user.
     */
    private ShopServer server;

    @Before
    public void setUp() {
        // Fetched again before every test, so the helpers always write to the instance that
        // Screens serves.
        server = Screens.server();
    }

    @Test
    public void myCircleShowsItsIntroAndMyCodeAndLeadsOn() {
        // The returned user is kept because its myCode must appear on the invite screen at the
        // end.
        JsonObject me = Screens.logIn(user("圈主", null));
        Activity circle = Screens.open(MyCircleActivity.class, new Intent());
        JsonObject info = server.state.getAsJsonObject("circleInfo");
        // The wait ends only once the circle title from the server state is shown. The description
        // is then already there and is checked without waiting.
        assertTrue(Screens.idleUntil(() -> Screens.texts(circle).contains(info.get("title").getAsString())));
        assertTrue(Screens.texts(circle).contains(info.get("context").getAsString()));
        ViewGroup video = circle.findViewById(R.id.jc_video);
        // Relies on the child order inside jc_video. Index 3 is the view clicked to play, and
        // index 0 must be the VideoView whose path ends with circleVideoPath.
        video.getChildAt(3).performClick();
        assertTrue(shadowOf((VideoView) video.getChildAt(0)).getVideoPath().endsWith(info.get("circleVideoPath").getAsString()));

        // These three targets are checked only by class name from the started Intent and are never
        // opened.
        assertEquals(PersonGrowthActivity.class.getName(), started(circle, R.id.person_chengzhang_layout).getComponent().getClassName());
        assertEquals(CircleMemberActivity.class.getName(), started(circle, R.id.quanzi_person_layout).getComponent().getClassName());
        assertEquals(CircleGrowthActivity.class.getName(), started(circle, R.id.quanzi_chengzhang_layout).getComponent().getClassName());
        circle.findViewById(R.id.yaoqing_relayout).performClick();
        // The invite screen is actually opened, because its text must carry the logged-in user's
        // own code.
        Activity invite = Screens.next(circle);
        assertTrue(invite instanceof UserQrcodeActivity);
        assertTrue(Screens.texts(invite).contains("我的邀请码：" + me.get("myCode").getAsString()));
    }

    @Test
    public void membersShowCountsByLevelAndTheThreeLists() {
        JsonObject me = Screens.logIn(user("圈主", null));
        // Builds a chain of members. Two users are invited directly by me, one by the first of
        // them, and one by that second-level user. That gives a total of 4, split 2, 1 and 1
        // across the three levels.
        JsonObject first = user("一级甲", me);
        user("一级乙", me);
        JsonObject second = user("二级丙", first);
        user("三级丁", second);
        Activity members = Screens.open(CircleMemberActivity.class, new Intent());
        // The wait is on the total, and the three level counts are then expected to be shown as
        // well.
        assertTrue(Screens.idleUntil(() -> "4".equals(Screens.text(members, R.id.quanzi_person_total_tv))));
        assertEquals("2", Screens.text(members, R.id.zhijie_person_total_tv));
        assertEquals("1", Screens.text(members, R.id.jianjie_person_total_tv));
        assertEquals("1", Screens.text(members, R.id.geji_person_total_tv));

        members.findViewById(R.id.my_quanzi_person_relayout).performClick();
        Activity lists = Screens.next(members);
        assertTrue(lists instanceof MyCirclePersonActivity);
        // Each list's row count matches its level count from the previous screen.
        assertEquals(2, Screens.rows(lists, R.id.class_a_listview));
        assertEquals(1, Screens.rows(lists, R.id.class_b_listview));
        assertEquals(1, Screens.rows(lists, R.id.class_c_listview));
        String shown = Screens.texts(lists);
        // The second-level member's phone number must be listed, and it comes from the
        // 137-prefixed number that user() builds.
        assertTrue(shown.contains("一级乙") && shown.contains("二级丙") && shown.contains(second.get("phoneNo").getAsString()));
    }

    @Test
    public void searchingMembersReplacesTheListsWithTheResults() {
        JsonObject me = Screens.logIn(user("圈主", null));
        JsonObject first = user("一级甲", me);
        user("一级乙", me);
        user("二级丙", first);
        Activity lists = memberLists();
        // Waits for the second-level row, so all three lists are filled before the first search.
        // Otherwise the unchanged count checked next could be a list that simply had not loaded
        // yet.
        assertTrue(Screens.idleUntil(() -> Screens.rows(lists, R.id.class_b_listview) == 1));

        // A query of spaces alone must give the toast, leave the popup open and leave the direct
        // list at its two rows.
        PopupWindow popup = search(lists, "  ");
        Screens.assertToastThenReset("请输入搜索内容");
        assertTrue(popup.isShowing());
        assertEquals(2, Screens.rows(lists, R.id.class_a_listview));

        // A query matching one direct member must close the popup and replace the lists. The
        // direct list is left with only that member, and the second-level list is emptied.
        search(lists, "乙");
        assertTrue(Screens.idleUntil(() -> !popup.isShowing()));
        assertEquals(1, Screens.rows(lists, R.id.class_a_listview));
        assertEquals(0, Screens.rows(lists, R.id.class_b_listview));
        assertTrue(Screens.texts(lists).contains("一级乙"));
        assertFalse(Screens.texts(lists).contains("一级甲"));
    }

    @Test
    public void refusalsShowTheServersMessage() {
        // This user is never added to the server's users, so each request the screens make is
        // refused. Each check expects the same toast from that refusal.
        JsonObject stranger = new JsonObject();
        stranger.addProperty("userId", "nobody");
        stranger.addProperty("nickName", "");
        stranger.addProperty("phoneNo", "");
        Screens.logIn(stranger);
        Screens.open(MyCircleActivity.class, new Intent());
        Screens.assertToastThenReset("请先登录");
        Activity members = Screens.open(CircleMemberActivity.class, new Intent());
        Screens.assertToastThenReset("请先登录");
        // The member lists can still be opened after the refusal, and searching there is refused
        // in the same way.
        members.findViewById(R.id.my_quanzi_person_relayout).performClick();
        search(Screens.next(members), "乙");
        Screens.assertToastThenReset("请先登录");
    }

    @Test
    public void circleGrowthShowsThisMonthsProfitsAndOpensEachHistory() {
        JsonObject me = Screens.logIn(user("圈主", null));
        // Status strings choose the level. "1" this month gives ￥12.5 and "2" gives ￥3.0, because
        // the double prints with one decimal. Nothing has status 3, so it shows ￥0.0. The status-1
        // record from LONG_AGO is left out of the total.
        profit(me, "1", THIS_MONTH, 12.5, "直属会员消费");
        profit(me, "1", LONG_AGO, 100, "早年直属分润");
        profit(me, "2", THIS_MONTH, 3, "间接会员消费");
        Activity growth = Screens.open(CircleGrowthActivity.class, new Intent());
        assertTrue(Screens.idleUntil(() -> "￥12.5".equals(Screens.text(growth, R.id.user_moth_a_money))));
        assertEquals("￥3.0", Screens.text(growth, R.id.user_moth_b_money));
        assertEquals("￥0.0", Screens.text(growth, R.id.user_moth_c_money));

        growth.findViewById(R.id.history_relayout).performClick();
        Activity direct = Screens.next(growth);
        assertTrue(direct instanceof QrofitHistoryActivity);
        // The direct history lists both status-1 records, so the old one that the total skipped
        // appears here.
        assertTrue(Screens.idleUntil(() -> Screens.rows(direct, R.id.qrofit_listview) == 2));
        assertTrue(Screens.texts(direct).contains("直属收益记录"));
        assertTrue(Screens.texts(direct).contains("早年直属分润"));

        growth.findViewById(R.id.jian_history_relayout).performClick();
        Activity indirect = Screens.next(growth);
        assertTrue(Screens.idleUntil(() -> Screens.rows(indirect, R.id.qrofit_listview) == 1));
        assertTrue(Screens.texts(indirect).contains("间接收益记录"));
        assertTrue(Screens.texts(indirect).contains("间接会员消费"));

        // Each history row opens the same activity with a different title and list. The third has
        // no records, so its list stays empty.
        growth.findViewById(R.id.ge_history_relayout).performClick();
        Activity separate = Screens.next(growth);
        assertTrue(Screens.idleUntil(() -> Screens.texts(separate).contains("隔代收益记录")));
        assertEquals(0, Screens.rows(separate, R.id.qrofit_listview));
    }

    @Test
    public void pullingAProfitHistoryDownRefreshesIt() {
        JsonObject me = Screens.logIn(user("圈主", null));
        profit(me, "3", THIS_MONTH, 2, "隔级会员消费");
        // The type extra "3" selects the third status, matching the record seeded just above.
        Activity history = Screens.open(QrofitHistoryActivity.class, new Intent().putExtra("type", "3"));
        assertTrue(Screens.idleUntil(() -> Screens.texts(history).contains("隔级会员消费")));
        // Added after the first load, so only the pull-down can make it appear.
        profit(me, "3", THIS_MONTH, 5, "隔级会员再次消费");
        pullDown(history.findViewById(R.id.qrofit_listview));
        assertTrue(Screens.idleUntil(() -> Screens.texts(history).contains("隔级会员再次消费")));
    }

    @Test
    public void personalGrowthShowsMyInviterSpendingAndProfitAndLeadsOn() {
        JsonObject inviter = user("邀请我的人", null);
        // The logged-in user's inviteCode is the inviter's myCode, which is how the screen is
        // expected to find the inviter's name.
        JsonObject me = Screens.logIn(user("圈友", inviter));
        // Spending and profit pair a this-month record with an old one. Spending is expected as
        // 128, leaving out the old 50. Profit is expected as 1.5 + 2 = 3.5, leaving out the old 9.
        order(me, THIS_MONTH, 128, "双人火锅套餐");
        order(me, LONG_AGO, 50, "早年的订单");
        personalProfit(me, 1, THIS_MONTH, 1.5);
        personalProfit(me, 2, THIS_MONTH, 2);
        personalProfit(me, 1, LONG_AGO, 9);
        Activity growth = Screens.open(PersonGrowthActivity.class, new Intent());
        assertTrue(Screens.idleUntil(() -> "邀请我的人".equals(Screens.text(growth, R.id.yaoqing_person_tv))));
        assertEquals("128", Screens.text(growth, R.id.xiaofei_total_tv));
        assertEquals("3.5", Screens.text(growth, R.id.person_fenrun_tv));

        growth.findViewById(R.id.person_chengzhang_relayout).performClick();
        Activity guide = Screens.next(growth);
        assertTrue(guide instanceof PersonGrowthStrategyActivity);
        assertTrue(shadowOf((WebView) guide.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("/h5/personal-growth-guide.html"));
        assertEquals(PersonCostActivity.class.getName(), started(growth, R.id.xiaofei_relayout).getComponent().getClassName());
        assertEquals(PersonProfitHistory.class.getName(), started(growth, R.id.ge_history_relayout).getComponent().getClassName());
    }

    @Test
    public void personalGrowthWithoutInviterSaysSo() {
        Screens.logIn(user("无人邀请", null));
        Activity growth = Screens.open(PersonGrowthActivity.class, new Intent());
        // With an empty inviteCode the inviter field shows the placeholder text and spending shows
        // 0.
        assertTrue(Screens.idleUntil(() -> "暂无邀请人".equals(Screens.text(growth, R.id.yaoqing_person_tv))));
        assertEquals("0", Screens.text(growth, R.id.xiaofei_total_tv));
    }

    @Test
    public void spendingHistoryListsMyPaidOrders() {
        JsonObject me = Screens.logIn(user("圈友", null));
        order(me, LONG_AGO, 50, "早年的订单");
        order(me, THIS_MONTH, 128, "双人火锅套餐");
        // An empty payTime makes order() write orderStatus 1. Only the two paid orders, status 3,
        // are expected in the list, old or new.
        order(me, "", 99, "未付款的订单");
        Activity spending = Screens.open(PersonCostActivity.class, new Intent());
        assertTrue(Screens.idleUntil(() -> Screens.rows(spending, R.id.person_cost_history_listview) == 2));
        String shown = Screens.texts(spending);
        assertTrue(shown.contains("双人火锅套餐") && shown.contains("早年的订单") && shown.contains(THIS_MONTH));
        assertFalse(shown.contains("未付款的订单"));
    }

    @Test
    public void spendingHistoryShowsItsEmptyViewWhenTheRequestFails() {
        Screens.logIn(user("圈友", null));
        Context app = RuntimeEnvironment.getApplication();
        // Clearing the active network makes the request fail before it reaches the server. The
        // toast and the empty view are then expected, with the content hidden.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity spending = Screens.open(PersonCostActivity.class, new Intent());
        Screens.assertToastThenReset("当前无网络连接");
        assertTrue(Screens.idleUntil(() -> spending.findViewById(R.id.fl_empty).isShown()));
        assertFalse(spending.findViewById(R.id.ll_content).isShown());
    }

    @Test
    public void profitHistoryShowsEachTab() {
        JsonObject me = Screens.logIn(user("圈友", null));
        personalProfit(me, 1, THIS_MONTH, 1.5);
        personalProfit(me, 2, LONG_AGO, 2);
        Activity history = Screens.open(PersonProfitHistory.class, new Intent());
        // The first tab shows the type-1 record, whose script personalProfit builds from the type
        // and the userName.
        assertTrue(Screens.idleUntil(() -> Screens.texts(history).contains("消费分润" + me.get("userName").getAsString())));
        assertEquals(1, Screens.rows(history, R.id.person_profit_history_listview));
        // The second tab's one row is the type-2 record from LONG_AGO, so these tabs are not
        // limited to the current month.
        Screens.clickShownText(history, "渠道分润历史");
        assertTrue(Screens.idleUntil(() -> Screens.texts(history).contains("渠道分润" + me.get("userName").getAsString())));
        assertEquals(1, Screens.rows(history, R.id.person_profit_history_listview));
    }

    // ---- helpers

    /** A user of this test alone, registered with the inviter's code when one is given. */
    private JsonObject user(String name, JsonObject inviter) {
        // The lock is held across the id allocation and the append, so the user is added as one
        // step for any other code that locks the server.
        synchronized (server) {
            String id = server.newId("qz");
            JsonObject user = new JsonObject();
            user.addProperty("userId", id);
            // Requires newId("qz") to return "qz" followed by digits, or parseInt throws. For
            // example, "qz7" gives the phone "13700000007" and the code "Q7".
            user.addProperty("phoneNo", String.format("137%08d", Integer.parseInt(id.substring(2))));
            user.addProperty("nickName", name);
            user.addProperty("userName", name);
            user.addProperty("headImage", "/head/" + id + ".png");
            user.addProperty("myCode", "Q" + id.substring(2));
            // An empty inviteCode marks a user nobody invited.
            user.addProperty("inviteCode", inviter == null ? "" : inviter.get("myCode").getAsString());
            server.list("users").add(user);
            return user;
        }
    }

    /**
     * Appends a group-profit record. Its status string is the level the growth and history screens
     * group by.
     */
    private void profit(JsonObject user, String status, String date, double profit, String script) {
        JsonObject record = new JsonObject();
        record.addProperty("userId", user.get("userId").getAsString());
        record.addProperty("status", status);
        record.addProperty("date", date);
        record.addProperty("script", script);
        record.addProperty("profit", profit);
        Screens.addRecord("groupProfits", record);
    }

    private void personalProfit(JsonObject user, int type, String date, double profit) {
        JsonObject record = new JsonObject();
        record.addProperty("userId", user.get("userId").getAsString());
        record.addProperty("type", type);
        record.addProperty("date", date);
        // Type 1 gets one prefix and any other type gets the other, followed by the userName. The
        // tests search for this exact text.
        record.addProperty("script", (type == 1 ? "消费分润" : "渠道分润") + user.get("userName").getAsString());
        record.addProperty("profit", profit);
        Screens.addRecord("profitRecords", record);
    }

    private void order(JsonObject user, String payTime, double price, String goodsName) {
        JsonObject order = new JsonObject();
        // An id with an empty prefix, from which the trade, detail and order numbers are built.
        String id = server.newId("");
        order.addProperty("tradeNo", "T" + id);
        order.addProperty("orderDetailsId", "od" + id);
        order.addProperty("orderId", "O" + id);
        order.addProperty("userId", user.get("userId").getAsString());
        order.addProperty("goodsId", "g1");
        order.addProperty("goodsName", goodsName);
        order.addProperty("goodsImage", "/goods/g1.png");
        order.addProperty("goodsRemarks", "需提前预约");
        order.addProperty("unitPrice", price);
        order.addProperty("goodsNum", 1);
        order.addProperty("totalPrice", price);
        // An empty payTime means unpaid: status 1, with createTime falling back to THIS_MONTH. Any
        // other payTime gives status 3 and is used as the createTime.
        order.addProperty("orderStatus", payTime.isEmpty() ? 1 : 3);
        order.addProperty("createTime", payTime.isEmpty() ? THIS_MONTH : payTime);
        order.addProperty("payTime", payTime);
        Screens.addRecord("orders", order);
    }

    /** The member lists, reached from the members screen once its answer is in. */
    private static Activity memberLists() {
        Activity members = Screens.open(CircleMemberActivity.class, new Intent());
        // Waits until the total is filled in before clicking, so the lists screen opens after the
        // member answer is in.
        assertTrue(Screens.idleUntil(() -> !Screens.text(members, R.id.quanzi_person_total_tv).isEmpty()));
        members.findViewById(R.id.my_quanzi_person_relayout).performClick();
        return Screens.next(members);
    }

    /** Opens the search, types the text and presses Enter. */
    private static PopupWindow search(Activity lists, String text) {
        lists.findViewById(R.id.title_search).performClick();
        // The search popup is taken as the latest popup window the application shadow recorded.
        // This relies on the click having shown one.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        EditText edit = popup.getContentView().findViewById(R.id.user_member_search_edit);
        edit.setText(text);
        // Both the key-down and the key-up of Enter are sent, so the edit text sees the whole key
        // press.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        return popup;
    }

    /** Clicks a row and returns the Intent of the screen it started. */
    private static Intent started(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // getNextStartedActivity removes the Intent it returns. Repeated calls on one screen
        // therefore each get the Intent started by their own click.
        return shadowOf(screen).getNextStartedActivity();
    }

    private static void pullDown(View list) {
        // Every event shares one down time, so the list treats them as a single gesture.
        long start = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        // The drag starts 10 px from the top at the horizontal middle. Ten moves follow, 10 ms
        // apart and 60 px lower each time, ending at 610, and the finger lifts there at 120 ms.
        list.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 10, MotionEvent.ACTION_MOVE, x, 10 + 60 * i, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(start, start + 120, MotionEvent.ACTION_UP, x, 610, 0));
    }
}
