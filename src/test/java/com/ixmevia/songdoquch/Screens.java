package com.ixmevia.songdoquch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixmevia.songdoquch.base.MyApplication;
import com.ixmevia.songdoquch.utils.SpUtil;
import com.umeng.message.PushAgent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/** Drives the app's screens the way Android would: opens them by Intent and lets time pass. */
public final class Screens {
    private Screens() {
    }

    public static ShopServer server() {
        try {
            return ShopServer.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets time pass on the main looper and for the app's own threads and server calls. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Lets time pass until the condition holds, for twenty seconds at the most. */
    public static boolean idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            idle(20);
        }
        return true;
    }

    /** Opens the screen an Intent names, as the system does for startActivity. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** Saves a login of a user the stand-in knows, as the login screen does, past the first run. */
    public static void logIn(String userId) {
        logIn(server().find("users", "userId", userId));
    }

    /** Saves a login of the given user, known to the stand-in or not, and gives the user back. */
    public static JsonObject logIn(JsonObject user) {
        SpUtil sp = SpUtil.getSputil(RuntimeEnvironment.getApplication());
        sp.saveFirstLogin(false);
        sp.saveIsLogin(true);
        sp.saveUserId(user.get("userId").getAsString());
        sp.saveUserName(user.get("nickName").getAsString());
        sp.saveUserPhone(user.get("phoneNo").getAsString());
        sp.comit();
        return user;
    }

    /** Adds a record to a collection of the stand-in's state, and gives the record back. */
    public static JsonObject addRecord(String collection, JsonObject record) {
        ShopServer server = server();
        synchronized (server) {
            server.list(collection).add(record);
        }
        return record;
    }

    /** Allows every permission the manifest asks for, as a person does in the system's dialogs. */
    public static void allowPermissions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    /** The launcher the manifest names, opened as the device opens it. */
    public static Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return open(screenOf(intent), intent);
    }

    /** Opens the next of the app's screens the given one started, or returns null if it started none. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        return intent == null ? null : open(screenOf(intent), intent);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> screenOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts a person sees on the screen, one a line. */
    public static String texts(Activity screen) {
        StringBuilder out = new StringBuilder();
        collect(screen.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The text a text view of the screen shows. */
    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Types the text into a field of the screen. */
    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** The first text view under the view whose text is the given one, shown or not, or null. */
    public static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first shown text view under the view whose text is the given one, or null. */
    public static TextView findShownText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findShownText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the shown view of the screen whose text is the given one, as a tab is clicked. */
    public static void clickShownText(Activity screen, String text) {
        View view = findShownText(screen.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        view.performClick();
    }

    /** The data rows of a list, without its header and footer rows; none before it has an adapter. */
    public static int rows(ListView list) {
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The data rows of a list of the screen, as rows(ListView) counts them. */
    public static int rows(Activity screen, int list) {
        return rows((ListView) screen.findViewById(list));
    }

    /** Lets time pass until the latest toast shows the text, and fails if it never does. */
    public static void assertToast(String text) {
        idleUntil(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(text, String.valueOf(ShadowToast.getTextOfLatestToast()));
    }

    /** Asserts the toast as assertToast does, then forgets it so that the next one can be told apart. */
    public static void assertToastThenReset(String text) {
        assertToast(text);
        ShadowToast.reset();
    }

    /** Whether the app's push agent is turned on. */
    public static boolean pushEnabled() {
        try {
            Field enabled = PushAgent.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            return enabled.getBoolean(MyApplication.getInstance().pushAgent);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Saves a picture of the screen as a PNG file. */
    public static void png(Activity screen, File file) throws IOException {
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
