package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

/**
 * Reads Google sign-in data cached in SharedPreferences.
 */
public final class GoogleSignInCache {
    /**
     * This per-instance lock serialises preference reads; instanceLock only guards creation of the
     * singleton.
     */
    private final Lock lock;
    private final SharedPreferences prefs;

    private static final Lock instanceLock = new ReentrantLock();
    private static GoogleSignInCache instance;

    /**
     * Create an instance of the cache. Private constructor to prevent instantiation of multiple instances.
     * @param context
     */
    private GoogleSignInCache(Context context) {
        lock = new ReentrantLock();
        prefs = context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
    }

    /**
     * Build a key using key1 and key2 seperated by a :
     * @param key1 the first key
     * @param key2 the second key
     * @return the combined key
     */
    private static String buildKey(String key1, String key2) {
        // Null parts are appended as "null"; e.g. "googleSignInAccount" and "abc" give
        // "googleSignInAccount:abc".
        return key1 + ":" + key2;
    }

    /**
     * Context must be non-null. The first call creates the instance from the application context,
     * so no Activity is held; later contexts are ignored.
     */
    public static GoogleSignInCache getInstance(Context context) {
        Preconditions.checkNotNull(context);
        instanceLock.lock();
        try {
            if (instance == null) {
                instance = new GoogleSignInCache(context.getApplicationContext());
            }
            return instance;
        } finally {
            instanceLock.unlock();
        }
    }

    /**
     * Get the {@link GoogleSignInAccount} for the specified key.
     * @param key the key of the account to retrieve
     * @return the account associated with the key, null if none exists
     */
    private final GoogleSignInAccount getAccountForKey(String key) {
        // A null or empty key, meaning no default is stored, returns null without reading
        // preferences.
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        String serialized = getPreference(buildKey("googleSignInAccount", key));
        if (serialized != null) {
            try {
                // Stored JSON that fails to parse is treated as absent and yields null.
                return GoogleSignInAccount.a(serialized);
            } catch (JSONException jsonException) {}
        }

        return null;
    }

    /**
     * Get the default user. Null if there is no default.
     * @return the default user, null if there is none
     */
    public final GoogleSignInAccount getDefaultAccount() {
        // Two lookups: first the default id, then the account stored under
        // "googleSignInAccount:<id>".
        return getAccountForKey(getPreference("defaultGoogleSignInAccount"));
    }

    /**
     * Returns null when the key is missing.
     */
    protected final String getPreference(String key) {
        lock.lock();
        try {
            return prefs.getString(key, null);
        } finally {
            lock.unlock();
        }
    }
}
