package com.ixmevia.songdoquch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start: the shop server stand-in, then the app from the launcher its manifest names,
 * going on as a person opening it would until a screen stays. Prints that screen and saves
 * its picture as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Screens.server();
        Screens.allowPermissions();
        Activity screen = Screens.launch();
        for (Activity next = screen; next != null; next = Screens.next(screen)) {
            screen = next;
            Activity shown = screen;
            Screens.idleUntil(() -> shadowOf(shown).peekNextStartedActivity() != null);
        }
        System.out.println("Screen: " + screen.getClass().getName());
        System.out.println(Screens.texts(screen));
        Screens.png(screen, new File("target/screen.png"));
    }
}
