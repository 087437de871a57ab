/*
 * Shows one or two text fields for a questionnaire question and turns what is typed into an
 * answer. populate builds the fields from the question item, restores a saved answer, and sets the
 * keyboard type, hints, length limit and a watcher that keeps a prefix in place. On the keyboard's
 * "next" action, or when handleDragStart is called, the fields are trimmed and checked through the
 * item's getValidatedString. On "next", an empty field is first filled with a default value or its
 * placeholder. A failed field shakes sideways and turns the error color; a pass on "next" posts an
 * IxQuestionnaireStepEvent. populate must run before the other methods, which read editTexts and
 * textItemVo; kill sets both to null.
 */
package com.google.android.apps.primer.ix.questionnaire;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.ix.vos.IxQuestItemVo;
import com.google.android.apps.primer.ix.vos.IxQuestTextItemVo;
import com.google.android.apps.primer.ix.vos.answer.QuestAnswerItemVo;
import com.google.android.apps.primer.ix.vos.answer.QuestAnswerTextItemVo;
import com.google.android.apps.primer.misc.VerticalViewPager;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.general.StringUtil;
import com.google.android.apps.primer.util.general.Terps;
import com.google.android.apps.primer.vos.ColorwayVo;

import java.util.ArrayList;
import java.util.List;

public class IxQuestionEditTextsView extends IxQuestionView {

  /**
   * Only ACTION_NEXT fills an empty field automatically; DRAG_SKIP_ERROR_ANIM reports invalid
   * input without the shake.
   */
  public enum ProcessAction {
    ACTION_NEXT,
    DRAG,
    DRAG_SKIP_ERROR_ANIM
  }

  /**
   * VALID_AFTER_AUTOPOPULATE makes handleActionNext wait one base duration, so the filled-in text
   * is visible before the questionnaire steps.
   */
  private static enum ProcessResult {
    INVALID,
    VALID,
    VALID_AFTER_AUTOPOPULATE
  }

  /**
   * Hints with prefix or suffix added, in the same order as editTexts; they are also the fallback
   * text for autopopulation.
   */
  private List<String> placeholders;
  /**
   * At most one of prefix and suffix is set, because populate checks the suffix only when the
   * prefix is empty; whichever is set is stripped from answers and counted in the length limit.
   */
  private String prefix;
  private String suffix;
  /**
   * Resting x of the first field, captured on the first error shake and reused after that; 0 means
   * it has not been captured yet.
   */
  private float defaultX;
  private IxQuestTextItemVo textItemVo;
  private EditText[] editTexts;
  private int defaultTextColor;
  /**
   * The last shake or delayed step; while it runs, the keyboard's "next" action is ignored, and
   * kill stops it.
   */
  private Animator currentAnim;

  public IxQuestionEditTextsView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void kill() {
    super.kill();
    AnimUtil.kill(currentAnim);

    if (editTexts != null) {
      for (EditText et : editTexts) {
        et.setOnEditorActionListener(null);
      }
      editTexts = null;
    }
    textItemVo = null;
  }

  @Override
  public void clearEditTextFocus() {
    for (EditText editText : editTexts) editText.clearFocus();
  }

  @Override
  public void focusInEditText() {
    // The cursor goes to the end of any restored text.
    editTexts[0].requestFocus();
    editTexts[0].setSelection(editTexts[0].getText().length());
  }

  @Override
  public boolean hasEditText() {
    return true;
  }

  @Override
  public void populate(IxQuestItemVo vo, QuestAnswerItemVo an, ColorwayVo colorway) {
    super.populate(vo, an, colorway);
    this.textItemVo = (IxQuestTextItemVo) vo;

    // Two or more placeholders give two fields; placeholders past the second are not shown.
    boolean hastwo = textItemVo.placeholders().size() >= 2;
    editTexts = new EditText[hastwo ? 2 : 1];
    editTexts[0] = (EditText) findViewById(R.id.edit_text_1);
    if (hastwo) {
      editTexts[1] = (EditText) findViewById(R.id.edit_text_2);
    }

    if (!hastwo) {
      findViewById(R.id.edit_text_2).setVisibility(GONE);
      findViewById(R.id.dash_line_2).setVisibility(GONE);
    }

    // Saved so that validation can reset a field's color after an error tint.
    defaultTextColor = editTexts[0].getTextColors().getDefaultColor();

    if (textItemVo.textSpecs() != null) {
      if (StringUtil.hasContent(textItemVo.textSpecs().prefix())) {
        prefix = textItemVo.textSpecs().prefix();
      } else if (StringUtil.hasContent(textItemVo.textSpecs().suffix())) {
        suffix = textItemVo.textSpecs().suffix();
      }
    }

    placeholders = new ArrayList<>();
    for (String placeholder : textItemVo.placeholders()) {
      placeholder = textItemVo.decorateWithPrefixOrSuffix(placeholder);
      placeholders.add(placeholder);
    }

    // Saved values are stored without prefix or suffix, so they are decorated again before
    // display, and the cursor goes to the end.
    if (an instanceof QuestAnswerTextItemVo) {
      QuestAnswerTextItemVo qa = (QuestAnswerTextItemVo) an;
      if (qa.contentValues.size() > 0) {
        String entry = qa.contentValues.get(0);
        entry = textItemVo.decorateWithPrefixOrSuffix(entry);
        editTexts[0].setText(entry);
        editTexts[0].setSelection(entry.length());
      }
      if (hastwo && qa.contentValues.size() >= 2) {
        String entry = qa.contentValues.get(1);
        entry = textItemVo.decorateWithPrefixOrSuffix(entry);
        editTexts[1].setText(entry);
        editTexts[1].setSelection(entry.length());
      }
    }

    // Every branch below assigns a non-negative type, so the check before setInputType passes
    // whenever this code runs.
    int inputType = -1;
    if (textItemVo.keyboardType() != null) {
      if (textItemVo.keyboardType().equals("url")) {
        inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
      } else if (textItemVo.keyboardType().equals("email")) {
        inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
      } else if (textItemVo.keyboardType().equals("number")) {
        inputType = makeNumberInputType();
      } else {
        // this is being explicitly handled because of the autocap param
        inputType = InputType.TYPE_CLASS_TEXT;
      }
    } else {
      inputType = InputType.TYPE_CLASS_TEXT;
    }

    // Capitalization flags are ORed onto whatever class was chosen above, the number class
    // included.
    if (textItemVo.autocapType() != null) {
      if (textItemVo.autocapType().equals("sentences")) {
        inputType |= InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
      } else if (textItemVo.autocapType().equals("words")) {
        inputType |= InputType.TYPE_TEXT_FLAG_CAP_WORDS;
      } else if (textItemVo.autocapType().equals("all")) {
        inputType |= InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
      }
    }
    if (inputType >= 0) {
      for (EditText editText : editTexts) {
        editText.setInputType(inputType);
      }
    }

    // Every editor action is consumed by returning true, and "next" is ignored while currentAnim
    // runs, so a second press cannot post a second step.
    for (int i = 0; i < (hastwo ? 2 : 1); ++i) {
      editTexts[i].setHint(placeholders.get(i));
      editTexts[i].setOnEditorActionListener(
          new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int a, KeyEvent ke) {
              if (a == EditorInfo.IME_ACTION_NEXT) {
                if (!AnimUtil.isRunning(currentAnim)) {
                  handleActionNext();
                }
              }
              return true;
            }
          });
    }

    // When an edit removes or changes the prefix, the watcher rebuilds the text as the prefix plus
    // the characters differencePrefix finds outside it. Example: prefix "$" and the user deletes
    // it from "$12", leaving "12"; differencePrefix returns "12" and the field becomes "$12". The
    // setText call runs this watcher again, but the new text starts with the prefix, so it stops
    // there.
    if (prefix != null) {
      for (final EditText editText : editTexts) {
        editText.addTextChangedListener(
            new TextWatcher() {
              @Override
              public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

              @Override
              public void onTextChanged(CharSequence s, int start, int before, int count) {}

              @Override
              public void afterTextChanged(Editable s) {
                String str = s.toString();
                if (!str.startsWith(prefix)) {
                  String diff = differencePrefix(prefix, str);
                  str = prefix + diff;
                  editText.setText(str);
                  editText.setSelection(str.length());
                }
              }
            });
      }
    }

    // charLength counts only the content, so the prefix or suffix length is added: charLength 5
    // with prefix "$" allows 6 characters. setFilters replaces any filters already on the field.
    if (textItemVo.textSpecs() != null && textItemVo.textSpecs().charLength() > 0) {
      int maxLength = textItemVo.textSpecs().charLength();
      if (prefix != null) {
        maxLength += prefix.length();
      } else if (suffix != null) {
        maxLength += suffix.length();
      }

      for (EditText et : editTexts) {
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
        et.setFilters(FilterArray);
      }
    }
  }

  /**
   * The decimal flag is added only for the "float" data type, and the signed flag only when min is
   * below zero, e.g. min -10.
   */
  private int makeNumberInputType() {
    int inputType;
    if (textItemVo.textSpecs() == null) {
      inputType = InputType.TYPE_CLASS_NUMBER;
    } else {
      if (textItemVo.textSpecs().dataType() != null
          && textItemVo.textSpecs().dataType().equals("float")) {
        inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
      } else {
        inputType = InputType.TYPE_CLASS_NUMBER;
      }
      if (textItemVo.textSpecs().min() < 0) {
        inputType |= InputType.TYPE_NUMBER_FLAG_SIGNED;
      }
    }
    return inputType;
  }

  /**
   * Paging on a parent VerticalViewPager is turned off here. The text is tinted only when the
   * field is not empty. The field then moves from defaultX to 2.5% of the display width right,
   * then to 2.5% left, then back; each move takes 0.4 base durations, and the last two start after
   * a 0.1 gap.
   */
  private void doErrorAnim(EditText editText) {
    VerticalViewPager vp = null;
    if (getParent() instanceof VerticalViewPager) {
      vp = (VerticalViewPager) getParent();
    }
    if (vp != null) {
      vp.setPagingEnabled(false);
    }

    String str = editText.getText().toString();
    if (!str.isEmpty()) {
      editText.setTextColor(ContextCompat.getColor(getContext(), R.color.ix_edit_text_error_color));
      editText.setSelection(editText.getText().length());
    }

    // The first field's x is the resting x for either field.
    if (defaultX == 0) {
      defaultX = editTexts[0].getX();
    }
    // On a 1080-pixel-wide display the offset is 27 pixels each way.
    final float minX = defaultX - (Env.displayWidth() * 0.025f);
    final float maxX = defaultX + (Env.displayWidth() * 0.025f);

    ObjectAnimator a1 =
        AnimUtil.makeAnim(editText, "x", defaultX, maxX, (int) (Constants.baseDuration * .4), Terps.accelerate());
    Animator a2 =
        AnimUtil.makeAnim(
            editText, "x", maxX, minX, (int) (Constants.baseDuration * .4), Terps.accelerateDecelerate());
    a2.setStartDelay((int) (Constants.baseDuration * .1));
    Animator a3 =
        AnimUtil.makeAnim(
            editText, "x", minX, defaultX, (int) (Constants.baseDuration * .4), Terps.decelerate());
    a3.setStartDelay((int) (Constants.baseDuration * .1));
    AnimatorSet as = new AnimatorSet();
    as.playSequentially(a1, a2, a3);
    as.start();

    this.currentAnim = as;
  }

  /**
   * Makes one value per field, limited by both the placeholder count and the field count. replace
   * removes every occurrence of the prefix or suffix, not only the leading or trailing one: with
   * prefix "$", "$5$" becomes "5".
   */
  public QuestAnswerTextItemVo makeAnswerTextItemVo() {
    List<String> contentValues = new ArrayList<>();
    for (int i = 0; i < placeholders.size() && i < editTexts.length; ++i) {
      String entry = editTexts[i].getText().toString();
      if (prefix != null) {
        entry = entry.replace(prefix, "");
      } else if (suffix != null) {
        entry = entry.replace(suffix, "");
      }
      contentValues.add(entry);
    }
    QuestAnswerTextItemVo ans = new QuestAnswerTextItemVo(contentValues);
    return ans;
  }

  /**
   * Returns true unless the input is invalid. A drag never fills empty fields, so with one field
   * an empty entry depends on getValidatedString("").
   */
  public boolean handleDragStart(boolean isSkipError) {
    ProcessAction processAction =
        isSkipError ? ProcessAction.DRAG_SKIP_ERROR_ANIM : ProcessAction.DRAG;
    ProcessResult r =
        editTexts.length == 1
            ? processSingleEditText(processAction)
            : processDualEditTexts(processAction);
    return (r == ProcessResult.INVALID) ? false : true;
  }

  /**
   * When autopopulation happened, the step waits one base duration and paging is turned off during
   * it. A zero delay still goes through animateDummy, so currentAnim blocks further "next" presses
   * until the post.
   */
  private void handleActionNext() {
    // validate the input, autopopulate it if empty
    ProcessResult r =
        editTexts.length == 1
            ? processSingleEditText(ProcessAction.ACTION_NEXT)
            : processDualEditTexts(ProcessAction.ACTION_NEXT);
    if (r == ProcessResult.INVALID) {
      return;
    }

    int delay = 0;
    if (r == ProcessResult.VALID_AFTER_AUTOPOPULATE) {
      delay = Constants.baseDuration;
      if (getParent() instanceof VerticalViewPager) {
        ((VerticalViewPager) getParent()).setPagingEnabled(false);
      }
    }

    currentAnim =
        AnimUtil.animateDummy(
            delay,
            () -> {
              QuestAnswerTextItemVo ansVo = makeAnswerTextItemVo();
              Global.get().bus().post(new IxQuestionnaireStepEvent(ansVo));
            });
  }

  /**
   * Uses the default value at this index when it exists and has content, otherwise the decorated
   * placeholder. Example: defaults ["", "10"] give placeholders[0] for index 0 and "10" for index
   * 1.
   */
  private String getAutopopulateText(int index) {
    List<String> textList =
        (textItemVo.defaultValues() != null
                && index < textItemVo.defaultValues().size()
                && StringUtil.hasContent(textItemVo.defaultValues().get(index))
            ? textItemVo.defaultValues()
            : placeholders);

    // autopopulate text with default text, else placeholder
    return textList.get(index);
  }

  /**
   * The trimmed text is written back and the color reset before any check. An empty field on
   * "next" is filled and accepted without validation. Otherwise the validated string, which may
   * differ from the input, replaces the text.
   */
  private ProcessResult processSingleEditText(ProcessAction action) {
    EditText editText = editTexts[0];
    String editTextString = editText.getText().toString().trim();
    editText.setText(editTextString);
    editText.setSelection(editTextString.length());
    editText.setTextColor(defaultTextColor);

    if (action == ProcessAction.ACTION_NEXT && editTextString.isEmpty()) {
      editTextString = getAutopopulateText(0);
      editText.setText(editTextString);
      editText.setSelection(editText.getText().length());
      return ProcessResult.VALID_AFTER_AUTOPOPULATE;
    }

    String validatedText = textItemVo.getValidatedString(editTextString);
    if (validatedText != null) {
      editText.setText(validatedText);
      editText.setSelection(validatedText.length());
      return ProcessResult.VALID;
    } else if (action != ProcessAction.DRAG_SKIP_ERROR_ANIM) {
      doErrorAnim(editText);
    }

    return ProcessResult.INVALID;
  }

  /**
   * The focused field is the selected one; when neither field has focus, INVALID is returned with
   * no animation.
   */
  private ProcessResult processDualEditTexts(ProcessAction action) {
    EditText selectedEditText, unselectedEditText;
    int selectedIndex, unselectedIndex;
    if (editTexts[0].hasFocus()) {
      selectedEditText = editTexts[0];
      unselectedEditText = editTexts[1];
      selectedIndex = 0;
      unselectedIndex = 1;
    } else if (editTexts[1].hasFocus()) {
      selectedEditText = editTexts[1];
      unselectedEditText = editTexts[0];
      selectedIndex = 1;
      unselectedIndex = 0;
    } else {
      return ProcessResult.INVALID;
    }
    String selectedEditTextString = selectedEditText.getText().toString().trim();
    String unselectedEditTextString = unselectedEditText.getText().toString().trim();

    selectedEditText.setText(selectedEditTextString);
    unselectedEditText.setText(unselectedEditTextString);

    selectedEditText.setSelection(selectedEditTextString.length());
    unselectedEditText.setSelection(unselectedEditTextString.length());

    selectedEditText.setTextColor(defaultTextColor);
    unselectedEditText.setTextColor(defaultTextColor);

    String selectedText = textItemVo.getValidatedString(selectedEditTextString);
    String unselectedText = textItemVo.getValidatedString(unselectedEditTextString);
    boolean isAutoPopulated = false;

    // On "next", an empty selected field is filled and an invalid one shakes. If the other field
    // fails, focus moves to it and INVALID is returned without a shake, so "next" in the first
    // field leads to the second.
    if (action == ProcessAction.ACTION_NEXT) {
      if (selectedEditTextString.isEmpty()) {
        isAutoPopulated = true;
        selectedText = getAutopopulateText(selectedIndex);
      } else if (selectedText == null) {
        doErrorAnim(selectedEditText);
        return ProcessResult.INVALID;
      }

      selectedEditText.setText(selectedText);
      selectedEditText.setSelection(selectedText.length());

      if (unselectedText != null) {
        return isAutoPopulated
            ? ProcessResult.VALID_AFTER_AUTOPOPULATE
            : ProcessResult.VALID;
      } else {
        unselectedEditText.requestFocus();
        unselectedEditText.setSelection(unselectedEditText.getText().toString().length());
        return ProcessResult.INVALID;
      }
    } else if (selectedText != null && unselectedText != null) {
      return ProcessResult.VALID;
    } else {
      if (action != ProcessAction.DRAG_SKIP_ERROR_ANIM) {
        if (selectedText == null) {
          doErrorAnim(selectedEditText);
        }
        if (unselectedText == null) {
          doErrorAnim(unselectedEditText);
        }
      }
      return ProcessResult.INVALID;
    }
  }

  // collects the characters of bEntry that don't belong to the prefix aEntry:
  // those typed past its length first, then those typed inside it
  private static String differencePrefix(String aEntry, String bEntry) {
    // Text shorter than the prefix gives "", so deleting inside the prefix resets the field to the
    // bare prefix.
    if (bEntry.length() < aEntry.length()) {
      return "";
    }

    int a = 0;
    StringBuilder direction = new StringBuilder();
    StringBuilder missing = new StringBuilder();

    // b walks the prefix and a walks the text. A text character that matches neither the current
    // nor the next prefix character goes to missing, and once b passes the end of the prefix, the
    // rest of the text goes to direction. Example: prefix "ab" and text "aXb5" give "X" in missing
    // and "5" in direction, so the result is "5X" and the field becomes "ab5X".
    for (int b = 0; b < bEntry.length(); b++) {
      if (b >= aEntry.length()) {
        while (a < bEntry.length()) {
          direction.append(bEntry.charAt(a));
          a++;
        }
        break;
      }
      if (a >= bEntry.length()) {
        break;
      }

      char cb = bEntry.charAt(a);
      char ca = aEntry.charAt(b);
      while (cb != ca) {
        if (b + 1 < aEntry.length() && aEntry.charAt(b + 1) == cb) {
          break;
        }
        missing.append(cb);
        a++;
        if (a >= bEntry.length()) {
          break;
        }
        cb = bEntry.charAt(a);
      }
      a++;
    }

    return direction.toString() + missing.toString();
  }
}
