// Replaces PersistentCookieJar's com.franmontiel.persistentcookiejar.cache.SetCookieCache (not
// served on Maven Central): the in-memory cookie store. A cookie replaces the stored one with the
// same name, domain, path, secure and host-only flags, as a browser does.
package com.franmontiel.persistentcookiejar.cache;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Cookie;

public class SetCookieCache implements Iterable<Cookie> {
    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    public void addAll(Collection<Cookie> newCookies) {
        for (Cookie cookie : newCookies) {
            String key = identity(cookie);
            cookies.remove(key);
            cookies.put(key, cookie);
        }
    }

    /** Iterates the stored cookies; remove() drops the current one. */
    @Override
    public Iterator<Cookie> iterator() {
        return cookies.values().iterator();
    }

    static String identity(Cookie cookie) {
        return cookie.name() + '|' + cookie.domain() + '|' + cookie.path() + '|'
                + cookie.secure() + '|' + cookie.hostOnly();
    }
}
