/*
 * Runs the app once under Robolectric with native graphics. It launches the launcher screen,
 * follows every screen each one starts, then prints the last screen's class and texts and saves
 * its picture. Shared preferences pass from one run to the next through a serialized file:
 * restoreSettings fills them before launch, and keepSettings dumps them afterwards.
 */
package com.ixmevia.songdoquch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The start: the shop server stand-in, then the app from the launcher its manifest names,
 * going on as a person opening it would until a screen stays. Prints that screen and saves
 * its picture as target/screen.png. The app's settings are kept in target/ between starts, as a
 * device keeps them, so a second start goes as a later run does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * Serialized map from each preference file name to that file's key/value map. It is absent
     * before the first start and is overwritten by every keepSettings.
     */
    private static final File SETTINGS = new File("target/start-settings.ser");

    @Test
    public void start() throws Exception {
        // The server, the permissions and the restored settings all come before launch, so the
        // first screen already sees them.
        Screens.server();
        Screens.allowPermissions();
        restoreSettings();
        Activity screen = Screens.launch();
        // Follows the chain of started screens. Each pass makes the newest screen current and
        // waits for it to start another, and the loop stops once Screens.next returns null for the
        // current screen. The wait's boolean result is not checked.
        for (Activity next = screen; next != null; next = Screens.next(screen)) {
            screen = next;
            // A separate final copy is needed because a lambda cannot capture screen, which the
            // loop reassigns.
            Activity shown = screen;
            Screens.idleUntil(() -> shadowOf(shown).peekNextStartedActivity() != null);
        }
        // Idles once more so the last screen has settled before its texts and picture are taken.
        Screens.idle(3000);
        System.out.println("Screen: " + screen.getClass().getName());
        System.out.println(Screens.texts(screen));
        Screens.png(screen, new File("target/screen.png"));
        // Saved last, so a start that throws before this point leaves the previous settings file
        // as it was.
        keepSettings();
    }

    @SuppressWarnings("unchecked")
    private static void restoreSettings() throws Exception {
        if (!SETTINGS.exists()) {
            return;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(SETTINGS))) {
            // Unchecked cast: the file holds what keepSettings wrote, one map per preference file.
            Map<String, Map<String, Object>> files = (Map<String, Map<String, Object>>) in.readObject();
            for (Map.Entry<String, Map<String, Object>> file : files.entrySet()) {
                // Mode 0 is MODE_PRIVATE. Entries are put on top of whatever the file already
                // holds, and nothing is cleared first.
                SharedPreferences.Editor editor = app().getSharedPreferences(file.getKey(), 0).edit();
                for (Map.Entry<String, Object> entry : file.getValue().entrySet()) {
                    Object value = entry.getValue();
                    // Only these five scalar types are written back. Any other value, such as a
                    // string set that getAll returned, is silently dropped.
                    if (value instanceof Boolean) {
                        editor.putBoolean(entry.getKey(), (Boolean) value);
                    } else if (value instanceof Integer) {
                        editor.putInt(entry.getKey(), (Integer) value);
                    } else if (value instanceof Long) {
                        editor.putLong(entry.getKey(), (Long) value);
                    } else if (value instanceof Float) {
                        editor.putFloat(entry.getKey(), (Float) value);
                    } else if (value instanceof String) {
                        editor.putString(entry.getKey(), (String) value);
                    }
                }
                // Committed synchronously, once per file, so the values are on disk before the app
                // launches.
                editor.commit();
            }
        }
    }

    private static void keepSettings() throws Exception {
        HashMap<String, HashMap<String, Object>> files = new HashMap<>();
        // list() gives null when the directory does not exist, for example when no preferences
        // have been written yet. That null becomes an empty array, and the saved map is then
        // empty.
        String[] names = new File(app().getDataDir(), "shared_prefs").list();
        for (String name : names == null ? new String[0] : names) {
            // Turns a file name into its preference name, for example settings.xml into settings.
            String file = name.replace(".xml", "");
            // Copied into a HashMap, the map type that restoreSettings casts back to.
            files.put(file, new HashMap<>(app().getSharedPreferences(file, 0).getAll()));
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(SETTINGS))) {
            out.writeObject(files);
        }
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
