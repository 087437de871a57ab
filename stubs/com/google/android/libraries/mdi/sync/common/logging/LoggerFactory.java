// Stand-in for the MDI logger factory API: the source of the loggers of profile syncs.
package com.google.android.libraries.mdi.sync.common.logging;

/** Makes the loggers of MDI syncs. */
public interface LoggerFactory {}
