// Replaces PersistentCookieJar's com.franmontiel.persistentcookiejar.ClearableCookieJar (not
// served on Maven Central). This app only uses it as the type of HttpClient.cookieJar, so it
// adds nothing to okhttp3.CookieJar.
package com.franmontiel.persistentcookiejar;

import okhttp3.CookieJar;

public interface ClearableCookieJar extends CookieJar {
}
