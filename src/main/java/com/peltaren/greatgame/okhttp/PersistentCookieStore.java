/*
 * A CookieStore that keeps cookies in memory through the JDK store and mirrors every add and
 * remove into a private SharedPreferences file. The constructor reloads that file, so cookies
 * survive app restarts. Each persisted key is built by keyOf from the URI's scheme and host plus
 * the cookie's name, domain and path, and its value is the cookie's string form. All reads go only
 * to the memory store.
 */
package com.peltaren.greatgame.okhttp;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

/**
 * @ClassName: PersistentCookieStore.java
 * 把cookie保存到SharedPreferences，应用重启后仍然有效
 */
public class PersistentCookieStore implements CookieStore
{
    private static final String COOKIE_PREFS = "CookiePrefsFile";

    /**
     * 内存中的cookie由JDK的实现管理（按域名、路径匹配和过期）
     */
    private final CookieStore store = new CookieManager().getCookieStore();
    private final SharedPreferences prefs;

    public PersistentCookieStore(Context context)
    {
        prefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
        for (String key : prefs.getAll().keySet())
        {
            String value = prefs.getString(key, null);
            int split = key.indexOf('|');
            if (value == null || split < 0)
            {
                continue;
            }
            for (HttpCookie cookie : HttpCookie.parse(value))
            {
                store.add(URI.create(key.substring(0, split)), cookie);
            }
        }
    }

    private static String keyOf(URI uri, HttpCookie cookie)
    {
        return uri.getScheme() + "://" + uri.getHost() + "|" + cookie.getName() + "@" + cookie.getDomain() + cookie.getPath();
    }

    @Override
    public void add(URI uri, HttpCookie cookie)
    {
        store.add(uri, cookie);
        // An expired cookie, such as one the server deletes with max-age 0, is removed from the
        // file instead of written. The memory store handles it on its own.
        if (cookie.hasExpired())
        {
            prefs.edit().remove(keyOf(uri, cookie)).apply();
        }
        else
        {
            prefs.edit().putString(keyOf(uri, cookie), cookie.toString()).apply();
        }
    }

    @Override
    public List<HttpCookie> get(URI uri)
    {
        return store.get(uri);
    }

    @Override
    public List<HttpCookie> getCookies()
    {
        return store.getCookies();
    }

    @Override
    public List<URI> getURIs()
    {
        return store.getURIs();
    }

    @Override
    public boolean remove(URI uri, HttpCookie cookie)
    {
        // The file entry is removed whether or not the memory store held the cookie.
        prefs.edit().remove(keyOf(uri, cookie)).apply();
        return store.remove(uri, cookie);
    }

    @Override
    public boolean removeAll()
    {
        // Clears the whole preference file, which holds only cookies.
        prefs.edit().clear().apply();
        return store.removeAll();
    }
}
