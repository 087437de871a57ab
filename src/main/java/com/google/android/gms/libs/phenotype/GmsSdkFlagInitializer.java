package com.google.android.gms.libs.phenotype;

import android.content.Context;

import com.google.android.libraries.phenotype.client.PhenotypeFlag;

/** For initializing Phenotype flags in the GMS SDK. */
public final class GmsSdkFlagInitializer {
    /**
     * All SDK flag setup goes through PhenotypeFlag.maybeInit with this context.
     */
    public static void initPhenotypeForSdk(Context context) {
        PhenotypeFlag.maybeInit(context);
    }


}
