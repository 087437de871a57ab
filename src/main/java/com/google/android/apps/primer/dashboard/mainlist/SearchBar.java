/*
 * Wraps the search EditText, its clear and back buttons and a search icon, and reports user
 * actions as bus events that MainListModule handles. Every text change toggles the clear button
 * against the search icon. A change is posted as EditTextUserChangeEvent unless
 * ignoreTextChangeFlag was set by whatever changed the text, and each ignored change consumes the
 * flag. Clicking, gaining focus, clearing and going back each post their own event.
 */
package com.google.android.apps.primer.dashboard.mainlist;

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
import com.google.android.apps.primer.lesson.vos.TagVo;
import com.google.android.apps.primer.util.ViewUtil;

public class SearchBar extends FrameLayout {

    public static class EditTextClickEvent {

    }

    public static class EditTextFocusEvent {

    }

    public static class EditTextUserChangeEvent {
        public String text;

        public EditTextUserChangeEvent(String str) {
            this.text = str;
        }
    }

    public static class ClearButtonEvent {

    }

    public static class BackButtonEvent {

    }

    private EditText editText;
    private View clearButton;
    private View searchIcon;
    private View backButton;
    /**
     * One-shot flag: set before a programmatic text change so the watcher skips posting, then
     * cleared by the watcher on the next change.
     */
    private boolean ignoreTextChangeFlag;

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        clearButton = findViewById(R.id.clear);
        clearButton.setOnLongClickListener(onButtonLongClick);
        clearButton.setOnClickListener(onClearButtonClick);

        searchIcon = findViewById(R.id.search_icon);

        backButton = findViewById(R.id.back);
        backButton.setOnLongClickListener(onButtonLongClick);
        backButton.setOnClickListener(onBackButtonClick);

        editText = (EditText) findViewById(R.id.edittext);
        // Focus is requested before the focus listener is attached, so this first focus posts no
        // EditTextFocusEvent.
        editText.requestFocus();
        editText.addTextChangedListener(textWatcher);
        editText.setOnEditorActionListener(onEditAction);
        editText.setOnClickListener(onEditTextClick);
        editText.setOnFocusChangeListener(onEditTextFocusChange);

        updateButtonVisibility();
    }

    /**
     * Empty text shows the search icon and hides the clear button; any text does the reverse.
     */
    private void updateButtonVisibility() {
        boolean empty = editText.getText().toString().isEmpty();
        clearButton.setVisibility(empty? View.INVISIBLE : View.VISIBLE);
        searchIcon.setVisibility(empty? View.VISIBLE : View.INVISIBLE);
    }

    public String text() {
        return editText.getText().toString();
    }

    public void setText(String str, boolean ignoreTextChangeFlag) {
        this.ignoreTextChangeFlag = ignoreTextChangeFlag;
        editText.setText(str);
    }

    /**
     * The flag is false, so the watcher reports this change and the results for the tag load; the
     * cursor then moves to the end of the label.
     */
    public void setTextFromTag(TagVo tagVo) {
        setText(tagVo.label, false);
        editText.setSelection(tagVo.label.length());
    }

    public void setAllLessonsText() {
        String str = getResources().getString(R.string.dashboard_taglist_all_lessons_value);
        setText(str, false);
        editText.setSelection(str.length());
    }

    /**
     * Sets the flag without changing the text, so the next change, whatever makes it, goes
     * unreported.
     */
    public void setIgnoreTextChangeFlag() {
        ignoreTextChangeFlag = true;
    }

    public void clearEditTextFocus() {
        editText.clearFocus();
    }

    public void setEditTextFocus() {
        editText.requestFocus();
    }

    public void clear(boolean ignoreTextChangeFlag) {
        this.ignoreTextChangeFlag = ignoreTextChangeFlag;
        editText.setText("");
    }

    //
    //
    // Listeners

    private final TextWatcher textWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        public void onTextChanged(CharSequence s, int start, int before, int count) { }

        // Visibility updates even for ignored changes; an ignored change only resets the flag.
        public void afterTextChanged(Editable s) {
            updateButtonVisibility();
            if (ignoreTextChangeFlag) {
                ignoreTextChangeFlag = false;
                return;
            }
            String txt = editText.getText().toString();
            Global.get().bus().post(new EditTextUserChangeEvent(txt));
        }
    };

    private final OnClickListener onEditTextClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Global.get().bus().post(new EditTextClickEvent());
        }
    };

    private final View.OnFocusChangeListener onEditTextFocusChange = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {    // got the focus
                Global.get().bus().post(new EditTextFocusEvent());
            }
        }
    };

    private final TextView.OnEditorActionListener onEditAction = new TextView.OnEditorActionListener() {
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Any editor action, such as the keyboard's search key, just hides the keyboard;
            // returning true consumes it.
            ViewUtil.hideKeyboard(editText);
            return true;
        }
    };

    private final OnClickListener onClearButtonClick = new OnClickListener() {
        public void onClick(View v) {
            // The text is reported before ClearButtonEvent is posted, because that event's handler
            // empties the field.
            Fa.get().send(
                    "SearchTermCancel",
                    "text", editText.getText().toString());
            Global.get().bus().post(new ClearButtonEvent());
        }
    };

    private final OnClickListener onBackButtonClick = new OnClickListener() {
        public void onClick(View v) {
            Global.get().bus().post(new BackButtonEvent());
            Fa.get().send("SearchTapBackButton");
        }
    };

    private final OnLongClickListener onButtonLongClick = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press even when no content description is set.
            if (v.getContentDescription() != null) {
                ViewUtil.showToolTipToast(v, v.getContentDescription().toString());
            }
            return true;
        }
    };
}
