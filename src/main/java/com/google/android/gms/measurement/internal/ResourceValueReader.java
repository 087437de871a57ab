/*
 * Looks up string resources by name within one package. When no package name is given, it defaults
 * to the package that owns a common Play services string resource, or to the context's own package
 * if that resource cannot be found.
 */
package com.google.android.gms.measurement.internal;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.google.android.gms.common.R$string;
import com.google.android.gms.common.internal.Preconditions;

/**
 * Reads string values from the resources of a package.
 */
public class ResourceValueReader {
    private final String originalPackageName;
    private final Resources resources;

    public ResourceValueReader(Context context, String packageName) {
        String resolvedPackageName;
        Preconditions.checkNotNull(context);
        this.resources = context.getResources();
        // A null or empty package name falls back to the resolved package.
        if (!TextUtils.isEmpty(packageName)) {
            resolvedPackageName = packageName;
        } else {
            resolvedPackageName = originalPackageName(context);
        }
        this.originalPackageName = resolvedPackageName;
    }

    public static String originalPackageName(Context context) {
        try {
            return context.getResources().getResourcePackageName(R$string.common_google_play_services_unknown_issue);
        } catch (Resources.NotFoundException e) {
            return context.getPackageName();
        }
    }

    /**
     * getIdentifier returns 0 when the package has no string resource with that name, which gives
     * null; a failed lookup also gives null.
     */
    public String getString(String resName) {
        int identifier = this.resources.getIdentifier(resName, "string", this.originalPackageName);
        if (identifier == 0) {
            return null;
        }
        try {
            return this.resources.getString(identifier);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
