// Stand-in for the account libraries' VeViewBinder: a view that binds and unbinds its own VEs when
// its root is bound or swapped.
package com.google.android.libraries.onegoogle.logger.ve;

public interface VeViewBinder {
  void bind(OneGoogleVisualElements visualElements);

  void unbind(OneGoogleVisualElements visualElements);
}
