// Stand-in for the shrinker hint annotation that marks an enum as safe to unbox: no effect here.
package com.google.android.apps.common.proguard;

public @interface SimpleEnum {}
