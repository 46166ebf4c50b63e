/*
 * Finds a sibling app in the app_list.json asset that matches a dictionary type and language, then
 * launches it or offers its market page. The first instance parses the asset into static fields
 * that every instance shares, including this app's own entry, whose payType selects matches.
 * openOrInstall first tries an installed app with the same payType, then one with a different
 * payType, and only then prompts to install the same-payType match. needsInstall separately checks
 * an installed version code and falls back to the entry's proPackageName.
 */
package org.talvavex.huahtmlreader.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppLinker {	
	private Context context;
	private static JSONArray apps;
	private static JSONObject strings;
	private static JSONObject currentApp;
	/**
	 * Maps a lookup key to the apps it matched; each list holds at most one app because the scans
	 * stop at the first match, and a key with no match is never stored.
	 */
	private static Map<String, List<JSONObject>> cache = new HashMap<String, List<JSONObject>>();
	
	public AppLinker(Context context) {
		this.context = context;
		this.loadConfig();
	}

	private void loadConfig() {
		try {
			// Parses only while either shared field is null, so a failed parse is retried by the
			// next instance; currentApp stays null if this package is not listed.
			if (apps == null || strings == null) {
				String str = readAsset("app_list.json");
				JSONObject obj = new JSONObject(str);
				apps = obj.getJSONArray("apps");
				strings = obj.getJSONObject("strings");
				currentApp = findAppConfig(context.getPackageName());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Lines are joined without separators; on an IOException the text read so far, possibly empty,
	 * is returned, which then fails JSON parsing in loadConfig and leaves the fields null.
	 */
	private String readAsset(String fileName){
		StringBuilder sb = new StringBuilder();
		BufferedReader br = null;
		
		try {
			InputStream is = context.getAssets().open(fileName);
			br = new BufferedReader(new InputStreamReader(is));
			String line;
			
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			br.close();
			br = null;
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return sb.toString();
	}
	
	private boolean launchIntent(String keyword, String dictType, String lang) {
		if (dictType == null) {
			dictType = "";
		}
		if (lang == null) {
			lang = "";
		}
		
		try {
			String payType = currentApp.getString("payType");
			if (payType == null) {
				payType = "";
			}
			// For example, dictType "en", lang "zh" and payType "free" give the key "en-zh-free".
			String cacheKey = dictType + "-" + lang + "-" + payType;
			
			List<JSONObject> list = new ArrayList<JSONObject>();
			if (cache.containsKey(cacheKey)) {
				list = cache.get(cacheKey);
			} else {
				for (int i = 0; i<apps.length(); i++) {
					JSONObject app = apps.getJSONObject(i);
					String appDictType = app.getString("dictType");
					String appLang = app.getString("lang");
					String appPayType = app.getString("payType");
					
					if (dictType.equals(appDictType) && lang.equals(appLang) && payType.equals(appPayType)) {
						list.add(app);
						cache.put(cacheKey, list);
						break;
					}
				}
			}
			JSONObject target = null;
			
			PackageInfo pi = null;
			// getPackageInfo throws NameNotFoundException for an app that is not installed, so the
			// loop keeps the first installed entry and pi stays null when there is none.
			for (JSONObject app : list) {
				try {
					pi = context.getPackageManager().getPackageInfo(app.getString("packageName"), 0);
					if (pi != null) {
						target = app;
						break;
					}
				} catch (PackageManager.NameNotFoundException e1) {
				}
			}
			
			if (pi != null) {
				// An installed app without actionName is not launched and false is returned, so
				// the caller moves on to its next step.
				String action = target.has("actionName") ? target.getString("actionName") : null;
				if (action != null) {
					Intent intent = new Intent(action);
					intent.putExtra("keyword", keyword);
					intent.putExtra("source", context.getPackageName());
					context.startActivity(intent);
					return true;
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			return true;
		}
		
		return false;
	}
	
	private JSONObject findAppConfig(String packageName) throws JSONException {
		for (int i = 0; i<apps.length(); i++) {
			JSONObject app = apps.getJSONObject(i);
			String appPackageName = app.getString("packageName");
			if (packageName.equals(appPackageName)) {
				return app;
			}
		}
		return null;
	}
	
	private boolean launchOtherPayType(String keyword, String dictType, String lang) {
		if (dictType == null) {
			dictType = "";
		}
		if (lang == null) {
			lang = "";
		}
		
		try {
			String payType = currentApp.getString("payType");
			if (payType == null) {
				payType = "";
			}
			// The key leaves out payType, as in "en-zh", and the scan below keeps the first app
			// whose payType differs from this app's.
			String cacheKey = dictType + "-" + lang;
			
			List<JSONObject> list = new ArrayList<JSONObject>();
			if (cache.containsKey(cacheKey)) {
				list = cache.get(cacheKey);
			} else {
				for (int i = 0; i<apps.length(); i++) {
					JSONObject app = apps.getJSONObject(i);
					String appDictType = app.getString("dictType");
					String appLang = app.getString("lang");
					String appPayType = app.getString("payType");
					
					if (dictType.equals(appDictType) && lang.equals(appLang) && !payType.equals(appPayType)) {
						list.add(app);
						cache.put(cacheKey, list);
						break;
					}
				}
			}
			JSONObject target = null;
			
			PackageInfo pi = null;
			for (JSONObject app : list) {
				try {
					pi = context.getPackageManager().getPackageInfo(app.getString("packageName"), 0);
					if (pi != null) {
						target = app;
						break;
					}
				} catch (PackageManager.NameNotFoundException e1) {
				}
			}
			
			
			if (pi != null) {
				String action = target.has("actionName") ? target.getString("actionName") : null;
				if (action != null) {
					Intent intent = new Intent(action);
					intent.putExtra("keyword", keyword);
					intent.putExtra("source", context.getPackageName());
					context.startActivity(intent);
					return true;
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			return true;
		}
		
		return false;
	}

	private String getProPackageName(String packageName) throws JSONException {
		JSONObject app = findAppConfig(packageName);
		return app == null ? null : app.getString("proPackageName");
	}

	private void promptInstall(final String packageName, String dictType,
			String lang) {
		String message = "Do you want to open App Store to install?";
		String cancel = "Cancel";
		String ok = "OK";
		try {
			// Keys look like request_install_en_zh and install_confirm_zh; a failed lookup skips
			// the ones after it, so those keep their English defaults.
			message = strings.getString("request_install_" + dictType + "_" + lang);
			ok = strings.getString("install_confirm_" + lang);
			cancel = strings.getString("install_cancel_" + lang);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton(ok,
                               new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	// The market: scheme opens the store page for the package; openUri shows a toast
            	// when nothing handles it.
            	String url = "market://details?id=" + packageName;
            	openUri(url);
             }
        });
        builder.setNegativeButton(cancel,
              new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
       dialog.cancel();
      }
      });
        AlertDialog dialog = builder.create();
        dialog.show();
	}

	
	private void showToast(String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
	
	public void openUri(String uri) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(uri));
			context.startActivity(intent);
		} catch (Exception e) {
			showToast("App not found!");
		}
	}
	
	public void openOrInstall(String keyword, String dictType, String lang){
		try {
			if (!launchIntent(keyword, dictType, lang)){
				if (!launchOtherPayType(keyword, dictType, lang)) {
					if (dictType == null) {
						dictType = "";
					}
					if (lang == null) {
						lang = "";
					}
					
					String payType = currentApp.getString("payType");
					if (payType == null) {
						payType = "";
					}
					// Same key and first-match scan as launchIntent, but a match found here is not
					// cached; if launchIntent found a match, this key is already in the cache.
					String cacheKey = dictType + "-" + lang + "-" + payType;
					
					List<JSONObject> list = new ArrayList<JSONObject>();
					if (cache.containsKey(cacheKey)) {
						list = cache.get(cacheKey);
					} else {
						for (int i = 0; i<apps.length(); i++) {
							JSONObject app = apps.getJSONObject(i);
							String appDictType = app.getString("dictType");
							String appLang = app.getString("lang");
							String appPayType = app.getString("payType");
							
							if (dictType.equals(appDictType) && lang.equals(appLang) && payType.equals(appPayType)) {
								list.add(app);
								break;
							}
						}
					}
					
					
					// This point is reached only when the match is not installed or has no
					// actionName; with no same-payType match nothing is shown.
					if (list.size() > 0) {
						String packageName = list.get(0).getString("packageName");
						promptInstall(packageName, dictType, lang);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns true when the package is missing or its versionCode is below version. A missing
	 * package is retried through its proPackageName with version 1, so any installed pro build
	 * counts. For example, needsInstall("a", 3) with "a" absent and "a.pro" at versionCode 1 gives
	 * 1 < 1, which is false.
	 */
	public boolean needsInstall(String packageName, int version) {
		if (packageName == null) {
			packageName = "";
		}
		try {
			try {
				PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
				if (pi == null) {
					String proPackageName = getProPackageName(packageName);
					// The inequality stops an entry that names itself as its own pro package from
					// recursing.
					if (proPackageName != null && proPackageName.length() > 0 && !packageName.equals(proPackageName)) {
						return needsInstall(proPackageName, 1);
					}
					return true;
				}
				
				return pi.versionCode < version;
			} catch (Exception e) {
				// A package that is not found lands here; without a usable proPackageName, control
				// falls through to return true.
				String proPackageName = getProPackageName(packageName);
				if (proPackageName != null && proPackageName.length() > 0 && !packageName.equals(proPackageName)) {
					return needsInstall(proPackageName, 1);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return true;
	}

}
