/*
 * Defers building the real Express Sign In view until initialize() receives a manager and spec.
 * The constructor only reads whether the layout is embedded in a dialog. initialize() then wraps
 * the context in the spec's material theme, creates an ExpressSignInLayoutInternal, attaches it as
 * a full-size child and hands it the manager and spec. Children given to addView, including ones
 * inflated from XML, are passed through LateInitializationHelper to the internal layout instead of
 * being kept on this FrameLayout. initialize() may run only once.
 */
package com.google.android.libraries.onegoogle.expresssignin;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.libraries.onegoogle.common.LateInitializationHelper;
import com.google.android.libraries.onegoogle.expresssignin.features.materialversion.ExpressSignInMaterialVersion;
import com.google.common.base.Preconditions;

/**
 * Subclass of FrameLayout that provides an interface for applications to interact with the
 * ExpressSignIn component.
 */
public final class ExpressSignInLayout<AccountT> extends FrameLayout
    implements LateInitializationHelper.Initializable {

  private final LateInitializationHelper lateInitializationHelper =
      new LateInitializationHelper(this);

  /**
   * Read once from the og_esi_embeddedInDialog XML attribute, false when the attribute is absent,
   * and passed to the internal layout's constructor.
   */
  private final boolean isHideAlwaysScrim;

  private ExpressSignInLayoutInternal expressSignInLayoutInternal;

  public ExpressSignInLayout(Context context) {
    this(context, null);
  }

  private void onInternalLayoutReady(LayoutInternalRunnable runnable) {
    lateInitializationHelper.runAfterInitialize(
        () -> {
          // This check relies on initialize() assigning expressSignInLayoutInternal before it
          // calls lateInitializationHelper.onInitialize().
          Preconditions.checkNotNull(
              expressSignInLayoutInternal,
              "Internal layout should not be null after Express Sign In Layout was initialized()");
          runnable.run(expressSignInLayoutInternal);
        });
  }

  @Override
  public void addView(View child, int index, ViewGroup.LayoutParams params) {
    onInternalLayoutReady(layoutInternal -> layoutInternal.addView(child, index, params));
  }

  public void initialize(ExpressSignInManager<AccountT> manager, ExpressSignInSpec<AccountT> spec) {
    initialize(manager, spec, /* useOneGoogleAttrsTheme= */ true);
  }

  @Override
  public boolean isInitialized() {
    return expressSignInLayoutInternal != null;
  }

  private static Context wrapWithMaterialVersion(
      Context context, boolean useOneGoogleAttrsTheme, ExpressSignInSpec spec) {
    ExpressSignInMaterialVersion materialVersion = spec.features().materialVersion();
    // The public initialize overload passes true, so only the package-private overload can choose
    // the plain material-version wrapper.
    return useOneGoogleAttrsTheme
        ? materialVersion.wrapWithOneGoogleAttrsTheme(context)
        : materialVersion.wrapWithMaterialVersion(context);
  }

  public ExpressSignInLayout(Context context, AttributeSet attrs) {
    this(context, attrs, /* defStyleAttr= */ 0);
  }

  public ExpressSignInLayout(
      Context context, AttributeSet attrs, int defStyleAttr) {

    super(context, attrs, defStyleAttr);
    TypedArray typedArray =
        context.obtainStyledAttributes(attrs, R$styleable.ExpressSignInLayout, defStyleAttr, 0);

    try {
      isHideAlwaysScrim =
              typedArray.getBoolean(
                      R$styleable.ExpressSignInLayout_og_esi_embeddedInDialog, false);
    } finally {
      // Recycled in finally so the TypedArray is released even if reading the attribute throws.
      typedArray.recycle();
    }
  }

  void initialize(
      ExpressSignInManager<AccountT> manager,
      ExpressSignInSpec<AccountT> spec,
      boolean useOneGoogleAttrsTheme) {
    // A second call fails with IllegalStateException, because isInitialized() turns true as soon
    // as the internal layout is assigned below.
    Preconditions.checkState(!isInitialized(), "initialize() has to be called only once.");

    Context context =
            wrapWithMaterialVersion(getContext(), useOneGoogleAttrsTheme, spec);

    expressSignInLayoutInternal =
        new ExpressSignInLayoutInternal(context, isHideAlwaysScrim, spec.features().materialVersion());
    
    // Uses super.addView because the overridden addView would try to put the internal layout
    // inside itself. Index -1 appends it after any existing children.
    super.addView(
        expressSignInLayoutInternal,
        -1,
        new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    onInternalLayoutReady(internalView -> internalView.initialize(manager, spec));

    lateInitializationHelper.onInitialize();
  }

  /** A simple callback that runs something on the {@link ExpressSignInLayoutInternal}. */
  private interface LayoutInternalRunnable {
    void run(ExpressSignInLayoutInternal layoutInternal);
  }
}
