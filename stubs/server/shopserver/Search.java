/*
 * The shop server stand-in's endpoints for categories, search and reviews: a third-level
 * category's goods and its filter groups, a merchant's goods categories, the goods reviews,
 * the hot keywords and the search of goods and merchants.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Search {
    private Search() {
    }

    static void register(final ShopServer server) {
        server.on("/goodType/queryGoodTypeScreening", request -> {
            JsonArray groups = new JsonArray();
            for (JsonElement group : server.list("goodTypeScreenings")) {
                if (text(group.getAsJsonObject(), "parentId").equals(request.get("parentId"))) {
                    groups.add(group);
                }
            }
            return groups;
        });

        server.on("/goods/queryGood", request -> queryGoods(server, request));

        server.on("/goods/queryMerchantGoodType", request -> {
            if (server.find("merchants", "merchantId", request.get("merchantId")) == null) {
                throw new ShopServer.Refusal("201", "商家不存在");
            }
            // The merchant's categories are those of its goods: industry, child type, third level.
            Map<String, Map<String, Set<String>>> tree = new LinkedHashMap<>();
            for (JsonElement element : server.list("goods")) {
                JsonObject goods = element.getAsJsonObject();
                if (!text(goods, "merchantId").equals(request.get("merchantId"))
                        || !matches(request.get("firstType"), text(goods, "firstType"))
                        || !matches(request.get("secondType"), text(goods, "secondType"))) {
                    continue;
                }
                tree.computeIfAbsent(text(goods, "firstType"), k -> new LinkedHashMap<>())
                        .computeIfAbsent(text(goods, "secondType"), k -> new HashSet<>())
                        .add(text(goods, "thirdType"));
            }
            JsonArray industries = new JsonArray();
            for (Map.Entry<String, Map<String, Set<String>>> first : tree.entrySet()) {
                JsonArray children = new JsonArray();
                for (Map.Entry<String, Set<String>> second : first.getValue().entrySet()) {
                    JsonArray thirds = new JsonArray();
                    for (JsonElement type : server.list("goodTypes")) {
                        if (second.getValue().contains(text(type.getAsJsonObject(), "goodTypeId"))) {
                            thirds.add(goodType(server, type.getAsJsonObject().get("goodTypeId").getAsString(), new JsonArray()));
                        }
                    }
                    children.add(goodType(server, second.getKey(), thirds));
                }
                industries.add(goodType(server, first.getKey(), children));
            }
            return industries;
        });

        server.on("/order/queryGoodsComments", request -> {
            // type 1: the reviews of the goods Id; 2, 3, 4: all, good and bad reviews of the user Id.
            String type = request.get("type");
            if (type.equals("1") && server.find("goods", "goodsId", request.get("Id")) == null) {
                throw new ShopServer.Refusal("201", "商品不存在");
            }
            List<JsonElement> found = new ArrayList<>();
            for (JsonElement element : server.list("goodsComments")) {
                JsonObject comment = element.getAsJsonObject();
                double score = comment.get("score").getAsDouble();
                if (type.equals("1") ? text(comment, "goodsId").equals(request.get("Id"))
                        : text(comment, "userId").equals(request.get("Id"))
                        && (type.equals("2") || type.equals("3") && score >= 4 || type.equals("4") && score <= 2)) {
                    JsonObject answer = comment.deepCopy();
                    JsonObject user = server.find("users", "userId", text(comment, "userId"));
                    if (user != null) {
                        JsonObject userInfo = new JsonObject();
                        userInfo.add("nickName", user.get("nickName"));
                        userInfo.add("headImage", user.get("headImage"));
                        answer.add("userInfo", userInfo);
                    }
                    answer.add("goodsInfo", server.find("goods", "goodsId", text(comment, "goodsId")));
                    found.add(answer);
                }
            }
            return ShopServer.page(found, request);
        });

        server.on("/home/search/keyword", request -> server.list("hotKeywords"));

        // the search screen reads "listGoods" and "listMerchant" beside "code", not under "data"
        server.on("/query/homeSearch", request -> {
            String value = request.get("serchValue").trim();
            if (value.isEmpty()) {
                throw new ShopServer.Refusal("201", "请输入搜索内容");
            }
            List<JsonElement> goodsFound = new ArrayList<>();
            for (JsonElement element : server.list("goods")) {
                JsonObject goods = element.getAsJsonObject();
                if (text(goods, "goodsName").contains(value) && matches(request.get("isF"), text(goods, "isF"))) {
                    JsonObject answer = goods.deepCopy();
                    answer.addProperty("avgscore", averageScore(server, text(goods, "goodsId")));
                    goodsFound.add(answer);
                }
            }
            List<JsonElement> merchantsFound = new ArrayList<>();
            for (JsonElement element : server.list("merchants")) {
                if (text(element.getAsJsonObject(), "merName").contains(value)) {
                    merchantsFound.add(element);
                }
            }
            JsonObject result = new JsonObject();
            result.add("listGoods", ShopServer.page(goodsFound, request));
            result.add("listMerchant", ShopServer.page(merchantsFound, request));
            return new ShopServer.Top(result);
        });
    }

    /** The goods of a category with the filters, the sort and the page the request asks for. */
    private static JsonArray queryGoods(ShopServer server, ShopServer.Request request) {
        double min = Double.NEGATIVE_INFINITY;
        double max = Double.POSITIVE_INFINITY;
        String range = request.get("aPriceRange");
        try {
            if (!range.isEmpty()) {
                String[] bounds = range.split("-");
                min = Double.parseDouble(bounds[0]);
                if (bounds.length > 1) {
                    max = Double.parseDouble(bounds[1]);
                }
            }
        } catch (NumberFormatException e) {
            throw new ShopServer.Refusal("201", "价格区间有误");
        }
        // goodType is "all" or the chosen options as "groupId-optionId" pairs joined by "-": a
        // goods matches when it has one of the chosen options of every group chosen from.
        Map<String, Set<String>> chosen = new HashMap<>();
        if (!request.get("goodType").equals("all")) {
            String[] ids = request.get("goodType").split("-");
            for (int i = 0; i + 1 < ids.length; i += 2) {
                chosen.computeIfAbsent(ids[i], k -> new HashSet<>()).add(ids[i + 1]);
            }
        }
        List<JsonElement> found = new ArrayList<>();
        for (JsonElement element : server.list("goods")) {
            JsonObject goods = element.getAsJsonObject();
            double price = goods.get("nowPrice").getAsDouble();
            if (!matches(request.get("firstType"), text(goods, "firstType"))
                    || !matches(request.get("secondType"), text(goods, "secondType"))
                    || !matches(request.get("thirdType"), text(goods, "thirdType"))
                    || request.get("activityType").equals("2") && !text(goods, "activityType").equals("2")
                    || price < min || price > max) {
                continue;
            }
            Set<String> options = new HashSet<>();
            if (goods.has("screening")) {
                for (JsonElement option : goods.getAsJsonArray("screening")) {
                    options.add(option.getAsString());
                }
            }
            boolean all = true;
            for (Set<String> group : chosen.values()) {
                group = new HashSet<>(group);
                group.retainAll(options);
                all &= !group.isEmpty();
            }
            if (all) {
                found.add(goods);
            }
        }
        String sort = request.get("nowPrice");
        if (sort.equals("1") || sort.equals("-1")) {
            int direction = Integer.parseInt(sort);
            found.sort((a, b) -> direction * Double.compare(a.getAsJsonObject().get("nowPrice").getAsDouble(),
                    b.getAsJsonObject().get("nowPrice").getAsDouble()));
        }
        return ShopServer.page(found, request);
    }

    /** A category in the form the app's category beans read, with the given children. */
    private static JsonObject goodType(ShopServer server, String id, JsonArray children) {
        JsonObject record = server.find("goodTypes", "goodTypeId", id);
        JsonObject type = new JsonObject();
        type.addProperty("id", id);
        type.addProperty("type", id);
        type.addProperty("goodTypeName", record == null ? id : text(record, "goodTypeName"));
        type.addProperty("goodTypeIcon", record == null ? "" : text(record, "goodTypeIcon"));
        type.addProperty("parentId", record == null ? "" : text(record, "parentId"));
        type.addProperty("isChild", children.size() > 0);
        type.add("childType", children);
        return type;
    }

    private static String averageScore(ShopServer server, String goodsId) {
        double sum = 0;
        int count = 0;
        for (JsonElement element : server.list("goodsComments")) {
            if (text(element.getAsJsonObject(), "goodsId").equals(goodsId)) {
                sum += element.getAsJsonObject().get("score").getAsDouble();
                count++;
            }
        }
        return count == 0 ? "" : String.valueOf(Math.round(sum / count * 10) / 10.0);
    }

    /** An empty request field matches every value. */
    private static boolean matches(String wanted, String value) {
        return wanted.isEmpty() || wanted.equals(value);
    }

    private static String text(JsonObject record, String field) {
        return record.has(field) && !record.get(field).isJsonNull() ? record.get(field).getAsString() : "";
    }
}
