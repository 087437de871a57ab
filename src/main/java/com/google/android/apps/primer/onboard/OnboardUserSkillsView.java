package com.google.android.apps.primer.onboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.UserSkillUtil;
import com.google.android.apps.primer.util.general.StringUtil;

/**
 * The onboarding skill picker: a done button posts OnDoneEvent on the shared bus, which the host
 * activity subscribes to.
 */
public class OnboardUserSkillsView extends UserSkillsView {
  public static class OnDoneEvent {
  }

  public OnboardUserSkillsView(Context context, AttributeSet attrs) {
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

  /** The selected skill ids, comma separated, for analytics. */
  public String getSelectedSkillIdStrings() {
    return StringUtil.makeCommaSeparatedString(
        UserSkillUtil.getSelectedSkillIdsFromListItemVos(userSkillVos()), false);
  }
}
