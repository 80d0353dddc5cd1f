/*
 * Endpoints of my circle and personal growth, for the shop server stand-in. A user's invitation
 * code is "myCode" in their record (their userId when they have none); a user registered with that
 * code as "inviteCode" is a first-level member, whom they invite second-level members, and so on
 * to the third level. Circle profits are "groupProfits" (status 1 direct, 2 indirect, 3 separate),
 * personal profits "profitRecords", spending the user's paid "orders"; the intro is "circleInfo".
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

final class Circle {
    private static final String[] LEVELS = {"firstLevelList", "secondLevelList", "thirdLevelList"};
    private static final String[] SUMS = {"directlyUnderProfits", "spaceUnderProfits", "separateUnderProfits"};

    private Circle() {
    }

    static void register(ShopServer server) {
        server.on("/group/myGroup", request -> {
            JsonObject user = server.user(request);
            JsonObject group = new JsonObject();
            group.add("circleInfo", server.state.get("circleInfo"));
            group.addProperty("myCode", code(user));
            return group;
        });
        server.on("/group/groupMember", request -> {
            List<List<JsonObject>> levels = levels(server, server.user(request));
            JsonObject answer = lists(levels, "");
            answer.addProperty("allLevelNum", String.valueOf(levels.get(0).size() + levels.get(1).size() + levels.get(2).size()));
            answer.addProperty("firstLevelNum", String.valueOf(levels.get(0).size()));
            answer.addProperty("secondLevelNum", String.valueOf(levels.get(1).size()));
            answer.addProperty("thirdLevelNum", String.valueOf(levels.get(2).size()));
            return new ShopServer.Top(answer);
        });
        server.on("/group/searchForGoupMember", request -> {
            JsonObject user = server.user(request);
            String content = request.get("content").trim();
            if (content.isEmpty()) {
                throw new ShopServer.Refusal("201", "请输入搜索内容");
            }
            return new ShopServer.Top(lists(levels(server, user), content));
        });
        server.on("/group/groupGrowth", request -> {
            String userId = server.user(request).get("userId").getAsString();
            JsonObject growth = new JsonObject();
            for (int i = 0; i < SUMS.length; i++) {
                JsonObject sum = new JsonObject();
                sum.addProperty("monthProfitsSum", monthSum(mine(server, "groupProfits", userId, "status", String.valueOf(i + 1)), "date", "profit").doubleValue());
                growth.add(SUMS[i], sum);
            }
            return growth;
        });
        server.on("/group/groupGrowthRecord", request -> {
            String userId = server.user(request).get("userId").getAsString();
            return ShopServer.page(mine(server, "groupProfits", userId, "status", request.get("status")), request);
        });
        server.on("/group/myGrowth", request -> {
            JsonObject user = server.user(request);
            String userId = user.get("userId").getAsString();
            JsonObject growth = new JsonObject();
            JsonObject inviter = inviter(server, user);
            if (inviter == null) {
                growth.addProperty("inviter", "暂无邀请人");
            } else {
                JsonObject shown = new JsonObject();
                for (String field : new String[] {"userId", "userName", "nickName", "phoneNo", "headImage"}) {
                    shown.add(field, inviter.get(field));
                }
                growth.add("inviter", shown);
            }
            growth.addProperty("monthExpense", monthSum(paid(server, userId), "payTime", "totalPrice").toPlainString());
            growth.addProperty("monthProfits", monthSum(mine(server, "profitRecords", userId, null, null), "date", "profit").toPlainString());
            return new ShopServer.Top(growth);
        });
        server.on("/group/myExpenseRecord", request -> {
            JsonArray rows = new JsonArray();
            for (JsonObject order : paid(server, server.user(request).get("userId").getAsString())) {
                rows.add(order);
            }
            return rows;
        });
    }

    /** The user's invitation code. */
    private static String code(JsonObject user) {
        return user.has("myCode") ? user.get("myCode").getAsString() : user.get("userId").getAsString();
    }

    /** The user whose code this user registered with, or null. */
    private static JsonObject inviter(ShopServer server, JsonObject user) {
        String invitedWith = text(user, "inviteCode");
        if (invitedWith.isEmpty()) {
            return null;
        }
        for (JsonElement element : server.list("users")) {
            if (code(element.getAsJsonObject()).equals(invitedWith)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The members the user invited (first level), they invited (second), and those invited (third). */
    private static List<List<JsonObject>> levels(ShopServer server, JsonObject user) {
        List<List<JsonObject>> levels = new ArrayList<>();
        List<JsonObject> inviters = List.of(user);
        for (int level = 0; level < LEVELS.length; level++) {
            List<JsonObject> members = new ArrayList<>();
            for (JsonElement element : server.list("users")) {
                JsonObject member = element.getAsJsonObject();
                JsonObject inviter = inviter(server, member);
                if (inviter != null && inviters.contains(inviter) && member != user) {
                    members.add(member);
                }
            }
            levels.add(members);
            inviters = members;
        }
        return levels;
    }

    /** The three member lists, of the members whose name or phone holds the text. */
    private static JsonObject lists(List<List<JsonObject>> levels, String text) {
        JsonObject lists = new JsonObject();
        for (int i = 0; i < LEVELS.length; i++) {
            JsonArray rows = new JsonArray();
            for (JsonObject member : levels.get(i)) {
                String name = text(member, "userName");
                String phone = text(member, "phoneNo");
                if (name.contains(text) || phone.contains(text)) {
                    JsonObject row = new JsonObject();
                    row.addProperty("userName", name);
                    row.addProperty("phoneNo", phone);
                    row.add("headImage", member.get("headImage"));
                    rows.add(row);
                }
            }
            lists.add(LEVELS[i], rows);
        }
        return lists;
    }

    /** The user's records of a collection, newest first, of one value of a field when one is given. */
    private static List<JsonObject> mine(ShopServer server, String name, String userId, String field, String value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : server.list(name)) {
            JsonObject record = element.getAsJsonObject();
            if (is(record, "userId", userId) && (field == null || is(record, field, value))) {
                rows.add(0, record);
            }
        }
        return rows;
    }

    /** The user's paid orders, newest first. */
    private static List<JsonObject> paid(ShopServer server, String userId) {
        List<JsonObject> orders = new ArrayList<>();
        for (JsonObject order : mine(server, "orders", userId, null, null)) {
            if (!text(order, "payTime").isEmpty()) {
                orders.add(order);
            }
        }
        return orders;
    }

    /** The sum of the amounts of the records dated this month. */
    private static BigDecimal monthSum(List<JsonObject> records, String dateField, String amountField) {
        String month = YearMonth.now().toString();
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject record : records) {
            if (text(record, dateField).startsWith(month)) {
                sum = sum.add(record.get(amountField).getAsBigDecimal());
            }
        }
        return sum.stripTrailingZeros();
    }

    private static String text(JsonObject record, String field) {
        return record.has(field) && !record.get(field).isJsonNull() ? record.get(field).getAsString() : "";
    }

    private static boolean is(JsonObject record, String field, String value) {
        return record.has(field) && !record.get(field).isJsonNull() && record.get(field).getAsString().equals(value);
    }
}
