/*
 * Adds a one-time initialization lifecycle on top of ScionBase. Creating a component registers it
 * with the Scion. A later call to initialize or initializeOnWorker marks it initialized and
 * increments the Scion's count, and either one throws if the component is already initialized.
 * Subclasses guard their work with checkInitialized, which throws until then.
 */
package com.google.android.gms.measurement.internal;

abstract class ScionComponent extends ScionBase {
    private boolean initialized;
    private boolean shutdown;
    private boolean shutdownInProgress;

    ScionComponent(Scion scion) {
        super(scion);
        // Registration happens in the constructor, before any initialize call.
        this.scion.registerComponent();
    }

    /**
     * 检查初始化工作是否完成。
     */
    protected void checkInitialized() {
        if (!isInitialized()) {
            throw new IllegalStateException("Not initialized");
        }
    }

    protected abstract boolean onInitialize();

    protected void onInitializeOnWorker() {
    }

    /**
     * The component is counted as initialized only when {@link #onInitialize()} returns false.
     */
    public final void initialize() {
        if (this.initialized) {
            throw new IllegalStateException("Can't initialize twice");
        }
        // When onInitialize returns true, the flag stays false, so initializeOnWorker can still
        // run and count the component later.
        if (!onInitialize()) {
            this.scion.incrementInitializedComponents();
            this.initialized = true;
        }
    }

    public final void initializeOnWorker() {
        if (this.initialized) {
            throw new IllegalStateException("Can't initialize twice");
        }
        onInitializeOnWorker();
        this.scion.incrementInitializedComponents();
        this.initialized = true;
    }

    boolean isInitialized() {
        // A component that has been shut down reads as uninitialized even after a successful
        // initialize.
        return this.initialized && !this.shutdown;
    }

    boolean isShutdownInProgress() {
        return this.shutdownInProgress;
    }
}
