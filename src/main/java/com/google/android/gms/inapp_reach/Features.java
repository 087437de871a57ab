/*
 * Declares two Feature constants, each built with a name and the value 1, plus an array holding
 * both.
 */
package com.google.android.gms.inapp_reach;

import com.google.android.gms.common.Feature;

public class Features {
    public static final Feature ACCOUNT_HEALTH_ALERTS = new Feature("account_health_alerts", 1L);
    public static final Feature ACCOUNT_MESSAGES = new Feature("account_messages", 1L);
    /**
     * A newly added constant appears here only if listed explicitly.
     */
    public static final Feature[] ALL_FEATURES = new Feature[] {ACCOUNT_HEALTH_ALERTS, ACCOUNT_MESSAGES};
}
