/*
 * Touch event raised while the list is collapsed, carrying its kind (down, cancel or click) and
 * raw x and y coordinates.
 */
package com.google.android.apps.primer.base.listview.events;

import com.google.android.apps.primer.events.PrimerEvent;

public class PrimerListWhileCollapsedEvent extends PrimerEvent {
	public static enum Type {
		DOWN, CANCEL, CLICK,
	};

	public Type type;
	public float rawX;
	public float rawY;

	public PrimerListWhileCollapsedEvent(Type type, float rawX, float rawY) {
		this.type = type;
		this.rawX = rawX;
		this.rawY = rawY;
	}
}
