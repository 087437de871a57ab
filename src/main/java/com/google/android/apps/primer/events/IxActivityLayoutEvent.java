/*
 * Marker event that adds no fields to the inherited data slot.
 */
package com.google.android.apps.primer.events;

public class IxActivityLayoutEvent extends PrimerEvent {

}
