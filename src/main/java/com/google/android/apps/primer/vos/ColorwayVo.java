/*
 * A named colourway whose primaryDark and lessonBackground both return the same dark value.
 */
package com.google.android.apps.primer.vos;

public class ColorwayVo {
	public String name;
	public int dark;
	public int primary;

	public int primaryDark() {
		return dark;
	}

	public int primary() {
		return primary;
	}

	public int lessonBackground() {
		return dark;
	}
}
