// Replaces LitePal's org.litepal.LitePalApplication (LitePal is not served on Maven Central):
// only what this app uses, an Application that keeps its context for DataSupport.
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {
    private static Context sContext;

    public LitePalApplication() {
        sContext = this;
    }

    /**
     * The application, for opening the database.
     */
    public static Context getContext() {
        if (sContext == null) {
            throw new IllegalStateException("LitePalApplication has not been created");
        }
        return sContext;
    }
}
