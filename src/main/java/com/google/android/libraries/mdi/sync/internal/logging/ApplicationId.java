package com.google.android.libraries.mdi.sync.internal.logging;

import android.content.Context;

/** Encapsulates the "application" identifier for all of the mdi logging components. */
public abstract class ApplicationId {
  /**
   * Field unique to a client app, typically the Android package name, but can be any string that
   * logically identifies a client app.
   */
  public abstract String packageName();

  /**
   * An optional field unique to the module hosted by a client app with multiple modules, a string
   * that understandably identifies the module.
   */
  public abstract String moduleName();

  /** Optional field unique to an entire profile cache. */
  public abstract String instanceId();

  /**
   * Creates an instance of an ApplicationId.
   *
   * @param packageName unique to a client app, typically the Android package name.
   * @param moduleName an optional field unique to the module hosted by a client app with multiple
   *     modules.
   * @param instanceId unique to the configured profile cache.
   * @return An ApplicationId object.
   */
  public static ApplicationId create(String packageName, String moduleName, String instanceId) {
    // Only packageName may not be null; the constructor throws NullPointerException for it.
    // moduleName and instanceId may be null.
    return new AutoValue_ApplicationId(packageName, moduleName, instanceId);
  }

  /**
   * Creates an instance of an ApplicationId.
   *
   * @param context an Android Context defining the application.
   * @param moduleName an optional field unique to the module hosted by a client app with multiple
   *     modules.
   * @param instanceId unique to the configured profile cache.
   * @return An ApplicationId object.
   */
  public static ApplicationId createForInstance(
      Context context, String moduleName, String instanceId) {
    // The package name always comes from the given context, so a null context throws before
    // anything is built.
    return create(context.getPackageName(), moduleName, instanceId);
  }

  /**
   * Joins all three fields with "#", and a null module or instance id becomes the text "null". For
   * example, ("pkg", null, "a1") gives "pkg#null#a1". DasuLogger builds its scenario key from this
   * string, so changing the format changes the key.
   */
  public final String toStableString() {
    return packageName() + "#" + moduleName() + "#" + instanceId();
  }
}
