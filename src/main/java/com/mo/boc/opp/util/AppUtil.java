/*
 * Checks whether a package is present on the device by asking PackageManager for its application
 * info.
 */
package com.mo.boc.opp.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtil {

    /**
     * 根据包名判断app是否已安装
     */
    public static boolean isInstallApp(Context context, String packageName) {
        if (context == null)
            throw new RuntimeException("context==null in function isInstallApp()");
        // Any failure, including the NameNotFoundException thrown for an unknown package, yields
        // false. A null context throws instead.
        try {
            // 按包名查询应用信息，未安装时抛出异常
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (Exception e) {
            e.toString();
            return false;
        }
    }

}
