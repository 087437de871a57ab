/*
 * Empty marker interface in the plus package, declaring no members.
 */
package com.google.android.gms.plus;

public interface FirstPartyPeople {
}
