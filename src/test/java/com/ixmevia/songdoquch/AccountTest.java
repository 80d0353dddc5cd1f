/*
 * Drives the app's account screens end to end under Robolectric against the ShopServer returned by
 * Screens.server(). Each step types into fields or clicks views, then checks the toast shown and
 * the records in the server's "users", "smsCodes" and "realNames" lists. setUp runs before every
 * test to fetch the server, allow permissions and save the first-login flag as false. tearDown
 * clears the "sharesdk.user" and "ocr.idcard" system properties that some tests set. The helpers
 * at the end create users with random phone numbers, read sent SMS codes back from the server, and
 * wrap the click-then-expect-toast pattern, which resets recorded toasts before each click.
 */
package com.ixmevia.songdoquch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixmevia.songdoquch.activity.login.AccountBindActivity;
import com.ixmevia.songdoquch.activity.login.LoginActivity;
import com.ixmevia.songdoquch.activity.login.thirdparty.ThirdPartyLoginDialog;
import com.ixmevia.songdoquch.activity.password.ForgetPasswordActivity;
import com.ixmevia.songdoquch.activity.password.SettingPasswordActivity;
import com.ixmevia.songdoquch.activity.register.AppAgreementActivity;
import com.ixmevia.songdoquch.activity.register.PerfectActivity;
import com.ixmevia.songdoquch.activity.register.RegisterActivity;
import com.ixmevia.songdoquch.activity.user.InfomationActivity;
import com.ixmevia.songdoquch.activity.user.UserBindingActivity;
import com.ixmevia.songdoquch.activity.user.UserDataActivity;
import com.ixmevia.songdoquch.activity.user.UserDataDetaileActivity;
import com.ixmevia.songdoquch.activity.user.UserEditPhoneActivity;
import com.ixmevia.songdoquch.activity.user.UserEditPwdActivity;
import com.ixmevia.songdoquch.activity.user.UserPhoneCodeActivity;
import com.ixmevia.songdoquch.activity.user.UserQrcodeActivity;
import com.ixmevia.songdoquch.activity.ShopCheckInActivity;
import com.ixmevia.songdoquch.activity.user.UserRnameRegistActivity;
import com.ixmevia.songdoquch.activity.user.UserSafeActivity;
import com.ixmevia.songdoquch.dialog.ActionSheetDialog;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.utils.MD5Utils;
import com.ixmevia.songdoquch.utils.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import shopserver.ShopServer;

/** The account screens: register, log in, third-party sign-in, passwords, phone, profile, real name, QR code. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class AccountTest {
    /**
     * Shared across tests so phone numbers and third-party account names are unlikely to match
     * records already held in the server's lists.
     */
    private static final Random RANDOM = new Random();
    /**
     * Tests read and change this server's lists directly. newUser adds records to "users", and
     * find looks records up by a field value.
     */
    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = Screens.server();
        Screens.allowPermissions();
        SpUtil.getSputil(RuntimeEnvironment.getApplication()).saveFirstLogin(false);
    }

    @After
    public void tearDown() {
        // Cleared after every test so a property set by one test cannot steer the next one.
        System.clearProperty("sharesdk.user");
        System.clearProperty("ocr.idcard");
    }

    // --- register ---

    @Test
    public void registerWithSmsCodeThenLoggedIn() {
        // Walks login, then register, then the agreement page. It then registers with a real code
        // and checks that the password is stored only as an MD5 hash, both on the server and in
        // SpUtil.
        Activity login = Screens.open(LoginActivity.class, new Intent());
        login.findViewById(R.id.login_register).performClick();
        RegisterActivity register = (RegisterActivity) Screens.next(login);
        register.findViewById(R.id.register_agree_text).performClick();
        AppAgreementActivity agreement = (AppAgreementActivity) Screens.next(register);
        WebView page = agreement.findViewById(R.id.webView);
        // The agreement screen loads its page from the h5 base URL plus "/wz.html". The WebView
        // shadow records the last URL loaded.
        assertEquals(ApiUrls.h5Url + "/wz.html", shadowOf(page).getLastLoadedUrl());

        String phone = newPhone();
        // smsCode is evaluated as an argument first. It types the phone and requests the code
        // before fillRegister retypes the same phone.
        fillRegister(register, phone, smsCode(register, phone), "abcd1234", "abcd1234", true);
        click(register, R.id.register_button, "登录成功");
        JsonObject user = server.find("users", "phoneNo", phone);
        assertEquals(MD5Utils.encode("abcd1234"), user.get("loginPwd").getAsString());
        assertEquals(user.get("userId").getAsString(), SpUtil.getSputil().getUserId());
        assertEquals(MD5Utils.encode("abcd1234"), SpUtil.getSputil().getPass());
        assertTrue(register.isFinishing());
        // Registering finishes the screen and starts LoginActivity, which the shadow records as
        // the next started activity.
        assertEquals(LoginActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerRefusesMissingFieldsWrongCodeAndTakenNumber() {
        // Each click expects the toast of the first failing check, so the order below follows the
        // screen's order of checks. Phone empty, then phone format, then code empty, then password
        // length, then password match, then agreement.
        RegisterActivity register = Screens.open(RegisterActivity.class, new Intent());
        click(register, R.id.register_button, "请输入手机号！");
        ((EditText) register.findViewById(R.id.register_phone)).setText("1380000");
        click(register, R.id.register_code_layout, "请输入正确的手机号码");
        String phone = newPhone();
        fillRegister(register, phone, "", "abcd1234", "abcd1234", false);
        click(register, R.id.register_button, "请输入验证码！");
        fillRegister(register, phone, "000000", "abc", "abc", false);
        click(register, R.id.register_button, "请输入8-16位密码！");
        fillRegister(register, phone, "000000", "abcd1234", "abcd9999", false);
        click(register, R.id.register_button, "两次输入的密码不一致！");
        fillRegister(register, phone, "000000", "abcd1234", "abcd1234", false);
        click(register, R.id.register_button, "请同意用户注册协议！");

        String code = smsCode(register, phone);
        // Chooses a code that cannot equal the sent one: "111111" if the server sent "000000",
        // otherwise "000000".
        fillRegister(register, phone, code.equals("000000") ? "111111" : "000000", "abcd1234", "abcd1234", true);
        click(register, R.id.register_button, "验证码错误");
        // A refused code leaves no record for this phone in "users".
        assertEquals(null, server.find("users", "phoneNo", phone));

        RegisterActivity again = Screens.open(RegisterActivity.class, new Intent());
        // newUser has already put this phone in "users", so registration is refused even with a
        // valid code.
        String taken = newUser("abcd1234").get("phoneNo").getAsString();
        fillRegister(again, taken, smsCode(again, taken), "abcd1234", "abcd1234", true);
        click(again, R.id.register_button, "该手机号已注册");
    }

    // --- log in ---

    @Test
    public void aReplyCutOffMidwayReachesTheCallerAsAFailure() throws Exception {
        // Port 0 binds a free ephemeral port on loopback with a backlog of 1. The server is closed
        // by try-with-resources when the test ends.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread cut = new Thread(() -> {
                // Two accepts, one for each request below: postForm first, then postMultipart.
                for (int i = 0; i < 2; i++) {
                    try (Socket call = socket.accept()) {
                        BufferedReader request = new BufferedReader(new InputStreamReader(call.getInputStream()));
                        String line;
                        // Reads up to the blank line that ends the request headers and ignores any
                        // body.
                        while ((line = request.readLine()) != null && !line.isEmpty()) {
                        }
                        // Announces a 100-byte body but sends only the 7 bytes {"code" before the
                        // socket closes, so the reply is cut off mid-body.
                        call.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n{\"code\"".getBytes());
                    } catch (IOException e) {
                        // Accept or write failing, for example after the test closes the server
                        // socket, ends the thread quietly.
                        return;
                    }
                }
            });
            cut.start();
            String url = "http://127.0.0.1:" + socket.getLocalPort() + "/login";
            List<IOException> failures = new ArrayList<>();
            HttpClient.ResultCallback callback = new HttpClient.ResultCallback() {
                @Override
                public void onSuccess(String result) {
                    // Any success fails the test and shows the text received.
                    fail(result);
                }

                @Override
                public void onFailure(IOException e, boolean isIoError) {
                    failures.add(e);
                }
            };
            HttpClient.getInstance(RuntimeEnvironment.getApplication()).postForm(url, null, callback);
            // idleUntil returns true only once the first failure arrives. The second request is
            // sent only after this, so each count matches exactly one call.
            assertTrue(Screens.idleUntil(() -> failures.size() == 1));
            HttpClient.getInstance(RuntimeEnvironment.getApplication()).postMultipart(url, null, callback);
            assertTrue(Screens.idleUntil(() -> failures.size() == 2));
            assertNotNull(failures.get(1));
        }
    }

    @Test
    public void logInWithPasswordSavesLoginAndRefreshesCircle() {
        LoginActivity login = Screens.open(LoginActivity.class, new Intent());
        // This account must already exist in the server's users with userId "u1001", because the
        // asserts below expect that id.
        Screens.type(login, R.id.login_phone_edit, "13800000001");
        Screens.type(login, R.id.login_password_edit, "123456");
        click(login, R.id.login_button, "登录成功");
        SpUtil sp = SpUtil.getSputil();
        assertTrue(sp.getIsLogin());
        assertEquals("u1001", sp.getUserId());
        assertEquals("小宋", sp.getUserName());
        assertEquals(MD5Utils.encode("123456"), sp.getPass());
        assertTrue(login.isFinishing());
        // The application shadow records every broadcast sent, and one of them must carry the
        // "action:update_sh" action.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(intent -> "action:update_sh".equals(intent.getAction())));
    }

    @Test
    public void logInRefusesEmptyFieldsAndWrongPassword() {
        // Checks empty phone, empty password, then a wrong password refused by the server. The
        // login flag stays false and the screen stays open.
        LoginActivity login = Screens.open(LoginActivity.class, new Intent());
        click(login, R.id.login_button, "请输入手机号！");
        Screens.type(login, R.id.login_phone_edit, "13800000001");
        click(login, R.id.login_button, "请输入密码！");
        Screens.type(login, R.id.login_password_edit, "654321");
        click(login, R.id.login_button, "账号或密码错误");
        assertFalse(SpUtil.getSputil().getIsLogin());
        assertFalse(login.isFinishing());
    }

    // --- third-party sign-in ---

    @Test
    public void thirdPartySignInBindsUnknownIdentityThenLogsIn() {
        // A new random account name on each run makes the QQ sign-in meet an identity with no
        // binding yet, so the offer to register or bind appears.
        System.setProperty("sharesdk.user", "account-" + RANDOM.nextLong());
        JsonObject user = newUser("abcd1234");
        String phone = user.get("phoneNo").getAsString();
        LoginActivity login = Screens.open(LoginActivity.class, new Intent());
        Dialog bindOffer = signInWithQq(login);
        assertTrue(((TextView) bindOffer.findViewById(R.id.tv_go_register)).isShown());
        bindOffer.findViewById(R.id.tv_go_binding).performClick();

        // The bind screen is opened with the exact intent the login screen started, so any extras
        // it carries reach AccountBindActivity.
        Intent bindIntent = shadowOf(login).getNextStartedActivity();
        AccountBindActivity bind = Screens.open(AccountBindActivity.class, bindIntent);
        Screens.type(bind, R.id.et_phone, phone);
        click(bind, R.id.tv_get_code, "验证码获取成功");
        // sentCode waits for the server's record for this phone and returns its code.
        Screens.type(bind, R.id.et_code, sentCode(phone));
        click(bind, R.id.tv_btn_sure, "账号绑定成功");
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        // The bind screen has set RESULT_OK. That result is handed back to the login screen as if
        // the bind screen had returned, and the login screen then logs in. The reset ensures only
        // the toast from this result is checked.
        ShadowToast.reset();
        shadowOf(login).receiveResult(bindIntent, Activity.RESULT_OK, null);
        Screens.assertToast("登录成功");
        assertEquals(user.get("userId").getAsString(), SpUtil.getSputil().getUserId());
        assertEquals("qq", SpUtil.getSputil().getThirdType());

        // the bound identity now logs in at once
        LoginActivity second = Screens.open(LoginActivity.class, new Intent());
        ShadowToast.reset();
        second.findViewById(R.id.login_other_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_qqzero_layout).performClick();
        Screens.assertToast("登录成功");
        assertTrue(second.isFinishing());

        // and is unbound from the security screen
        UserSafeActivity safe = Screens.open(UserSafeActivity.class, new Intent());
        confirm(safe, R.id.user_contact_edit_not_layout, "解除绑定成功");
        // Confirmed unbinding leaves the ShareSDK QQ platform without valid authorization.
        assertFalse(ShareSDK.getPlatform(QQ.NAME).isAuthValid());
    }

    @Test
    public void accountBindChecksPhoneAndCode() {
        // This screen reports errors on the EditText fields, not as toasts. The checks are empty
        // phone when requesting a code, a five-digit phone when confirming, and a two-digit code.
        AccountBindActivity bind = Screens.open(AccountBindActivity.class, new Intent());
        bind.findViewById(R.id.tv_get_code).performClick();
        assertEquals("号码为空", String.valueOf(((EditText) bind.findViewById(R.id.et_phone)).getError()));
        Screens.type(bind, R.id.et_phone, "12345");
        bind.findViewById(R.id.tv_btn_sure).performClick();
        assertEquals("格式错误", String.valueOf(((EditText) bind.findViewById(R.id.et_phone)).getError()));
        String phone = newPhone();
        Screens.type(bind, R.id.et_phone, phone);
        Screens.type(bind, R.id.et_code, "12");
        bind.findViewById(R.id.tv_btn_sure).performClick();
        assertEquals("验证码错误", String.valueOf(((EditText) bind.findViewById(R.id.et_code)).getError()));
        click(bind, R.id.tv_get_code, "验证码获取成功");
        Screens.type(bind, R.id.et_code, sentCode(phone));
        // Local checks pass, so the server refuses a phone that has no user record.
        click(bind, R.id.tv_btn_sure, "该手机号未注册");
    }

    // --- passwords ---

    @Test
    public void forgotPasswordSetsNewOneThatLogsIn() {
        // Recovers a password through the code screen and the setting screen, then logs in with
        // the new password.
        String phone = newUser("abcd1234").get("phoneNo").getAsString();
        LoginActivity login = Screens.open(LoginActivity.class, new Intent());
        login.findViewById(R.id.login_forget_password).performClick();
        ForgetPasswordActivity forget = (ForgetPasswordActivity) Screens.next(login);
        Screens.type(forget, R.id.forget_password_phone, phone);
        forget.findViewById(R.id.forget_password_code_layout).performClick();
        Screens.type(forget, R.id.forget_password_code, sentCode(phone));
        forget.findViewById(R.id.forget_password_next).performClick();
        // The setting screen starts only after the server accepts the code, so the test waits
        // until a next activity has been recorded.
        Screens.idleUntil(() -> shadowOf(forget).peekNextStartedActivity() != null);
        SettingPasswordActivity setting = (SettingPasswordActivity) Screens.next(forget);
        Screens.type(setting, R.id.setting_password_first, "newpass99");
        Screens.type(setting, R.id.setting_password_second, "newpass99");
        click(setting, R.id.setting_password_submit, "修改成功");
        assertTrue(setting.isFinishing());

        LoginActivity again = Screens.open(LoginActivity.class, new Intent());
        Screens.type(again, R.id.login_phone_edit, phone);
        Screens.type(again, R.id.login_password_edit, "newpass99");
        click(again, R.id.login_button, "登录成功");
    }

    @Test
    public void forgotPasswordRefusesUnknownUserBadInputAndWrongCode() {
        ForgetPasswordActivity forget = Screens.open(ForgetPasswordActivity.class, new Intent());
        // Four digits are refused when a code is requested.
        Screens.type(forget, R.id.forget_password_phone, "1234");
        click(forget, R.id.forget_password_code_layout, "请输入正确的手机号码");
        Screens.type(forget, R.id.forget_password_phone, newPhone());
        click(forget, R.id.forget_password_next, "请输入验证码！");
        Screens.type(forget, R.id.forget_password_code, "123456");
        // A well-formed code for a phone with no user is refused by the server as an unknown user.
        click(forget, R.id.forget_password_next, "用户不存在");

        String phone = newUser("abcd1234").get("phoneNo").getAsString();
        // The setting screen is opened directly with the extras it reads. No code was ever sent
        // for this phone, so "000000" is expected to be refused.
        Intent intent = new Intent().putExtra("account", phone).putExtra("code", "000000");
        SettingPasswordActivity setting = Screens.open(SettingPasswordActivity.class, intent);
        Screens.type(setting, R.id.setting_password_first, "newpass99");
        Screens.type(setting, R.id.setting_password_second, "newpass98");
        click(setting, R.id.setting_password_submit, "两次输入的密码不一致！");
        Screens.type(setting, R.id.setting_password_second, "newpass99");
        click(setting, R.id.setting_password_submit, "验证码错误");
        // Neither refusal changed the stored hash of the old password.
        assertEquals(MD5Utils.encode("abcd1234"), server.find("users", "phoneNo", phone).get("loginPwd").getAsString());
    }

    @Test
    public void changePasswordWithStrengthBars() {
        // The returned JsonObject is the same instance held in the server's "users" list, so
        // changes the server makes in place can be read through it.
        JsonObject user = logInNewUser("abcd1234");
        UserDataActivity data = Screens.open(UserDataActivity.class, new Intent());
        data.findViewById(R.id.user_safe_layout).performClick();
        UserSafeActivity safe = (UserSafeActivity) Screens.next(data);
        safe.findViewById(R.id.user_edit_pwd_layout).performClick();
        UserEditPwdActivity edit = (UserEditPwdActivity) Screens.next(safe);

        Screens.type(edit, R.id.user_second_pwd_edit, "abc");
        // strength returns one character per bar (weak, mid, strong), '1' when lit. Letters only
        // light one bar, letters and digits two, and adding symbols all three.
        assertEquals("100", strength(edit));
        Screens.type(edit, R.id.user_second_pwd_edit, "abc12345");
        assertEquals("110", strength(edit));
        Screens.type(edit, R.id.user_second_pwd_edit, "abc123!@");
        assertEquals("111", strength(edit));

        Screens.type(edit, R.id.user_pwd_edit, "abcd1234");
        assertEquals("111", strength(edit)); // the bars follow the new password only
        Screens.type(edit, R.id.user_second_pwd_edit_confrim, "abc123!@");
        click(edit, R.id.user_edit_pwd_button, "修改成功");
        // Passes only if the server updated the stored user record in place to the hash of the new
        // password.
        assertEquals(MD5Utils.encode("abc123!@"), user.get("loginPwd").getAsString());
        assertTrue(edit.isFinishing());
    }

    @Test
    public void changePasswordRefusesWrongOldAndUnequalNewOnes() {
        JsonObject user = logInNewUser("abcd1234");
        UserEditPwdActivity edit = Screens.open(UserEditPwdActivity.class, new Intent());
        click(edit, R.id.user_edit_pwd_button, "请输入原密码");
        Screens.type(edit, R.id.user_pwd_edit, "wrong123");
        Screens.type(edit, R.id.user_second_pwd_edit, "short");
        click(edit, R.id.user_edit_pwd_button, "请输入8-16位密码！");
        Screens.type(edit, R.id.user_second_pwd_edit, "abc123!@");
        Screens.type(edit, R.id.user_second_pwd_edit_confrim, "abc123!#");
        click(edit, R.id.user_edit_pwd_button, "两次输入的新密码不一致");
        Screens.type(edit, R.id.user_second_pwd_edit_confrim, "abc123!@");
        click(edit, R.id.user_edit_pwd_button, "原密码错误");
        assertEquals(MD5Utils.encode("abcd1234"), user.get("loginPwd").getAsString());
    }

    // --- phone, bindings, log out ---

    @Test
    public void changeBoundPhoneWithSmsCode() {
        // Changes the bound phone: enter a new number, verify it with a code, then check the
        // server record, SpUtil and the screen flow.
        JsonObject user = logInNewUser("abcd1234");
        UserSafeActivity safe = Screens.open(UserSafeActivity.class, new Intent());
        safe.findViewById(R.id.user_edit_phone_layout).performClick();
        UserEditPhoneActivity edit = (UserEditPhoneActivity) Screens.next(safe);
        String phone = newPhone();
        Screens.type(edit, R.id.user_phone_edit, phone);
        edit.findViewById(R.id.user_edit_phone_button).performClick();
        UserPhoneCodeActivity verify = (UserPhoneCodeActivity) Screens.next(edit);
        // The verify screen masks the middle digits: 13912345678 is shown as 139****5678.
        assertTrue(Screens.texts(verify).contains(phone.substring(0, 3) + "****" + phone.substring(7)));
        click(verify, R.id.user_edit_phone_button, "请输入验证码");
        verify.findViewById(R.id.user_get_code_layout).performClick();
        Screens.type(verify, R.id.user_code_edit, sentCode(phone));
        verify.findViewById(R.id.user_edit_phone_button).performClick();
        // The server updates the same user object in place, so the test waits until that object
        // carries the new phone.
        assertTrue(Screens.idleUntil(() -> phone.equals(user.get("phoneNo").getAsString())));
        assertTrue(Screens.idleUntil(() -> phone.equals(SpUtil.getSputil().getUserPhone())));
        // Closing the dialog lets the verify screen finish and start UserEditPhoneActivity. The
        // 100 ms idle gives this time to happen.
        ShadowDialog.getLatestDialog().dismiss();
        Screens.idle(100);
        assertTrue(verify.isFinishing());
        assertEquals(UserEditPhoneActivity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changePhoneRefusesBadNumberAndTakenOne() {
        logInNewUser("abcd1234");
        UserEditPhoneActivity edit = Screens.open(UserEditPhoneActivity.class, new Intent());
        click(edit, R.id.user_edit_phone_button, "请填写手机号");
        // Eleven digits with a leading 2 are refused as a bad number.
        Screens.type(edit, R.id.user_phone_edit, "23800000001");
        click(edit, R.id.user_edit_phone_button, "请输入正确的手机号");

        // The verify screen is opened with the number of the account that already exists, so the
        // server refuses it as taken.
        UserPhoneCodeActivity verify = Screens.open(UserPhoneCodeActivity.class, new Intent().putExtra("tel", "13800000001"));
        verify.findViewById(R.id.user_get_code_layout).performClick();
        Screens.type(verify, R.id.user_code_edit, sentCode("13800000001"));
        click(verify, R.id.user_edit_phone_button, "该手机号已注册");
    }

    @Test
    public void bindSocialAccountAndUnbindOnlyThirdPartyLogins() {
        System.setProperty("sharesdk.user", "account-" + RANDOM.nextLong());
        logInNewUser("abcd1234");
        UserSafeActivity safe = Screens.open(UserSafeActivity.class, new Intent());
        safe.findViewById(R.id.user_contact_edit_layout).performClick();
        UserBindingActivity binding = (UserBindingActivity) Screens.next(safe);
        // Any saved QQ authorization is removed first, so a valid authorization afterwards can
        // only come from the binding click.
        ShareSDK.getPlatform(QQ.NAME).removeAccount(true);
        binding.findViewById(R.id.user_qq_layout).performClick();
        assertTrue(Screens.idleUntil(() -> ShareSDK.getPlatform(QQ.NAME).isAuthValid()));

        // This user logged in with a password, so unbinding is refused with a message. Logging out
        // after that clears the login flag.
        confirm(safe, R.id.user_contact_edit_not_layout, "您不是第三方账号登录，不需要解除绑定");
        confirm(safe, R.id.user_exit_account_layout, "注销成功");
        assertFalse(SpUtil.getSputil(RuntimeEnvironment.getApplication()).getIsLogin());
    }

    @Test
    public void logOutClosesScreensAndClearsLogin() {
        // Opens two screens that must both finish when logging out from the data screen.
        logInNewUser("abcd1234");
        UserDataActivity data = Screens.open(UserDataActivity.class, new Intent());
        UserSafeActivity safe = Screens.open(UserSafeActivity.class, new Intent());
        data.findViewById(R.id.user_exit_login_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(100);
        assertTrue(data.isFinishing());
        assertTrue(safe.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(data).getNextStartedActivity().getComponent().getClassName());
        SpUtil sp = SpUtil.getSputil(RuntimeEnvironment.getApplication());
        assertFalse(sp.getIsLogin());
        // After logout the stored id and name are empty strings, not null.
        assertEquals("", sp.getUserId());
        assertEquals("", sp.getUserName());
    }

    // --- my data ---

    @Test
    public void editNicknameAndGender() {
        JsonObject user = logInNewUser("abcd1234");
        UserDataActivity data = Screens.open(UserDataActivity.class, new Intent());
        data.findViewById(R.id.user_data_layout).performClick();
        UserDataDetaileActivity detail = (UserDataDetaileActivity) Screens.next(data);
        // A nickname of a single space is refused as empty.
        Screens.type(detail, R.id.user_name_text, " ");
        click(detail, R.id.title_right_text, "昵称不能为空");

        Screens.type(detail, R.id.user_name_text, "小林");
        detail.findViewById(R.id.user_sex_layout).performClick();
        ((ActionSheetDialog) ShadowDialog.getLatestDialog()).getView(1).performClick();
        assertEquals("女", ((TextView) detail.findViewById(R.id.user_gender_text)).getText().toString());
        click(detail, R.id.title_right_text, "修改成功");
        assertTrue(Screens.idleUntil(detail::isFinishing));
        assertEquals("小林", user.get("nickName").getAsString());
        assertEquals("女", user.get("gender").getAsString());
        assertTrue(Screens.idleUntil(() -> "小林".equals(SpUtil.getSputil().getUserName())));
    }

    @Test
    public void avatarFromAPicture() throws Exception {
        // Avatar flow: pick a picture, crop it into the file the screen names, upload, then check
        // the stored paths.
        JsonObject user = logInNewUser("abcd1234");
        UserDataDetaileActivity detail = Screens.open(UserDataDetaileActivity.class, new Intent());
        detail.findViewById(R.id.user_head_layout).performClick();
        ((ActionSheetDialog) ShadowDialog.getLatestDialog()).getView(1).performClick();
        Intent pick = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = picture("head.jpg");
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop intent names its output file in MediaStore.EXTRA_OUTPUT.
        File cropped = new File(((Uri) crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath());
        // The test writes the picture to that file itself, as a crop activity would, before
        // returning the crop result.
        copy(picture, cropped);
        ShadowToast.reset();
        shadowOf(detail).receiveResult(crop, Activity.RESULT_OK, new Intent());
        Screens.assertToast("头像上传成功");
        // The server stores the path as /head/, the user id, then the cropped file's name. SpUtil
        // keeps the resource base URL plus that path.
        String url = "/head/" + user.get("userId").getAsString() + "/" + cropped.getName();
        assertEquals(url, user.get("headImage").getAsString());
        assertEquals(ApiUrls.resourceUrl + url, SpUtil.getSputil().getHeadImgUrl());
    }

    @Test
    public void completeProfileWithAvatar() throws Exception {
        JsonObject user = logInNewUser("abcd1234");
        // nothing in the app opens this screen: it is opened by its Intent
        PerfectActivity perfect = Screens.open(PerfectActivity.class, new Intent());
        perfect.findViewById(R.id.perfect_user_head).performClick();
        ((ActionSheetDialog) ShadowDialog.getLatestDialog()).getView(1).performClick();
        // Unlike the data-detail screen, this screen uploads the picked picture directly. No crop
        // intent follows, and the stored path ends in the picked file's name.
        Intent pick = shadowOf(perfect).getNextStartedActivity();
        File picture = picture("perfect.jpg");
        ShadowToast.reset();
        shadowOf(perfect).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Screens.assertToast("头像上传成功");
        String url = "/head/" + user.get("userId").getAsString() + "/perfect.jpg";
        assertEquals(url, user.get("headImage").getAsString());
        assertEquals(ApiUrls.resourceUrl + url, SpUtil.getSputil().getHeadImgUrl());
    }

    @Test
    public void readLatestNewsAndShareIt() {
        Intent intent = new Intent().putExtra("dynamicId", "n7").putExtra("title", "新店开业").putExtra("image", "/news/n7.png");
        InfomationActivity news = Screens.open(InfomationActivity.class, intent);
        WebView page = news.findViewById(R.id.webView);
        // The page URL is the h5 base, "/latest-news.html", and the dynamicId extra as a query
        // parameter.
        assertEquals(ApiUrls.h5Url + "/latest-news.html?dynamicId=n7", shadowOf(page).getLastLoadedUrl());
        news.findViewById(R.id.title_complte).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        ShadowToast.reset();
        share.findViewById(R.id.share_weixin_layout).performClick();
        Screens.assertToast("成功了");
    }

    // --- real name ---

    @Test
    public void realNameRegistrationChecksAndSubmits() throws Exception {
        // Real-name flow: card photo reading, form checks, saving, reloading, and the merchant
        // sign-up name check.
        JsonObject user = logInNewUser("abcd1234");
        UserDataActivity data = Screens.open(UserDataActivity.class, new Intent());
        data.findViewById(R.id.user_name_layout).performClick();
        UserRnameRegistActivity form = (UserRnameRegistActivity) Screens.next(data);
        // Gives the form 300 ms to finish loading before the card photo is picked.
        Screens.idle(300);

        // the ID card's picture goes to the OCR stand-in: unread without its setting, then read
        pickCardPhoto(form);
        Screens.assertToast("未识别到身份证");
        // The property holds semicolon-separated key=value pairs for name, sex, id and birth date.
        // With it set, the same photo fills four fields.
        System.setProperty("ocr.idcard", "name=林小;sex=女;id=510104199001011234;birth=1990-1-1");
        pickCardPhoto(form);
        assertEquals("林小", Screens.text(form, R.id.user_name_edit));
        assertEquals("女", Screens.text(form, R.id.user_gender_text));
        assertEquals("510104199001011234", Screens.text(form, R.id.user_car_edit));
        assertEquals("1990-1-1", Screens.text(form, R.id.user_birthdy_text));
        // The picked photo is now shown in the front-card image view as a bitmap.
        assertTrue(((ImageView) form.findViewById(R.id.user_car_positive)).getDrawable() instanceof BitmapDrawable);

        Screens.type(form, R.id.user_work_text, "lin@alipay.example");
        form.findViewById(R.id.user_birthday_layout).performClick();
        ((android.app.DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(1990, 0, 2);
        ((android.app.DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(100);
        assertEquals("1990-1-2", Screens.text(form, R.id.user_birthdy_text));
        // Checks are in order: bank name missing, card number missing, then a 14-digit number
        // refused. The 19-digit number below passes.
        click(form, R.id.title_right_text, "请选择银行卡开户行");
        Screens.type(form, R.id.user_bank_text, "招商银行");
        click(form, R.id.title_right_text, "请输入银行卡号");
        Screens.type(form, R.id.user_bank_num_edit, "62258800001234");
        click(form, R.id.title_right_text, "请输入正确的银行卡号");
        Screens.type(form, R.id.user_bank_num_edit, "6225880000123456789");
        Screens.type(form, R.id.user_email_edit, "lin@mail.example");
        form.findViewById(R.id.title_right_text).performClick();
        assertTrue(Screens.idleUntil(form::isFinishing));
        // The saved record is found in "realNames" by the user's id.
        JsonObject record = server.find("realNames", "userId", user.get("userId").getAsString());
        assertEquals("林小", record.get("realName").getAsString());
        assertEquals("6225880000123456789", record.get("bankCardNumber").getAsString());

        // opened again, the form shows what was saved
        UserRnameRegistActivity again = Screens.open(UserRnameRegistActivity.class, new Intent());
        // The reopened form fills its fields after loading, so the test waits for the name to
        // appear.
        assertTrue(Screens.idleUntil(() -> "林小".equals(((TextView) again.findViewById(R.id.user_name_edit)).getText().toString())));
        assertEquals("招商银行", ((TextView) again.findViewById(R.id.user_bank_text)).getText().toString());

        // merchant sign-up knows the registered name
        ShopCheckInActivity signUp = Screens.open(ShopCheckInActivity.class, new Intent());
        Screens.type(signUp, R.id.settled_name, "林大");
        Screens.type(signUp, R.id.settled_phone, "13916100003");
        // The merchant sign-up compares the entered name with the saved real name before sending a
        // code. A match starts the countdown text on the code button.
        click(signUp, R.id.settled_code_btn, "您输入的姓名与实名认证的姓名不相同，请重新输入姓名");
        Screens.type(signUp, R.id.settled_name, "林小");
        signUp.findViewById(R.id.settled_code_btn).performClick();
        assertTrue(Screens.idleUntil(() -> "已发送(60s)".equals(Screens.text(signUp, R.id.settled_code_btn))));
    }

    private void pickCardPhoto(UserRnameRegistActivity form) throws Exception {
        // Taps the front-card image and picks the second sheet entry. That starts a pick intent,
        // whose result is a fresh card.jpg.
        form.findViewById(R.id.user_car_positive).performClick();
        ((ActionSheetDialog) ShadowDialog.getLatestDialog()).getView(1).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        // The reset comes before the result, so the caller's toast check sees only the toast
        // raised while reading the card.
        ShadowToast.reset();
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("card.jpg"))));
    }

    // --- QR code ---

    @Test
    public void myQrCodeIsDrawnSavedAndShared() throws Exception {
        logInNewUser("abcd1234");
        // The qrcode extra supplies the invitation code shown in the text and encoded into the
        // image.
        UserQrcodeActivity qr = Screens.open(UserQrcodeActivity.class, new Intent().putExtra("qrcode", "MC1001"));
        assertTrue(Screens.texts(qr).contains("我的邀请码：MC1001"));
        ImageView image = qr.findViewById(R.id.user_qrcode_iamge);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The bitmap's width must equal the qrcode_size dimension in pixels.
        assertEquals(qr.getResources().getDimensionPixelOffset(R.dimen.qrcode_size), bitmap.getWidth());
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The pixels are decoded with ZXing, and the decoded text must be the register page URL
        // carrying the code.
        BinaryBitmap scanned = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        assertEquals(ApiUrls.h5Url + "/register.html?myCode=MC1001", new QRCodeReader().decode(scanned).getText());

        image.performLongClick();
        PopupWindow actions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // In this popup the row with id select_gender_girl opens a second popup for sharing.
        actions.getContentView().findViewById(R.id.select_gender_girl).performClick();
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // A reference comparison proves that a new popup is showing, not the first one again.
        assertTrue(share != actions && share.isShowing());
        ShadowToast.reset();
        share.getContentView().findViewById(R.id.share_weibo_layout).performClick();
        Screens.assertToast("成功了");

        image.performLongClick();
        ShadowToast.reset();
        // The first popup object is reused after the second long press. Its select_gender_boy row
        // saves the image to the album.
        actions.getContentView().findViewById(R.id.select_gender_boy).performClick();
        Screens.assertToast("已保存到相册");
    }

    // --- helpers ---

    private JsonObject newUser(String password) {
        // Builds a user record with every field other screens read, and returns the same instance
        // it puts in "users".
        JsonObject user = new JsonObject();
        // The server object is locked while the id is taken and the record is added to its list.
        synchronized (server) {
            user.addProperty("userId", server.newId("user"));
            user.addProperty("phoneNo", newPhone());
            // Only the MD5 hash is stored, matching what the login and register tests compare
            // against.
            user.addProperty("loginPwd", MD5Utils.encode(password));
            user.addProperty("nickName", "新用户");
            user.addProperty("userName", "新用户");
            user.addProperty("realName", "");
            user.addProperty("gender", "");
            user.addProperty("headImage", "");
            user.addProperty("userType", 1);
            user.addProperty("point", 0);
            user.addProperty("isNotMessageCount", 0);
            user.addProperty("fmoney", 0);
            server.list("users").add(user);
        }
        return user;
    }

    /** A new user, logged in as the login screen saves it. */
    private JsonObject logInNewUser(String password) {
        return Screens.logIn(newUser(password));
    }

    private static String newPhone() {
        // Eleven digits: "139" plus a random number below 100000000, zero-padded to eight digits,
        // so 42 gives 13900000042.
        return "139" + String.format("%08d", RANDOM.nextInt(100000000));
    }

    /** Asks the register screen for a code, and reads it where the stand-in sends it. */
    private String smsCode(RegisterActivity register, String phone) {
        // Types the phone, then taps the code row so the screen asks the server to send a code.
        Screens.type(register, R.id.register_phone, phone);
        register.findViewById(R.id.register_code_layout).performClick();
        return sentCode(phone);
    }

    private String sentCode(String phone) {
        // Waits until the server holds a code record for this phone, then idles 100 ms more before
        // the code is read.
        assertTrue(Screens.idleUntil(() -> server.find("smsCodes", "phoneNo", phone) != null));
        Screens.idle(100);
        return server.find("smsCodes", "phoneNo", phone).get("code").getAsString();
    }

    private static void fillRegister(Activity register, String phone, String code, String first, String second, boolean agree) {
        Screens.type(register, R.id.register_phone, phone);
        Screens.type(register, R.id.register_code, code);
        Screens.type(register, R.id.register_first_pwd, first);
        Screens.type(register, R.id.register_second_pwd, second);
        // The agreement radio is clicked only when agree is true. Passing true twice on one screen
        // clicks it twice.
        if (agree) {
            register.findViewById(R.id.regist_raido).performClick();
        }
    }

    /** Signs in through the QQ stand-in and returns the offer to register or bind. */
    private static Dialog signInWithQq(LoginActivity login) {
        login.findViewById(R.id.login_other_text).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        // The first dialog must be the third-party choice, whose QQ row starts the sign-in.
        assertTrue(choice instanceof ThirdPartyLoginDialog);
        choice.findViewById(R.id.share_qqzero_layout).performClick();
        // Waits until the latest dialog carries the binding button, meaning the offer has replaced
        // the choice dialog.
        assertTrue(Screens.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_go_binding) != null));
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks a row that asks for confirmation, confirms, and waits for the toast. */
    private static void confirm(Activity screen, int id, String toast) {
        screen.findViewById(id).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The reset comes after the click that opens the dialog, so only toasts caused by
        // confirming are checked.
        ShadowToast.reset();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.assertToast(toast);
    }

    private static String strength(UserEditPwdActivity edit) {
        StringBuilder bars = new StringBuilder();
        for (int id : new int[]{R.id.user_second_pwd_edit_weak, R.id.user_second_pwd_edit_mid, R.id.user_second_pwd_edit_strong}) {
            // Each bar's background must be a ColorDrawable; anything else throws
            // ClassCastException here.
            int color = ((ColorDrawable) edit.findViewById(id).getBackground()).getColor();
            // Only the lit colour counts as '1'. Any other colour, including an unlit shade, gives
            // '0'.
            bars.append(color == android.graphics.Color.rgb(128, 164, 252) ? '1' : '0');
        }
        return bars.toString();
    }

    private static void click(Activity screen, int id, String toast) {
        // Resets before clicking so assertToast sees only toasts raised by this click.
        ShadowToast.reset();
        screen.findViewById(id).performClick();
        Screens.assertToast(toast);
    }

    private static File picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // A blank 64 by 40 bitmap saved as JPEG at quality 90 in the app cache. Reusing a name
        // overwrites the earlier file.
        Bitmap bitmap = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static void copy(File from, File to) throws Exception {
        // Creates the crop output's folders, because the screen only names the file.
        to.getParentFile().mkdirs();
        // REPLACE_EXISTING lets the copy overwrite a file already at the target path.
        java.nio.file.Files.copy(from.toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }
}
