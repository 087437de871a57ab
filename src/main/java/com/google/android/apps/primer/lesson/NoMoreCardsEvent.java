/*
 * Empty marker class that, unlike the other events, does not extend PrimerEvent; its type alone is
 * the signal.
 */
package com.google.android.apps.primer.lesson;

public class NoMoreCardsEvent {
}
