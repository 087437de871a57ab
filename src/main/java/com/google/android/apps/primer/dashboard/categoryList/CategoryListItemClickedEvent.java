/*
 * Bus event posted when a category row is clicked, carrying the row and the touch-up point in the
 * row's own coordinates.
 */
package com.google.android.apps.primer.dashboard.categoryList;

import com.google.android.apps.primer.events.PrimerEvent;

public class CategoryListItemClickedEvent extends PrimerEvent {
	public float localX, localY;
	public CategoryListItem item;
	
	public CategoryListItemClickedEvent(CategoryListItem item, float x, float y) {
		this.item = item;
		this.localX = x;
		this.localY = y;
	}
}
