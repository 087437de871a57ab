// Stand-in for Google Play services' module loader (Dynamite). Modules come from Play services,
// which this device lacks, and the app bundles none: there is no local or remote version and
// every load is refused with LoadingException, as on a device without Play services.
package com.google.android.gms.dynamite;

import android.content.Context;
import android.os.IBinder;

public final class DynamiteModule {

    /** How to choose between a module bundled with the app and one from Play services. */
    public interface VersionPolicy {}

    public static final VersionPolicy PREFER_LOCAL = new VersionPolicy() {};
    public static final VersionPolicy PREFER_HIGHEST_OR_LOCAL_VERSION = new VersionPolicy() {};

    public static class LoadingException extends Exception {
        LoadingException(String message) {
            super(message);
        }
    }

    private final Context moduleContext;

    private DynamiteModule(Context moduleContext) {
        this.moduleContext = moduleContext;
    }

    public static int getLocalVersion(Context context, String moduleId) {
        return 0;
    }

    public static int getRemoteVersion(Context context, String moduleId) {
        return 0;
    }

    public static DynamiteModule load(Context context, VersionPolicy policy, String moduleId) throws LoadingException {
        throw new LoadingException("No acceptable module " + moduleId + " found. Local version is "
                + getLocalVersion(context, moduleId) + " and remote version is " + getRemoteVersion(context, moduleId) + ".");
    }

    public IBinder instantiate(String className) throws LoadingException {
        try {
            return (IBinder) moduleContext.getClassLoader().loadClass(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new LoadingException("Failed to instantiate module class: " + className);
        }
    }
}
