package com.google.apps.tiktok.inject.components.builders;

/**
 * Declares no members, so implementing it requires no methods.
 */
public interface ActivityAccountComponentBuilder {
}
