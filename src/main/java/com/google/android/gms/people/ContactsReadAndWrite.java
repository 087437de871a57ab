/*
 * Empty interface that declares no methods, so it serves only as a type.
 */
package com.google.android.gms.people;

public interface ContactsReadAndWrite {
}
