/*
 * Immutable pairing of a segment id with the drawable resource for its button.
 */
package com.google.android.apps.primer.vos;

public class UserSegmentDefinition {

	public final String id;
	public final int buttonImageId;

	public UserSegmentDefinition(String id, int buttonImageId) {
		this.id = id;
		this.buttonImageId = buttonImageId;
	}
}
