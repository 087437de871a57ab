// Stand-in for the VE library's ViewNode: the VE tree node of a view-bound VE. Its parent is the VE
// of the nearest bound ancestor view, unless the node is isolated (then it is a root).
package com.google.android.libraries.logging.ve;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import com.google.android.libraries.logging.ve.core.context.TreeNode;
import com.google.common.logging.VisualElementLite$VisualElementLiteProto;

public final class ViewNode implements TreeNode, View.OnAttachStateChangeListener {
  private final View view;
  private final ClientVisualElement cve;
  private boolean attached;
  private boolean isolated;

  ViewNode(View view, ClientVisualElement cve) {
    this.view = view;
    this.cve = cve;
    view.addOnAttachStateChangeListener(this);
    if (view.isAttachedToWindow()) {
      onAttached();
    }
  }

  /** Sets whether this node starts its own tree; returns the previous value. */
  public boolean setIsolated(boolean isolated) {
    boolean previous = this.isolated;
    this.isolated = isolated;
    return previous;
  }

  @Override
  public boolean isAttached() {
    return attached;
  }

  @Override
  public boolean isRoot() {
    return getParent() == null;
  }

  @Override
  public Object getParent() {
    if (isolated) {
      return null;
    }
    for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
      ClientVisualElement parentCve = ViewVisualElements.get((View) parent);
      if (parentCve != null) {
        return parentCve;
      }
    }
    return null;
  }

  @Override
  public void visitChildren(NodeVisitor visitor) {
    visitDescendants(view, visitor);
  }

  private static void visitDescendants(View view, NodeVisitor visitor) {
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        View child = group.getChildAt(i);
        ClientVisualElement childCve = ViewVisualElements.get(child);
        if (childCve != null) {
          visitor.visit(childCve);
        } else {
          visitDescendants(child, visitor);
        }
      }
    }
  }

  @Override
  public VisualElementLite$VisualElementLiteProto.Visibility getVisibility() {
    return view.getVisibility() == View.VISIBLE
        ? VisualElementLite$VisualElementLiteProto.Visibility.VISIBILITY_VISIBLE
        : VisualElementLite$VisualElementLiteProto.Visibility.VISIBILITY_HIDDEN;
  }

  @Override
  public void destroy() {
    view.removeOnAttachStateChangeListener(this);
    if (attached) {
      onDetached();
    }
  }

  @Override
  public void onAttached() {
    attached = true;
    cve.getVeContext().notifyInserted(cve);
  }

  @Override
  public void onDetached() {
    attached = false;
    cve.getVeContext().notifyRemoved(cve);
  }

  /** The parent link is the view hierarchy itself, so there is nothing to clear here. */
  @Override
  public void clearParent() {}

  /** Children are found through the view hierarchy, so there is no child list to update. */
  @Override
  public void removeChild(Object child) {}

  @Override
  public void onViewAttachedToWindow(View v) {
    onAttached();
  }

  @Override
  public void onViewDetachedFromWindow(View v) {
    onDetached();
  }
}
