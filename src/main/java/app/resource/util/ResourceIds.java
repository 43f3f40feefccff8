/*
 * Resolves Android resource IDs by name at runtime. Each public method fixes one resource type,
 * such as color, style, layout or array, and passes it to a single private helper. The helper
 * searches the running app's own package and returns 0 if the name is empty or the lookup throws.
 */
package app.resource.util;

import android.content.Context;
import android.text.TextUtils;

public class ResourceIds {
    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    private static int getIdentifier(Context context, String name, String defType) {
        // Stays 0 on empty names and on exceptions, just as Android returns 0 when no match
        // exists, so callers cannot tell these cases apart.
        int id = 0;
        if (!TextUtils.isEmpty(name)) {
            try {
                id = context.getResources().getIdentifier(name, defType, context.getPackageName());
            } catch (Exception e) {
                // The exception is logged and swallowed.
                e.printStackTrace();
            }
        }
        return id;
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getStyleablegId(Context context, String name) {
        return getIdentifier(context, name, "styleable");
    }

    public static int getDimenId(Context context, String name) {
        return getIdentifier(context, name, "dimen");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getXmlId(Context context, String name) {
        return getIdentifier(context, name, "xml");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getAnimId(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getArraysId(Context context, String name) {
        return getIdentifier(context, name, "array");
    }
}
