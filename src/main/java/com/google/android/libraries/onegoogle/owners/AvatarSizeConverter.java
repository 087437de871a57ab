/*
 * Converts AvatarSize values to integer codes, and a pixel size to the first enum size that fits
 * it.
 */
package com.google.android.libraries.onegoogle.owners;

import android.content.Context;

public final class AvatarSizeConverter {
	/**
	 * TINY gives 0, SMALL 1 and LARGE 3; every other constant falls through to 2. A null size
	 * throws NullPointerException at the enum switch.
	 */
	public static final int getAvatarSize(GoogleOwnersProvider.AvatarSize size) {
		switch (size) {
			case TINY:
				return 0;
			case SMALL:
				return 1;
			case LARGE:
				return 3;
			default:
				break;
		}
		return 2;
	}

	/**
	 * Sizes are tried in declaration order, so 96px at density 2.0 is 48dp and becomes the first
	 * size with getSize() ≥ 48. Zero or negative input gives MEDIUM, and anything larger than
	 * every size gives LARGE.
	 */
	public static final GoogleOwnersProvider.AvatarSize roundToAvatarSize(Context context, int valueInPixels) {
		if (valueInPixels <= 0) {
			return GoogleOwnersProvider.AvatarSize.MEDIUM;
		}
		float valueInDp = valueInPixels / context.getResources().getDisplayMetrics().density;
		for (GoogleOwnersProvider.AvatarSize size : GoogleOwnersProvider.AvatarSize.values()) {
			if (valueInDp <= size.getSize()) return size;
		}
		return GoogleOwnersProvider.AvatarSize.LARGE;
	}
}
