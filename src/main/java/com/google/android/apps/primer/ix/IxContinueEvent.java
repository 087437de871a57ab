/*
 * Empty bus event; IxActivity ends the interaction as completed when it receives one.
 */
package com.google.android.apps.primer.ix;

public class IxContinueEvent {
}
