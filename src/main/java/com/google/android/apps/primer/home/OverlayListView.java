/*
 * A panel that slides up over the home screen to list one skill's lessons, all lessons or all
 * minicourses. show sets the type and skill on the OverlayHomeList, populates it, resets its
 * scroll and titles the header. It then logs a view event and animates translationY from the
 * view's height to 0. hide stops scrolling and slides the panel back down, setting GONE when the
 * slide ends. The header's left button only posts CloseEvent on the bus and does not call hide
 * itself. onFinishInflate must run before show or hide.
 */
package com.google.android.apps.primer.home;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.AppHeader;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.core.Prefs;
import com.google.android.apps.primer.home.homelist.OverlayListType;
import com.google.android.apps.primer.home.homelist.concrete.OverlayHomeList;
import com.google.android.apps.primer.lesson.vos.SkillVo;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.general.Terps;

public class OverlayListView extends FrameLayout {

  public static class CloseEvent { }

  private AppHeader appHeader;
  private OverlayHomeList list;
  private OverlayListType overlayType;

  public OverlayListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void hide() {
    list.recyclerView().stopScroll();
    // Starts from the current offset, so a hide during an unfinished show slides from wherever the
    // panel is; GONE is set only at the end so the panel stays drawn while it moves.
    AnimUtil.animateProperty(this, "translationY", getTranslationY(), getHeight(),
        Constants.baseDuration, 0, Terps.bez33(), () -> setVisibility(View.GONE));
  }

  public OverlayHomeList list() { return list; }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    if (isInEditMode()) {
      return;
    }

    appHeader = (AppHeader) findViewById(R.id.app_header);
    appHeader.setStrokeAlwaysShows();
    appHeader.leftButton().setOnClickListener(new OnClickListener() {
      @Override public void onClick(View view) {
        Global.get().bus().post(new CloseEvent());
      }
    });
    RecyclerView rv = (RecyclerView) findViewById(R.id.skill_recycler_view);
    list = new OverlayHomeList(rv);

    // The long press on the back button, which posts DevCompleteLessonsEvent, is wired only in dev
    // builds or internal mode.
    if (Constants.buildType() == Constants.BuildType.DEV || Prefs.get().isInternalMode()) {
      appHeader.leftButton().setOnLongClickListener(new OnLongClickListener() {
        @Override public boolean onLongClick(View view) {
          Global.get().bus().post(new HomeActivity.DevCompleteLessonsEvent());
          return true;
        }
      });
    }
  }

  public void show(OverlayListType type, SkillVo vo, boolean instant) {
    overlayType = type;
    list.setOverlayTypeAndSkillVo(overlayType, vo);
    list.populate(); //ensure our list is in the correct state when we animate in
    // Scrolling to the top and clearing the scroll flag keep state from an earlier show from
    // carrying over when the list is reused.
    list.layoutManager().scrollToPosition(0);
    list.clearHasScrolledFlag();

    // The title stays empty for SKILL when no skill is given, and the event name stays empty only
    // if the type matches no case.
    String title = "";
    String eventName = "";

    switch (type) {
      case SKILL:
        if (vo != null) {
          title = vo.label;
        }
        eventName = "SkillsView";
        break;
      case ALL_LESSONS:
        title = Lang.getString(R.string.generic_all_lessons);
        eventName = "AllLessonsView";
        break;
      case ALL_MINICOURSES:
        title = Lang.getString(R.string.generic_all_minicourses);
        eventName = "AllMinicoursesView";
        break;
    }

    appHeader.setText(title);
    // The skill id is attached whenever a skill is given, whatever the overlay type.
    if (vo != null) {
      Fa.get().send(eventName, "skillId", vo.id);
    } else {
      Fa.get().send(eventName);
    }

    setVisibility(View.VISIBLE);
    // instant makes the duration 0 so the panel jumps into place. The slide starts at getHeight,
    // which is 0 before layout, so there is nothing to slide until then.
    AnimUtil
        .animateProperty(this, "translationY", (float) getHeight(), 0, instant ? 0 : Constants.baseDuration, 0,
            Terps.bez33(), null);
  }

}
