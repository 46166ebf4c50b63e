/*
 * Holds per-app settings read from the bundled asset app_list.json, as a lazily created single
 * instance. load finds the entry in the "apps" array whose packageName equals the running app's
 * package and copies that entry's string fields. The getters return null until such an entry has
 * been loaded.
 */
package org.talvavex.huahtmlreader.ads;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppConfig {
    private String packageName;
    private String dictType;
    private String key;
    private String lang;
    private String defaultBook;
    private String payType;

    private AppConfig() {
    }

    /**
     * Lines are joined without separators; on an I/O error the text read so far, possibly empty,
     * is returned, and an empty result makes the JSON parse in load throw.
     */
    private String readAsset(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName)));
            String line;

            while ((line = in.readLine()) != null) {
                sb.append(line);
            }
            in.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Class initialisation of the holder runs on the first getInstance call, and the JVM runs it
     * once, so a single instance is built then.
     */
    private static class Holder {
        private static final AppConfig INSTANCE = new AppConfig();
    }

    public static AppConfig getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Returns the first matching entry or null; an entry lacking packageName throws JSONException,
     * which ends load.
     */
    private JSONObject findAppEntry(final JSONArray apps, final String packageName) throws JSONException {
        int size = apps.length();
        JSONObject appEntry;
        for (int i = 0; i < size; i++) {
            appEntry = apps.getJSONObject(i);
            if (packageName.equals(appEntry.getString("packageName"))) {
                return appEntry;
            }
        }
        return null;
    }

    public void load(Context context) {
        try {
            // 从assets中读取
            String configStr = readAsset(context, "app_list.json");
            JSONObject config = new JSONObject(configStr);
            JSONArray apps = config.getJSONArray("apps");
            JSONObject appEntry = findAppEntry(apps, context.getPackageName());
            this.packageName = context.getPackageName();
            // Without a matching entry, the fields keep their earlier values; a missing key throws
            // midway, leaving the fields read before it set.
            if (appEntry != null) {
                dictType = appEntry.getString("dictType");
                key = appEntry.getString("key");
                lang = appEntry.getString("lang");
                defaultBook = appEntry.getString("defaultBook");
                payType = appEntry.getString("payType");
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public String getKey() {
        return key;
    }

    public String getLang() {
        return lang;
    }

    public String getDefaultBook() {
        return defaultBook;
    }


}
