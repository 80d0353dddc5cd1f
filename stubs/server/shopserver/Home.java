/*
 * The shop server's endpoints of the start and the main screen's tabs: phone and third-party
 * login, login points, the home feed (by city, or all cities for the cross-domain tab), banners
 * by place, goods types under a parent (with their children), the F-coin goods, the business circle's categories and
 * articles. Banners carry a "place" (status 1 home, 2 business circle, 3 a goods type, 4 F-coin
 * mall, 5 cross-domain); articles ("advertorials") a "categoryId" of "advertorialCategories";
 * a user's own choice of categories is the user's "categoryIds", else each category's "isAdd".
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

class Home {
    private static final String[] PLACES = {"", "home", "sh", "type", "fb", "cross"};
    private static final Map<String, Integer> POINTS = Map.of("1", 10, "6", 5, "7", 5, "8", 5);

    static void register(ShopServer server) {
        server.on("/login", request -> {
            JsonObject user = server.find("users", "phoneNo", request.get("phoneNo"));
            if (user == null || !user.get("loginPwd").getAsString().equals(request.get("loginPwd"))) {
                throw new ShopServer.Refusal("102", "账号或密码错误");
            }
            return loggedIn(user, request);
        });
        server.on("/user/authLogin", request -> {
            for (JsonElement auth : server.list("auths")) {
                JsonObject record = auth.getAsJsonObject();
                if (record.get("type").getAsString().equals(request.get("type"))
                        && record.get("authid").getAsString().equals(request.get("authid"))) {
                    JsonObject user = server.find("users", "userId", record.get("userId").getAsString());
                    if (user != null) {
                        return loggedIn(user, request);
                    }
                }
            }
            throw new ShopServer.Refusal("101", "该账号未绑定");
        });
        server.on("/point/add", request -> {
            JsonObject user = server.user(request);
            Integer points = POINTS.get(request.get("type"));
            if (points == null) {
                throw new ShopServer.Refusal("102", "积分类型错误");
            }
            user.addProperty("point", user.get("point").getAsInt() + points);
            return null;
        });
        server.on("/home/service", request -> {
            String city = request.get("city");
            JsonObject data = new JsonObject();
            JsonArray types = new JsonArray();
            for (JsonElement type : server.list("goodTypes")) {
                if (type.getAsJsonObject().get("level").getAsInt() == 1) {
                    types.add(type);
                }
            }
            data.add("listType", types);
            JsonArray merchants = new JsonArray();
            for (JsonElement element : server.list("merchants")) {
                JsonObject merchant = element.getAsJsonObject();
                if (city.isEmpty() || merchant.has("city") && merchant.get("city").getAsString().equals(city)) {
                    JsonObject row = merchant.deepCopy();
                    row.addProperty("distance", distance(request, merchant));
                    merchants.add(row);
                }
            }
            data.add("listMerchant", merchants);
            JsonArray youLike = new JsonArray();
            JsonArray recommended = new JsonArray();
            for (JsonElement element : server.list("goods")) {
                JsonObject goods = element.getAsJsonObject();
                if (!city.isEmpty() && !goods.get("city").getAsString().equals(city)) {
                    continue;
                }
                JsonObject row = goods.deepCopy();
                JsonObject merchant = server.find("merchants", "merchantId", goods.get("merchantId").getAsString());
                row.addProperty("distance", merchant == null ? 0 : distance(request, merchant));
                if (goods.get("isF").getAsInt() == 0) {
                    youLike.add(row);
                }
                if (goods.get("isRecommend").getAsInt() == 1) {
                    recommended.add(row);
                }
            }
            data.add("listYouLikeGoods", youLike);
            data.add("listFGoods", recommended);
            return data;
        });
        server.on("/business/BusinessAdvertorialBanner", request -> {
            int status = Integer.parseInt(request.get("status"));
            if (status < 1 || status >= PLACES.length) {
                throw new ShopServer.Refusal("102", "广告位置错误");
            }
            String city = request.get("cityName");
            if (!request.get("zip").isEmpty()) {
                JsonObject byCode = server.find("cities", "code", request.get("zip"));
                city = byCode == null ? request.get("zip") : byCode.get("name").getAsString();
            }
            JsonArray banners = new JsonArray();
            for (JsonElement element : server.list("banners")) {
                JsonObject banner = element.getAsJsonObject();
                if (banner.get("place").getAsString().equals(PLACES[status])
                        && (city.isEmpty() || !banner.has("cityName") || banner.get("cityName").getAsString().equals(city))
                        && (request.get("typeId").isEmpty() || banner.has("typeId") && banner.get("typeId").getAsString().equals(request.get("typeId")))) {
                    banners.add(banner);
                }
            }
            return banners;
        });
        server.on("/goodType/listGoodType", request -> goodTypes(server, request.get("parentId")));
        server.on("/f/queryGoodsF", request -> {
            JsonArray fGoods = new JsonArray();
            for (JsonElement element : server.list("goods")) {
                if (element.getAsJsonObject().get("isF").getAsInt() == 1) {
                    fGoods.add(element);
                }
            }
            return ShopServer.page(fGoods, request);
        });
        server.on("/business/getAdvertorialList", request -> {
            JsonArray articles = new JsonArray();
            for (JsonElement element : server.list("advertorials")) {
                if (element.getAsJsonObject().get("categoryId").getAsString().equals(request.get("_id"))) {
                    articles.add(element);
                }
            }
            return ShopServer.page(articles, request);
        });
        // the business circle's screen reads its categories from the top-level key
        // "allAdvertorialCategory", not from "data"
        server.on("/business/getAdvertorialCategoryList", request -> {
            JsonObject user = server.find("users", "userId", request.userId());
            JsonArray chosen = user != null && user.has("categoryIds") ? user.getAsJsonArray("categoryIds") : null;
            JsonArray categories = new JsonArray();
            for (JsonElement element : server.list("advertorialCategories")) {
                JsonObject category = element.getAsJsonObject().deepCopy();
                if (chosen != null) {
                    category.addProperty("isAdd", chosen.contains(category.get("id")) ? 1 : 0);
                }
                categories.add(category);
            }
            JsonObject answer = new JsonObject();
            answer.add("allAdvertorialCategory", categories);
            return new ShopServer.Top(answer);
        });
    }

    /** The goods types under a parent, each with its own children under "childType" (the category screens read three levels). */
    private static JsonArray goodTypes(ShopServer server, String parentId) {
        JsonArray children = new JsonArray();
        for (JsonElement element : server.list("goodTypes")) {
            JsonObject type = element.getAsJsonObject();
            if (type.get("parentId").getAsString().equals(parentId)) {
                JsonObject row = type.deepCopy();
                row.addProperty("id", type.get("goodTypeId").getAsString());
                JsonArray grandchildren = goodTypes(server, type.get("goodTypeId").getAsString());
                row.addProperty("isChild", grandchildren.size() > 0);
                row.add("childType", grandchildren);
                children.add(row);
            }
        }
        return children;
    }

    /** The user as the login screens read it, remembering the device the login came from. */
    private static JsonObject loggedIn(JsonObject user, ShopServer.Request request) {
        user.addProperty("deviceToken", request.get("deviceToken"));
        JsonObject answer = user.deepCopy();
        answer.remove("loginPwd");
        return answer;
    }

    /** Metres from the request's gpsX/gpsY (longitude/latitude) to a merchant's; 0 without a position. */
    private static long distance(ShopServer.Request request, JsonObject merchant) {
        if (request.get("gpsX").isEmpty() || request.get("gpsY").isEmpty() || !merchant.has("gpsX")) {
            return 0;
        }
        double lat1 = Math.toRadians(Double.parseDouble(request.get("gpsY")));
        double lat2 = Math.toRadians(merchant.get("gpsY").getAsDouble());
        double dLng = Math.toRadians(merchant.get("gpsX").getAsDouble() - Double.parseDouble(request.get("gpsX")));
        double cos = Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(dLng);
        return Math.round(6371000 * Math.acos(Math.min(1, cos)));
    }
}
