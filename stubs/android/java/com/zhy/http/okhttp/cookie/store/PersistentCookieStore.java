// Stand-in for okhttputils' PersistentCookieStore: cookies kept in SharedPreferences, so they
// last across app starts. One entry per cookie (name, domain, path), its value the Set-Cookie text.
package com.zhy.http.okhttp.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class PersistentCookieStore implements CookieStore {
    private static final String PREFS_NAME = "okhttputils_cookies";
    private static final String SEPARATOR = "|";

    private final SharedPreferences prefs;
    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            Cookie cookie = decode(entry.getKey(), String.valueOf(entry.getValue()));
            if (cookie != null) {
                cookies.put(entry.getKey(), cookie);
            }
        }
    }

    @Override
    public synchronized void add(HttpUrl url, List<Cookie> newCookies) {
        SharedPreferences.Editor editor = prefs.edit();
        long now = System.currentTimeMillis();
        for (Cookie cookie : newCookies) {
            String key = cookie.name() + SEPARATOR + cookie.domain() + SEPARATOR + cookie.path();
            if (cookie.expiresAt() < now) {
                cookies.remove(key);
                editor.remove(key);
            } else {
                cookies.put(key, cookie);
                editor.putString(key, cookie.toString());
            }
        }
        editor.apply();
    }

    /**
     * Every stored cookie is tested with okhttp's Cookie.matches, so the url's domain, path and
     * secure rules pick the result; okhttputils instead returns the cookies it keeps under the
     * url's host.
     */
    @Override
    public synchronized List<Cookie> get(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        SharedPreferences.Editor editor = prefs.edit();
        long now = System.currentTimeMillis();
        Iterator<Map.Entry<String, Cookie>> it = cookies.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Cookie> entry = it.next();
            if (entry.getValue().expiresAt() < now) {
                it.remove();
                editor.remove(entry.getKey());
            } else if (entry.getValue().matches(url)) {
                result.add(entry.getValue());
            }
        }
        editor.apply();
        return result;
    }

    /**
     * The Set-Cookie text names the domain only for domain cookies, so it is read back against a
     * url on the cookie's own domain and path.
     */
    private static Cookie decode(String key, String setCookie) {
        String[] parts = key.split("\\" + SEPARATOR, 3);
        if (parts.length != 3) {
            return null;
        }
        HttpUrl url = HttpUrl.parse("https://" + parts[1] + parts[2]);
        return url == null ? null : Cookie.parse(url, setCookie);
    }
}
