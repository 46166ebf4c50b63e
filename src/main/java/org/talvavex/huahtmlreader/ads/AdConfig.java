/*
 * Reads ad switches from the Umeng online configuration and matches them against this build's
 * manifest channel. The string getters turn "NO" (any case) into an empty string, and getAddHtml
 * keeps its first answer for the rest of the process.
 */
package org.talvavex.huahtmlreader.ads;

import android.content.Context;

import com.umeng.onlineconfig.OnlineConfigAgent;

public class AdConfig {
	
	/**
	 * Set by the first getAddHtml call and never cleared, so later online changes go unseen; a
	 * missing, "NO" or failed value is stored as "".
	 */
	private static String addHtmlCache = null;

	private static String getConfigParam(Context context, String paramName){
		return OnlineConfigAgent.getInstance().getConfigParams(context, paramName);
	}
	
	/**
	 * True when this build's channel appears in the online "no_ad" list.
	 */
	public static boolean isAdFree(Context context) {
		return !isChannelAllowed(context, "no_ad");
	}
	
	public static String getAdRotation(Context context) {
		try {
			String adRotation = getConfigParam(context, "adrotation");
			// Only "NO" is mapped; a null parameter passes through as null, unlike in getAddHtml.
			if ("NO".equalsIgnoreCase(adRotation)) {
				adRotation = "";
			}
			return adRotation;
		} catch (Exception e) {
			return "";
		}
	}
	
	private static boolean isChannelAllowed(Context context, String settingName) {
		try {
			String list = getConfigParam(context, settingName);
			if (list == null || list.trim().length() == 0) {
				return true;
			}
			
			String channel = getChannel(context);
			if (channel == null || channel.trim().length() == 0) {
				return true;
			}
			
			// Splitting on runs of commas drops empty entries, so "a,,b" yields "a" and "b";
			// entries are not trimmed, so " b" never matches "b".
			for (String c : list.split("[,]+")) {
				if (channel.equalsIgnoreCase(c)) {
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			return true;
		}
	}
	
	public static String getAdRotationTip(Context context) {
		try {
			String adRotationTip = getConfigParam(context, "adrotation_tip");
			if ("NO".equalsIgnoreCase(adRotationTip)) {
				adRotationTip = "";
			}
			return adRotationTip;
		} catch (Exception e) {
			return "";
		}
	}
	
	public static String getAddHtml(Context context) {
		if (addHtmlCache != null) {
			return addHtmlCache;
		}
		try {
			String addHtml = getConfigParam(context, "add_html");
			addHtmlCache = addHtml == null || "NO".equalsIgnoreCase(addHtml) ? "" : addHtml;
		} catch (Exception e) {
			addHtmlCache = "";
		}
		return addHtmlCache;
	}
	
	private static String getChannel(Context context) {
		return ManifestMeta.getMetaDataString(context, "UMENG_CHANNEL");
	}

}
