/*
 * Event carrying one list lifecycle or gesture type, such as a user-started collapse or expand,
 * its completion, a press or a scroll.
 */
package com.google.android.apps.primer.base.listview.events;

import com.google.android.apps.primer.events.PrimerEvent;

public class PrimerListEvent extends PrimerEvent {
	public static enum Type {
		COLLAPSE_START_USER, EXPAND_START_USER, COLLAPSE_COMPLETE, EXPAND_COMPLETE,
		REMOVE_COMPLETE, PRESS, RELEASE,
		COLLAPSE_WOULDVE_STARTED_USER, SCROLL_HAPPENED,
	};

	public Type type;

	public PrimerListEvent(Type type) {
		this.type = type;
	}
}
