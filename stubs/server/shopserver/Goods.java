/*
 * The shop server stand-in's endpoints for goods and merchant pages: a merchant's tabs (goods,
 * new, activities, appointments, about us), a goods item, publishing a goods comment and an
 * article's comments. Registered after the other areas: its "/merchant" answers their fields too.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class Goods {
    private Goods() {
    }

    static void register(final ShopServer server) {
        // The goods, new and appointment tabs answer their parts beside "code"; the activity tab under "data".
        server.on("/merchant/merchantTreasure", request -> new ShopServer.Top(tab(server, request, "0")));
        server.on("/merchant/merchantNewProduct", request -> new ShopServer.Top(tab(server, request, "1")));
        server.on("/merchant/activity", request -> tab(server, request, "2"));
        server.on("/merchant/merchantBespeak", request -> new ShopServer.Top(tab(server, request, "3")));

        // A merchant's base data (goods item page) and its about-us tab.
        server.on("/merchant", request -> {
            JsonObject merchant = merchant(server, request);
            JsonObject answer = new JsonObject();
            answer.add("merchant", merchantView(merchant, request));
            answer.add("homebanner", banners(server, merchant));
            JsonArray news = new JsonArray();
            for (JsonElement element : server.list("merchantNews")) {
                if (element.getAsJsonObject().get("merchantId").getAsString().equals(id(merchant))) {
                    news.add(element);
                }
            }
            answer.add("newsList", news);
            answer.add("honor", merchant.has("honor") ? merchant.get("honor") : new JsonArray());
            return answer;
        });

        server.on("/goods/findGoodsById", request -> {
            JsonObject goods = goods(server, request.get("goodsId"));
            JsonObject answer = goodsView(server, goods);
            JsonArray related = new JsonArray();
            for (JsonElement element : server.list("goods")) {
                JsonObject other = element.getAsJsonObject();
                if (other != goods && other.get("merchantId").equals(goods.get("merchantId")) && related.size() < 4) {
                    related.add(goodsView(server, other));
                }
            }
            answer.add("lisRrecommended", related);
            return answer;
        });

        server.on("/order/addEvaluation", request -> {
            String userId = server.user(request).get("userId").getAsString();
            JsonObject goods = goods(server, request.get("goodsId"));
            double score = Double.parseDouble(request.get("score"));
            if (score <= 0) {
                throw new ShopServer.Refusal("201", "请为商品评分");
            }
            for (JsonElement element : server.list("goodsComments")) {
                JsonObject comment = element.getAsJsonObject();
                if (comment.get("userId").getAsString().equals(userId) && comment.get("goodsId").getAsString().equals(id(goods))
                        && comment.get("tradeNo").getAsString().equals(request.get("tradeNo"))) {
                    throw new ShopServer.Refusal("201", "您已评价过该商品");
                }
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("goodsCommentsId", server.newId("gc"));
            comment.addProperty("goodsId", id(goods));
            comment.addProperty("userId", userId);
            comment.addProperty("tradeNo", request.get("tradeNo"));
            comment.addProperty("context", request.get("context"));
            comment.addProperty("score", score);
            comment.addProperty("logisticsScore", Double.parseDouble(request.get("logisticsScore")));
            comment.addProperty("customerServiceScore", Double.parseDouble(request.get("customerServiceScore")));
            comment.addProperty("createTime", now());
            JsonArray images = new JsonArray();
            if (request.form.containsKey("file")) {
                images.add(request.get("file"));
            }
            comment.add("images", images);
            server.list("goodsComments").add(comment);
            return null;
        });

        // An article's comments, page by page from 0.
        server.on("/business/BusinessAdvertorialCommentList", request -> {
            JsonArray found = new JsonArray();
            for (JsonElement element : server.list("advertorialComments")) {
                JsonObject comment = element.getAsJsonObject();
                if (comment.get("_id").getAsString().equals(request.get("_id"))) {
                    JsonObject view = comment.deepCopy();
                    view.add("userinfo", userView(server, comment.get("userId").getAsString()));
                    found.add(view);
                }
            }
            int page = Integer.parseInt(request.get("currentPage"));
            return ShopServer.page(found, String.valueOf(page + 1), request.get("pageSize"));
        });
    }

    /** One tab of a merchant's page: its banners, the merchant and its goods of the tab's activity type, paged. */
    private static JsonObject tab(ShopServer server, ShopServer.Request request, String activityType) {
        JsonObject merchant = merchant(server, request);
        JsonArray goods = new JsonArray();
        for (JsonElement element : server.list("goods")) {
            JsonObject item = element.getAsJsonObject();
            if (item.get("merchantId").getAsString().equals(id(merchant)) && activityType(item).equals(activityType)) {
                goods.add(goodsView(server, item));
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("homebanner", banners(server, merchant));
        answer.add("merchant", merchantView(merchant, request));
        answer.add("goodsList", ShopServer.page(goods, request));
        return answer;
    }

    private static JsonObject merchant(ShopServer server, ShopServer.Request request) {
        JsonObject merchant = server.find("merchants", "merchantId", request.get("merId"));
        if (merchant == null) {
            throw new ShopServer.Refusal("201", "商家不存在");
        }
        return merchant;
    }

    /** The merchant as its pages read it, with its distance in metres from the position the request sends. */
    private static JsonObject merchantView(JsonObject merchant, ShopServer.Request request) {
        JsonObject view = merchant.deepCopy();
        view.remove("honor");
        view.addProperty("id", id(merchant));
        int distance = 0;
        if (!request.get("gpsX").isEmpty() && !request.get("gpsY").isEmpty()) {
            double dx = (Double.parseDouble(request.get("gpsX")) - merchant.get("gpsX").getAsDouble()) * 96000;
            double dy = (Double.parseDouble(request.get("gpsY")) - merchant.get("gpsY").getAsDouble()) * 111000;
            distance = (int) Math.sqrt(dx * dx + dy * dy);
        }
        view.addProperty("distance", distance);
        return view;
    }

    private static JsonArray banners(ShopServer server, JsonObject merchant) {
        JsonArray banners = new JsonArray();
        for (JsonElement element : server.list("banners")) {
            JsonObject banner = element.getAsJsonObject();
            if (banner.has("merchantId") && banner.get("merchantId").getAsString().equals(id(merchant))) {
                banners.add(banner);
            }
        }
        return banners;
    }

    private static JsonObject goods(ShopServer server, String goodsId) {
        JsonObject goods = server.find("goods", "goodsId", goodsId);
        if (goods == null) {
            throw new ShopServer.Refusal("201", "商品不存在");
        }
        return goods;
    }

    /** A goods item as the pages read it: its activity type, its pictures and its average score from the comments. */
    private static JsonObject goodsView(ShopServer server, JsonObject goods) {
        JsonObject view = goods.deepCopy();
        view.addProperty("activityType", activityType(goods));
        if (!view.has("goodsImageArr")) {
            JsonArray images = new JsonArray();
            images.add(goods.get("goodsImage"));
            view.add("goodsImageArr", images);
        }
        double sum = 0;
        int count = 0;
        for (JsonElement element : server.list("goodsComments")) {
            JsonObject comment = element.getAsJsonObject();
            if (comment.get("goodsId").getAsString().equals(id(goods))) {
                sum += comment.get("score").getAsDouble();
                count++;
            }
        }
        view.addProperty("avgscore", count == 0 ? "" : String.format("%.1f", sum / count));
        return view;
    }

    private static JsonObject userView(ShopServer server, String userId) {
        JsonObject user = server.find("users", "userId", userId);
        JsonObject view = new JsonObject();
        if (user != null) {
            view.add("userId", user.get("userId"));
            view.add("nickName", user.get("nickName"));
            view.add("headImage", user.get("headImage"));
        }
        return view;
    }

    /** 0 plain goods, 1 new, 2 an activity, 3 an appointment, 4 and 5 welfare (not for the cart). */
    private static String activityType(JsonObject goods) {
        return goods.has("activityType") ? goods.get("activityType").getAsString() : "0";
    }

    private static String id(JsonObject record) {
        return record.has("goodsId") ? record.get("goodsId").getAsString() : record.get("merchantId").getAsString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
