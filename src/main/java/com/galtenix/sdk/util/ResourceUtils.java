/*
 * Turns resource names into ids at run time with getIdentifier, always looking in the host app's
 * package from Utils.getApp, so Utils.init must run first. An unknown name gives 0, which
 * findViewById treats as no view.
 */
package com.galtenix.sdk.util;

/**
 * Resource ids by name, in the app's package, so that the SDK's resources can be merged into a game.
 */
public class ResourceUtils {

    public static int getLayoutIdByName(String name) {
        return getIdByName(name, "layout");
    }

    public static int getIdByName(String name) {
        return getIdByName(name, "id");
    }

    public static int getStyleIdByName(String name) {
        return getIdByName(name, "style");
    }

    public static int getStringIdByName(String name) {
        return getIdByName(name, "string");
    }

    public static int getDrawableIdByName(String name) {
        return getIdByName(name, "drawable");
    }

    private static int getIdByName(String name, String type) {
        // Looks up by name, type and package on every call; for example ("xf_login_bt", "id")
        // finds the login button's id.
        return Utils.getApp().getResources().getIdentifier(name, type, Utils.getApp().getPackageName());
    }
}
