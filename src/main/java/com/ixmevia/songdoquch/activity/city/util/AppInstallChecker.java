/*
 * Reports whether a package with exactly the given name is installed. It collects the package name
 * of every installed package, then checks that list for the argument.
 */
package com.ixmevia.songdoquch.activity.city.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class AppInstallChecker {
    public static boolean isAppInstalled(Context context, String uri) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> pinfos = pm.getInstalledPackages(0);
        List<String> pName = new ArrayList<>();

        if (pinfos != null) {
            for (int i = 0; i < pinfos.size(); i++) {
                String pn = pinfos.get(i).packageName;
                pName.add(pn);
            }
        }
        // The match is an exact, case-sensitive string comparison through equals, so a partial
        // package name returns false.
        return pName.contains(uri);
    }
}
