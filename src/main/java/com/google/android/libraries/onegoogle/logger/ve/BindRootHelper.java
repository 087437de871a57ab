package com.google.android.libraries.onegoogle.logger.ve;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import com.google.android.libraries.onegoogle.account.api.AccountConverter;
import com.google.android.libraries.onegoogle.accountmanagement.AccountsModelInterface;
import com.google.android.libraries.onegoogle.accountmanagement.AvailableAccountsModelObserver;
import com.google.android.libraries.onegoogle.accountmenu.accountlayer.IncognitoModel;

final class BindRootHelper<AccountT> {
  private final OneGoogleVisualElements oneGoogleVisualElements;
  private final ViewBinder rootViewBinder;
  private final AccountConverter<AccountT> accountConverter;
  private final AccountsModelInterface<AccountT> accountsModel;
  private final IncognitoModel incognitoModel;

  BindRootHelper(
      OneGoogleVisualElements oneGoogleVisualElements,
      ViewBinder rootViewBinder,
      AccountConverter<AccountT> accountConverter,
      AccountsModelInterface<AccountT> accountsModel,
      IncognitoModel incognitoModel) {
    this.oneGoogleVisualElements = oneGoogleVisualElements;
    this.rootViewBinder = rootViewBinder;
    this.accountConverter = accountConverter;
    this.accountsModel = accountsModel;
    this.incognitoModel = incognitoModel;
  }

  /**
   * Pre-order walk: a view is bound before its descendants, so every child binds under an already
   * bound parent.
   */
  static void bindChildren(OneGoogleVisualElements oneGoogleVisualElements, View child) {
    if (child instanceof VeViewBinder) {
      ((VeViewBinder) child).bind(oneGoogleVisualElements);
    }
    if (child instanceof ViewGroup) {
      ViewGroup viewGroup = (ViewGroup) child;
      for (int j = 0, childCount = viewGroup.getChildCount(); j < childCount; j++) {
        bindChildren(oneGoogleVisualElements, viewGroup.getChildAt(j));
      }
    }
  }

  /**
   * Post-order walk, the mirror of bindChildren: descendants are unbound before their parent.
   */
  static void detachChildren(OneGoogleVisualElements oneGoogleVisualElements, View child) {
    if (child instanceof ViewGroup) {
      ViewGroup viewGroup = (ViewGroup) child;
      for (int j = 0, childCount = viewGroup.getChildCount(); j < childCount; j++) {
        detachChildren(oneGoogleVisualElements, viewGroup.getChildAt(j));
      }
    }
    if (child instanceof VeViewBinder) {
      ((VeViewBinder) child).unbind(oneGoogleVisualElements);
    }
  }

  /**
   * Rebinds only when the computed channel differs from the one stored on the view. A first bind
   * may happen at any time, but a rebind needs the view to be attached.
   */
  private void bindRootView(View root, int logEventId, AccountT account) {
    AuthChannel authChannel = AuthChannel.fromAccount(accountConverter, incognitoModel, account);
    AuthChannel currentChannel = getBoundAccount(root);
    if (authChannel.equals(currentChannel)) {
      // Nothing to do if it's already bound with the current account
      return;
    } else if (currentChannel == null) {
      // If it's not yet bound, we can do the binding even outside of onAttachedToWindow().
      rootViewBinder.bind(root, logEventId, authChannel);
      setBoundAccount(root, authChannel);
    } else {
      // If it is already bound, we can only re-bind if the observer fires during
      // onAttachedToWindow(). We may not currently be attached. Since we'll
      // re-register the observer and fire the update in onAttachedToWindow(), we can just
      // skip the (now useless) re-bind if the view is not currently attached.
      if (!ViewCompat.isAttachedToWindow(root)) {
        return;
      }
      // Re-bind the root in-place with the ID of the changed account
      swapRoot(root, logEventId, authChannel);
    }
  }

  /**
   * The bound channel lives in a view tag. Null means the root has never been bound.
   */
  private static AuthChannel getBoundAccount(View root) {
    return (AuthChannel) root.getTag(R$id.view_bound_account_tag);
  }

  private static void setBoundAccount(View root, AuthChannel account) {
    root.setTag(R$id.view_bound_account_tag, account);
  }

  /**
   * Tear down child-first and rebuild root-first, so no child stays bound to a root that is
   * unbound. The tag is updated last to record the new channel.
   */
  private void swapRoot(View root, int logEventId, AuthChannel authChannel) {
    detachChildren(oneGoogleVisualElements, root);
    rootViewBinder.unbind(root);
    rootViewBinder.bind(root, logEventId, authChannel);
    bindChildren(oneGoogleVisualElements, root);
    setBoundAccount(root, authChannel);
  }

  /**
   * The listener is added before the first bind so every later attach registers observers. An
   * attach that has already happened will not call back, so the callback is invoked by hand.
   */
  void bindRootOnViewAttach(View root, int logEventId) {
    AttachListener attachListener = new AttachListener(root, logEventId);
    root.addOnAttachStateChangeListener(attachListener);
    bindRootView(root, logEventId, accountsModel.getSelectedAccount());
    if (ViewCompat.isAttachedToWindow(root)) {
      attachListener.onViewAttachedToWindow(root);
    }
  }

  private final class AttachListener implements View.OnAttachStateChangeListener {
    private final AvailableAccountsModelObserver<AccountT> accountObserver;
    private final IncognitoModel.IncognitoModeObserver incognitoObserver;

    AttachListener(View root, int logEventId) {
      accountObserver =
          new AvailableAccountsModelObserver<AccountT>() {
            @Override
            public void onSelectedAccountChanged(AccountT newAccount) {
              // The observer may be notified in a layout pass, which happens frequently in certain
              // scenarios. If we need to unbind/rebind the tracker, we need to avoid doing that
              // until the layout pass is done, and do it in a message.
              root.post(() -> bindRootView(root, logEventId, newAccount));
            }
          };
      // Unlike account changes, incognito changes rebind synchronously. The isIncognito argument
      // is unused because fromAccount reads the state from incognitoModel itself.
      incognitoObserver =
          (isIncognito) ->
              bindRootView(root, logEventId, accountsModel.getSelectedAccount());
    }

    @Override
    public void onViewAttachedToWindow(View root) {
      accountsModel.registerObserver(accountObserver);
      if (incognitoModel != null) {
        incognitoModel.registerObserver(incognitoObserver);
      }
      // Replays the current selection on every attach, so a change skipped while detached is
      // applied now. It goes through the posted path like any other account change.
      if (accountsModel.isModelLoaded()) {
        accountObserver.onSelectedAccountChanged(accountsModel.getSelectedAccount());
      }
    }

    /**
     * Observers are held only while attached, so a detached view keeps no model registrations.
     */
    @Override
    public void onViewDetachedFromWindow(View root) {
      accountsModel.unregisterObserver(accountObserver);
      if (incognitoModel != null) {
        incognitoModel.unregisterObserver(incognitoObserver);
      }
    }
  }
  /**
   * Interface for the container view's VE bind method. These methods are called to bind the VE
   * tracker with the view tree.
   */
  interface ViewBinder {
    /** Method to bind the container view with the tracker. */
    void bind(View root, int loggerEventId, AuthChannel authChannel);

    /** Method to detach the container view from the tracker. */
    void unbind(View root);
  }
}
