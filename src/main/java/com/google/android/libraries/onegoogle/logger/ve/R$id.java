/*
 * Integer resource ids; interaction_info_tag is the view tag key that VeMetadataHelper reads and
 * writes.
 */
package com.google.android.libraries.onegoogle.logger.ve;

public final class R$id {

	public static final int interaction_info_tag = 2131362176;
	public static final int view_bound_account_tag = 2131362656;
}
