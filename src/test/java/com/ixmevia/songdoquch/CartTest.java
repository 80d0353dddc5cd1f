/*
 * Drives the app's cart, order submission, payment and address screens under Robolectric while a
 * shared ShopServer answers their requests over HTTP. Each test seeds its data straight into the
 * server, either by adding JSON to its lists or by posting forms through post. It then opens a
 * screen through Screens, clicks views, waits for idle, and checks both the views and the server's
 * lists or request log. Screens that start other screens are followed with Screens.next, and their
 * results are handed back by hand with receiveResult. setUp must run first, since every helper
 * filters the server's data by the userId it creates.
 */
package com.ixmevia.songdoquch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixmevia.songdoquch.activity.BabyDetailsActivity;
import com.ixmevia.songdoquch.activity.ChoseProCityDisActivity;
import com.ixmevia.songdoquch.activity.GoodsDetailsActivity;
import com.ixmevia.songdoquch.activity.OrderSubmitActivity;
import com.ixmevia.songdoquch.activity.PayresultActivity;
import com.ixmevia.songdoquch.activity.user.UserAddAdressActivity;
import com.ixmevia.songdoquch.activity.user.UserAddressActivity;
import com.ixmevia.songdoquch.activity.user.UserCartActivity;
import com.ixmevia.songdoquch.activity.user.UserEditAddressActivity;
import com.ixmevia.songdoquch.activity.user.been.UserAddressBeen;
import com.ixmevia.songdoquch.activity.user.been.UserOrderGoodsBeen;
import com.ixmevia.songdoquch.utils.SpUtil;
import com.ixmevia.songdoquch.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.unionpay.tsmservice.RequestCallback;
import com.unionpay.tsmservice.RequestTask;
import com.unionpay.tsmservice.TsmServiceClient;
import com.unionpay.tsmservice.request.InitRequestParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import shopserver.ShopServer;

/** The cart, order submission, payment and addresses, through their screens against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
    /**
     * Counts the users made in this JVM. Together with the nanosecond clock in setUp it keeps each
     * test's userId distinct on the shared server, so lookups by userId see only that test's
     * carts, orders and addresses.
     */
    private static int users;
    private ShopServer server;
    private String userId;

    @Before
    public void setUp() {
        server = Screens.server();
        // The server's lists are read and changed only while holding its monitor, as countOrders
        // also does.
        synchronized (server) {
            // The first test to run seeds the two goods and the later tests reuse them, so this
            // check keeps duplicates out of the goods list.
            if (server.find("goods", "goodsId", "cg1") == null) {
                server.list("goods").add(goods("cg1", "购物车测试套餐", 0, 12.5, 0, 2));
                server.list("goods").add(goods("cg2", "购物车F币套餐", 1, 30, 20, 0));
            }
            userId = "cart-u" + (++users) + "-" + System.nanoTime();
            JsonObject user = new JsonObject();
            user.addProperty("userId", userId);
            user.addProperty("nickName", "小购" + users);
            // With users at 1 this is "1390000" followed by "1001", an eleven-digit number.
            user.addProperty("phoneNo", "1390000" + (1000 + users));
            // The F-coin tests spend from this balance: 50 less 3 × 2 leaves 44, while 30 × 2 is
            // more than 50.
            user.addProperty("fmoney", 50);
            server.list("users").add(user);
        }
        // The cart and address screens load for the logged-in user, so logging in has to follow
        // adding that user.
        Screens.logIn(userId);
    }

    /**
     * Of the three rows added, only one uses activity type "2", and the "活动" tab later lists
     * exactly one row.
     */
    @Test
    public void cartTabsSelectAllTotalAndCheckOut() {
        addToCart("cg1", "0", 2);
        addToCart("cg2", "0", 1);
        addToCart("cg1", "2", 1);
        UserCartActivity cart = openCart();
        ListView list = cart.findViewById(R.id.user_cart_list_view);

        // Select-all has to come before the check-out click; with nothing selected the screen only
        // shows a toast, as the next test shows.
        cart.findViewById(R.id.user_cart_check_all).performClick();
        Screens.idle(100);
        assertEquals("￥45.0+14个F币", Screens.text(cart, R.id.cart_all_money));

        cart.findViewById(R.id.user_order_iamge).performClick();
        // The next screen starts only once the server has answered, so the test waits for it
        // before casting.
        Screens.idleUntil(() -> shadowOf(cart).peekNextStartedActivity() != null);
        OrderSubmitActivity submit = (OrderSubmitActivity) Screens.next(cart);
        assertTrue(Screens.idleUntil(() -> Screens.texts(submit).contains("蜀香火锅")));
        assertTrue(Screens.texts(submit).contains("收货人：" + server.find("users", "userId", userId).get("nickName").getAsString()));
        // the F-coins total is the sum of the rows' (F-coins times quantity)
        assertTrue(Screens.idleUntil(() -> "￥45.0+14个F币".equals(Screens.text(submit, R.id.submit_amount_money))));
        // Check-out alone leaves two orders for this user on the server, counted by countOrders.
        assertEquals(2, countOrders());

        clickText(cart, "活动");
        assertTrue(Screens.idleUntil(() -> Screens.rows(list) == 1));
    }

    @Test
    public void cartRefusesEmptySelectionAndDeletesBySwipeMenu() {
        addToCart("cg1", "0", 1);
        UserCartActivity cart = openCart();
        // Nothing is selected yet, so the click only gets the "请选择商品" toast.
        cart.findViewById(R.id.user_order_iamge).performClick();
        Screens.assertToast("请选择商品");

        clickText(cart, "删除");
        Screens.assertToast("删除成功");
        // The delete removes the row from the server's carts as well as from the screen.
        assertNull(server.find("carts", "userId", userId));
        assertEquals(0, Screens.rows(cart.findViewById(R.id.user_cart_list_view)));
    }

    @Test
    public void cartRowOpensItsGoodsAndMerchant() {
        addToCart("cg1", "0", 1);
        UserCartActivity cart = openCart();
        ListView goodsList = cart.findViewById(R.id.item_layout_listview);
        // A click on a goods row opens its details with the row's goodsId.
        goodsList.performItemClick(goodsList.getChildAt(0), 0, 0);
        Intent goods = shadowOf(cart).getNextStartedActivity();
        assertEquals(BabyDetailsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("cg1", goods.getStringExtra("goodsId"));

        ((View) goodsList.getParent()).performClick();
        Intent merchant = shadowOf(cart).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), merchant.getComponent().getClassName());
        assertEquals("m1", merchant.getStringExtra("merchantId"));
    }

    @Test
    public void comingBackUnpaidKeepsTheCartWithoutReloading() {
        addToCart("cg1", "0", 1);
        // The controller is kept so the test can pause and resume the cart the way the system does
        // around another screen.
        ActivityController<UserCartActivity> controller = Robolectric.buildActivity(UserCartActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserCartActivity.class)).setup();
        UserCartActivity cart = controller.get();
        assertTrue(Screens.idleUntil(() -> Screens.rows(cart.findViewById(R.id.user_cart_list_view)) == 1));
        OrderSubmitActivity submit = checkOut(cart);
        // Counts the cart loads made so far, so any reload on the way back would raise the count.
        int loads = cartLoads();

        // Pause, back out of the order screen, deliver its result, then resume: this follows the
        // order in which Android returns to a screen that started another for a result.
        controller.pause();
        submit.onBackPressed();
        shadowOf(cart).receiveResult(submit.getIntent(), shadowOf(submit).getResultCode(), shadowOf(submit).getResultIntent());
        controller.resume();
        Screens.idle(300);
        assertEquals(loads, cartLoads());
        assertEquals(1, Screens.rows(cart.findViewById(R.id.user_cart_list_view)));
    }

    @Test
    public void orderPicksAnAddressAndPaymentWayAndAlipayAnswersUnpaid() {
        addAddress("四川省  成都市  锦江区", "红星路3号", "1");
        addToCart("cg1", "0", 1);
        OrderSubmitActivity submit = checkOut(openCart());

        // With no address picked yet, paying is refused with the "请选择收货地址" toast.
        submit.findViewById(R.id.submit_money_btn).performClick();
        Screens.assertToast("请选择收货地址");

        pickAddress(submit);
        // The order screen shows the address and region joined with no space between them.
        assertEquals("四川省  成都市  锦江区红星路3号", Screens.text(submit, R.id.goods_location_tv));
        choosePayWay(submit, "支付宝");
        assertEquals("支付宝", Screens.text(submit, R.id.pay_text));
        submit.findViewById(R.id.submit_money_btn).performClick();
        Screens.assertToast("支付失败");
        // The failed Alipay attempt starts no result screen.
        assertNull(shadowOf(submit).getNextStartedActivity());
    }

    @Test
    public void weChatPayRelaysItsCancelAndUnionPayStartsUnpaid() throws Exception {
        addAddress("四川省  成都市  锦江区", "红星路4号", "1");
        addToCart("cg1", "0", 1);
        OrderSubmitActivity submit = checkOut(openCart());
        pickAddress(submit);

        choosePayWay(submit, "微信");
        submit.findViewById(R.id.submit_money_btn).performClick();
        // The chosen way reaches the server as payWay in the /order/add/alipay request: 2 after
        // "微信" and 3 after "银联".
        assertTrue(Screens.idleUntil(() -> lastRequest("/order/add/alipay").contains("payWay=2")));
        // Lets the order request's handling finish before WeChat's answer arrives.
        Screens.idle(200);
        // The cancel answer goes to WXPayEntryActivity as WeChat's app would deliver it, and the
        // entry screen relays it as the "取消" toast.
        Screens.open(WXPayEntryActivity.class, weChatPayAnswer(BaseResp.ErrCode.ERR_USER_CANCEL));
        Screens.assertToast("取消");

        choosePayWay(submit, "银联");
        submit.findViewById(R.id.submit_money_btn).performClick();
        assertTrue(Screens.idleUntil(() -> lastRequest("/order/add/alipay").contains("payWay=3")));
        Screens.idle(200);
        assertNull(shadowOf(submit).getNextStartedActivity());
        // The order stays at status 1 because neither attempt paid; the paid F-coin order below
        // reaches 2.
        assertEquals(1, server.find("orders", "userId", userId).get("orderStatus").getAsInt());
    }

    @Test
    public void fCoinOrderIsPaidFromTheUsersFCoinsAndShowsTheResult() {
        addAddress("四川省  成都市  武侯区", "人民南路1号", "1");
        // Places a buy-now order for 3 of cg1 straight on the server; the reply's data is the
        // order line that payFromOrderList turns into the screen's goods.
        JsonObject line = post("/order/buyNowAddOrder", "userId", userId, "goodsId", "cg1", "activityType", "4", "isF", "0", "nums", "3")
                .getAsJsonObject("data");
        OrderSubmitActivity submit = payFromOrderList(line);
        pickAddress(submit);
        submit.findViewById(R.id.submit_money_btn).performClick();
        assertTrue(Screens.idleUntil(() -> shadowOf(submit).peekNextStartedActivity() != null));
        Screens.assertToast("支付成功");
        // cg1 costs 2 F-coins each, so 3 of them take the balance from 50 to 44.
        assertEquals(44, server.find("users", "userId", userId).get("fmoney").getAsInt());
        assertEquals(2, server.find("orders", "userId", userId).get("orderStatus").getAsInt());

        PayresultActivity result = (PayresultActivity) Screens.next(submit);
        String texts = Screens.texts(result);
        // Passing the page text as the message shows everything the result screen holds when the
        // check fails.
        assertTrue(texts, texts.contains("订单编号：" + line.get("tradeNo").getAsString()));
        assertTrue(texts, texts.contains("蜀香火锅"));
        assertTrue(texts, texts.contains("收货地址:   四川省  成都市  武侯区人民南路1号"));
        result.findViewById(R.id.user_mer_phone_layout).performClick();
        Intent dial = shadowOf(result).getNextStartedActivity();
        // The merchant phone opens the dialer rather than calling.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02880000001", dial.getDataString());
    }

    @Test
    public void fCoinOrderIsRefusedWhenTheUserHasTooFewFCoins() {
        addAddress("四川省  成都市  武侯区", "人民南路2号", "1");
        // 30 × 2 = 60 F-coins is more than the user's 50, so payment is refused.
        JsonObject line = post("/order/buyNowAddOrder", "userId", userId, "goodsId", "cg1", "activityType", "4", "isF", "0", "nums", "30")
                .getAsJsonObject("data");
        OrderSubmitActivity submit = payFromOrderList(line);
        pickAddress(submit);
        submit.findViewById(R.id.submit_money_btn).performClick();
        Screens.assertToast("F币不足");
        // The refused order leaves the balance untouched.
        assertEquals(50, server.find("users", "userId", userId).get("fmoney").getAsInt());
        assertNull(shadowOf(submit).getNextStartedActivity());
    }

    @Test
    public void addressListSavesTheDefaultAndMakingOneDefaultStaysOnTheScreen() {
        addAddress("四川省  成都市  锦江区", "红星路5号", "0");
        addAddress("四川省  成都市  武侯区", "人民南路3号", "1");
        UserAddressActivity screen = openAddresses(2);
        // The saved default is the address and region of the address added with "1", joined with
        // no space.
        assertEquals("四川省  成都市  武侯区人民南路3号", SpUtil.getSputil().getAddress());

        ListView list = screen.findViewById(R.id.user_address_list_view);
        // Address rows begin at position 1 here, as the casts below show; the click targets the
        // first address.
        list.getChildAt(1).findViewById(R.id.user_modify_addr).performClick();
        assertEquals("1", ((UserAddressBeen) list.getItemAtPosition(1)).isDefaultAddress);
        assertEquals("0", ((UserAddressBeen) list.getItemAtPosition(2)).isDefaultAddress);
        // The other address stays non-default on the server as well as on screen.
        assertEquals("0", server.find("addresses", "region", "红星路5号").get("isDefaultAddress").getAsString());
    }

    @Test
    public void addingAnAddressPicksItsAreaAndChecksThePhone() {
        UserAddressActivity list = openAddresses(0);
        list.findViewById(R.id.user_add_new_btn).performClick();
        UserAddAdressActivity add = (UserAddAdressActivity) Screens.next(list);

        add.findViewById(R.id.user_area_layout).performClick();
        // Peeked rather than taken, so the same intent can be handed back with the picker's
        // result.
        Intent pick = shadowOf(add).peekNextStartedActivity();
        ChoseProCityDisActivity picker = (ChoseProCityDisActivity) Screens.next(add);
        ListView regions = picker.findViewById(R.id.lv_Content);
        for (String name : new String[]{"四川省", "成都市", "锦江区"}) {
            // Each level loads asynchronously, so the loop waits until the first row names the
            // expected region before clicking it; regionAt gives null while no row is laid out.
            assertTrue(name, Screens.idleUntil(() -> regions.getCount() > 0 && name.equals(regionAt(regions, 0))));
            regions.performItemClick(regions.getChildAt(0), 0, 0);
        }
        // Picking the district finishes the picker by itself.
        assertTrue(picker.isFinishing());
        shadowOf(add).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("四川省  成都市  锦江区", Screens.text(add, R.id.user_address_text));

        ((EditText) add.findViewById(R.id.user_name_edit)).setText("小林");
        ((EditText) add.findViewById(R.id.user_street_text)).setText("春熙路8号");
        add.findViewById(R.id.title_right_text).performClick();
        // Name and street are filled in, so the phone check is the first to fail: an empty phone
        // gives one toast and "12345" gives another.
        Screens.assertToast("请输入手机号");
        ((EditText) add.findViewById(R.id.user_phone_edit)).setText("12345");
        add.findViewById(R.id.title_right_text).performClick();
        Screens.assertToast("请输入正确的手机号");

        ((EditText) add.findViewById(R.id.user_phone_edit)).setText("13912345678");
        add.findViewById(R.id.title_right_text).performClick();
        // A valid phone saves the address, and the screen closes once the server answers.
        assertTrue(Screens.idleUntil(add::isFinishing));
        JsonObject saved = server.find("addresses", "userId", userId);
        assertEquals("四川省  成都市  锦江区", saved.get("address").getAsString());
        assertEquals("春熙路8号", saved.get("region").getAsString());
        assertEquals("小林", saved.get("receiver").getAsString());
    }

    @Test
    public void editingAnAddressSavesItAndDeletingItClosesTheScreen() {
        addAddress("四川省  成都市  锦江区", "红星路6号", "1");
        UserAddressActivity list = openAddresses(1);
        ((ListView) list.findViewById(R.id.user_address_list_view)).getChildAt(1).findViewById(R.id.user_edit_layout).performClick();
        UserEditAddressActivity edit = (UserEditAddressActivity) Screens.next(list);

        EditText name = edit.findViewById(R.id.user_name_edit);
        name.setText("");
        edit.findViewById(R.id.title_right_text).performClick();
        // An empty name is refused before any request is sent.
        Screens.assertToast("请输入姓名");
        name.setText("老王");
        edit.findViewById(R.id.title_right_text).performClick();
        Screens.assertToast("修改成功");
        assertEquals("老王", server.find("addresses", "userId", userId).get("receiver").getAsString());

        edit.findViewById(R.id.user_exit_login_button).performClick();
        // The delete button asks first; confirm accepts the dialog.
        confirm();
        Screens.assertToast("删除成功");
        assertTrue(edit.isFinishing());
        assertNull(server.find("addresses", "userId", userId));

        edit.findViewById(R.id.title_right_text).performClick();
        // The finished screen can still be clicked, and saving now gets "收货地址不存在" because the
        // address is gone.
        Screens.assertToast("收货地址不存在");
    }

    @Test
    public void deletingAnAddressFromTheListDropsItsRow() {
        addAddress("四川省  成都市  锦江区", "红星路7号", "1");
        UserAddressActivity screen = openAddresses(1);
        ListView list = screen.findViewById(R.id.user_address_list_view);
        list.getChildAt(1).findViewById(R.id.user_addr_clear_layout).performClick();
        confirm();
        // The toast text comes from the app's own string resource instead of a literal.
        String deleted = screen.getString(R.string.delete_success);
        Screens.assertToast(deleted);
        assertEquals(0, Screens.rows(list));
        assertNull(server.find("addresses", "userId", userId));
    }

    @Test
    public void tsmRequestTaskHandsBackTheServicesAnswer() throws Exception {
        RequestCallback callback = new RequestCallback() {
        };
        // An anonymous callback with no overrides is enough; the test expects execute to return -1
        // for a freshly made client and empty init parameters.
        assertEquals(-1, new RequestTask(new TsmServiceClient(), 0, new InitRequestParams(), callback).execute());
    }

    private static JsonObject goods(String id, String name, int isF, double nowPrice, double fPrice, int fmoneyF) {
        // Every seeded goods uses merchant "m1" and activity type "0", and its goodsPrice is 10
        // above nowPrice, so cg1 lists 22.5 against 12.5.
        JsonObject goods = new JsonObject();
        goods.addProperty("goodsId", id);
        goods.addProperty("goodsName", name);
        goods.addProperty("merchantId", "m1");
        goods.addProperty("goodsImage", "/goods/" + id + ".png");
        goods.addProperty("goodsPrice", nowPrice + 10);
        goods.addProperty("nowPrice", nowPrice);
        goods.addProperty("isF", isF);
        goods.addProperty("fPrice", fPrice);
        goods.addProperty("fmoneyF", fmoneyF);
        goods.addProperty("activityType", "0");
        goods.addProperty("warmTips", "");
        return goods;
    }

    private void addToCart(String goodsId, String activityType, int nums) {
        // isF is copied from the seeded goods so the cart row agrees with it; the goods has to be
        // seeded first, because find gives null for an unknown id.
        post("/goodsShopCarHandler", "type", "addGoodShopCar", "userId", userId, "goodsId", goodsId,
                "activityType", activityType, "isF", server.find("goods", "goodsId", goodsId).get("isF").getAsString(), "nums", "" + nums);
    }

    private void addAddress(String address, String region, String isDefault) {
        // Every address gets the same receiver and phone; isDefault is "1" or "0".
        post("/user/address/add", "userId", userId, "receiver", "小购", "phoneNo", "13900001111",
                "address", address, "region", region, "isDefaultAddress", isDefault);
    }

    /** The cart as the me tab's grid opens it, once its rows are shown. */
    private UserCartActivity openCart() {
        UserCartActivity cart = Screens.open(UserCartActivity.class, new Intent());
        // Waits for at least one row, so calling this with an empty cart fails the assertion.
        assertTrue(Screens.idleUntil(() -> Screens.rows(cart.findViewById(R.id.user_cart_list_view)) > 0));
        return cart;
    }

    /** Selects every row and checks out, then opens the order screen it starts. */
    private OrderSubmitActivity checkOut(UserCartActivity cart) {
        cart.findViewById(R.id.user_cart_check_all).performClick();
        cart.findViewById(R.id.user_order_iamge).performClick();
        Screens.idleUntil(() -> shadowOf(cart).peekNextStartedActivity() != null);
        OrderSubmitActivity submit = (OrderSubmitActivity) Screens.next(cart);
        // The restaurant name shows once the order screen has loaded its goods.
        assertTrue(Screens.idleUntil(() -> Screens.texts(submit).contains("蜀香火锅")));
        return submit;
    }

    /** An unpaid order's pay button in the order list: the order screen with the row's goods. */
    private OrderSubmitActivity payFromOrderList(JsonObject line) {
        // Field names differ between the server's line and the bean: fmoneyF goes into payType,
        // totalPrice into freight, goodsNum into evaluateStatus and isExists into refundStatus.
        UserOrderGoodsBeen goods = new UserOrderGoodsBeen();
        goods.orderSn = line.get("orderDetailsId").getAsString();
        goods.orderId = line.get("orderId").getAsString();
        goods.serialNo = line.get("tradeNo").getAsString();
        goods.goodsId = line.get("goodsId").getAsString();
        goods.goodsName = line.get("goodsName").getAsString();
        goods.merchantId = line.get("merchantId").getAsString();
        goods.merPhone = line.get("merPhone").getAsString();
        goods.payPrice = line.get("unitPrice").getAsDouble();
        goods.payType = line.get("fmoneyF").getAsInt();
        goods.freight = line.get("totalPrice").getAsDouble();
        goods.evaluateStatus = line.get("goodsNum").getAsInt();
        goods.orderStatus = line.get("orderStatus").getAsInt();
        goods.refundStatus = line.get("isExists").getAsInt();
        goods.activityType = line.get("activityType").getAsString();
        goods.createTime = line.get("createTime").getAsString();
        // The bean travels under "goods_detail" with type 1 and status 1, the extras this path
        // gives the order screen.
        OrderSubmitActivity submit = Screens.open(OrderSubmitActivity.class,
                new Intent().putExtra("type", 1).putExtra("status", 1).putExtra("goods_detail", goods));
        assertTrue(Screens.idleUntil(() -> Screens.texts(submit).contains("蜀香火锅")));
        return submit;
    }

    /** The address row opens the address list; its first address comes back to the order. */
    private void pickAddress(OrderSubmitActivity submit) {
        submit.findViewById(R.id.rl_address).performClick();
        // Kept so that receiveResult can pair the picker's answer with the request that started
        // it.
        Intent request = shadowOf(submit).peekNextStartedActivity();
        UserAddressActivity addresses = (UserAddressActivity) Screens.next(submit);
        ListView list = addresses.findViewById(R.id.user_address_list_view);
        assertTrue(Screens.idleUntil(() -> Screens.rows(list) > 0));
        // Child and position 1 hold the first address, as in the address-list test.
        list.performItemClick(list.getChildAt(1), 1, 0);
        shadowOf(submit).receiveResult(request, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
    }

    private void choosePayWay(OrderSubmitActivity submit, String way) {
        submit.findViewById(R.id.submit_search_pay).performClick();
        // The payment-way sheet is the newest dialog, so the way is found by its text inside that
        // dialog's window.
        Dialog sheet = ShadowDialog.getLatestDialog();
        clickText(sheet.getWindow().getDecorView(), way);
    }

    private UserAddressActivity openAddresses(int count) {
        UserAddressActivity screen = Screens.open(UserAddressActivity.class, new Intent());
        ListView list = screen.findViewById(R.id.user_address_list_view);
        // Waits both for the row count and for the log to show this user's address request, so a
        // count of zero isn't accepted before the list has loaded.
        assertTrue(Screens.idleUntil(() -> Screens.rows(list) == count && server.log.stream().anyMatch(l -> l.equals("/user/address {userId=" + userId + "}"))));
        Screens.idle(100);
        return screen;
    }

    /** WeChat's answer to a pay request, as its app hands it to the pay entry screen. */
    private static Intent weChatPayAnswer(int errCode) {
        // The PayResp's fields travel in the bundle, and the extras added below carry the message
        // fields WXPayEntryActivity receives with it.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp";
        return new Intent().putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.VERSION.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.VERSION.SDK_INT, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", 5);
    }

    private static void confirm() {
        // The newest dialog has to be an AlertDialog; the cast fails for any other kind.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String regionAt(ListView list, int position) {
        View row = list.getChildAt(position);
        // A row that hasn't been laid out yet gives null, which keeps the picker wait from
        // throwing.
        return row == null ? null : ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
    }

    private static void clickText(Activity screen, String text) {
        clickText(screen.getWindow().getDecorView(), text);
    }

    private static void clickText(View view, String text) {
        View found = Screens.findText(view, text);
        // The searched text is the failure message, so a missing view names what was looked for.
        assertNotNull(text, found);
        found.performClick();
    }

    private int countOrders() {
        int count = 0;
        synchronized (server) {
            for (JsonElement order : server.list("orders")) {
                // Counts only this test's orders; every order on the shared server must carry a
                // userId.
                if (userId.equals(order.getAsJsonObject().get("userId").getAsString())) {
                    count++;
                }
            }
        }
        return count;
    }

    private int cartLoads() {
        synchronized (server.log) {
            // Counts the cart-list requests in the log, whose lines read "path {fields}"; matching
            // "userId=" plus the id up to the closing brace excludes other users.
            return (int) server.log.stream().filter(l -> l.startsWith("/goodsShopCarHandler {type=findMyGoodsShopCar")
                    && l.endsWith("userId=" + userId + "}")).count();
        }
    }

    private String lastRequest(String path) {
        synchronized (server.log) {
            String last = "";
            for (String line : server.log) {
                // The trailing space keeps longer paths sharing this prefix from matching; the
                // last match wins, and the result is "" when nothing matches.
                if (line.startsWith(path + " ")) {
                    last = line;
                }
            }
            return last;
        }
    }

    /** A form post to the stand-in, as the app sends one. */
    private static JsonObject post(String path, String... fields) {
        try {
            StringBuilder form = new StringBuilder();
            // Fields alternate name and value; post("/x", "a", "1", "b", "x y") sends "a=1&b=x+y",
            // since URLEncoder turns the space into "+". An odd field count throws at fields[i +
            // 1].
            for (int i = 0; i < fields.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            // The system property gives the server's host and port, and every path is served under
            // "/json".
            HttpURLConnection http = (HttpURLConnection) new URL("http://" + System.getProperty("shop.server") + "/json" + path).openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = http.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            JsonObject answer = JsonParser.parseString(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            // Any code other than "200" fails the test, with the whole answer as the message.
            assertEquals(answer.toString(), "200", answer.get("code").getAsString());
            return answer;
        } catch (java.io.IOException e) {
            // Wrapped so that callers don't have to declare IOException.
            throw new IllegalStateException(e);
        }
    }
}
