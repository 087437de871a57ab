package com.google.android.gms.measurement.internal;

/**
 * {@code ApiComponent} is an {@link ApiBase} with lifecycle methods: it registers itself with
 * the scion instance on construction and counts as initialized once {@link #initialize} or
 * {@link #initializeOnWorker} has succeeded.
 * <p>
 * This is _not_ a public api.
 */
abstract class ApiComponent extends ApiBase {

    private boolean initialized;
    private boolean shutdown;

    ApiComponent(Scion scion) {
        super(scion);
        scion.registerComponent();
    }

    protected void checkInitialized() {
        if (!isInitialized()) {
            throw new IllegalStateException("Not initialized");
        }
    }

    /**
     * Called to initialize the component.
     *
     * @return {@code false} if the component is now initialized, {@code true} to leave it
     * uninitialized.
     */
    protected abstract boolean onInitialize();

    /**
     * Called to initialize the component on worker thread.
     */
    protected void onInitializeOnWorker() {
    }

    public final void initialize() {
        // Both initialize paths share this flag, so a second call through either one throws.
        if (this.initialized) {
            throw new IllegalStateException("Can't initialize twice");
        }
        // Inverted result: false means success; true leaves the component uninitialized, so
        // initialize may be retried.
        if(!onInitialize()) {
            scion.incrementInitializedComponents();
            this.initialized = true;
        }
    }

    /**
     * Initializes the component through {@link #onInitializeOnWorker}.
     */
    public final void initializeOnWorker() {
        if (this.initialized) {
            throw new IllegalStateException("Can't initialize twice");
        }
        // Unlike initialize, this path always counts as initialized once the hook returns.
        onInitializeOnWorker();
        scion.incrementInitializedComponents();
        this.initialized = true;
    }

    boolean isInitialized() {
        // Shutdown overrides initialization.
        return this.initialized && !this.shutdown;
    }
}
