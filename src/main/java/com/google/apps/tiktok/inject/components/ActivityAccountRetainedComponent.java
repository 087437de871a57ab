package com.google.apps.tiktok.inject.components;

/**
 * Declares no members, so implementing it requires no methods.
 */
public interface ActivityAccountRetainedComponent {
}
