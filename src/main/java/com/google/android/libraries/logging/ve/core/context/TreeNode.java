package com.google.android.libraries.logging.ve.core.context;

import com.google.common.logging.VisualElementLite$VisualElementLiteProto;

/** Node of a traversable visual element tree. */
public interface TreeNode {

    boolean isAttached();

    boolean isRoot();

    Object getParent();

    void visitChildren(NodeVisitor visitor);

    VisualElementLite$VisualElementLiteProto.Visibility getVisibility();

    void destroy();

    /** Called when the node is detached. */
    void onDetached();

    void onAttached();

    void clearParent();

    void removeChild(Object child);

    /**
     * Callback passed to visitChildren; receives each child node.
     */
    interface NodeVisitor {
        void visit(Object node);
    }
}
