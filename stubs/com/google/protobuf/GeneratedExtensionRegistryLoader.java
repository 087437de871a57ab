// Stand-in for protobuf's GeneratedExtensionRegistryLoader, which the full runtime has and
// protobuf-javalite lacks: finds the app's generated extension registry, listed as a service in
// META-INF/services, so extensions can be looked up by number.
package com.google.protobuf;

import java.util.ServiceLoader;

public abstract class GeneratedExtensionRegistryLoader {
  protected abstract ExtensionRegistryLite getInstance();

  /** The generated registry, or the empty registry when none is listed. */
  public static ExtensionRegistryLite load() {
    for (GeneratedExtensionRegistryLoader loader :
        ServiceLoader.load(
            GeneratedExtensionRegistryLoader.class,
            GeneratedExtensionRegistryLoader.class.getClassLoader())) {
      return loader.getInstance();
    }
    return ExtensionRegistryLite.getEmptyRegistry();
  }
}
