/*
 * Bus event posted when a cheat-sheet row is clicked, carrying the clicked row.
 */
package com.google.android.apps.primer.dashboard.cheatsheetlist;

import com.google.android.apps.primer.events.PrimerEvent;

public class CheatsheetListItemClickEvent extends PrimerEvent {
	public CheatsheetListItem item;

	public CheatsheetListItemClickEvent(CheatsheetListItem item) {
		this.item = item;
	}
}
