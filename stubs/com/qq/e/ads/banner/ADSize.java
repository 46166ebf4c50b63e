// Stand-in for the Tencent ad SDK, which can't be had here: the banner size.
package com.qq.e.ads.banner;

public enum ADSize {
	BANNER
}
