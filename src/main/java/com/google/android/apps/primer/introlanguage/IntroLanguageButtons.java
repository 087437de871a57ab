/*
 * Layout that turns child views named by Lang market items into a single-choice language picker.
 * Setup runs after inflation and is skipped in the layout editor. Each market item with a nonzero
 * intro button id has its child view wired to one shared click listener and recorded in a
 * view-to-item map. A click highlights only that view and posts a SelectedEvent with the item's
 * Java language code on the global bus. Selection can also be set from a language code.
 */
package com.google.android.apps.primer.introlanguage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.util.app.TextViewUtil;
import com.google.android.apps.primer.util.general.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class IntroLanguageButtons extends LinearLayout {
    /**
     * Null until init runs, so the setters below assume inflation has finished.
     */
    private Map<View, Lang.Item> buttonMap;

    public IntroLanguageButtons(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) return;
        init();
    }

    private void init() {
        TextViewUtil.applyTextViewStyles(this);

        buttonMap = new HashMap<>();

        for (Lang.Item item : Lang.marketItems().values()) {
            // Items without an intro button id (0) have no view in this layout and are skipped.
            if (item.introButtonResourceId == 0) continue;
            View v = findViewById(item.introButtonResourceId);
            v.setOnClickListener(onButtonClick);
            buttonMap.put(v, item);
        }

        setSelectedButtonByLanguage(Lang.appLanguage());
    }

    public void setSelectedButton(View selectedButton) {
        for (View v : buttonMap.keySet()) {
            v.setSelected(v == selectedButton);
        }
    }

    public void setSelectedButtonByLanguage(String languageCode) {
        for (Map.Entry<View, Lang.Item> e : buttonMap.entrySet()) {
            // A language code that matches no item leaves every button unselected.
            boolean selected = StringUtil.equals(languageCode, e.getValue().javaLanguageCode);
            e.getKey().setSelected(selected);
        }
    }

    private final OnClickListener onButtonClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!buttonMap.containsKey(v)) return;
            setSelectedButton(v);
            String languageCode = buttonMap.get(v).javaLanguageCode;
            Global.get().bus().post(new SelectedEvent(languageCode));
        }
    };

    static class SelectedEvent {
        String languageCode;

        SelectedEvent(String languageCode) {
            this.languageCode = languageCode;
        }
    }
}
