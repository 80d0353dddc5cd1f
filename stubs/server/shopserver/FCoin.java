/*
 * Endpoints of F-coins, welfare goods and orders, F-coin trading and profit sharing, for the shop
 * server stand-in. Each answer is computed from the state: a user's balance is "fmoney" in their
 * record, and its moves are "fmoneyRecords"; trading posts are "ftradings", their applications
 * "applyFors"; welfare orders are the "orders" of F goods (isF 1), profit records "profitRecords".
 * A welfare order's merchant comes from "/merchant" (Goods).
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

final class FCoin {
    private FCoin() {
    }

    static void register(ShopServer server) {
        server.on("/fmoney/myFMoney", request -> account(server, server.user(request)));
        server.on("/fmoney/myFMoneyIncomeRecord", request -> {
            JsonObject user = server.user(request);
            JsonArray records = new JsonArray();
            for (JsonObject record : newestFirst(server.list("fmoneyRecords"))) {
                if (is(record, "userId", user.get("userId").getAsString()) && is(record, "type", request.get("type"))) {
                    records.add(record);
                }
            }
            return ShopServer.page(records, request);
        });
        server.on("/fmoney/AttornFmoney", request -> {
            JsonObject user = server.user(request);
            int counts = count(request.get("counts"), "请输入正确的转让数量");
            JsonObject to = server.find("users", "phoneNo", request.get("telephone"));
            if (to == null) {
                throw new ShopServer.Refusal("201", "该手机号未注册");
            }
            if (to == user) {
                throw new ShopServer.Refusal("201", "不能转让给自己");
            }
            move(server, user, to, counts, "转让给" + masked(to), "收到" + masked(user) + "的转让");
            return null;
        });
        server.on("/goods/queryExchangeGoods", request -> goods(server, request, "isF"));
        server.on("/goods/queryFreeWelfareGoods", request -> goods(server, request, "freeWelfare"));
        server.on("/order/welfare/orderDetailsHandler", request -> {
            JsonObject user = server.user(request);
            String status = request.get("orderStatus");
            JsonArray orders = new JsonArray();
            for (JsonObject order : newestFirst(server.list("orders"))) {
                if (is(order, "userId", user.get("userId").getAsString()) && is(order, "isF", "1")
                        && ("0".equals(status) || is(order, "orderStatus", status))) {
                    orders.add(order);
                }
            }
            return ShopServer.page(orders, request);
        });
        server.on("/Ftrading/query", request -> {
            JsonArray posts = new JsonArray();
            for (JsonObject post : newestFirst(server.list("ftradings"))) {
                if (request.get("userId").isEmpty() || is(post, "userId", request.get("userId"))) {
                    JsonObject row = post.deepCopy();
                    row.add("userInfo", userInfo(server, post.get("userId").getAsString()));
                    posts.add(row);
                }
            }
            return ShopServer.page(posts, request);
        });
        server.on("/Ftrading/add", request -> {
            JsonObject user = server.user(request);
            JsonObject post = new JsonObject();
            post.addProperty("ftradingId", server.newId("ft"));
            post.addProperty("userId", user.get("userId").getAsString());
            post.addProperty("createTime", now());
            post.addProperty("title", request.get("title"));
            post.addProperty("context", request.get("context"));
            post.addProperty("number", count(request.get("number"), "请输入正确的个数"));
            post.addProperty("seeCount", 0);
            post.addProperty("tel", request.get("tel"));
            post.addProperty("state", 0);
            post.addProperty("randomId", server.newId("8"));
            server.list("ftradings").add(post);
            return null;
        });
        server.on("/toApplyFor/add", request -> {
            JsonObject user = server.user(request);
            String me = user.get("userId").getAsString();
            JsonObject post = server.find("ftradings", "ftradingId", request.get("ftradingId"));
            if (post == null) {
                throw new ShopServer.Refusal("201", "该转让不存在");
            }
            if (is(post, "userId", me)) {
                throw new ShopServer.Refusal("201", "不能申请自己发布的转让");
            }
            for (JsonElement element : server.list("applyFors")) {
                JsonObject apply = element.getAsJsonObject();
                if (is(apply, "ftradingId", request.get("ftradingId")) && is(apply, "applicantsUserId", me)
                        && is(apply, "type", request.get("type")) && is(apply, "state", "0")) {
                    throw new ShopServer.Refusal("201", "您已申请，请等待对方处理");
                }
            }
            JsonObject apply = new JsonObject();
            apply.addProperty("toApplyForId", server.newId("ap"));
            apply.addProperty("ftradingId", post.get("ftradingId").getAsString());
            apply.addProperty("userId", post.get("userId").getAsString());
            apply.addProperty("applicantsUserId", me);
            apply.addProperty("type", Integer.parseInt(request.get("type")));
            apply.addProperty("state", 0);
            apply.addProperty("createTime", now());
            server.list("applyFors").add(apply);
            return null;
        });
        server.on("/toApplyFor/query", request -> {
            String me = server.user(request).get("userId").getAsString();
            // type 1: the applications I sent; type 0: those sent to my posts.
            boolean sent = "1".equals(request.get("type"));
            JsonArray applies = new JsonArray();
            for (JsonObject apply : newestFirst(server.list("applyFors"))) {
                if (!is(apply, sent ? "applicantsUserId" : "userId", me)) {
                    continue;
                }
                JsonObject post = server.find("ftradings", "ftradingId", apply.get("ftradingId").getAsString());
                JsonObject row = apply.deepCopy();
                row.addProperty("title", post.get("title").getAsString());
                row.addProperty("context", (is(apply, "type", "1") ? "申请交换联系方式：" : "申请受让F币：")
                        + "转让F币" + post.get("number").getAsInt() + "个");
                row.add("userInfo", userInfo(server, apply.get(sent ? "userId" : "applicantsUserId").getAsString()));
                row.add("ftradingInfo", post);
                applies.add(row);
            }
            return ShopServer.page(applies, request);
        });
        server.on("/toApplyFor/operation", request -> {
            JsonObject apply = server.find("applyFors", "toApplyForId", request.get("toApplyForId"));
            if (apply == null) {
                throw new ShopServer.Refusal("201", "该申请不存在");
            }
            if (!is(apply, "state", "0")) {
                throw new ShopServer.Refusal("201", "该申请已处理");
            }
            apply.addProperty("state", Integer.parseInt(request.get("state")));
            return null;
        });
        server.on("/group/myProfitsRecord", request -> {
            JsonObject user = server.user(request);
            JsonArray records = new JsonArray();
            for (JsonObject record : newestFirst(server.list("profitRecords"))) {
                if (is(record, "userId", user.get("userId").getAsString()) && is(record, "type", request.get("type"))) {
                    records.add(record);
                }
            }
            return ShopServer.page(records, request);
        });
    }

    /** The balance, the sums of income and spending, and the rule texts. */
    private static JsonObject account(ShopServer server, JsonObject user) {
        int income = 0;
        int expense = 0;
        for (JsonElement element : server.list("fmoneyRecords")) {
            JsonObject record = element.getAsJsonObject();
            if (is(record, "userId", user.get("userId").getAsString())) {
                if (is(record, "type", "1")) {
                    income += record.get("fmoney").getAsInt();
                } else {
                    expense += record.get("fmoney").getAsInt();
                }
            }
        }
        JsonObject account = new JsonObject();
        account.addProperty("balance", String.valueOf(balance(user)));
        account.addProperty("income", String.valueOf(income));
        account.addProperty("expense", String.valueOf(expense));
        if (server.state.has("fmoneyRules")) {
            JsonObject rules = server.state.getAsJsonObject("fmoneyRules");
            account.add("useRules", rules.get("useRules"));
            account.add("accessRules", rules.get("accessRules"));
        }
        return account;
    }

    /** Moves F-coins from one user to another, recording the spending and the income. */
    private static void move(ShopServer server, JsonObject from, JsonObject to, int counts, String spent, String got) {
        if (balance(from) < counts) {
            throw new ShopServer.Refusal("201", "F币余额不足");
        }
        from.addProperty("fmoney", balance(from) - counts);
        to.addProperty("fmoney", balance(to) + counts);
        record(server, from, 2, counts, spent);
        record(server, to, 1, counts, got);
    }

    private static void record(ShopServer server, JsonObject user, int type, int counts, String content) {
        JsonObject record = new JsonObject();
        record.addProperty("userId", user.get("userId").getAsString());
        record.addProperty("type", type);
        record.addProperty("fmoney", counts);
        record.addProperty("content", content);
        record.addProperty("date", now());
        server.list("fmoneyRecords").add(record);
    }

    private static int balance(JsonObject user) {
        return user.has("fmoney") ? user.get("fmoney").getAsInt() : 0;
    }

    /** The goods whose flag field is 1, in the fields the F-coin mall grids read. */
    private static JsonArray goods(ShopServer server, ShopServer.Request request, String flag) {
        JsonArray goods = new JsonArray();
        for (JsonElement element : server.list("goods")) {
            JsonObject item = element.getAsJsonObject();
            if (is(item, flag, "1")) {
                JsonObject row = new JsonObject();
                for (String field : new String[] {"goodsId", "goodsName", "goodsImage", "goodsPrice", "nowPrice", "soldCount", "isF"}) {
                    row.add(field, item.get(field));
                }
                row.add("fmoneyF", item.get("fPrice"));
                goods.add(row);
            }
        }
        return ShopServer.page(goods, request);
    }

    /** The other side of a post or an application as the trading screens show it. */
    private static JsonObject userInfo(ShopServer server, String userId) {
        JsonObject user = server.find("users", "userId", userId);
        JsonObject info = new JsonObject();
        for (String field : new String[] {"userId", "nickName", "realName", "headImage", "phoneNo"}) {
            if (user != null && user.has(field)) {
                info.add(field, user.get(field));
            }
        }
        return info;
    }

    private static Iterable<JsonObject> newestFirst(JsonArray rows) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : rows) {
            list.add(0, element.getAsJsonObject());
        }
        return list;
    }

    private static int count(String value, String refusal) {
        try {
            int count = Integer.parseInt(value.trim());
            if (count > 0) {
                return count;
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new ShopServer.Refusal("201", refusal);
    }

    private static boolean is(JsonObject record, String field, String value) {
        return record.has(field) && !record.get(field).isJsonNull() && record.get(field).getAsString().equals(value);
    }

    private static String masked(JsonObject user) {
        String phone = user.get("phoneNo").getAsString();
        return phone.length() < 7 ? phone : phone.substring(0, 3) + "****" + phone.substring(7);
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }
}
