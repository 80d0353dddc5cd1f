/*
 * The shop server's cart, order submission, payment and address endpoints, answered from the
 * state: "carts" (a user's cart rows), "orders" (one record a goods line, keyed by its tradeNo,
 * the lines of one submitted cart sharing an orderId, shaped as the app's order beans read them;
 * the orders area lists and changes the same records), "addresses" and "regions". Orders of activity type 4 are paid from
 * the user's F-coins here; the other ways answer what the billing app needs, and the billing
 * stand-ins never pay.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class Cart {
    private Cart() {
    }

    static void register(ShopServer server) {
        server.on("/goodsShopCarHandler", request -> {
            switch (request.get("type")) {
                case "addGoodShopCar":
                    return addToCart(server, request);
                case "findMyGoodsShopCar":
                    return findCart(server, request);
                case "deleteGoodShopCar":
                    return deleteFromCart(server, request);
                default:
                    throw new ShopServer.Refusal("400", "未知操作");
            }
        });
        server.on("/order/addOrder", request -> addOrder(server, request));
        server.on("/order/buyNowAddOrder", request -> buyNow(server, request));
        server.on("/order/add/alipay", request -> pay(server, request));
        server.on("/user/address", request -> {
            String userId = text(server.user(request), "userId");
            JsonArray answer = new JsonArray();
            for (JsonElement element : server.list("addresses")) {
                if (userId.equals(text(element.getAsJsonObject(), "userId"))) {
                    answer.add(address(element.getAsJsonObject()));
                }
            }
            return answer;
        });
        server.on("/user/address/add", request -> {
            String userId = text(server.user(request), "userId");
            JsonObject record = new JsonObject();
            record.addProperty("addressId", server.newId("a"));
            record.addProperty("userId", userId);
            fillAddress(server, record, request);
            server.list("addresses").add(record);
            return address(record);
        });
        server.on("/user/address/update", request -> {
            JsonObject record = ownAddress(server, request);
            fillAddress(server, record, request);
            return address(record);
        });
        server.on("/user/address/del", request -> {
            server.list("addresses").remove(ownAddress(server, request));
            return null;
        });
        // The area picker reads the regions under "data" and, in the root answer, the municipalities
        // (provinces whose city has the province's own name) under "zhixiashi" beside it; a
        // municipality's children are its city's districts, which the picker shows next.
        server.on("/region", request -> {
            String parentId = request.get("parentid");
            JsonObject city = sameNamedCity(server, parentId);
            if (city != null) {
                parentId = text(city, "id");
            }
            JsonArray rows = new JsonArray();
            for (JsonElement element : server.list("regions")) {
                JsonObject region = element.getAsJsonObject();
                if (parentId.equals(text(region, "parentId"))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("id", text(region, "id"));
                    row.addProperty("name", text(region, "name"));
                    rows.add(row);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("data", rows);
            if ("0".equals(parentId)) {
                JsonArray municipalities = new JsonArray();
                for (JsonElement element : server.list("regions")) {
                    JsonObject province = element.getAsJsonObject();
                    if ("0".equals(text(province, "parentId")) && sameNamedCity(server, text(province, "id")) != null) {
                        municipalities.add(text(province, "name"));
                    }
                }
                answer.add("zhixiashi", municipalities);
            }
            return new ShopServer.Top(answer);
        });
    }

    /** The city of a province that bears the province's own name (a municipality's), or null. */
    private static JsonObject sameNamedCity(ShopServer server, String provinceId) {
        JsonObject province = server.find("regions", "id", provinceId);
        if (province == null || !"0".equals(text(province, "parentId"))) {
            return null;
        }
        for (JsonElement element : server.list("regions")) {
            JsonObject city = element.getAsJsonObject();
            if (provinceId.equals(text(city, "parentId")) && text(province, "name").equals(text(city, "name"))) {
                return city;
            }
        }
        return null;
    }

    private static JsonObject addToCart(ShopServer server, ShopServer.Request request) {
        String userId = text(server.user(request), "userId");
        JsonObject goods = goods(server, request.get("goodsId"));
        int nums = count(request.get("nums"));
        String activityType = request.get("activityType").isEmpty() ? text(goods, "activityType") : request.get("activityType");
        for (JsonElement element : server.list("carts")) {
            JsonObject row = element.getAsJsonObject();
            if (userId.equals(text(row, "userId")) && text(goods, "goodsId").equals(text(row, "goodsId"))
                    && activityType.equals(text(row, "activityType"))) {
                row.addProperty("nums", row.get("nums").getAsInt() + nums);
                return row;
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("shopCarId", server.newId("c"));
        row.addProperty("userId", userId);
        row.addProperty("goodsId", text(goods, "goodsId"));
        row.addProperty("nums", nums);
        row.addProperty("activityType", activityType);
        row.addProperty("isF", request.get("isF").isEmpty() ? text(goods, "isF") : request.get("isF"));
        row.addProperty("time", now());
        server.list("carts").add(row);
        return row;
    }

    /** A page of the user's cart rows of one activity type: skip is the page, from 1, of limit rows. */
    private static JsonArray findCart(ShopServer server, ShopServer.Request request) {
        String userId = text(server.user(request), "userId");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : server.list("carts")) {
            JsonObject row = element.getAsJsonObject();
            if (userId.equals(text(row, "userId")) && request.get("activityType").equals(text(row, "activityType"))) {
                rows.add(row);
            }
        }
        JsonArray answer = new JsonArray();
        for (JsonElement element : ShopServer.page(rows, request)) {
            JsonObject row = element.getAsJsonObject();
            JsonObject goods = server.find("goods", "goodsId", text(row, "goodsId"));
            JsonObject merchant = goods == null ? null : server.find("merchants", "merchantId", text(goods, "merchantId"));
            JsonObject out = new JsonObject();
            out.addProperty("shopCarId", text(row, "shopCarId"));
            out.addProperty("goodsId", text(row, "goodsId"));
            out.addProperty("nums", text(row, "nums"));
            out.addProperty("isF", text(row, "isF"));
            out.addProperty("activityType", text(row, "activityType"));
            out.addProperty("time", text(row, "time"));
            out.add("merchant", merchant == null ? null : cartMerchant(merchant));
            out.add("goods", goods == null ? null : cartGoods(goods));
            answer.add(out);
        }
        return answer;
    }

    private static JsonObject cartMerchant(JsonObject merchant) {
        JsonObject out = new JsonObject();
        out.addProperty("id", text(merchant, "merchantId"));
        for (String field : new String[]{"merName", "merAddr", "merPhone", "merRemarks", "merPrice", "merEvaluate", "isTop"}) {
            if (merchant.has(field)) {
                out.add(field, merchant.get(field));
            }
        }
        return out;
    }

    private static JsonObject cartGoods(JsonObject goods) {
        JsonObject out = goods.deepCopy();
        out.addProperty("id", text(goods, "goodsId"));
        out.addProperty("fmoneyF", String.valueOf(fCoins(goods, "0")));
        out.addProperty("fPriceFNum", String.valueOf(fCoins(goods, "1")));
        return out;
    }

    private static JsonObject deleteFromCart(ShopServer server, ShopServer.Request request) {
        JsonObject row = server.find("carts", "shopCarId", request.get("shopCarId"));
        if (row == null) {
            throw new ShopServer.Refusal("400", "购物车中没有该商品");
        }
        server.list("carts").remove(row);
        return null;
    }

    /** Turns the user's chosen cart rows into one unpaid order; they leave the cart once it is paid. */
    private static JsonObject addOrder(ShopServer server, ShopServer.Request request) {
        JsonObject user = server.user(request);
        Set<String> ids = new LinkedHashSet<>();
        for (String id : request.get("shopCarId").split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (String id : ids) {
            JsonObject row = server.find("carts", "shopCarId", id);
            if (row == null || !text(user, "userId").equals(text(row, "userId"))) {
                throw new ShopServer.Refusal("400", "购物车中没有该商品");
            }
            rows.add(row);
        }
        if (rows.isEmpty()) {
            throw new ShopServer.Refusal("400", "请选择商品");
        }
        String orderId = server.newId("o");
        JsonArray lines = new JsonArray();
        for (JsonObject row : rows) {
            lines.add(orderLine(server, user, orderId, server.newId("T"), goods(server, text(row, "goodsId")),
                    row.get("nums").getAsInt(), text(row, "activityType"), text(row, "isF"), text(row, "shopCarId")));
        }
        return summary(user, orderId, lines);
    }

    /** One goods bought at once: an unpaid order of one line, answered as that line. */
    private static JsonObject buyNow(ShopServer server, ShopServer.Request request) {
        JsonObject user = server.user(request);
        JsonObject goods = goods(server, request.get("goodsId"));
        String activityType = request.get("activityType").isEmpty() ? text(goods, "activityType") : request.get("activityType");
        String isF = request.get("isF").isEmpty() ? text(goods, "isF") : request.get("isF");
        return orderLine(server, user, server.newId("o"), server.newId("T"), goods, count(request.get("nums")), activityType, isF, "");
    }

    private static JsonObject orderLine(ShopServer server, JsonObject user, String orderId, String tradeNo, JsonObject goods,
                                        int nums, String activityType, String isF, String shopCarId) {
        JsonObject merchant = server.find("merchants", "merchantId", text(goods, "merchantId"));
        double unitPrice = "1".equals(isF) ? number(goods, "fPrice") : number(goods, "nowPrice");
        int fmoney = fCoins(goods, isF);
        JsonObject line = new JsonObject();
        line.addProperty("orderDetailsId", server.newId("d"));
        line.addProperty("orderId", orderId);
        line.addProperty("tradeNo", tradeNo);
        line.addProperty("userId", text(user, "userId"));
        line.addProperty("goodsId", text(goods, "goodsId"));
        line.addProperty("goodsName", text(goods, "goodsName"));
        line.addProperty("goodsImage", text(goods, "goodsImage"));
        line.addProperty("goodsRemarks", text(goods, "warmTips"));
        line.addProperty("goodsPrice", number(goods, "goodsPrice"));
        line.addProperty("merchantId", text(goods, "merchantId"));
        line.addProperty("merPhone", merchant == null ? "" : text(merchant, "merPhone"));
        line.addProperty("unitPrice", unitPrice);
        line.addProperty("fmoneyF", fmoney);
        line.addProperty("goodsNum", nums);
        line.addProperty("totalPrice", unitPrice * nums);
        line.addProperty("isF", "1".equals(isF) ? 1 : 0);
        line.addProperty("activityType", activityType);
        line.addProperty("shopCarId", shopCarId);
        line.addProperty("orderStatus", 1);
        line.addProperty("isExists", 1);
        line.addProperty("isComment", 0);
        line.addProperty("payWay", 0);
        line.addProperty("addressId", "");
        line.addProperty("createTime", now());
        server.list("orders").add(line);
        return line;
    }

    private static JsonObject summary(JsonObject user, String orderId, JsonArray lines) {
        double price = 0;
        int fmoney = 0;
        for (JsonElement element : lines) {
            JsonObject line = element.getAsJsonObject();
            price += line.get("totalPrice").getAsDouble();
            fmoney += line.get("fmoneyF").getAsInt() * line.get("goodsNum").getAsInt();
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("orderId", orderId);
        answer.addProperty("tradeNo", orderId);
        answer.addProperty("userId", text(user, "userId"));
        answer.addProperty("orderPrice", price);
        answer.addProperty("practicalPrice", price);
        answer.addProperty("totalIntegral", fmoney);
        answer.addProperty("actualIntegral", fmoney);
        answer.addProperty("offsetIntegral", 0);
        answer.add("listOrderDetails", lines);
        return answer;
    }

    /**
     * Pays an unpaid order (by its orderId or tradeNo) to the chosen address. An order of activity
     * type 4 is paid here from the user's F-coins; for the others the answer is what the billing
     * app needs to take the payment (Alipay's order string, WeChat's request, UnionPay's tn).
     */
    private static Object pay(ShopServer server, ShopServer.Request request) {
        String orderId = request.get("orderId");
        List<JsonObject> lines = new ArrayList<>();
        for (JsonElement element : server.list("orders")) {
            JsonObject line = element.getAsJsonObject();
            if (!orderId.isEmpty() && (orderId.equals(text(line, "orderId")) || orderId.equals(text(line, "tradeNo")))) {
                lines.add(line);
            }
        }
        if (lines.isEmpty()) {
            throw new ShopServer.Refusal("400", "订单不存在");
        }
        for (JsonObject line : lines) {
            if (line.get("orderStatus").getAsInt() != 1) {
                throw new ShopServer.Refusal("400", "订单已支付");
            }
        }
        JsonObject address = server.find("addresses", "addressId", request.get("addressId"));
        if (address == null || !text(address, "userId").equals(text(lines.get(0), "userId"))) {
            throw new ShopServer.Refusal("400", "请选择收货地址");
        }
        double price = 0;
        int fmoney = 0;
        for (JsonObject line : lines) {
            line.addProperty("addressId", request.get("addressId"));
            line.addProperty("payWay", count(request.get("payWay")));
            price += line.get("totalPrice").getAsDouble();
            fmoney += line.get("fmoneyF").getAsInt() * line.get("goodsNum").getAsInt();
        }
        String tradeNo = orderId;
        if ("4".equals(text(lines.get(0), "activityType"))) {
            JsonObject user = server.find("users", "userId", text(lines.get(0), "userId"));
            int balance = user.has("fmoney") ? user.get("fmoney").getAsInt() : 0;
            if (balance < fmoney) {
                throw new ShopServer.Refusal("400", "F币不足");
            }
            user.addProperty("fmoney", balance - fmoney);
            for (JsonObject line : lines) {
                JsonObject row = server.find("carts", "shopCarId", text(line, "shopCarId"));
                if (row != null) {
                    server.list("carts").remove(row);
                }
                line.addProperty("orderStatus", 2);
                line.addProperty("payTime", now());
                line.addProperty("consumerCode", server.newId("8"));
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("tradeNo", tradeNo);
            answer.addProperty("fmoney", balance - fmoney);
            return answer;
        }
        switch (request.get("payWay")) {
            case "2": {
                JsonObject answer = new JsonObject();
                answer.addProperty("appid", "YOUR_WECHAT_APP_ID");
                answer.addProperty("partnerid", "shop");
                answer.addProperty("prepayid", "wx" + tradeNo);
                answer.addProperty("package", "Sign=WXPay");
                answer.addProperty("noncestr", tradeNo);
                answer.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                // WeChat Pay's app request carries a sign computed over its fields with the
                // merchant's key, whereas this stub's sign is only the hex Java hash code of the
                // trade number joined with the price.
                answer.addProperty("sign", Integer.toHexString((tradeNo + price).hashCode()));
                return answer;
            }
            case "3": {
                JsonObject answer = new JsonObject();
                answer.addProperty("tn", "tn" + tradeNo);
                answer.addProperty("txnType", "01");
                return answer;
            }
            default:
                return "out_trade_no=" + tradeNo + "&total_amount=" + price + "&subject=" + text(lines.get(0), "goodsName");
        }
    }

    private static JsonObject ownAddress(ShopServer server, ShopServer.Request request) {
        String userId = text(server.user(request), "userId");
        JsonObject record = server.find("addresses", "addressId", request.get("addressId"));
        if (record == null || !userId.equals(text(record, "userId"))) {
            throw new ShopServer.Refusal("400", "收货地址不存在");
        }
        return record;
    }

    /** Writes the form's address fields; a default address makes the user's others not default. */
    private static void fillAddress(ShopServer server, JsonObject record, ShopServer.Request request) {
        for (String field : new String[]{"receiver", "phoneNo", "address", "region"}) {
            if (request.get(field).isEmpty()) {
                throw new ShopServer.Refusal("400", "请填写完整的收货信息");
            }
        }
        for (String field : new String[]{"receiver", "phoneNo", "address", "region"}) {
            record.addProperty(field, request.get(field));
        }
        String isDefault = "1".equals(request.get("isDefaultAddress")) ? "1" : "0";
        if (isDefault.equals("1")) {
            for (JsonElement element : server.list("addresses")) {
                if (text(record, "userId").equals(text(element.getAsJsonObject(), "userId"))) {
                    element.getAsJsonObject().addProperty("isDefaultAddress", "0");
                }
            }
        }
        record.addProperty("isDefaultAddress", isDefault);
    }

    private static JsonObject address(JsonObject record) {
        JsonObject out = record.deepCopy();
        out.remove("userId");
        return out;
    }

    private static JsonObject goods(ShopServer server, String goodsId) {
        JsonObject goods = server.find("goods", "goodsId", goodsId);
        if (goods == null) {
            throw new ShopServer.Refusal("400", "商品不存在");
        }
        return goods;
    }

    /** F-coins a unit costs: an F item's F-coin part is what its F price leaves of its price. */
    private static int fCoins(JsonObject goods, String isF) {
        if ("1".equals(isF)) {
            return goods.has("fPriceFNum") ? goods.get("fPriceFNum").getAsInt()
                    : (int) Math.round(number(goods, "nowPrice") - number(goods, "fPrice"));
        }
        return goods.has("fmoneyF") ? goods.get("fmoneyF").getAsInt() : 0;
    }

    private static String text(JsonObject record, String field) {
        return record.has(field) && !record.get(field).isJsonNull() ? record.get(field).getAsString() : "";
    }

    private static double number(JsonObject record, String field) {
        return record.has(field) && !record.get(field).isJsonNull() ? record.get(field).getAsDouble() : 0;
    }

    private static int count(String value) {
        try {
            return Math.max(1, Integer.parseInt(value.trim()));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
