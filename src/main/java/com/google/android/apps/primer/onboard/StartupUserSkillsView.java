/*
 * Adds a done button and deeplink-specific texts to the shared skills list view. A click on the
 * done button posts an OnDoneEvent on the global bus, which the startup activity handles.
 */
package com.google.android.apps.primer.onboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Global;

public class StartupUserSkillsView extends UserSkillsView {
  /**
   * An empty marker event: its type alone tells bus subscribers that the done button was tapped.
   */
  public static class OnDoneEvent {
  }

  public StartupUserSkillsView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    if (isInEditMode()) return;

    findViewById(R.id.done_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Global.get().bus().post(new OnDoneEvent());
      }
    });
  }

  /**
   * Only DEEPLINK changes the texts; other types and null keep the title and copy from the layout.
   */
  public void updateUsingType(StartupUserSkillsActivity.Type type) {
    if (type == null) return;

    switch (type) {
      case DEEPLINK:
        TextView title = ((TextView) findViewById(R.id.startup_user_skills_title));
        title.setText(R.string.dashboard_user_skills_deeplink_title);

        TextView copy = ((TextView) findViewById(R.id.startup_user_skills_copy));
        copy.setText(R.string.dashboard_user_skills_deeplink_copy);
        break;
    }
  }
}
