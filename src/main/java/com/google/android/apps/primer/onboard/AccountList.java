/*
 * Overlay list of accounts to choose from during onboarding, with an add-account button and a
 * blocker area. populate inflates one row per owner, each with an AccountItemContent, and puts the
 * add-account button after them. Tapping a row posts an AccountSelectedEvent for that row's owner,
 * the button posts an add-account event, and the blocker posts CloseEvent. The view starts
 * invisible and transparent and is faded by show and hide; kill unregisters the row contents from
 * the bus.
 */
package com.google.android.apps.primer.onboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.gms.people.model.OwnerBuffer;

import java.util.ArrayList;
import java.util.List;

public class AccountList extends FrameLayout {
    /**
     * Half the base duration, used for both the fade in and the fade out.
     */
    public static final int TRANSITION_DURATION = Constants.baseDuration/2;

    public static class CloseEvent {}

    private View addAccountButton;
    private ViewGroup itemsHolder;
    private OwnerBuffer owners;
    private List<ViewGroup> items;
    private List<AccountItemContent> itemContents;

    private final OnClickListener onItemClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Rows are added in owner order, so a row's position in items is its owner's index in
            // the buffer.
            int index = items.indexOf(v);
            Global.get().bus().post(new AccountSelectedEvent(owners.get(index)));
        }
    };

    private final OnClickListener onAddAccount = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Fa.get().send("OnboardingTapGetStarted");
            Global.get().bus().post(new OnboardSignInActivity.AddAccountEvent());
        }
    };

    public AccountList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor the lookups, listeners and hiding are skipped.
        if (isInEditMode()) {
            return;
        }

        itemsHolder = (ViewGroup) findViewById(R.id.items_holder);
        addAccountButton = findViewById(R.id.add_account);
        addAccountButton.setOnClickListener(onAddAccount);
        findViewById(R.id.blocker).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Global.get().bus().post(new CloseEvent());
            }
        });

        // Hidden and fully transparent until show fades it in.
        setVisibility(View.INVISIBLE);
        setAlpha(0);
    }

    public void populate(OwnerBuffer owners) {
        this.owners = owners;

        // Old rows unregister from the bus before they are dropped, so they stop receiving
        // download events.
        killItemContents();

        // This also detaches the add-account button, which is added back after the rows so it sits
        // last.
        itemsHolder.removeAllViews();
        items = new ArrayList<>();
        itemContents = new ArrayList<>();
        for (int i = 0; i < owners.getCount(); i++) {
            ViewGroup item = (ViewGroup) ViewUtil.inflateAndAdd(
                    itemsHolder, R.layout.onboard_accounts_list_item);
            item.setOnClickListener(onItemClick);
            items.add(item);
            AccountItemContent content =
                    (AccountItemContent) item.findViewById(R.id.account_item_content);
            content.populate(owners.get(i));
            itemContents.add(content);
        }
        itemsHolder.addView(addAccountButton);
    }

    public void kill() {
        killItemContents();
    }

    private void killItemContents() {
        if (itemContents == null) {
            return;
        }
        for (AccountItemContent c : itemContents) {
            c.kill();
        }
    }

    public void show() {
        AnimUtil.fadeIn(this, TRANSITION_DURATION);
        // With no rows, or before populate, only the fade runs; otherwise the first row gets an
        // accessibility focus event.
        if (items == null || items.isEmpty()) {
            return;
        }
        items.get(0).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }

    public void hide() {
        AnimUtil.fadeOut(this, TRANSITION_DURATION);
    }
}
