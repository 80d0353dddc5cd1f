/*
 * The shop server's endpoints of the business circle's articles and of a merchant's own pages:
 * an article's detail with its merchant; liking and commenting an article ("advertorials", by
 * "_id") or a merchant's news ("merchantNews", by "id"), the likes kept in "advertorialLikes"
 * ({_id, userId}) and counted in the article's "like", the comments in "advertorialComments"; a
 * user's own choice of the circle's categories (the user's "categoryIds", which the category list
 * reads, first taken from each category's "isAdd"); favourites by the "/user/collect/add" path,
 * kept as the same "collections" records; merchant sign-up: its SMS code (in "merchantSmsCodes",
 * written to the log) and the request (in "merchantRequests").
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

final class Articles {
    private static final Random RANDOM = new Random();

    private Articles() {
    }

    static void register(ShopServer server) {
        // The detail screen reads "advertorialInfo" and "merchant" beside "code".
        server.on("/business/getBusinessAdvertorialDetailInfo", request -> {
            String id = request.get("_id");
            JsonObject article = article(server, id);
            JsonObject info = article.deepCopy();
            info.remove("_id");
            info.addProperty("id", id);
            info.addProperty("like", String.valueOf(likes(article)));
            info.addProperty("viewCount", collection(server, request.userId(), "4", id) == null ? 0 : 1);
            JsonObject answer = new JsonObject();
            answer.add("advertorialInfo", info);
            JsonObject merchant = article.has("merchantname")
                    ? server.find("merchants", "merName", article.get("merchantname").getAsString()) : null;
            if (merchant != null) {
                merchant = merchant.deepCopy();
                merchant.addProperty("id", merchant.get("merchantId").getAsString());
                answer.add("merchant", merchant);
            }
            return new ShopServer.Top(answer);
        });
        // The circle's article sends "userId", a merchant's news "userid".
        server.on("/business/BusinessAdvertorialLike", request -> {
            String userId = user(server, request).get("userId").getAsString();
            String id = request.get("_id");
            JsonObject article = article(server, id);
            for (JsonElement element : server.list("advertorialLikes")) {
                JsonObject like = element.getAsJsonObject();
                if (like.get("_id").getAsString().equals(id) && like.get("userId").getAsString().equals(userId)) {
                    throw new ShopServer.Refusal("201", "您已经赞过了");
                }
            }
            JsonObject like = new JsonObject();
            like.addProperty("_id", id);
            like.addProperty("userId", userId);
            server.list("advertorialLikes").add(like);
            article.addProperty("like", likes(article) + 1);
            return null;
        });
        server.on("/business/BusinessAdvertorialComment", request -> {
            String userId = user(server, request).get("userId").getAsString();
            String id = request.get("_id");
            article(server, id);
            String content = request.get("content").trim();
            if (content.isEmpty()) {
                throw new ShopServer.Refusal("201", "评论内容不能为空");
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("_id", id);
            comment.addProperty("userId", userId);
            comment.addProperty("content", content);
            comment.addProperty("time", now());
            server.list("advertorialComments").add(comment);
            return null;
        });

        server.on("/business/addUserCategory", request -> {
            JsonArray chosen = chosen(server, server.user(request));
            JsonPrimitive id = category(server, request.get("categoryId"));
            if (chosen.contains(id)) {
                throw new ShopServer.Refusal("201", "该栏目已添加");
            }
            chosen.add(id);
            return null;
        });
        server.on("/business/deleteUserCategory", request -> {
            JsonArray chosen = chosen(server, server.user(request));
            if (!chosen.remove(category(server, request.get("categoryId")))) {
                throw new ShopServer.Refusal("201", "该栏目未添加");
            }
            return null;
        });

        server.on("/user/collect/add", request -> {
            String userId = server.user(request).get("userId").getAsString();
            String type = request.get("type");
            String typeId = request.get("typeId");
            if (!exists(server, type, typeId)) {
                throw new ShopServer.Refusal("201", "收藏对象不存在");
            }
            if (collection(server, userId, type, typeId) != null) {
                throw new ShopServer.Refusal("201", "您已经收藏过了");
            }
            JsonObject collection = new JsonObject();
            collection.addProperty("collectionId", server.newId("c"));
            collection.addProperty("userId", userId);
            collection.addProperty("type", Integer.parseInt(type));
            collection.addProperty("typeId", typeId);
            collection.addProperty("createTime", now());
            server.list("collections").add(collection);
            return null;
        });

        server.on("/sendMerchantRequestSms", request -> {
            String phone = request.get("phoneNo");
            if (!phone.matches("1\\d{10}")) {
                throw new ShopServer.Refusal("102", "手机号格式错误");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            JsonObject sms = server.find("merchantSmsCodes", "phoneNo", phone);
            if (sms == null) {
                sms = new JsonObject();
                sms.addProperty("phoneNo", phone);
                server.list("merchantSmsCodes").add(sms);
            }
            sms.addProperty("code", code);
            server.log.add("SMS " + phone + " " + code);
            return null;
        });
        server.on("/addMerchantRequestManager", request -> {
            String phone = request.get("phoneNo");
            JsonObject sms = server.find("merchantSmsCodes", "phoneNo", phone);
            if (sms == null || !sms.get("code").getAsString().equals(request.get("code"))) {
                throw new ShopServer.Refusal("102", "验证码错误");
            }
            if (server.find("merchantRequests", "phoneNo", phone) != null) {
                throw new ShopServer.Refusal("102", "该手机号已申请入驻");
            }
            server.list("merchantSmsCodes").remove(sms);
            JsonObject merchantRequest = new JsonObject();
            merchantRequest.addProperty("requestId", server.newId("mr"));
            merchantRequest.addProperty("name", request.get("name"));
            merchantRequest.addProperty("phoneNo", phone);
            merchantRequest.addProperty("createTime", now());
            server.list("merchantRequests").add(merchantRequest);
            return null;
        });
    }

    /** An article of the circle, or a merchant's news. */
    private static JsonObject article(ShopServer server, String id) {
        JsonObject article = server.find("advertorials", "_id", id);
        if (article == null) {
            article = server.find("merchantNews", "id", id);
        }
        if (article == null) {
            throw new ShopServer.Refusal("201", "文章不存在");
        }
        return article;
    }

    private static int likes(JsonObject article) {
        return article.has("like") ? article.get("like").getAsInt() : 0;
    }

    /** The user the request names by "userid" or "userId"; refused as not logged in when unknown. */
    private static JsonObject user(ShopServer server, ShopServer.Request request) {
        String id = request.get("userid").isEmpty() ? request.userId() : request.get("userid");
        JsonObject user = server.find("users", "userId", id);
        if (user == null) {
            throw new ShopServer.Refusal("101", "请先登录");
        }
        return user;
    }

    /** The user's chosen categories, first those each category marks as added. */
    private static JsonArray chosen(ShopServer server, JsonObject user) {
        if (!user.has("categoryIds")) {
            JsonArray ids = new JsonArray();
            for (JsonElement element : server.list("advertorialCategories")) {
                JsonObject category = element.getAsJsonObject();
                if (category.get("isAdd").getAsInt() == 1) {
                    ids.add(category.get("id"));
                }
            }
            user.add("categoryIds", ids);
        }
        return user.getAsJsonArray("categoryIds");
    }

    private static JsonPrimitive category(ShopServer server, String id) {
        if (server.find("advertorialCategories", "id", id) == null) {
            throw new ShopServer.Refusal("201", "栏目不存在");
        }
        return new JsonPrimitive(id);
    }

    /** A favourite's target: 1 a merchant, 2 and 3 goods, 4 an article. */
    private static boolean exists(ShopServer server, String type, String typeId) {
        switch (type) {
            case "1":
                return server.find("merchants", "merchantId", typeId) != null;
            case "2":
            case "3":
                return server.find("goods", "goodsId", typeId) != null;
            case "4":
                return server.find("advertorials", "_id", typeId) != null;
            default:
                return false;
        }
    }

    private static JsonObject collection(ShopServer server, String userId, String type, String typeId) {
        for (JsonElement element : server.list("collections")) {
            JsonObject collection = element.getAsJsonObject();
            if (collection.get("userId").getAsString().equals(userId) && collection.get("type").getAsString().equals(type)
                    && collection.get("typeId").getAsString().equals(typeId)) {
                return collection;
            }
        }
        return null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
