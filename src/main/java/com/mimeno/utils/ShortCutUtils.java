/*
 * Sends a broadcast asking for a game shortcut update and works out a host package name from where
 * the running app keeps its files, caching that name in a static field.
 */
package com.mimeno.utils;

import android.content.Context;
import android.content.Intent;

import com.mimeno.openapi.utils.Logger;

import java.io.File;

public class ShortCutUtils {
    private static final String TAG = ShortCutUtils.class.getSimpleName();
    public static String HOST_PKG_NAME;

    public static void sendForceAddGameShortCutBroadcast(Context ctx, String packagename, String apkPath, String hostpackagename) {
        Intent intent = new Intent("com.mimeno.app.market.ACTION_GAME_UPDATE_SHORTCUT");
        intent.putExtra("packagename",packagename);
        intent.putExtra("hostpackagename",hostpackagename);
        intent.putExtra("apkPath",apkPath);
        Logger.d(TAG, "gameShortcut_force_update:" + intent.toURI());
        ctx.sendBroadcast(intent);
    }

    /***
     * 根据宿主中的目录名称得到宿主包名
     *
     * @param contextOfAppRunByApkl
     * @return
     */
    public static String fetchHostPackageName(Context contextOfAppRunByApkl) {
        // The first result is cached for the whole process, including the empty string when the
        // marker directory is absent, so later calls never re-read the path.
        if (HOST_PKG_NAME != null) {
            return HOST_PKG_NAME;
        }
        String retVal = "";
        String path = contextOfAppRunByApkl.getFilesDir().getAbsolutePath();
        int index = path.indexOf("app_apklroot");
        if (index < 0) {
            HOST_PKG_NAME = retVal;
            return retVal;
        }
        // Keeps the part of the path before the marker and drops its trailing separator, so the
        // last path segment is the host package: a files path of
        // /data/data/host.pkg/app_apklroot/x/files yields host.pkg.
        String notAPkl = path.substring(0, index);
        notAPkl = notAPkl.substring(0, notAPkl.length() - 1);
        File file = new File(notAPkl);
        Logger.d(TAG, "hostPkgName:" + file.getName());
        retVal = file.getName();
        HOST_PKG_NAME = retVal;
        return retVal;
    }

}
