/*
 * Wraps a search EditText with clear and back buttons, and turns text edits into bus events. Each
 * text change shows the clear button only while text is present, then posts
 * EditTextUserChangeEvent unless ignoreTextChangeFlag is set. That flag is one-shot: the setters
 * raise it and the next afterTextChanged consumes it. Clear and back taps post ClearButtonEvent
 * and CloseButtonEvent, and a long press on either shows its content description as a tooltip.
 */
package com.google.android.apps.primer.dashboard;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.general.StringUtil;

public class SearchBar extends FrameLayout {

    public static class ClearButtonEvent {

    }

    public static class EditTextUserChangeEvent {
        public String text;

        public EditTextUserChangeEvent(String text) {
            this.text = text;
        }
    }

    public static class CloseButtonEvent {

    }

    private EditText editText;
    private View clearButton;
    /**
     * Raised by setText, clear or setIgnoreTextChangeFlag, and reset by the next afterTextChanged,
     * so it suppresses exactly one change event.
     */
    private boolean ignoreTextChangeFlag;
    private View searchButton;

    public SearchBar(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }

        searchButton = findViewById(R.id.search);
        searchButton.setOnLongClickListener(onButtonLongClick);
        searchButton.setOnClickListener(onBackButtonClick);
        clearButton = findViewById(R.id.clear);
        clearButton.setOnLongClickListener(onButtonLongClick);
        clearButton.setOnClickListener(onClearButtonClick);

        editText = (EditText) findViewById(R.id.edittext);

        editText.requestFocus();
        editText.addTextChangedListener(textWatcher);
        editText.setOnEditorActionListener(onEditAction);
        // The placeholder hint is set here only when the app language equals "en", ignoring case.
        if (StringUtil.equalsIgnoreCase(Lang.appLanguage(), "en")) {
            editText.setHint(R.string.dashboard_search_searchbar_placeholder);
        }
    }

    public String text() {
        return editText.getText().toString();
    }

    /**
     * The flag must be set before setText, because the EditText runs its TextWatcher during
     * setText.
     */
    public void setText(String text, boolean ignore) {
        ignoreTextChangeFlag = ignore;
        editText.setText(text);
    }

    public void setSelectionEnd() {
        int len = editText.getText().toString().length();
        editText.setSelection(len);
    }

    /**
     * Uses ignore=false, so this text fires a user-change event, and the cursor is moved to the
     * end.
     */
    public void setAllLessonsText() {
        String text = Lang.getString(R.string.generic_all_lessons);
        setText(text, false);
        editText.setSelection(text.length());
    }

    public void setIgnoreTextChangeFlag() {
        ignoreTextChangeFlag = true;
    }

    public void clearEditTextFocus() {
        editText.clearFocus();
    }

    /**
     * With ignoreChange false, clearing posts an event with empty text, which ListModule treats as
     * a request to show the skills list.
     */
    public void clear(boolean ignoreChange) {
        ignoreTextChangeFlag = ignoreChange;
        editText.setText("");
    }

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String str = editText.getText().toString();
            // INVISIBLE rather than GONE keeps the button's space in the layout when the field is
            // empty.
            clearButton.setVisibility(str.length() > 0 ? VISIBLE : INVISIBLE);
            if (ignoreTextChangeFlag) {
                ignoreTextChangeFlag = false;
            } else {
                Global.get().bus().post(new EditTextUserChangeEvent(str));
            }
        }
    };

    private final TextView.OnEditorActionListener onEditAction = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            ViewUtil.hideKeyboard(editText);
            return true;
        }
    };

    private final OnClickListener onClearButtonClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Fa.get().send("SearchTermCancel",
                    "text", editText.getText().toString());
            Global.get().bus().post(new ClearButtonEvent());
        }
    };

    private final OnClickListener onBackButtonClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Global.get().bus().post(new CloseButtonEvent());
            Fa.get().send("SearchTapBackButton");
        }
    };

    private final OnLongClickListener onButtonLongClick = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // The tooltip appears only when a content description is set, but the long press is
            // consumed either way.
            if (v.getContentDescription() != null) {
                ViewUtil.showToolTipToast(v, v.getContentDescription().toString());
            }
            return true;
        }
    };

}
