package org.talvavex.huahtmlreader.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class LinkFilter {
	private Context context;
	private AppLinker store;
	
	public LinkFilter(Context context) {
		this.context = context;
		this.store = new AppLinker(context);
	}
	
	/**
	 * Returns the first value after "?name=" or "&name=" up to the next & or the end of the
	 * string, or "" when there is none.
	 */
	private String extractParam(String href, String name) {
		String regex = "[?&]" + name + "=([^&]*)";
		Pattern pattern = Pattern.compile(regex, Pattern.DOTALL);
		Matcher matcher = pattern.matcher(href);
		String value = "";
		if (matcher.find()) {
			value = matcher.group(1);
			if (value == null) {
				value = "";
			}
		}
		return value;
	}
	
	/**
	 * Null input gives null. "&amp;" is unescaped first so that query parameters split on "&". The
	 * matcher keeps scanning the string as it was before any tag was removed. replace drops every
	 * identical copy of a removed tag.
	 */
	public String filterLinks(String html) {
		String result;
		if (html == null) {
			return null;
		}
		try {
			result = html.replace("&amp;", "&");
			String str = "<a[^>]*href=\"(.*?)\"[^>]*>(.*?)</a>";
			Pattern pattern = Pattern.compile(str, Pattern.DOTALL);
			Matcher matcher = pattern.matcher(result);
			while (matcher.find()) {
				String tag = matcher.group();
				String href = matcher.group(1);
				if ((href == null) || (href.length() <= 0)) {
					continue;
				} else {
					// market://retrieve?version=1&id=com.example.app
					if (href.toLowerCase().startsWith("market://")) {
						// 应用网址解释
						PageState app = parseAppLink(href);
						if (app == null) {
							result = result.replace(tag, "");
						}
						// The package id and version from the link are passed on; links already
						// handled by the store are removed.
						boolean needsInstall = store.needsInstall(app.getPackageName(), app.getVersionCode());
						if (!needsInstall) {
							// 已经安装的应用，不再显示
							// 去掉a标签
							result = result.replace(tag, "");
						} else {
							// 检查是否达到点击上限
							String recheck = checkClickLimit(href);
							if (recheck == null || recheck.trim().length() == 0) {
								// 隐去该链接
								result = result.replace(tag, "");
							}
						}
					} else {
						// 检查是否达到点击上限
						String recheck = checkClickLimit(href);
						if (recheck == null || recheck.trim().length() == 0) {
							// 隐去该链接
							result = result.replace(tag, "");
						}
					}
				}
			}
			// 只剩标签而没有文字时返回空串
			if (result.replaceAll("<[^>]*>", "").trim().length() == 0) {
				result = "";
			}
		} catch (PatternSyntaxException ex) {
			// A regex failure yields "".
			result = "";
		}
		return result;
	}
	
	public String getUrlId(String url) {
		return extractParam(url, "urlid");
	}
	
	/**
	 * Returns the url unchanged unless clicklimit is above 0 and the stored count has reached it;
	 * then it returns "". With clicklimit=3, the link is hidden after three recorded clicks. A
	 * missing or bad clicklimit means no limit.
	 */
	public String checkClickLimit(String url) {
		// 带有 clicklimit 与 urlid 参数的链接，点击次数达到上限后返回空串
		String num = this.extractParam(url, "clicklimit");
		int times = 0;
		try {
			times = Integer.parseInt(num);
		} catch (Exception ex) {
		}
		if (times > 0) {
			// 看该链接目前已经被点击了几次了
			String urlid = getUrlId(url);
			if (context != null) {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
				int count = prefs.getInt("urlClickTimes" + urlid, 0);
				
				if (count >= times) {
					// 已经达到点击上限，隐去
					url = "";
				}
			}
		}
		return url;
	}
	
	/**
	 * Increments the count under "urlClickTimes" + urlid, the key that checkClickLimit reads.
	 * Links with no urlid are not counted.
	 */
	public void recordClick(String url) {
		String urlid = getUrlId(url);
		if (urlid != null && urlid.trim().length() > 0) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			int count = prefs.getInt("urlClickTimes" + urlid, 0);
			count++;
			SharedPreferences.Editor edit = prefs.edit();
			edit.putInt("urlClickTimes" + urlid, count);
			edit.commit();
		}
	}
	
	/**
	 * The id goes into lastUrl and the version into scrollY. The version defaults to 1 when it is
	 * missing or not a number.
	 */
	public PageState parseAppLink(String url) {
		/**
		 *market://retrieve?version=1&id=com.example.app
		 */
		String idStr = extractParam(url, "id");
		String verStr = extractParam(url, "version");
		int version = 1;
		try {
			version = Integer.parseInt(verStr);
		}catch (Exception ex) {
		}
		PageState info = new PageState();
		info.setPackageName(idStr);
		info.setVersionCode(version);
		info.setName("app");
		return info;
	}
}
