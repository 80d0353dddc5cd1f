/*
 * Tests the launch path: which screen welcome hands over to, and how a saved phone or third-party
 * login is renewed or dropped at start. It also tests how push registration stores its token and
 * follows the saved push preference. setUp starts the server and grants permissions before each
 * test, and preferences are committed through SpUtil before each launch because the app reads them
 * during startup. Results are checked through the screens that follow, toasts, stored preferences,
 * and the server's records and request log.
 */
package com.ixmevia.songdoquch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.ixmevia.songdoquch.activity.GuideActivity;
import com.ixmevia.songdoquch.activity.WelcomeActivity;
import com.ixmevia.songdoquch.base.MainActivity;
import com.ixmevia.songdoquch.utils.MD5Utils;
import com.ixmevia.songdoquch.utils.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The start: welcome, the guide on a first run, the main screen; the saved login renewed; push registration. */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {
    /**
     * Preference helper the tests write through. Results are read back through a fresh getSputil
     * call.
     */
    private SpUtil sp;

    @Before
    public void setUp() throws Exception {
        Screens.server();
        Screens.allowPermissions();
        sp = SpUtil.getSputil(RuntimeEnvironment.getApplication());
    }

    /** A saved login of u1001 past the first run, as the login screen leaves it (committed in one go with the test's own values). */
    private void savedLogin() {
        // These values are only staged here. Each caller adds its own values and then calls comit.
        sp.saveFirstLogin(false);
        sp.saveIsLogin(true);
        sp.saveUserId("u1001");
        sp.saveUserPhone("13800000001");
    }

    /** Launches the app as the device does and returns the screen welcome opens after its splash. */
    private Activity afterWelcome() {
        Activity welcome = Screens.launch();
        assertTrue(welcome instanceof WelcomeActivity);
        // Waits for welcome to start its next screen before Screens.next is asked for it, and the
        // assertion fails if the wait reports false.
        assertTrue(Screens.idleUntil(() -> shadowOf(welcome).peekNextStartedActivity() != null));
        return Screens.next(welcome);
    }

    @Test
    public void firstRunShowsTheGuidePagesThenTheMainScreen() {
        Activity guide = afterWelcome();
        assertTrue(guide instanceof GuideActivity);
        ViewPager pages = guide.findViewById(R.id.guide_viewpager);
        // Four guide pages, indexes 0 to 3. The test waits for the pager to reach index 3 on its
        // own, then for the guide to start the main screen.
        assertEquals(4, pages.getAdapter().getCount());
        assertTrue(Screens.idleUntil(() -> pages.getCurrentItem() == 3));
        assertTrue(Screens.idleUntil(() -> shadowOf(guide).peekNextStartedActivity() != null));
        assertTrue(Screens.next(guide) instanceof MainActivity);
        // Passing the guide clears the first-run flag, the flag that
        // laterRunGoesStraightToTheMainScreen sets by hand.
        assertFalse(sp.getFirstLogin());
    }

    @Test
    public void theGuideStaysWhenPausedAndResumedOnTheFirstRun() {
        // Built directly, skipping welcome, while the first-run flag is left at its initial value.
        // setup brings the guide to resumed, and a pause then resume must not finish it.
        ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class).setup();
        guide.pause().resume();
        assertFalse(guide.get().isFinishing());
    }

    @Test
    public void laterRunGoesStraightToTheMainScreen() {
        // Only the first-run flag is cleared and no login is saved, yet welcome must still skip
        // the guide.
        sp.saveFirstLogin(false);
        sp.comit();
        assertTrue(afterWelcome() instanceof MainActivity);
    }

    @Test
    public void savedPhoneLoginIsRenewedWithThePushToken() {
        savedLogin();
        // The stored password is the MD5 of 123456, which this test expects the server to accept
        // for u1001. The refused case uses 654321 instead.
        sp.savePass(MD5Utils.encode("123456"));
        sp.comit();
        assertTrue(afterWelcome() instanceof MainActivity);
        assertTrue(Screens.idleUntil(() -> ShadowToast.showedToast("登录成功")));
        SpUtil saved = SpUtil.getSputil(RuntimeEnvironment.getApplication());
        assertTrue(saved.getIsLogin());
        // Renewal must store the login type and a head image path ending in the user id. The
        // server's user record must then hold the same device token the app saved.
        assertEquals("1", saved.getLoginType());
        assertTrue(saved.getHeadImgUrl().endsWith("/resource/head/u1001.png"));
        assertEquals(saved.getDeviceToken(), Screens.server().find("users", "userId", "u1001").get("deviceToken").getAsString());
        // After the login, the server log must show a /point/add request carrying type=6.
        assertTrue(Screens.idleUntil(() -> Screens.server().log.stream().anyMatch(l -> l.startsWith("/point/add") && l.contains("type=6"))));
    }

    @Test
    public void savedThirdPartyLoginIsRenewedByItsTypeAndId() {
        savedLogin();
        // Third-party renewal goes by the saved type and auth id, and no password is saved in this
        // case.
        sp.saveIsThirdLogin(true);
        sp.saveThirdType("wexin");
        sp.saveThirdAuthId("wx-u1001");
        sp.comit();
        afterWelcome();
        assertTrue(Screens.idleUntil(() -> ShadowToast.showedToast("登录成功")));
        assertTrue(SpUtil.getSputil(RuntimeEnvironment.getApplication()).getIsThirdLogin());
    }

    @Test
    public void refusedLoginsEndLoggedOut() {
        // Two refusals in one test: first a wrong password, then a qq auth id this test expects to
        // be refused. savedLogin sets isLogin true again before the second launch.
        savedLogin();
        sp.savePass(MD5Utils.encode("654321"));
        sp.comit();
        afterWelcome();
        assertTrue(Screens.idleUntil(() -> !SpUtil.getSputil(RuntimeEnvironment.getApplication()).getIsLogin()));

        savedLogin();
        sp.saveIsThirdLogin(true);
        sp.saveThirdType("qq");
        sp.saveThirdAuthId("qq-unbound");
        sp.comit();
        afterWelcome();
        assertTrue(Screens.idleUntil(() -> !SpUtil.getSputil(RuntimeEnvironment.getApplication()).getIsLogin()));
        // Checked only at the end, so the toast must not have appeared during either launch.
        assertFalse(ShadowToast.showedToast("登录成功"));
    }

    @Test
    public void pushRegistrationStoresTheTokenAndAppliesTheSavedPreference() throws Exception {
        // No screen is launched here. The token is awaited straight after setUp, and push must
        // start out enabled.
        assertTrue(Screens.idleUntil(() -> sp.getDeviceToken().startsWith("stub-")));
        assertTrue(Screens.pushEnabled());
        // push turned off, then the app started again
        sp.saveIsPushMsg(false);
        sp.comit();
        // Calling onCreate again reruns application startup, which must read the saved false, turn
        // push off and leave the preference false.
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(Screens.idleUntil(() -> !Screens.pushEnabled()));
        assertFalse(SpUtil.getSputil(RuntimeEnvironment.getApplication()).getIsPushMsg());
    }
}
