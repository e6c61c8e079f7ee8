// Stand-in for play-services-auth's GoogleSignInAccount (the real class has neither this
// constructor nor a(String)): holds a signed-in account's fields and reads one back from the JSON
// that unnamed.GoogleSignInCache stores.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

import com.google.android.gms.common.api.Scope;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class GoogleSignInAccount {
    private final int versionCode;
    private final String id;
    private final String tokenId;
    private final String email;
    private final String displayName;
    private final Uri photoUrl;
    private final String serverAuthCode;
    private final long expirationTime;
    private final String idToken;
    private final ArrayList scopes;
    private final String obfuscatedIdentifier;
    private final String additionalIdentifier;

    public GoogleSignInAccount(int versionCode, String id, String tokenId, String email, String displayName,
                               Uri photoUrl, String serverAuthCode, long expirationTime, String idToken,
                               ArrayList scopes, String obfuscatedIdentifier, String additionalIdentifier) {
        this.versionCode = versionCode;
        this.id = id;
        this.tokenId = tokenId;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
        this.serverAuthCode = serverAuthCode;
        this.expirationTime = expirationTime;
        this.idToken = idToken;
        this.scopes = scopes;
        this.obfuscatedIdentifier = obfuscatedIdentifier;
        this.additionalIdentifier = additionalIdentifier;
    }

    /**
     * Reads an account from a JSON object whose keys are the field names above ("scopes" is an
     * array of scope strings). Missing keys give null, 0 or an empty scope list; text that is not
     * a JSON object throws.
     */
    public static GoogleSignInAccount a(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        String photoUrl = optString(object, "photoUrl");
        ArrayList<Scope> scopes = new ArrayList<Scope>();
        JSONArray scopeArray = object.optJSONArray("scopes");
        if (scopeArray != null) {
            for (int i = 0; i < scopeArray.length(); i++) {
                scopes.add(new Scope(scopeArray.getString(i)));
            }
        }
        return new GoogleSignInAccount(object.optInt("versionCode", 0), optString(object, "id"),
                optString(object, "tokenId"), optString(object, "email"), optString(object, "displayName"),
                photoUrl == null ? null : Uri.parse(photoUrl), optString(object, "serverAuthCode"),
                object.optLong("expirationTime", 0L), optString(object, "idToken"), scopes,
                optString(object, "obfuscatedIdentifier"), optString(object, "additionalIdentifier"));
    }

    private static String optString(JSONObject object, String key) {
        return object.isNull(key) ? null : object.optString(key);
    }
}
