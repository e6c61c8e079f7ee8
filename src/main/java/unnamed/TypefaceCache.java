/*
 * Loads typefaces from app assets and caches them by asset name in a static map, so each font is
 * created once per process. A failed load returns null and is not cached, so later calls try
 * again.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class TypefaceCache {
    /**
     * Static, so entries last for the life of the process and are shared by all callers.
     */
    private static HashMap<String, Typeface> typefaces = new HashMap<>();

    public static Typeface loadTypeface(String typefaceAssetName, Context context) {
        Typeface typeface = typefaces.get(typefaceAssetName);
        if(typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), typefaceAssetName);
                typefaces.put(typefaceAssetName, typeface);
            }
            catch (Exception e) {
                // The Context is only used for a cache miss.
                return null;
            }
        }
        return typeface;
    }
}
