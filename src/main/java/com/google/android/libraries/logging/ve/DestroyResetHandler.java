/*
 * Singleton marker reset handler exposed as ClientVisualElement.DESTROY; update() compares
 * handlers by reference, so INSTANCE is the only one.
 */
package com.google.android.libraries.logging.ve;

public final class DestroyResetHandler implements ClientVisualElement.OnResetHandler {
    public static final DestroyResetHandler INSTANCE = new DestroyResetHandler();
    private DestroyResetHandler() {
    }
}
