/*
 * Singleton marker reset handler, exposed as ClientVisualElement.CLEAR_ALL and the builder's
 * default; update() compares handlers by reference.
 */
package com.google.android.libraries.logging.ve;

public final class ClearAllResetHandler implements ClientVisualElement.OnResetHandler {
    public static final ClearAllResetHandler INSTANCE = new ClearAllResetHandler();
    private ClearAllResetHandler() {
    }
}
