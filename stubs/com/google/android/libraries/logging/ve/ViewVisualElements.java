// Stand-in for the VE library's ViewVisualElements: binds client VEs to views (kept in the view's
// ve_tag); a bound view's VE joins the VE tree while the view is attached to a window.
package com.google.android.libraries.logging.ve;

import android.view.View;
import com.google.android.libraries.logging.ve.core.context.VeContext;
import com.google.android.libraries.stitch.util.ThreadUtil;

public final class ViewVisualElements {
  private final VeContext veContext;

  ViewVisualElements(VeContext veContext) {
    this.veContext = veContext;
  }

  /** The VE bound to the view, or null. */
  static ClientVisualElement get(View view) {
    return (ClientVisualElement) view.getTag(R$id.ve_tag);
  }

  /** Binds the built VE to the view, replacing any VE bound before. */
  public ClientVisualElement bind(View view, ClientVisualElement.Builder builder) {
    ThreadUtil.ensureMainThread();
    unbind(view);
    ClientVisualElement cve = builder.build(veContext);
    view.setTag(R$id.ve_tag, cve);
    cve.setNode(new ViewNode(view, cve));
    return cve;
  }

  public void bindIfUnbound(View view, ClientVisualElement.Builder builder) {
    if (get(view) == null) {
      bind(view, builder);
    }
  }

  public void unbind(View view) {
    ThreadUtil.ensureMainThread();
    ClientVisualElement cve = get(view);
    if (cve != null) {
      cve.destroy();
      view.setTag(R$id.ve_tag, null);
    }
  }
}
