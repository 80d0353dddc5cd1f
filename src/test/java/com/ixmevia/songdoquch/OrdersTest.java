/*
 * Covers the order screens: the MyOrderMainActivity hub, the UserOrderActivity lists by status,
 * welfare orders, an order's details, refund forms and the refund list, and parcel tracking. Each
 * test first calls buyer(), which creates a fresh user on the ShopServer, logs that user in and
 * copies seeded orders to them under new trade numbers, so tests never act on each other's orders.
 * Assertions check the shown texts, the next started intent, the latest toast or broadcast, or the
 * stored order record after an action. The helpers find shown views by exact text, climb to a list
 * row, and drive the photo picker and a drag gesture as a person would.
 */
package com.ixmevia.songdoquch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixmevia.songdoquch.activity.GoodsDetailsActivity;
import com.ixmevia.songdoquch.activity.LogisticsWebActivity;
import com.ixmevia.songdoquch.activity.MyOrderMainActivity;
import com.ixmevia.songdoquch.activity.OrderSubmitActivity;
import com.ixmevia.songdoquch.activity.PublishCommentActivity;
import com.ixmevia.songdoquch.activity.RefundAfterActivity;
import com.ixmevia.songdoquch.activity.user.UserCancelOrderActivity;
import com.ixmevia.songdoquch.activity.user.UserOrderActivity;
import com.ixmevia.songdoquch.activity.user.UserOrderDetailActivity;
import com.ixmevia.songdoquch.activity.user.UserOrderWelfareActivity;
import com.ixmevia.songdoquch.activity.user.UserRefoundActivity;
import com.ixmevia.songdoquch.activity.user.UserRefundServiceActivity;
import com.ixmevia.songdoquch.activity.user.UserUserDetailActivity;
import com.ixmevia.songdoquch.activity.user.been.UserOrderGoodsBeen;
import com.ixmevia.songdoquch.bean.MerchantBeen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import shopserver.ShopServer;

/** My orders: the hub, the lists by status, an order's details, refunds and parcel tracking. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    /**
     * The shared ShopServer; tests add users, orders and refunds to its lists and read the stored
     * records back after each action.
     */
    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = Screens.server();
        Screens.allowPermissions();
    }

    // The orders hub

    @Test
    public void hubShowsCountsByStatusAndRecentOrders() {
        // Five seeded orders give a count of 1 on each of four badges, while the badge for orders
        // to use stays hidden.
        buyer("T2001", "T2002", "T2003", "T2004", "T2006");
        Activity hub = Screens.open(MyOrderMainActivity.class, new Intent());
        assertTrue(Screens.idleUntil(() -> hub.findViewById(R.id.look_pay_text).isShown()));

        for (int badge : new int[]{R.id.look_pay_text, R.id.look_send_text, R.id.look_get_text, R.id.look_comment_text}) {
            assertEquals("1", ((TextView) hub.findViewById(badge)).getText().toString());
        }
        assertFalse(hub.findViewById(R.id.look_use_text).isShown());
        assertTrue(Screens.texts(hub).contains("待收货"));
    }

    @Test
    public void hubOpensEachList() {
        // With no seeds the buyer has no orders; this test only checks which screen each row
        // starts.
        buyer();
        Activity hub = Screens.open(MyOrderMainActivity.class, new Intent());
        int[] rows = {R.id.wait_money_layout, R.id.wait_fahuo_layout, R.id.wait_shouhuo_layout,
                R.id.wait_comment_layout, R.id.wait_use_layout};
        for (int i = 0; i < rows.length; i++) {
            hub.findViewById(rows[i]).performClick();
            Intent list = shadowOf(hub).getNextStartedActivity();
            assertEquals(UserOrderActivity.class.getName(), list.getComponent().getClassName());
            // Row i opens the list at position i + 1: wait_money gives 1 and wait_use gives 5.
            // Position 0 is the full list, which look_order_tv opens with no extra.
            assertEquals(i + 1, list.getIntExtra("position", 0));
        }
        hub.findViewById(R.id.look_order_tv).performClick();
        assertFalse(shadowOf(hub).getNextStartedActivity().hasExtra("position"));
        hub.findViewById(R.id.my_duihuan_fuli_relayout).performClick();
        assertEquals(UserOrderWelfareActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        hub.findViewById(R.id.wy_order_tuikuan_relayout).performClick();
        assertEquals(RefundAfterActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hubPaysOrOpensARecentOrder() {
        String[] trades = buyer("T2003");
        Activity hub = Screens.open(MyOrderMainActivity.class, new Intent());
        assertTrue(Screens.idleUntil(() -> Screens.texts(hub).contains("双人火锅套餐")));

        // Paying from the hub's recent order starts OrderSubmitActivity with type 1 and the
        // order's goods, whose serialNo is the trade number.
        hub.findViewById(R.id.item_order_zailai_tv).performClick();
        Intent pay = shadowOf(hub).getNextStartedActivity();
        assertEquals(OrderSubmitActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(1, pay.getIntExtra("type", 0));
        assertEquals(trades[0], goodsOf(pay).serialNo);

        // Tapping the row itself opens the order's details with its trade number and status 2.
        row(text(hub, "双人火锅套餐")).performClick();
        Intent detail = shadowOf(hub).getNextStartedActivity();
        assertEquals(trades[0], detail.getStringExtra("tradno"));
        assertEquals(2, detail.getIntExtra("status", -1));
    }

    // Order lists by status

    @Test
    public void listsOrdersByStatusAPageAtATime() {
        // Five unpaid T2001 copies at position 1: the first page shows 4 rows, not 5, and the
        // T2002 copy does not appear in this list.
        buyer("T2002", "T2001", "T2001", "T2001", "T2001", "T2001");
        Activity list = openList(1);
        assertEquals(4, Screens.rows(list, R.id.user_order_list_view));

        // After switching to the next tab, only the T2002 copy's waiting-for-shipment text is
        // shown, and no cancel button.
        text(list, "待发货").performClick();
        assertTrue(Screens.idleUntil(() -> count(list, "等待卖家发货") == 1));
        assertEquals(0, count(list, "取消订单"));
    }

    @Test
    public void cancelsAnUnpaidOrder() {
        String[] trades = buyer("T2001");
        Activity list = openList(1);
        text(list, "取消订单").performClick();
        assertTrue(Screens.idleUntil(() -> "取消成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        // Cancelling marks the stored order with isExists 0; after an idle the row shows 已取消 and
        // no pay button.
        assertEquals(0, order(trades[0]).get("isExists").getAsInt());
        Screens.idle(100);
        assertTrue(Screens.texts(list).contains("已取消"));
        assertEquals(0, count(list, "付款"));
    }

    @Test
    public void paysAnUnpaidOrder() {
        String[] trades = buyer("T2001");
        Activity list = openList(1);
        text(list, "付款").performClick();
        Intent pay = shadowOf(list).getNextStartedActivity();
        assertEquals(OrderSubmitActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(1, pay.getIntExtra("type", 0));
        // Paying from the list passes status 1 as well as type 1.
        assertEquals(1, pay.getIntExtra("status", 0));
        assertEquals(trades[0], goodsOf(pay).serialNo);
    }

    @Test
    public void confirmsReceiptThenGoesOnToTheReview() {
        String[] trades = buyer("T2003");
        Activity list = openList(3);
        text(list, "确认收货").performClick();
        assertTrue(Screens.idleUntil(() -> "确认成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        // Confirming receipt sets the stored orderStatus to 3 and then starts the review screen
        // with status 2.
        assertEquals(3, order(trades[0]).get("orderStatus").getAsInt());
        Intent review = shadowOf(list).getNextStartedActivity();
        assertEquals(PublishCommentActivity.class.getName(), review.getComponent().getClassName());
        assertEquals(2, review.getIntExtra("status", 0));
        assertEquals(trades[0], goodsOf(review).serialNo);
    }

    @Test
    public void reviewsAReceivedOrder() {
        String[] trades = buyer("T2004");
        Activity list = openList(4);
        text(list, "评价").performClick();
        Intent review = shadowOf(list).getNextStartedActivity();
        assertEquals(PublishCommentActivity.class.getName(), review.getComponent().getClassName());
        assertEquals(trades[0], goodsOf(review).serialNo);
    }

    @Test
    public void asksForARefundOrAReturn() {
        String[] trades = buyer("T2002");
        Activity list = openList(0);
        text(list, "退款").performClick();
        // Screens.next gives the screen the tap started; the refund service screen lists the
        // order's goods.
        Activity service = Screens.next(list);
        assertTrue(service instanceof UserRefundServiceActivity);
        assertTrue(Screens.texts(service).contains("双人火锅套餐"));

        // The money-only refund passes type "1", and the return below passes type "2"; both carry
        // the merchant with the order's goods.
        service.findViewById(R.id.user_exit_money_layout).performClick();
        Intent refund = shadowOf(service).getNextStartedActivity();
        assertEquals(UserRefoundActivity.class.getName(), refund.getComponent().getClassName());
        assertEquals("1", refund.getStringExtra("type"));
        MerchantBeen merchant = refund.getParcelableExtra("user_cart_sub");
        assertEquals(trades[0], merchant.userOrderGoodsBeens.get(0).serialNo);
        service.findViewById(R.id.user_exit_order_layout).performClick();
        assertEquals("2", shadowOf(service).getNextStartedActivity().getStringExtra("type"));
    }

    @Test
    public void tracksAParcel() {
        buyer("T2003");
        Activity list = openList(3);
        text(list, "查看物流").performClick();
        Activity page = Screens.next(list);
        assertTrue(page instanceof LogisticsWebActivity);
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        // The logistics page URL carries an empty telephone, the courier company, the waybill
        // number and the goods image path as query parameters.
        assertTrue(url, url.endsWith("/h5/view-logistics.html?telephone=&companyName=顺丰速运"
                + "&waybillNumber=SF1000000001&imgUrl=/goods/g1.png"));
    }

    @Test
    public void opensAnOrderItsGoodsAndItsMerchant() {
        String[] trades = buyer("T2005", "T2002");
        Activity list = openList(0);
        // T2005 and T2002 copies together in the full list, so both goods rows must be shown
        // before any tap.
        assertTrue(Screens.idleUntil(() -> count(list, "双人火锅套餐") == 2));

        // The row holding the refund button is the T2002 copy, trades[1], and it opens details
        // with status 1.
        row(text(list, "退款")).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(UserOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(trades[1], detail.getStringExtra("tradno"));
        assertEquals(1, detail.getIntExtra("status", -1));

        // The row showing consumption code 88886666 opens UserUserDetailActivity, which shows that
        // code.
        row(text(list, "消费码：88886666")).performClick();
        Activity goods = Screens.next(list);
        assertTrue(goods instanceof UserUserDetailActivity);
        assertTrue(Screens.texts(goods).contains("88886666"));

        // Both of the first two rows open the merchant m1; merchantRow indexes the rows the list
        // has laid out.
        merchantRow(list, 0).performClick();
        Intent merchant = shadowOf(list).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), merchant.getComponent().getClassName());
        assertEquals("m1", merchant.getStringExtra("merchantId"));
        merchantRow(list, 1).performClick();
        assertEquals("m1", shadowOf(list).getNextStartedActivity().getStringExtra("merchantId"));
    }

    @Test
    public void listsFollowTheOrderUpdatedBroadcast() {
        buyer("T2002");
        Activity list = openList(2);
        // An update_order broadcast for goods g1 with status 4 removes the matching row from the
        // list at position 2.
        list.sendBroadcast(new Intent("action:update_order").putExtra("goodsId", "g1").putExtra("status", 4));
        Screens.idle(100);
        assertEquals(0, count(list, "双人火锅套餐"));
    }

    // Welfare orders

    @Test
    public void welfareOrdersByStatusWithTheirRowActions() {
        // The welfare list shows the T2007 copy's F-coin goods but not the ordinary T2002 goods.
        buyer("T2007", "T2002");
        Activity list = Screens.open(UserOrderWelfareActivity.class, new Intent());
        assertTrue(Screens.idleUntil(() -> Screens.texts(list).contains("F币兑换火锅代金券")));
        assertFalse(Screens.texts(list).contains("双人火锅套餐"));
        // The 待收货 tab has no F-coin goods, while the 待发货 tab shows exactly one refund button.
        text(list, "待收货").performClick();
        Screens.idle(300);
        assertFalse(Screens.texts(list).contains("F币兑换火锅代金券"));
        text(list, "待发货").performClick();
        assertTrue(Screens.idleUntil(() -> count(list, "退款") == 1));

        text(list, "退款").performClick();
        Intent refund = shadowOf(list).getNextStartedActivity();
        assertEquals(UserRefundServiceActivity.class.getName(), refund.getComponent().getClassName());
        // A refund from the welfare list starts the refund service with status 4.
        assertEquals(4, refund.getIntExtra("status", 0));
    }

    // An order's details

    @Test
    public void detailShowsTheOrderAndTracksItsParcel() {
        String[] trades = buyer("T2003");
        // Opens the details as a list row would, with type 0 and status 2.
        Activity detail = openDetail(trades[0], 0, 2);
        assertTrue(Screens.idleUntil(() -> Screens.texts(detail).contains("订单编号：" + trades[0])));
        String texts = Screens.texts(detail);
        // The price line joins the cash amount and the F-coin count, here 128.0 and 0.
        assertTrue(texts, texts.contains("￥128.0+0个F币"));
        assertTrue(texts, texts.contains("快递公司：顺丰速运"));
        assertTrue(texts, texts.contains("收货地址:   成都市锦江区红星路2号"));

        detail.findViewById(R.id.wach_logic_text).performClick();
        Intent track = shadowOf(detail).getNextStartedActivity();
        assertEquals(LogisticsWebActivity.class.getName(), track.getComponent().getClassName());
        assertEquals("SF1000000001", track.getStringExtra("courierNumber"));
        assertEquals("顺丰速运", track.getStringExtra("courierCompany"));
        assertEquals("/goods/g1.png", track.getStringExtra("iamgeurl"));
    }

    @Test
    public void callsTheMerchantOrSaysItHasNoNumber() {
        String[] trades = buyer("T2002", "T2002");
        // Moves the second copy to merchant id m-closed; its details then show the no-number toast
        // instead of starting a dialer.
        order(trades[1]).addProperty("merchantId", "m-closed");
        Activity detail = openDetail(trades[0], 0, 1);
        assertTrue(Screens.idleUntil(() -> Screens.texts(detail).contains("订单编号：" + trades[0])));
        detail.findViewById(R.id.user_mer_phone_layout).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The first order's merchant number reaches ACTION_DIAL as a tel: URI.
        assertEquals("tel:02880000001", dial.getDataString());

        Activity other = openDetail(trades[1], 0, 1);
        // A fixed 500 ms idle, since this screen has no text to wait for before the tap.
        Screens.idle(500);
        other.findViewById(R.id.user_mer_phone_layout).performClick();
        assertEquals("暂无手机号码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelsFromTheDetailOrShowsTheRefusal() {
        String[] trades = buyer("T2001");
        // With type 1 and status 0, the bottom button reads 取消订单 and cancels the order.
        Activity detail = openDetail(trades[0], 1, 0);
        assertEquals("取消订单", ((TextView) detail.findViewById(R.id.user_order_watch_logic)).getText().toString());
        detail.findViewById(R.id.user_order_watch_logic).performClick();
        assertTrue(Screens.idleUntil(() -> "取消成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        assertEquals(0, order(trades[0]).get("isExists").getAsInt());
        // getBroadcastIntents lists every broadcast the app has sent so far; the last one is the
        // update for this cancel, with isremove 1.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent update = sent.get(sent.size() - 1);
        assertEquals("action:update_order", update.getAction());
        assertEquals(1, update.getIntExtra("isremove", 0));

        // A second cancel of the same order gets the server's refusal, shown as its toast.
        detail.findViewById(R.id.user_order_watch_logic).performClick();
        assertTrue(Screens.idleUntil(() -> "该订单不能取消".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
    }

    @Test
    public void paysFromTheDetail() {
        String[] trades = buyer("T2001");
        Activity detail = openDetail(trades[0], 1, 0);
        assertTrue(Screens.idleUntil(() -> Screens.texts(detail).contains("订单编号：" + trades[0])));
        detail.findViewById(R.id.user_order_confrim).performClick();
        Intent pay = shadowOf(detail).getNextStartedActivity();
        assertEquals(OrderSubmitActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(1, pay.getIntExtra("type", 0));
        assertEquals(trades[0], goodsOf(pay).serialNo);
    }

    @Test
    public void asksForARefundFromTheDetail() {
        String[] trades = buyer("T2002");
        Activity detail = openDetail(trades[0], 0, 1);
        assertTrue(Screens.idleUntil(() -> Screens.texts(detail).contains("订单编号：" + trades[0])));
        assertEquals("退款", ((TextView) detail.findViewById(R.id.user_order_confrim)).getText().toString());
        detail.findViewById(R.id.user_order_confrim).performClick();
        Intent refund = shadowOf(detail).getNextStartedActivity();
        assertEquals(UserRefundServiceActivity.class.getName(), refund.getComponent().getClassName());
        MerchantBeen merchant = refund.getParcelableExtra("user_cart_sub");
        assertEquals("蜀香火锅", merchant.merName);
        assertEquals(trades[0], merchant.userOrderGoodsBeens.get(0).serialNo);
    }

    @Test
    public void confirmsReceiptFromTheDetail() {
        String[] trades = buyer("T2003");
        // Type 5 with status 2 makes the confirm button confirm receipt; the stored status becomes
        // 3 and review is offered with status 2.
        Activity detail = openDetail(trades[0], 5, 2);
        assertTrue(Screens.idleUntil(() -> Screens.texts(detail).contains("订单编号：" + trades[0])));
        detail.findViewById(R.id.user_order_confrim).performClick();
        assertTrue(Screens.idleUntil(() -> "确认成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        assertEquals(3, order(trades[0]).get("orderStatus").getAsInt());
        Intent review = shadowOf(detail).getNextStartedActivity();
        assertEquals(PublishCommentActivity.class.getName(), review.getComponent().getClassName());
        assertEquals(2, review.getIntExtra("status", 0));
    }

    @Test
    public void reviewFromTheDetailHidesTheButtonOnceReviewed() {
        String[] trades = buyer("T2004");
        // Type 2 with status 3 turns the button into a review button; a result with isComment true
        // hides it.
        Activity detail = openDetail(trades[0], 2, 3);
        assertTrue(Screens.idleUntil(() -> Screens.texts(detail).contains("订单编号：" + trades[0])));
        View review = detail.findViewById(R.id.user_order_confrim);
        review.performClick();
        Intent comment = shadowOf(detail).getNextStartedActivity();
        assertEquals(PublishCommentActivity.class.getName(), comment.getComponent().getClassName());
        assertTrue(review.isShown());
        shadowOf(detail).receiveResult(comment, Activity.RESULT_OK, new Intent().putExtra("isComment", true));
        assertFalse(review.isShown());
    }

    // Refunds

    @Test
    public void refundFormChecksItsFields() {
        String[] trades = buyer("T2002");
        // A money refund for the T2002 copy shows its amount as ￥168.0.
        Activity form = Screens.open(UserRefoundActivity.class, refundIntent(trades[0], "1"));
        assertEquals("￥168.0", ((TextView) form.findViewById(R.id.user_exit_money)).getText().toString());
        // An empty reason is refused first, then an empty explanation; the stored orderStatus
        // stays 6, so nothing was submitted.
        form.findViewById(R.id.login_button).performClick();
        assertEquals("请输入退款原因", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.user_exit_money_reason)).setText("不想要了");
        form.findViewById(R.id.login_button).performClick();
        assertEquals("请输入退款说明", ShadowToast.getTextOfLatestToast());
        assertEquals(6, order(trades[0]).get("orderStatus").getAsInt());
    }

    @Test
    public void appliesForAReturnWithAPhoto() throws Exception {
        String[] trades = buyer("T2002");
        Activity form = Screens.open(UserRefoundActivity.class, refundIntent(trades[0], "2"));
        // The photo is picked before the fields are filled, so the upload holds the cropped
        // picture.
        pickPhoto(form, R.id.user_exit_money_iamge1);
        ((EditText) form.findViewById(R.id.user_exit_money_reason)).setText("不想要了");
        ((EditText) form.findViewById(R.id.user_exit_money_explan)).setText("还没有使用");
        form.findViewById(R.id.login_button).performClick();
        assertTrue(Screens.idleUntil(() -> "申请成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));

        // A successful return sets orderStatus 4 and stores a refund whose type, why and context
        // fields match the form, and whose first image is the cropped JPEG.
        assertEquals(4, order(trades[0]).get("orderStatus").getAsInt());
        JsonObject refund = server.find("refunds", "tradeNo", trades[0]);
        assertEquals("2", refund.get("type").getAsString());
        assertEquals("不想要了", refund.get("why").getAsString());
        assertEquals("还没有使用", refund.get("context").getAsString());
        assertTrue(refund.getAsJsonArray("listImage").get(0).getAsString().endsWith(".jpg"));
    }

    @Test
    public void refundRefusedByTheServerShowsItsMessage() {
        String[] trades = buyer("T2006");
        Activity form = Screens.open(UserRefoundActivity.class, refundIntent(trades[0], "1"));
        ((EditText) form.findViewById(R.id.user_exit_money_reason)).setText("不想要了");
        ((EditText) form.findViewById(R.id.user_exit_money_explan)).setText("还没有使用");
        form.findViewById(R.id.login_button).performClick();
        // The server refuses this refund, and its message is shown as the toast.
        assertTrue(Screens.idleUntil(() -> "该订单已申请退款".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
    }

    /**
     * Runs on a 2000dp-high screen, so the refund list can lay out a full page of rows before the
     * drag.
     */
    @Test
    @Config(qualifiers = "h2000dp")
    public void refundListsByStateWithPaging() {
        String[] trades = buyer("T2002", "T2006", "T2006", "T2006", "T2006", "T2006");
        // Setting the T2002 copy to status 4 makes it the only row on the first refund tab, so
        // that tab shows 1 row.
        order(trades[0]).addProperty("orderStatus", 4);
        Activity refunds = Screens.open(RefundAfterActivity.class, new Intent());
        assertTrue(Screens.idleUntil(() -> Screens.rows(refunds, R.id.refund_after_listview) == 1));

        text(refunds, "退款完成的订单").performClick();
        // The five T2006 copies fill a first page of 4 on the completed tab; dragging up loads the
        // fifth.
        assertTrue(Screens.idleUntil(() -> Screens.rows(refunds, R.id.refund_after_listview) == 4));
        dragUp(refunds.findViewById(R.id.refund_after_listview));
        assertTrue(Screens.idleUntil(() -> Screens.rows(refunds, R.id.refund_after_listview) == 5));
    }

    @Test
    public void refundDetailShowsItsState() {
        String[] trades = buyer("T2006");
        // Copies the seeded refund for T2006 under the new trade number, so the details screen
        // finds a refund for this buyer's order; deepCopy leaves the seed unchanged.
        JsonObject refund = server.find("refunds", "tradeNo", "T2006").deepCopy();
        refund.addProperty("tradeNo", trades[0]);
        server.list("refunds").add(refund);
        Activity refunds = Screens.open(RefundAfterActivity.class, new Intent());
        text(refunds, "退款完成的订单").performClick();
        assertTrue(Screens.idleUntil(() -> count(refunds, "双人火锅套餐") == 1));

        row(text(refunds, "双人火锅套餐")).performClick();
        Activity detail = Screens.next(refunds);
        assertTrue(detail instanceof UserCancelOrderActivity);
        // The refund details show the finished state along with the stored reason and explanation.
        assertTrue(Screens.idleUntil(() -> Screens.texts(detail).contains("已完成")));
        String texts = Screens.texts(detail);
        assertTrue(texts, texts.contains("临时有事"));
        assertTrue(texts, texts.contains("无法前往消费"));
    }

    // Helpers

    /**
     * A new buyer, logged in, owning copies of the seeded orders with the given trade numbers,
     * each later one the newer; answers the copies' trade numbers and, with none, the buyer's id.
     */
    private String[] buyer(String... seeds) {
        // The user id is built from the id that server.newId returns; parseInt(user.substring(2))
        // requires everything after its two-character prefix to be digits.
        String user = server.newId("ob");
        JsonObject record = server.find("users", "userId", "u1001").deepCopy();
        record.addProperty("userId", user);
        // The phone is 139 plus the number padded to eight digits, e.g. a numeric part of 7 gives
        // 13900000007.
        record.addProperty("phoneNo", "139" + String.format("%08d", Integer.parseInt(user.substring(2))));
        server.list("users").add(record);
        Screens.logIn(user);
        String[] trades = new String[seeds.length];
        for (int i = 0; i < seeds.length; i++) {
            // deepCopy keeps the seeded order intact, so other tests can copy the same seed.
            JsonObject order = server.find("orders", "tradeNo", seeds[i]).deepCopy();
            // E.g. seed T2003 at index 0 for user ob7 becomes T2003-ob7-0, so repeated seeds still
            // get distinct trade numbers.
            trades[i] = seeds[i] + "-" + user + "-" + i;
            order.addProperty("tradeNo", trades[i]);
            order.addProperty("userId", user);
            // The minute is the index, so each later seed is newer; a %02d minute stays a valid
            // time only for indexes below 60.
            order.addProperty("createTime", String.format("2024-06-01 12:%02d:00", i));
            server.list("orders").add(order);
        }
        // With no seeds, the returned array holds the buyer's id instead of trade numbers.
        return seeds.length == 0 ? new String[]{user} : trades;
    }

    private JsonObject order(String tradeNo) {
        return server.find("orders", "tradeNo", tradeNo);
    }

    /** The order list at a tab, opened as the hub opens it, once its first page is shown. */
    private static Activity openList(int position) {
        Intent intent = new Intent();
        // Position 0 leaves the extra out, as the hub's look_order_tv does, so the list opens on
        // its default tab.
        if (position > 0) {
            intent.putExtra("position", position);
        }
        Activity list = Screens.open(UserOrderActivity.class, intent);
        // Waits for the goods name, so every caller must seed at least one order that this tab
        // shows.
        assertTrue(Screens.idleUntil(() -> Screens.texts(list).contains("双人火锅套餐")));
        return list;
    }

    private static Activity openDetail(String tradeNo, int type, int status) {
        // Passes the same extras a list row sends: the trade number, type, status and isExists 1.
        return Screens.open(UserOrderDetailActivity.class, new Intent().putExtra("tradno", tradeNo)
                .putExtra("type", type).putExtra("status", status).putExtra("isExists", 1));
    }

    /** What an order row sends to the refund screens: the merchant holding the order's goods. */
    private Intent refundIntent(String tradeNo, String type) {
        JsonObject order = order(tradeNo);
        UserOrderGoodsBeen goods = new UserOrderGoodsBeen();
        goods.serialNo = tradeNo;
        goods.goodsId = order.get("goodsId").getAsString();
        goods.goodsName = order.get("goodsName").getAsString();
        goods.goodsPrice = order.get("goodsPrice").getAsDouble();
        // The stored goodsNum is carried in the goods' evaluateStatus field.
        goods.evaluateStatus = order.get("goodsNum").getAsInt();
        MerchantBeen merchant = new MerchantBeen();
        merchant.merName = "蜀香火锅";
        merchant.userOrderGoodsBeens.add(goods);
        // status 0, with type "1" for a money refund or "2" for a return, matching what the refund
        // service screen sends.
        return new Intent().putExtra("user_cart_sub", merchant).putExtra("status", 0).putExtra("type", type);
    }

    private static UserOrderGoodsBeen goodsOf(Intent intent) {
        return intent.getParcelableExtra("goods_detail");
    }

    /** Picks a photo from the album into a slot, as the album and the crop app answer. */
    private static void pickPhoto(Activity form, int slot) throws Exception {
        // A 20×20 PNG in the cache directory plays the picture the album returns.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "refund.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        form.findViewById(slot).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The slot opens a sheet dialog; its album entry starts the picker for a result.
        text(sheet.getWindow().getDecorView(), "从相册选择").performClick();
        Intent album = shadowOf(form).getNextStartedActivityForResult().intent;
        // Returning the file URI makes the form start a crop request whose EXTRA_OUTPUT names the
        // file to fill.
        shadowOf(form).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(form).getNextStartedActivityForResult().intent;
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a JPEG to the crop output itself before answering OK, which is why the stored
        // refund image ends in .jpg.
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(form).receiveResult(crop, Activity.RESULT_OK, new Intent());
    }

    /** Drags a finger up the view, as a person pulls a list for more. */
    private static void dragUp(View view) {
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // Starts at 80% of the height. Ten moves of 60 px each and the final up event all end 600
        // px higher, e.g. on a 1000 px view from y=800 to y=200.
        float y = view.getHeight() * 0.8f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x, y - 600, 0));
    }

    private static View text(Activity screen, String text) {
        return text(screen.getWindow().getDecorView(), text);
    }

    /** The first shown view whose text is the given one. */
    private static View text(View root, String text) {
        // Collects every match depth-first and returns the first; fails with the text when none is
        // shown.
        List<View> found = new ArrayList<>();
        collect(root, text, found);
        assertFalse("no view shows " + text, found.isEmpty());
        return found.get(0);
    }

    private static int count(Activity screen, String text) {
        List<View> found = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), text, found);
        return found.size();
    }

    private static void collect(View view, String text, List<View> found) {
        // A hidden view and its whole subtree are skipped, so rows on hidden tabs or pages are
        // never found or counted.
        if (!view.isShown()) {
            return;
        }
        // Matches the whole text exactly, unlike the substring checks on Screens.texts.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    /** The row of a list that holds the view. */
    private static View row(View view) {
        // Climbs until the parent is a ListView, so the result is the row itself; the view must
        // sit inside a ListView.
        while (!(view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static View merchantRow(Activity list, int index) {
        // getChildAt counts laid-out children, so index 0 is the first row currently on screen.
        return ((ListView) list.findViewById(R.id.user_order_list_view)).getChildAt(index);
    }
}
