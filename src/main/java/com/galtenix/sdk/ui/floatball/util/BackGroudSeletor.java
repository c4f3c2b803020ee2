/*
 * Looks up a drawable by its resource name, turning the name into an id through ResourceUtils
 * first.
 */
package com.galtenix.sdk.ui.floatball.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.galtenix.sdk.util.ResourceUtils;

public class BackGroudSeletor {

    /**
     * The drawable of that name in the app's resources.
     */
    public static Drawable getdrawble(String name, Context context) {
        return context.getResources().getDrawable(ResourceUtils.getDrawableIdByName(name));
    }
}
