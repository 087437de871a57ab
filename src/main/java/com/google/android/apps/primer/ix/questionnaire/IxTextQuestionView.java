/*
 * Shows a questionnaire question answered in one or two text fields and turns what is typed into
 * an answer event on the global bus. populate must run first: it sets the fields, hints, keyboard
 * type, optional prefix or suffix and length limit from the question value object. The IME "next"
 * action drives doNext, which fills empty fields, validates and then calls sendEvent;
 * validationCheck checks every field at once. Shared state (fields, prefix or suffix, cached
 * colour and x position, running animation) lives in instance fields, and kill releases it.
 */
package com.google.android.apps.primer.ix.questionnaire;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.ix.vos.IxQuestItemVo;
import com.google.android.apps.primer.ix.vos.IxQuestTextItemVo;
import com.google.android.apps.primer.ix.vos.answer.QuestAnswerItemVo;
import com.google.android.apps.primer.ix.vos.answer.QuestAnswerTextItemVo;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.StringUtil;
import com.google.android.apps.primer.util.general.Terps;
import com.google.android.apps.primer.vos.ColorwayVo;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class IxTextQuestionView extends IxQuestionView {
    /**
     * Latest animation started here (the delay before sending or the error shake), kept so kill
     * can stop it.
     */
    private Animator currentAnim;
    /**
     * Resting x of the first field, read on the first shake and reused after that; 0 means not
     * read yet.
     */
    private float defaultX;
    private IxQuestTextItemVo tvo;
    private EditText[] editTexts;
    /**
     * Text colour the fields had before any error colouring, used to restore them once a value is
     * valid.
     */
    private int defaultTextColor;

    /**
     * At most one of prefix and suffix is set, because populate reads the suffix only when there
     * is no prefix.
     */
    private String prefix;
    private String suffix;

    public IxTextQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override

    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    /**
     * Builds the field setup from the question value object. It changes the object's placeholder
     * list in place by adding the prefix or suffix to each entry.
     */
    @Override
    public void populate(IxQuestItemVo qvo, QuestAnswerItemVo avo, ColorwayVo cv) {
        L.v("");
        super.populate(qvo, avo, cv);
        tvo = (IxQuestTextItemVo) qvo;
        // Two or more placeholders give two fields, otherwise one; placeholders past the second
        // have no field.
        int num = tvo.placeholders().size() >= 2 ? 2 : 1;
        editTexts = new EditText[num];
        editTexts[0] = (EditText) findViewById(R.id.edit_text_1);
        if (num == 2) editTexts[1] = (EditText) findViewById(R.id.edit_text_2);

        // Read before any error colour is applied, so it is the field's own colour.
        defaultTextColor = editTexts[0].getTextColors().getDefaultColor();

        if (num == 1) {
            findViewById(R.id.edit_text_2).setVisibility(GONE);
            findViewById(R.id.dash_line_2).setVisibility(GONE);
        }

        // set up prefix/suffix if it exists
        if (tvo.textSpecs() != null) {
            // A prefix takes precedence: when both are given, the suffix is ignored.
            if (StringUtil.hasContent(tvo.textSpecs().prefix())) {
                prefix = tvo.textSpecs().prefix();
            } else if (StringUtil.hasContent(tvo.textSpecs().suffix())) {
                suffix = tvo.textSpecs().suffix();
            }
        }

        // Adds the affix to each hint, so "5" with prefix "$" is shown as "$5".
        for (int i=0; i<tvo.placeholders().size(); i++) {
            String val = tvo.placeholders().get(i);
            if (prefix != null) {
                tvo.placeholders().set(i, prefix + val);
            } else if (suffix != null) {
                tvo.placeholders().set(i, val + suffix);
            }
        }

        // set input type
        int inputType = InputType.TYPE_CLASS_TEXT;
        if (tvo.keyboardType() != null) {
            if (tvo.keyboardType().equals("url")) {
                inputType = InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_CLASS_TEXT;
            } else if (tvo.keyboardType().equals("email")) {
                inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT;
            } else if (tvo.keyboardType().equals("number")) {
                // Number keyboards also use the data type and minimum in textSpecs, so they get
                // their own builder.
                inputType = makeNumberInputType();
            } else {
                inputType = InputType.TYPE_CLASS_TEXT;
            }
        }

        // Capitalisation flags are OR'ed onto the class chosen above, so they also apply to URL,
        // email and number types.
        if (tvo.autocapType() != null) {
            if (tvo.autocapType().equals("sentences")) {
                inputType |= InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
            } else if (tvo.autocapType().equals("words")) {
                inputType |= InputType.TYPE_TEXT_FLAG_CAP_WORDS;
            } else if (tvo.autocapType().equals("all")) {
                inputType |= InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
            }
        }

        if (inputType > -1) {
            for (EditText et : editTexts) {
                et.setInputType(inputType);
            }
        }

        for (int i=0; i<num; i++) {
            editTexts[i].setHint(tvo.placeholders().get(i));
            // Every editor action is consumed by returning true; only IME_ACTION_NEXT moves the
            // form on.
            editTexts[i].setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        doNext();
                    }
                    return true;
                }
            });
        }


        // prefix
        if (prefix != null) {
            for (final EditText et : editTexts) {
                // Keeps the prefix at the start of the text. When setText runs inside
                // afterTextChanged, the watcher fires again, but the text then starts with the
                // prefix, so nothing more happens.
                et.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String input = s.toString();
                        if (!input.startsWith(prefix)) {
                            // Keeps what the user typed but puts it after the prefix: with prefix
                            // "$", input "5$1" becomes "$15".
                            String extra = differencePrefix(prefix, input);
                            String newText = prefix + extra;
                            et.setText(newText);
                            et.setSelection(newText.length());
                        }
                    }
                });
            }
        }

        // char length
        if (tvo.textSpecs() != null && tvo.textSpecs().charLength() > 0) {
            int max = tvo.textSpecs().charLength();
            // The limit counts the affix as well, so charLength 4 with prefix "$" allows 5
            // characters.
            if (prefix != null) {
                max += prefix.length();
            } else if (suffix != null) {
                max += suffix.length();
            }

            for (EditText et : editTexts) {
                et.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(max) });
            }
        }

    }

    /**
     * True only when every field is blank after trimming.
     */
    public boolean isEmpty() {
        for (EditText et : editTexts) {
            String s = et.getText().toString().trim();
            if (StringUtil.hasContent(s)) return false;
        }
        return true;
    }

    /**
     * Validates every field and does not stop at the first failure. An invalid field turns red and
     * shakes. A valid field gets its normalised text, the default colour and the cursor at the
     * end. Returns false if any field failed.
     */
    public boolean validationCheck() {
        boolean srcIsValid = true;
        for (int i=0; i<editTexts.length; i++) {
            EditText et = editTexts[i];

            String string = et.getText().toString().trim();
            string = validateAndMassageString(string);
            if (string == null) {
                srcIsValid = false;
                et.setTextColor(this.getResources().getColor(R.color.edit_text_error_color));
                doErrorAnim(i);
            } else {
                et.setText(string);
                et.setTextColor(defaultTextColor);
                et.setSelection(et.getText().length());
            }
        }

        return srcIsValid;
    }

    /**
     * Handles the IME next action. With one field, an empty entry is filled with the first default
     * value or the hint, and the answer is sent after a delay. A non-empty entry is validated, and
     * paging of the parent pager is locked or unlocked to match the result. With two fields, the
     * first field hands focus to the second and the second sends. The two-field path does not
     * validate.
     */
    private boolean doNext() {
        boolean verticalPagerNextEnabled;
        if (tvo.placeholders().size() == 1) {
            EditText editText1 = editTexts[0];
            String string = editText1.getText().toString().trim();
            if (!StringUtil.hasContent(string)) {
                // The default value is used only when the list exists and its first entry has
                // content; otherwise the hint text is used.
                boolean hasDefaultValues = tvo.defaultValues() != null && tvo.defaultValues().size() > 0 && StringUtil.hasContent(tvo.defaultValues().get(0));
                editText1.setText(hasDefaultValues ? tvo.defaultValues().get(0) : tvo.placeholders().get(0));
                editText1.setSelection(editText1.getText().length());
                // The delay of one baseDuration lets the filled-in value show before the answer is
                // sent.
                currentAnim = AnimUtil.animateDummy(Constants.baseDuration, new OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        sendEvent();
                    }
                });
                verticalPagerNextEnabled = true;
            } else {
                string = validateAndMassageString(string);
                if (string == null) {
                    int col = getResources().getColor(R.color.edit_text_error_color);
                    editText1.setTextColor(col);
                    ((VerticalViewPager) getParent()).setPagingEnabled(false);
                    doErrorAnim(0);
                    verticalPagerNextEnabled = false;
                } else {
                    ((VerticalViewPager) getParent()).setPagingEnabled(true);
                    editText1.setTextColor(defaultTextColor);
                    editText1.setText(string);
                    editText1.setSelection(editText1.getText().length());
                    sendEvent();
                    verticalPagerNextEnabled = true;
                }
            }
        } else if (tvo.placeholders().size() == 2) {
            EditText editText1 = editTexts[0];
            EditText editText2 = editTexts[1];

            // Only the field that has focus is acted on; if neither field has focus, nothing
            // happens.
            if (editText1.hasFocus()) {
                String string = editText1.getText().toString();
                if (!StringUtil.hasContent(string)) {
                    editText1.setText(tvo.placeholders().get(0));
                    editText1.setSelection(editText1.getText().length());
                }
                editText2.requestFocus();
            } else if (editText2.hasFocus()) {
                String string = editText2.getText().toString();
                if (StringUtil.hasContent(string)) {
                    sendEvent();
                } else {
                    editText2.setText(tvo.placeholders().get(1));
                    editText2.setSelection(editText2.getText().length());
                    currentAnim = AnimUtil.animateDummy(Constants.baseDuration, new OnCompleteListener() {
                        @Override
                        public void onComplete() {
                            sendEvent();
                        }
                    });
                }
            }

            verticalPagerNextEnabled = true;
        } else {
            verticalPagerNextEnabled = true;
        }

        return verticalPagerNextEnabled;
    }

    /**
     * Reads one string per placeholder from the matching field, removes the affix and posts the
     * list as a text answer.
     */
    private void sendEvent() {
        List<String> strings = new ArrayList<>();
        for (int i=0; i<tvo.placeholders().size(); i++) {
            String s = editTexts[i].getText().toString();
            // replace removes every occurrence of the affix, not only the leading or trailing one.
            if (prefix != null) {
                s = s.replace(prefix, "");
            } else if (suffix != null) {
                s = s.replace(suffix, "");
            }
            strings.add(s);
        }
        QuestAnswerTextItemVo ansVo = new QuestAnswerTextItemVo(strings);
        Global.get().bus().post(new IxQuestionnaireStepEvent(ansVo));
    }

    @Override
    public boolean hasEditText() {
        return true;
    }

    @Override
    public void focusInEditText() {
        // Puts the cursor after any text already there, such as the prefix.
        editTexts[0].requestFocus();
        editTexts[0].setSelection(editTexts[0].getText().length());
    }

    @Override
    public void clearEditTextFocus() {
        for (EditText et : editTexts) {
            et.clearFocus();
        }
    }

    @Override
    public void kill() {
        // Stops any running animation and drops the field references, so no field methods should
        // be called after this.
        super.kill();
        AnimUtil.kill(currentAnim);
        if (editTexts != null) {
            for (EditText et : editTexts) {
                et.setOnEditorActionListener(null);
            }
            editTexts = null;
        }

        tvo = null;
    }

    /**
     * Starts from the number class. A "float" data type adds the decimal flag, and a negative
     * minimum adds the signed flag.
     */
    private int makeNumberInputType() {
        int inputType = InputType.TYPE_CLASS_NUMBER;

        if (tvo.textSpecs() != null) {
            if (tvo.textSpecs().dataType() != null && tvo.textSpecs().dataType().equals("float")) {
                inputType |= InputType.TYPE_NUMBER_FLAG_DECIMAL;
            }

            if (tvo.textSpecs().min() < 0) {
                inputType |= InputType.TYPE_NUMBER_FLAG_SIGNED;
            }
        }

        return inputType;
    }

    /**
     * Returns the normalised text, or null when parsing fails or the number is out of range. Any
     * affix is removed before parsing and added back afterwards, so "$3.456" becomes "$3.46".
     */
    private String validateAndMassageString(String string) {
        String ret = null;
        if (tvo.textSpecs() != null && tvo.textSpecs().dataType() != null) {

            if (prefix != null) {
                string = string.replace(prefix, "");
            } else if (suffix != null) {
                string = string.replace(suffix, "");
            }

            if (tvo.textSpecs().dataType().equals("float")) {
                try {
                    double d = Double.parseDouble(string);
                    if (!isInRange((float) d)) return null;
                    // Whole values lose their decimals: 4.0 gives "4", while 2.5 gives "2.50".
                    if (d == (int) d) {
                        ret = "" + (int) d;
                    } else {
                        // Locale.US fixes the decimal separator as a dot, whatever the device
                        // locale.
                        ret = String.format(Locale.US,"%.2f", d);
                    }

                } catch (Exception e) {
                    return null;
                }

            } else if (tvo.textSpecs().dataType().equals("int")) {
                try {
                    int i = Integer.parseInt(string, 10);
                    if (!isInRange((float) i)) return null;
                    ret = "" + i;
                } catch (Exception e) {
                    return null;
                }
            } else {
                // Other data types are only stripped of their affix and given it back.
                ret = string;
            }

            // apply prefix or suffix
            if (prefix != null) {
                ret = prefix + ret;
            } else if (suffix != null) {
                ret += suffix;
            }
        } else {
            // Without textSpecs or a data type, the trimmed text is returned unchanged, affix
            // included.
            ret = string;
        }

        return ret;
    }

    /**
     * Both bounds are inclusive. Without textSpecs, every value passes.
     */
    private boolean isInRange(float i) {
        if (tvo.textSpecs() != null) {
            if (i < tvo.textSpecs().min()) {
                return false;
            }

            if (i > tvo.textSpecs().max()) {
                return false;
            }
        }

        return true;
    }

    private void doErrorAnim(int editTextIndex) {
        // The shake is centred on the first field's x, even when the second field is the one
        // shaking.
        if (defaultX == 0) {
            defaultX = editTexts[0].getX();
        }

        // The swing is 2.5% of the display width each way, for example 27 px on a 1080 px screen.
        float scale = Env.displayWidth() * .025f;
        float left = defaultX - scale;
        float right = defaultX + scale;

        Animator a;

        View view = editTexts[editTextIndex];

        int duration;

        a = AnimUtil.makeAnim(view, "x", defaultX, right, (int) (Constants.baseDuration * .4), Terps.accelerate());

        duration = (int) (Constants.baseDuration * .4);
        Animator a2 = AnimUtil.makeAnim(view, "x", right, left, duration, Terps.accelerateDecelerate());
        a2.setStartDelay((int) (Constants.baseDuration * .1));

        duration = (int) (Constants.baseDuration * .4);
        Animator a3 = AnimUtil.makeAnim(view, "x", left, defaultX, duration, Terps.decelerate());
        a3.setStartDelay((int) (Constants.baseDuration * .1));

        AnimatorSet set = new AnimatorSet();
        // Right, then left, then back to rest. Each step takes 0.4 baseDuration, and the last two
        // start after a 0.1 delay, so the shake lasts 1.4 baseDuration in total.
        set.playSequentially(a, a2, a3);
        set.start();

        currentAnim = set;
    }


    /**
     * Matches the prefix characters against the input and returns the input left over
     * after the prefix, followed by any stray characters met while matching it.
     */
    private String differencePrefix(String prefix, String input) {
        // Example with prefix "$" and input "5": '5' does not match '$' and is collected as stray,
        // the input runs out, and the method returns "5", so the text becomes "$5".
        if (input.length() >= prefix.length()) {
            StringBuilder preSB = new StringBuilder();
            StringBuilder postSB = new StringBuilder();
            int iPost = 0;

            innerLoop: for (int i=0; i<input.length(); i++) {
                if (i >= prefix.length()) {
                    for (; iPost < input.length();) {
                        postSB.append(input.charAt(iPost));
                        iPost++;
                    }
                    break innerLoop;
                }

                if (iPost >= input.length()) break innerLoop;

                char post = input.charAt(iPost);
                char pre = prefix.charAt(i);

                // Characters that match neither this prefix character nor the next one are
                // collected as stray. Stopping at the next character lets a deleted prefix
                // character be skipped over.
                while (post != pre) {
                    if (i + 1 < prefix.length()) {
                        char prePlusOne = prefix.charAt(i + 1);
                        if (prePlusOne == post) {
                            break;
                        }
                    }

                    preSB.append(post);
                    iPost++; if (iPost >= input.length()) break;
                    post = input.charAt(iPost);
                }
                iPost++;
            }

            return postSB.toString() + preSB.toString();
        } else {
            // Input shorter than the prefix, such as "US" after deleting from "USD", leaves
            // nothing to keep, so the field is reset to the bare prefix.
            return "";
        }
    }
}
