/*
 * Lines up a question and answer pair at one width. On the first layout, both labels are set to
 * the wider of the two measured widths; for example, widths of 120 and 180 px both become 180.
 */
package com.google.android.apps.primer.recap;

import android.content.Context;
import androidx.appcompat.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.util.ViewUtil;

public class DtnQaItem extends LinearLayoutCompat {
  public DtnQaItem(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.addOnLayoutChangeListener(new OnLayoutChangeListener() {
      @Override
      public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
          int oldTop, int oldRight, int oldBottom) {
        // The listener removes itself first, so it runs only once and the width changes it makes
        // do not trigger it again.
        DtnQaItem.this.removeOnLayoutChangeListener(this);
        View questionLabel = findViewById(R.id.question_label);
        View answerLabel = findViewById(R.id.answer_label);
        float maxWidth = Math.max(answerLabel.getWidth(), questionLabel.getWidth());
        ViewUtil.setWidth(questionLabel, maxWidth);
        ViewUtil.setWidth(answerLabel, maxWidth);

      }
    });
  }
}
