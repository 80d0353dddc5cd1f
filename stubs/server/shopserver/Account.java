/*
 * The shop server's account endpoints: SMS codes, register, find and reset a password, change
 * the password and the phone, bind a third-party identity, nickname, gender, avatar, real name.
 * SMS codes are kept in the state's "smsCodes" and written to the log; third-party identities in
 * "auths" ({type, authid, userId}); real-name records in "realNames".
 */
package shopserver;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Random;

/**
 * Registers request handlers with the ShopServer by path. Each handler reads string fields from
 * the request and then either throws ShopServer.Refusal with a code and a message or returns an
 * answer. The answer is null, a JsonObject for the data, or a ShopServer.Top for the two endpoints
 * whose screens read their keys at the top level. Handlers change the JsonObjects held in the
 * server's lists in place, so each change is seen by later finds. Every step that needs a code
 * goes through checkCode against the last code sent to that phone.
 */
class Account {
    private static final Random RANDOM = new Random();

    static void register(ShopServer server) {
        server.on("/sms", request -> {
            String phone = request.get("phoneNo");
            if (!phone.matches("1\\d{10}")) {
                throw new ShopServer.Refusal("102", "手机号格式错误");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            JsonObject sms = server.find("smsCodes", "phoneNo", phone);
            if (sms == null) {
                sms = new JsonObject();
                sms.addProperty("phoneNo", phone);
                server.list("smsCodes").add(sms);
            }
            sms.addProperty("code", code);
            server.log.add("SMS " + phone + " " + code);
            return null;
        });
        server.on("/register", request -> {
            String phone = request.get("phoneNo");
            checkCode(server, phone, request.get("vCode"));
            if (server.find("users", "phoneNo", phone) != null) {
                throw new ShopServer.Refusal("102", "该手机号已注册");
            }
            JsonObject user = new JsonObject();
            user.addProperty("userId", server.newId("user"));
            user.addProperty("phoneNo", phone);
            user.addProperty("loginPwd", request.get("loginPwd"));
            user.addProperty("nickName", phone);
            user.addProperty("userName", phone);
            user.addProperty("realName", "");
            user.addProperty("gender", "");
            user.addProperty("headImage", "");
            user.addProperty("userType", 1);
            user.addProperty("point", 0);
            user.addProperty("isNotMessageCount", 0);
            user.addProperty("fmoney", 0);
            user.addProperty("inviteCode", request.get("inviteCode"));
            server.list("users").add(user);
            if (!request.get("type").isEmpty() && !request.get("authid").isEmpty()) {
                bind(server, request.get("type"), request.get("authid"), user);
            }
            return null;
        });
        server.on("/user/FindUserByPhone", request -> {
            JsonObject user = server.find("users", "phoneNo", request.get("phone"));
            if (user == null) {
                throw new ShopServer.Refusal("103", "用户不存在");
            }
            JsonObject found = new JsonObject();
            found.addProperty("userId", user.get("userId").getAsString());
            found.addProperty("phoneNo", user.get("phoneNo").getAsString());
            return found;
        });
        server.on("/user/findUserPwd", request -> {
            String phone = request.get("phone");
            checkCode(server, phone, request.get("code"));
            JsonObject user = server.find("users", "phoneNo", phone);
            if (user == null) {
                throw new ShopServer.Refusal("103", "用户不存在");
            }
            user.addProperty("loginPwd", request.get("newpwd"));
            return null;
        });
        server.on("/user/updateUserPwd", request -> {
            JsonObject user = server.find("users", "userId", request.get("userid"));
            if (user == null) {
                throw new ShopServer.Refusal("101", "请先登录");
            }
            if (!user.get("loginPwd").getAsString().equals(request.get("oldpwd"))) {
                throw new ShopServer.Refusal("102", "原密码错误");
            }
            user.addProperty("loginPwd", request.get("newpwd"));
            return null;
        });
        server.on("/user/phoneChange", request -> {
            JsonObject user = server.user(request);
            String phone = request.get("phoneNo");
            checkCode(server, phone, request.get("vCode"));
            if (server.find("users", "phoneNo", phone) != null) {
                throw new ShopServer.Refusal("102", "该手机号已注册");
            }
            user.addProperty("phoneNo", phone);
            return null;
        });
        server.on("/user/authBinding", request -> {
            String phone = request.get("phone");
            checkCode(server, phone, request.get("vCode"));
            JsonObject user = server.find("users", "phoneNo", phone);
            if (user == null) {
                throw new ShopServer.Refusal("103", "该手机号未注册");
            }
            bind(server, request.get("type"), request.get("authid"), user);
            return null;
        });
        server.on("/user/nickname/update", request -> {
            String name = request.get("nickName");
            if (name.isEmpty()) {
                throw new ShopServer.Refusal("102", "昵称不能为空");
            }
            server.user(request).addProperty("nickName", name);
            return null;
        });
        server.on("/user/sex/update", request -> {
            server.user(request).addProperty("gender", request.get("gender"));
            return null;
        });
        // the avatar screens read the picture's address from the top-level key "url"
        server.on("/user/UpdateUserAvatar", request -> {
            JsonObject user = server.find("users", "userId", request.get("userid"));
            if (user == null) {
                throw new ShopServer.Refusal("101", "请先登录");
            }
            if (request.get("headImage").isEmpty()) {
                throw new ShopServer.Refusal("102", "请选择头像");
            }
            String url = "/head/" + user.get("userId").getAsString() + "/" + request.get("headImage");
            user.addProperty("headImage", url);
            JsonObject answer = new JsonObject();
            answer.addProperty("url", url);
            return new ShopServer.Top(answer);
        });
        server.on("/user/realNameRegister", request -> {
            JsonObject user = server.user(request);
            JsonObject record = server.find("realNames", "userId", request.userId());
            if (record == null) {
                record = new JsonObject();
                record.addProperty("userId", request.userId());
                server.list("realNames").add(record);
            }
            record.addProperty("realName", request.get("name"));
            // the screen sends the gender under the key ""
            record.addProperty("gender", request.get(""));
            record.addProperty("identityNumber", request.get("identityNumber"));
            record.addProperty("birthday", request.get("birthday"));
            record.addProperty("alipay", request.get("alipay"));
            record.addProperty("bankName", request.get("bankName"));
            record.addProperty("bankCardNumber", request.get("bankCardNumber"));
            record.addProperty("email", request.get("email"));
            user.addProperty("realName", request.get("name"));
            return null;
        });
        // the real-name screen reads the saved record from "rmsg", not from "data"
        server.on("/user/getUserRealName", request -> {
            // the screen sends the user's id under the key "name"
            if (server.find("users", "userId", request.get("name")) == null) {
                throw new ShopServer.Refusal("101", "请先登录");
            }
            JsonObject record = server.find("realNames", "userId", request.get("name"));
            JsonObject answer = new JsonObject();
            answer.add("rmsg", record == null ? JsonNull.INSTANCE : record);
            return new ShopServer.Top(answer);
        });
    }

    /** Refuses a code other than the last one sent to the phone. */
    private static void checkCode(ShopServer server, String phone, String code) {
        JsonObject sms = server.find("smsCodes", "phoneNo", phone);
        if (sms == null || !sms.get("code").getAsString().equals(code)) {
            throw new ShopServer.Refusal("104", "验证码错误");
        }
    }

    /** Links a third-party identity to a user, in place of any earlier link of that identity. */
    private static void bind(ShopServer server, String type, String authid, JsonObject user) {
        if (type.isEmpty() || authid.isEmpty()) {
            throw new ShopServer.Refusal("102", "授权信息为空");
        }
        for (int i = server.list("auths").size() - 1; i >= 0; i--) {
            JsonObject auth = server.list("auths").get(i).getAsJsonObject();
            if (auth.get("type").getAsString().equals(type) && auth.get("authid").getAsString().equals(authid)) {
                server.list("auths").remove(i);
            }
        }
        JsonObject auth = new JsonObject();
        auth.addProperty("type", type);
        auth.addProperty("authid", authid);
        auth.addProperty("userId", user.get("userId").getAsString());
        server.list("auths").add(auth);
    }
}
