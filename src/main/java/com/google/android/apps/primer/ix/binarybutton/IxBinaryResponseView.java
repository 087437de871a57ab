/*
 * Shows the feedback text for an answered question and a button whose tap posts
 * IxBinaryButtonResponseClickEvent, so the parent advances to the next question.
 */
package com.google.android.apps.primer.ix.binarybutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Global;

public class IxBinaryResponseView extends IxBinaryContentView {

  private TextView text;
  private TextView button;

  public IxBinaryResponseView(Context context) {
    super(context);
  }

  public IxBinaryResponseView(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
  }

  @Override
  public void kill() {
    // This expects populate to have run, because the button field is only bound there.
    super.kill();
    button.setOnClickListener(null);
  }

  public void populate(String text, String button) {
    // The child views are looked up on each populate call rather than once at inflation.
    this.text = findViewById(R.id.copy);
    this.text.setText(text);
    this.button = findViewById(R.id.button);
    this.button.setText(button);
    this.button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Global.get().bus().post(new IxBinaryButtonResponseClickEvent());
      }
    });
  }

}
