/*
 * Looks up a string meta-data value in this app's own manifest entry and returns null when the key
 * is absent.
 */
package org.talvavex.huahtmlreader.ads;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ManifestMeta {
    public static String getMetaDataString(Context context, String metaName) {
        String result = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // Bundle.getString returns null for an absent key or a non-string value; AdConfig's
            // channel check treats null as having no channel.
            result = appInfo.metaData.getString(metaName);
        } catch (PackageManager.NameNotFoundException e) {
            /*
             * Should not happen
             */
        }

        return result;
    }

}
