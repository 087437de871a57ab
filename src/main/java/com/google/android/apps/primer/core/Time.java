package com.google.android.apps.primer.core;

import java.io.Serializable;

/**
 * Holds the time an object was last saved locally.
 */
public class Time implements Serializable {
    static final long serialVersionUID = 7091435444492218001L;

    /**
     * Compared against the server's lastChanged during sync. It stays 0 until the first save.
     */
    private long lastLocalSaved;

    public long lastLocalSaved() { return lastLocalSaved; }
    public void setLastLocalSaved(long lastLocalSaved) { this.lastLocalSaved = lastLocalSaved; }
}
