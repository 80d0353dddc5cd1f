/*
 * Stand-in endpoints of my orders and refunds. Orders are the records of the
 * state's "orders" collection, keyed by their tradeNo and shaped as the app's order beans read
 * them; refund applications go to "refunds". orderStatus: 1 to pay, 6 to ship, 7 to receive,
 * 3 to review, 2 to use, 4 refunding, 5 refunded, 8 done; isExists 0 marks a cancelled order.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public class Orders {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(ShopServer server) {
        server.on("/order/recentlyOrderDetails", request -> recent(server, request));
        server.on("/order/query/orderDetailsHandler", request -> page(server, request));
        server.on("/order/findOrderDetailsInfo", request -> detail(server, request));
        server.on("/order/cancelTheOrder", request -> cancel(server, request));
        server.on("/order/confirmTheGoods", request -> confirm(server, request));
        server.on("/order/toApplyForaRefund", request -> applyRefund(server, request));
        server.on("/order/queryMyToApplyForaRefund", request -> refundOf(server, request));
    }

    /** The hub: counts of the user's live orders by status and the latest orders, read beside code and rmsg. */
    private static Object recent(ShopServer server, ShopServer.Request request) {
        String userId = server.user(request).get("userId").getAsString();
        List<JsonObject> orders = ordersOf(server, userId, order -> true);
        JsonObject answer = new JsonObject();
        answer.addProperty("awaitingPaymentNum", count(orders, 1));
        answer.addProperty("awaitingdeliveryNum", count(orders, 6));
        answer.addProperty("awaitingreceivingNum", count(orders, 7));
        answer.addProperty("awaitingCommentNum", count(orders, 3));
        answer.addProperty("awaitingUswNum", count(orders, 2));
        JsonArray latest = new JsonArray();
        for (JsonObject order : orders.subList(0, Math.min(3, orders.size()))) {
            latest.add(order);
        }
        answer.add("listOrderDetails", latest);
        return new ShopServer.Top(answer);
    }

    /** One page of the user's orders in a status (0: all); skip is the page number, limit its size. */
    private static Object page(ShopServer server, ShopServer.Request request) {
        String userId = server.user(request).get("userId").getAsString();
        int status = number(request.get("orderStatus"), 0);
        List<JsonObject> orders = ordersOf(server, userId,
                order -> status == 0 || status(order) == status);
        return ShopServer.page(orders, request);
    }

    /** An order with its merchant's phone and its delivery address. */
    private static Object detail(ShopServer server, ShopServer.Request request) {
        JsonObject order = order(server, request.get("tradeNo")).deepCopy();
        JsonObject merchant = server.find("merchants", "merchantId", text(order, "merchantId"));
        if (merchant != null && merchant.has("merPhone")) {
            order.addProperty("merPhone", merchant.get("merPhone").getAsString());
        }
        JsonObject address = server.find("addresses", "addressId", text(order, "addressId"));
        if (!order.has("address") && address != null && address.has("address")) {
            JsonObject where = new JsonObject();
            where.addProperty("address", text(address, "address") + text(address, "region"));
            order.add("address", where);
        }
        return order;
    }

    private static Object cancel(ShopServer server, ShopServer.Request request) {
        JsonObject order = order(server, request.get("tradeNo"));
        if (status(order) != 1 || !live(order)) {
            throw new ShopServer.Refusal("400", "该订单不能取消");
        }
        order.addProperty("isExists", 0);
        return null;
    }

    private static Object confirm(ShopServer server, ShopServer.Request request) {
        JsonObject order = order(server, request.get("tradeNo"));
        if (status(order) != 7 || !live(order)) {
            throw new ShopServer.Refusal("400", "该订单不能确认收货");
        }
        order.addProperty("orderStatus", 3);
        order.addProperty("receiveTime", LocalDateTime.now().format(TIME));
        return null;
    }

    /** A refund or return application; the order is refunding until the merchant settles it. */
    private static Object applyRefund(ShopServer server, ShopServer.Request request) {
        String userId = server.user(request).get("userId").getAsString();
        JsonObject order = order(server, request.get("tradeNo"));
        if (!userId.equals(text(order, "userId"))) {
            throw new ShopServer.Refusal("400", "订单不存在");
        }
        int status = status(order);
        if (status == 4 || status == 5) {
            throw new ShopServer.Refusal("400", "该订单已申请退款");
        }
        JsonObject refund = new JsonObject();
        refund.addProperty("refundId", server.newId("r"));
        refund.addProperty("tradeNo", text(order, "tradeNo"));
        refund.addProperty("userId", userId);
        refund.addProperty("type", request.get("type"));
        refund.addProperty("goodsState", request.get("goodsState"));
        refund.addProperty("why", request.get("why"));
        refund.addProperty("context", request.get("context"));
        refund.addProperty("state", 0);
        JsonArray images = new JsonArray();
        if (!request.get("file").isEmpty()) {
            images.add("/refund/" + request.get("file"));
        }
        refund.add("listImage", images);
        server.list("refunds").add(refund);
        order.addProperty("orderStatus", 4);
        return null;
    }

    /** The latest refund application of an order. */
    private static Object refundOf(ShopServer server, ShopServer.Request request) {
        JsonObject found = null;
        for (JsonElement element : server.list("refunds")) {
            if (text(element.getAsJsonObject(), "tradeNo").equals(request.get("tradeNo"))) {
                found = element.getAsJsonObject();
            }
        }
        if (found == null) {
            throw new ShopServer.Refusal("400", "暂无退款申请");
        }
        return found;
    }

    /** The user's orders of a kind, the newest first. */
    private static List<JsonObject> ordersOf(ShopServer server, String userId, Predicate<JsonObject> kind) {
        List<JsonObject> orders = new ArrayList<>();
        for (JsonElement element : server.list("orders")) {
            JsonObject order = element.getAsJsonObject();
            if (userId.equals(text(order, "userId")) && kind.test(order)) {
                orders.add(order);
            }
        }
        orders.sort(Comparator.comparing((JsonObject order) -> text(order, "createTime")).reversed());
        return orders;
    }

    private static int count(List<JsonObject> orders, int status) {
        int count = 0;
        for (JsonObject order : orders) {
            if (live(order) && status(order) == status) {
                count++;
            }
        }
        return count;
    }

    private static int status(JsonObject order) {
        return number(text(order, "orderStatus"), 0);
    }

    /** An order not cancelled. */
    private static boolean live(JsonObject order) {
        return number(text(order, "isExists"), 1) == 1;
    }

    private static JsonObject order(ShopServer server, String tradeNo) {
        JsonObject order = server.find("orders", "tradeNo", tradeNo);
        if (order == null) {
            throw new ShopServer.Refusal("400", "订单不存在");
        }
        return order;
    }

    private static String text(JsonObject record, String field) {
        return record.has(field) && !record.get(field).isJsonNull() ? record.get(field).getAsString() : "";
    }

    private static int number(String value, int otherwise) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
