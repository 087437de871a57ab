// Stand-in for the VE library's VisualElements: creates client VE builders in one VeContext.
package com.google.android.libraries.logging.ve;

import com.google.android.libraries.logging.ve.core.context.VeContext;

public final class VisualElements {
  private final VeContext veContext;
  private final ViewVisualElements viewVisualElements;

  public VisualElements(VeContext veContext) {
    this.veContext = veContext;
    this.viewVisualElements = new ViewVisualElements(veContext);
  }

  public ClientVisualElement.Builder create(int veId) {
    return new ClientVisualElement.Builder(
        ClientVisualElement.VeIdentifier.id(veId),
        builder -> ((ClientVisualElement.Builder) builder).build(veContext),
        veContext,
        viewVisualElements);
  }

  public ViewVisualElements forViews() {
    return viewVisualElements;
  }
}
