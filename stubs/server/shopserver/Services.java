/*
 * The shop server stand-in's endpoints for the me tab's services: the version check, the
 * agreement, feedback, the FAQ, complaints, messages, the wallet and its withdrawals, the city
 * list and the favourites.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

class Services {
    private Services() {
    }

    static void register(final ShopServer server) {
        server.on("/version", request -> server.state.getAsJsonObject("version"));

        server.on("/getProtocol", request -> {
            JsonObject protocol = server.find("protocols", "type", request.get("type"));
            if (protocol == null) {
                throw new ShopServer.Refusal("201", "暂无协议");
            }
            return protocol.get("content");
        });

        server.on("/addFeedback", request -> {
            if (request.get("Content").trim().isEmpty()) {
                throw new ShopServer.Refusal("201", "反馈内容不能为空");
            }
            JsonObject feedback = new JsonObject();
            feedback.addProperty("feedbackId", server.newId("fb"));
            feedback.addProperty("userId", request.get("userId"));
            feedback.addProperty("content", request.get("Content"));
            feedback.addProperty("createTime", now());
            server.list("feedbacks").add(feedback);
            return null;
        });

        server.on("/getFAQList", request -> ShopServer.page(server.list("faqs"), request.get("skip"), request.get("size")));

        server.on("/merchant/complaint", request -> {
            JsonObject user = server.user(request);
            if (server.find("merchants", "merchantId", request.get("merchantId")) == null) {
                throw new ShopServer.Refusal("201", "商家不存在");
            }
            if (request.get("content").trim().isEmpty()) {
                throw new ShopServer.Refusal("201", "投诉内容为空");
            }
            JsonObject complaint = new JsonObject();
            complaint.addProperty("complaintId", server.newId("cp"));
            complaint.addProperty("userId", user.get("userId").getAsString());
            for (String field : new String[]{"merchantId", "goodsId", "orderId", "content"}) {
                complaint.addProperty(field, request.get(field));
            }
            complaint.addProperty("state", "0");
            server.list("complaints").add(complaint);
            return null;
        });

        server.on("/msg/queryMessage", request -> {
            String userId = server.user(request).get("userId").getAsString();
            return ShopServer.page(mine(server.list("messages"), userId), request);
        });

        server.on("/msg/delMessage", request -> {
            String messageId = request.get("messageId");
            if ("all".equals(request.get("method"))) {
                // Clearing all sends the user's own id as the messageId.
                JsonObject user = server.find("users", "userId", messageId);
                if (user == null) {
                    throw new ShopServer.Refusal("101", "请先登录");
                }
                remove(server.list("messages"), "userId", messageId);
                user.addProperty("isNotMessageCount", 0);
            } else if (!remove(server.list("messages"), "messageId", messageId)) {
                throw new ShopServer.Refusal("201", "消息不存在");
            }
            return null;
        });

        server.on("/wallet/myWallet", request -> {
            JsonObject wallet = new JsonObject();
            JsonObject user = server.user(request);
            wallet.add("income", user.has("income") ? user.get("income") : new JsonPrimitive(0));
            return wallet;
        });

        server.on("/wallet/cashingOut", request -> {
            JsonObject user = server.user(request);
            String type = request.get("type");
            if (!"1".equals(type) && !"2".equals(type)) {
                throw new ShopServer.Refusal("201", "请选择提现方式");
            }
            if (request.get("account").isEmpty() || "1".equals(type)
                    && (request.get("realName").isEmpty() || request.get("bankName").isEmpty())) {
                throw new ShopServer.Refusal("201", "提现信息不完整");
            }
            double money;
            try {
                money = Double.parseDouble(request.get("money"));
            } catch (NumberFormatException e) {
                throw new ShopServer.Refusal("201", "提现金额有误");
            }
            if (money <= 0) {
                throw new ShopServer.Refusal("201", "提现金额有误");
            }
            if (money > income(user)) {
                throw new ShopServer.Refusal("201", "您的余额不足");
            }
            user.addProperty("income", BigDecimal.valueOf(income(user)).subtract(BigDecimal.valueOf(money)).stripTrailingZeros().toPlainString());
            JsonObject record = new JsonObject();
            record.addProperty("cashOutId", server.newId("co"));
            record.addProperty("userId", user.get("userId").getAsString());
            for (String field : new String[]{"type", "account", "money", "realName", "bankName"}) {
                record.addProperty(field, request.get(field));
            }
            record.addProperty("state", "0");
            record.addProperty("date", now());
            server.list("cashOuts").add(record);
            return null;
        });

        server.on("/wallet/CashingOutRecord", request -> {
            JsonArray records = mine(server.list("cashOuts"), server.user(request).get("userId").getAsString());
            JsonArray newestFirst = new JsonArray();
            for (int i = records.size() - 1; i >= 0; i--) {
                newestFirst.add(records.get(i));
            }
            return newestFirst;
        });

        // The city screen reads the hot cities from the top-level key "hotCity", beside "data".
        server.on("/city/list", request -> {
            JsonArray cities = new JsonArray();
            JsonArray hot = new JsonArray();
            for (JsonElement element : server.list("cities")) {
                JsonObject city = element.getAsJsonObject();
                JsonObject answer = new JsonObject();
                for (String field : new String[]{"code", "name", "pinyin"}) {
                    answer.add(field, city.get(field));
                }
                if (city.has("hot") && city.get("hot").getAsInt() == 1) {
                    hot.add(answer.deepCopy());
                }
                answer.add("contents", city.has("contents") ? city.get("contents") : new JsonArray());
                cities.add(answer);
            }
            JsonObject answer = new JsonObject();
            answer.add("data", cities);
            answer.add("hotCity", hot);
            return new ShopServer.Top(answer);
        });

        server.on("/collection/queryCollection", request -> {
            String userId = server.user(request).get("userId").getAsString();
            JsonArray answer = new JsonArray();
            for (JsonElement element : mine(server.list("collections"), userId)) {
                JsonObject collection = element.getAsJsonObject();
                if (!collection.get("type").getAsString().equals(request.get("type"))) {
                    continue;
                }
                JsonObject item = collection.deepCopy();
                JsonObject target = target(server, collection.get("type").getAsString(), collection.get("typeId").getAsString());
                if (target != null) {
                    item.add(collection.get("type").getAsInt() == 4 ? "businessAdvertorialInfo" : "data", target);
                }
                answer.add(item);
            }
            return answer;
        });

        server.on("/collection/AddCollectionHandler", request -> {
            String userId = server.user(request).get("userId").getAsString();
            String type = request.get("type");
            String typeId = request.get("typeId");
            JsonObject existing = null;
            for (JsonElement element : mine(server.list("collections"), userId)) {
                JsonObject collection = element.getAsJsonObject();
                if (collection.get("type").getAsString().equals(type) && collection.get("typeId").getAsString().equals(typeId)) {
                    existing = collection;
                }
            }
            if ("del".equals(request.get("method"))) {
                if (existing == null) {
                    throw new ShopServer.Refusal("201", "未收藏");
                }
                server.list("collections").remove(existing);
            } else if (existing == null) {
                if (target(server, type, typeId) == null) {
                    throw new ShopServer.Refusal("201", "收藏对象不存在");
                }
                JsonObject collection = new JsonObject();
                collection.addProperty("collectionId", server.newId("c"));
                collection.addProperty("userId", userId);
                collection.addProperty("type", Integer.parseInt(type));
                collection.addProperty("typeId", typeId);
                collection.addProperty("createTime", now());
                server.list("collections").add(collection);
            }
            return null;
        });
    }

    /** What a favourite points at: 1 a merchant, 2 goods, 3 an activity's goods, 4 an article. */
    private static JsonObject target(ShopServer server, String type, String typeId) {
        switch (type) {
            case "1":
                JsonObject merchant = server.find("merchants", "merchantId", typeId);
                if (merchant == null) {
                    return null;
                }
                merchant = merchant.deepCopy();
                merchant.addProperty("id", typeId);
                return merchant;
            case "2":
            case "3":
                return server.find("goods", "goodsId", typeId);
            case "4":
                JsonObject article = server.find("advertorials", "_id", typeId);
                if (article == null) {
                    return null;
                }
                article = article.deepCopy();
                article.addProperty("id", typeId);
                return article;
            default:
                return null;
        }
    }

    private static double income(JsonObject user) {
        return user.has("income") ? user.get("income").getAsDouble() : 0;
    }

    /** The records of a collection that belong to one user. */
    private static JsonArray mine(JsonArray records, String userId) {
        JsonArray mine = new JsonArray();
        for (JsonElement element : records) {
            if (userId.equals(element.getAsJsonObject().get("userId").getAsString())) {
                mine.add(element);
            }
        }
        return mine;
    }

    private static boolean remove(JsonArray records, String field, String value) {
        boolean removed = false;
        for (Iterator<JsonElement> it = records.iterator(); it.hasNext(); ) {
            if (value.equals(it.next().getAsJsonObject().get(field).getAsString())) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
