/*
 * A LinearLayout whose child buttons each stand for one market language. After inflation, init
 * maps each button to its Lang.Item and highlights the button for the current app language. A
 * click highlights only that button and posts a SelectedEvent with the item's javaLanguageCode on
 * the bus.
 */
package com.google.android.apps.primer.onboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.util.general.StringUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class IntroLanguageButtons extends LinearLayout {
  private Map<View, Lang.Item> buttonMap;

  private final View.OnClickListener onButtonClick =
      new OnClickListener() {
        @Override
        public void onClick(View v) {
          // Clicks from views that are not in the map are ignored.
          if (!buttonMap.containsKey(v)) {
            return;
          }
          setSelectedButton(v);
          String language = buttonMap.get(v).javaLanguageCode;
          Global.get().bus().post(new SelectedEvent(language));
        }
      };

  public IntroLanguageButtons(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  private void init() {
    buttonMap = new HashMap<>();
    Collection<Lang.Item> items = Lang.marketItems().values();
    for (Lang.Item item : items) {
      int rid = item.introButtonResourceId;
      // An id of 0 means the language has no button in this layout, so it is skipped.
      if (rid == 0) {
        continue;
      }
      // findViewById searches only this layout's subtree, so every nonzero id must be a child of
      // it.
      View button = findViewById(rid);
      button.setOnClickListener(onButtonClick);
      buttonMap.put(button, item);
    }

    setSelectedButtonByLanguage(Lang.appLanguage());
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    if (isInEditMode()) {
      // skip setup in the layout editor
      return;
    }
    init();
  }

  public void setSelectedButton(View selected) {
    for (View button : buttonMap.keySet()) {
      // Selection compares references, so exactly the given view is selected, and a view not in
      // the map deselects every button.
      button.setSelected(button == selected);
    }
  }

  public void setSelectedButtonByLanguage(String language) {
    for (Map.Entry<View, Lang.Item> pair : buttonMap.entrySet()) {
      // Matching is by javaLanguageCode, so every button whose code equals the given language is
      // selected.
      boolean selected = StringUtil.equals(language, pair.getValue().javaLanguageCode);
      pair.getKey().setSelected(selected);
    }
  }

  /**
   * Carries the javaLanguageCode of the clicked button. IntroLanguageActivity compares it with
   * Lang.appLanguage().
   */
  static class SelectedEvent {
    String languageCode;

    SelectedEvent(String languageCode) {
      this.languageCode = languageCode;
    }
  }
}
