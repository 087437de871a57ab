/*
 * Sheet showing one chosen account and a continue button during onboarding. Both views stay
 * invisible until populate fills them from an Owner. Tapping the account row posts ExpandEvent,
 * and the start button logs an analytics event and posts an AccountSelectedEvent for the stored
 * owner. Both views use a delegate that posts AccessibilityFocusEvent when they gain accessibility
 * focus, and setAccountItemFocusableForAccessibility can hide the row and its children from
 * accessibility services.
 */
package com.google.android.apps.primer.onboard;

import android.content.Context;
import androidx.core.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.LinearLayout;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.WrappedCapsuleButton;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.util.general.StringUtil;
import com.google.android.gms.people.model.Owner;

public class AccountSheet extends LinearLayout {

    /**
     * Posted when the account row is tapped.
     */
    public static class ExpandEvent {}
    /**
     * Posted when the account row or the start button gains accessibility focus.
     */
    public static class AccessibilityFocusEvent {}

    private ViewGroup accountItem;
    private WrappedCapsuleButton startButton;
    private AccountItemContent accountItemContent;
    private Owner owner;

    private final OnClickListener onAccountItemClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Global.get().bus().post(new ExpandEvent());
        }
    };

    private final OnClickListener onStartClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Fa.get().send("OnboardingContinueAs");
            Global.get().bus().post(new AccountSelectedEvent(owner));
        }
    };

    public AccountSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor the lookups, delegates and hiding are skipped.
        if (isInEditMode()) {
            return;
        }

        accountItem = (ViewGroup) findViewById(R.id.account_item);
        accountItem.setOnClickListener(onAccountItemClick);
        accountItem.setAccessibilityDelegate(new AccessibilityDelegate());
        accountItem.setVisibility(View.INVISIBLE);

        accountItemContent =
                (AccountItemContent) findViewById(R.id.account_item_content);

        startButton = (WrappedCapsuleButton) findViewById(R.id.start_button);
        startButton.setAccessibilityDelegate(new AccessibilityDelegate());
        startButton.setVisibility(View.INVISIBLE);
    }

    public void kill() {
        // Needed because AccountItemContent registers itself on the bus when constructed.
        accountItemContent.kill();
    }

    public void populate(Owner owner) {
        this.owner = owner;

        accountItem.setVisibility(View.VISIBLE);
        startButton.setVisibility(View.VISIBLE);

        accountItemContent.populate(owner);
        // Must follow accountItemContent.populate, which sets the name-based description extended
        // here; the result adds a period, the localized expand-list hint and a closing period.
        String desc = accountItemContent.getContentDescription() + ". " +
                Lang.getString(R.string.generic_expand_list) + ".";
        accountItemContent.setContentDescription(desc);

        // Replaces the "%1$s" placeholder in the localized button text with the owner's display
        // name; the same label becomes the spoken description.
        String label = StringUtil.interpolate(
                R.string.onboard_continue_button, "%1$s", owner.getDisplayName());
        startButton.setText(label);
        startButton.setContentDescription(label);
        // Attached here rather than at inflate, so the button acts only once an owner is stored.
        startButton.setOnClickListener(onStartClick);
    }

    private class AccessibilityDelegate extends View.AccessibilityDelegate {
        @Override
        public void sendAccessibilityEvent(View host, int eventType) {
            super.sendAccessibilityEvent(host, eventType);
            // super still handles the event normally; the bus post is an extra notice when the
            // host gains accessibility focus.
            if (eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                Global.get().bus().post(new AccessibilityFocusEvent());
            }
        }
    }

    public void setAccountItemFocusableForAccessibility(boolean focusable) {
        // NO_HIDE_DESCENDANTS removes the row and everything inside it from accessibility; AUTO
        // restores the default.
        int val = focusable ?
                ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_AUTO :
                ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS;
        ViewCompat.setImportantForAccessibility(accountItem, val);
    }
}
