// Stand-in for Umeng's online configuration, which can't be had here. It holds the parameters that
// the online service would serve: none until a run or a test sets them with setConfigParams.
package com.umeng.onlineconfig;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class OnlineConfigAgent {
	private static final OnlineConfigAgent INSTANCE = new OnlineConfigAgent();

	private Map<String, String> params = new HashMap<String, String>();

	public static OnlineConfigAgent getInstance() {
		return INSTANCE;
	}

	/** Replaces all the parameters that the service holds. */
	public void setConfigParams(Map<String, String> params) {
		this.params = new HashMap<String, String>(params);
	}

	/** The parameter's value, or null when the service holds none under that name. */
	public String getConfigParams(Context context, String name) {
		return params.get(name);
	}
}
