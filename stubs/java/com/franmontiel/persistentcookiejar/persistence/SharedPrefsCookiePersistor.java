// Replaces PersistentCookieJar's
// com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor (not served on Maven
// Central): keeps cookies in the SharedPreferences file "CookiePersistence", one entry per cookie
// (keyed by scheme, domain, path and name), each held as a small JSON object.
package com.franmontiel.persistentcookiejar.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads, saves and removes cookies in the private SharedPreferences file "CookiePersistence", one
 * string entry per cookie keyed by scheme (https when secure), domain, path and name, its value a
 * JSON object of the cookie's eight fields; loadAll skips any entry that does not parse back into
 * a cookie, so such entries stay in the file unread.
 */
public class SharedPrefsCookiePersistor {
    private final SharedPreferences preferences;

    public SharedPrefsCookiePersistor(Context context) {
        preferences = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE);
    }

    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            Cookie cookie = decode(String.valueOf(entry.getValue()));
            if (cookie != null) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    public void saveAll(Collection<Cookie> cookies) {
        if (cookies.isEmpty()) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        for (Cookie cookie : cookies) {
            editor.putString(key(cookie), encode(cookie));
        }
        editor.apply();
    }

    public void removeAll(Collection<Cookie> cookies) {
        if (cookies.isEmpty()) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        for (Cookie cookie : cookies) {
            editor.remove(key(cookie));
        }
        editor.apply();
    }

    private static String key(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name();
    }

    private static String encode(Cookie cookie) {
        try {
            JSONObject json = new JSONObject();
            json.put("name", cookie.name());
            json.put("value", cookie.value());
            json.put("expiresAt", cookie.expiresAt());
            json.put("domain", cookie.domain());
            json.put("path", cookie.path());
            json.put("secure", cookie.secure());
            json.put("httpOnly", cookie.httpOnly());
            json.put("hostOnly", cookie.hostOnly());
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Null for an entry that cannot be read back; it is then skipped. */
    private static Cookie decode(String text) {
        try {
            JSONObject json = new JSONObject(text);
            Cookie.Builder builder = new Cookie.Builder()
                    .name(json.getString("name"))
                    .value(json.getString("value"))
                    .expiresAt(json.getLong("expiresAt"))
                    .path(json.getString("path"));
            String domain = json.getString("domain");
            if (json.getBoolean("hostOnly")) {
                builder.hostOnlyDomain(domain);
            } else {
                builder.domain(domain);
            }
            if (json.getBoolean("secure")) {
                builder.secure();
            }
            if (json.getBoolean("httpOnly")) {
                builder.httpOnly();
            }
            return builder.build();
        } catch (JSONException | IllegalArgumentException e) {
            return null;
        }
    }
}
