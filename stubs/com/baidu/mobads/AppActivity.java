// Stand-in for the Baidu ad SDK, which can't be had here: the colour of its landing pages' action
// bar. There are no landing pages here, so the choice changes nothing.
package com.baidu.mobads;

public class AppActivity {
	public enum ActionBarColorTheme {
		ACTION_BAR_WHITE_THEME
	}

	public static void setActionBarColorTheme(ActionBarColorTheme actionBarColorTheme) {
	}
}
