package com.melrerel.internal.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.melrerel.internal.push.buttons.category.Category;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class Util {

    /**
     * The category whose buttons title the Play / Turn off actions of a rich push.
     */
    static final String RICH_PUSH_CATEGORY = "apx_rich_push";

    private Util() {
    }

    /**
     * The app's raw resource of that name, or null when the app has none.
     */
    public static Uri getSoundResourceUri(String sound, Context context) {
        if (TextUtils.isEmpty(sound)) return null;
        String name = sound.contains(".") ? sound.substring(0, sound.lastIndexOf('.')) : sound;
        int id = context.getResources().getIdentifier(name, "raw", context.getPackageName());
        if (id == 0) return null;
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + id);
    }

    /**
     * Looks the category up among those the app config stored.
     */
    public static Category getCategory(Context context, String categoryId) {
        String json = SharedPreferenceUtil.getInstance(context).getCategory();
        if (TextUtils.isEmpty(json)) return null;
        try {
            List<Category> categories = JsonUtils.fromJson(new TypeToken<List<Category>>() {
            }.getType(), json);
            for (Category category : categories) {
                if (categoryId.equals(category.getId())) return category;
            }
        } catch (RuntimeException e) {
            com.melrerel.internal.logger.LoggerFactory.getDevLogger().e(e, "Bad categories");
        }
        return null;
    }

    public static Category getSpecificButton(Context context) {
        return getCategory(context, RICH_PUSH_CATEGORY);
    }
}
