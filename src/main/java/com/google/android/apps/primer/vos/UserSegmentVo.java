/*
 * Mutable segment data: id, display label, analytics id and skill ids.
 */
package com.google.android.apps.primer.vos;

import java.util.List;

public class UserSegmentVo {
	public String id;
	public String label;
	public String analyticsId;
	public List<String> skillIds;
}
