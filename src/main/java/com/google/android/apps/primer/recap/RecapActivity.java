/*
 * Shows a lesson recap. The lesson is loaded from local storage, or downloaded first with a
 * spinner and populated when this screen's Downloader event arrives. Replay fades in an overlay in
 * the lesson color and launches LessonActivity for a result; on return, the content is
 * repopulated, scrolled to the top and the overlay fades out. Back and the header's left button
 * animate the screen out and finish with RESULT_OK carrying the lesson id. The activity stays on
 * the bus from onCreate to onDestroy.
 */
package com.google.android.apps.primer.recap;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.AppHeader;
import com.google.android.apps.primer.base.LockableScrollView;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.PrimerActivity;
import com.google.android.apps.primer.core.ServiceScheduler;
import com.google.android.apps.primer.core.download.Downloader;
import com.google.android.apps.primer.core.download.LessonDownloadType;
import com.google.android.apps.primer.lesson.LessonActivity;
import com.google.android.apps.primer.lesson.LessonLaunchSource;
import com.google.android.apps.primer.lesson.LessonLaunchSpecs;
import com.google.android.apps.primer.lesson.vos.LessonVo;
import com.google.android.apps.primer.lesson.vos.MetaVo;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.TextShareUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.AppUtil;
import com.google.android.apps.primer.util.app.VersionService;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.NewRectFillAnim;
import com.google.android.apps.primer.util.general.Terps;
import com.google.android.apps.primer.vos.ColorwayVo;
import com.squareup.otto.Subscribe;

public class RecapActivity extends PrimerActivity {

  public static final String INTENT_KEY_LESSONID = "lessonId";
  public static final String INTENT_KEY_IS_FROM_LESSON = "isFromLesson";
  public static final String RESULT_EXTRA_KEY_LESSON_ID = "lessonId";
  public static final String INTENT_KEY_MINICOURSE_ID = "minicourseId";

  /**
   * Download events whose instanceId differs from this one are ignored in onLessonDownloaded.
   */
  private static final String DOWNLOADER_INSTANCE_ID =
      RecapActivity.class.getSimpleName();
  private FrameLayout root;
  private AppHeader header;
  private LockableScrollView scrollView;
  private RecapContent content;
  private View lessonAnimOverlay;
  private View spinner;
  private String lessonId;
  private boolean isFromLesson;
  /**
   * Holds the last animation started, which is killed in onStop and onDestroy.
   */
  private Animator currentAnim;
  private LessonVo lessonVo;
  /**
   * Ensures the scroll analytics event is sent only once per viewing; it is reset after returning
   * from a replayed lesson.
   */
  private boolean hasScrolled;

  public static class ForceFinishEvent {
  }

  private final ViewUtil.OnScrollChangeDropShadowListener onScrollChange =
      new ViewUtil.OnScrollChangeDropShadowListener() {
        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY,
            int oldScrollX, int oldScrollY) {
          // While the lesson is still downloading, lessonVo is null, so scrolling sends no event.
          if (lessonVo == null) {
            return;
          }

          if (!hasScrolled) {
            hasScrolled = true;
            Fa.get().send("LessonRecapScroll", "lessonId", lessonVo.properties().id());
          }
        }
      };

  private void animateIn() {
    AnimUtil.fadeIn(header);
    AnimUtil.fadeIn(scrollView);
  }

  @Override
  public void finish() {
    super.finish();
    overridePendingTransition(R.anim.slide_right_in_faster, R.anim.slide_right_out_slower);
  }

  private void animateOutAndFinish() {
    // Coming from a lesson, a white rectangle fills the screen before finishing. Otherwise the
    // header and scroll view fade out over 0.75 of baseDuration (for example, 400 gives 300 ms),
    // and finishing waits only for the scroll view's fade to end.
    if (isFromLesson) {
      int bg = ContextCompat.getColor(this, R.color.white);
      NewRectFillAnim.fadeInFullSizeRect(root, bg, () -> finishWithResult());
    } else {
      double baseDuration = Constants.baseDuration;
      int d = (int) (baseDuration * .75);
      AnimUtil.fadeOut(header, d);
      currentAnim = AnimUtil.fadeOut(scrollView, d);
      currentAnim.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          finishWithResult();
        }
      });
    }
  }

  private void animateToLesson() {
    // The overlay is made visible at alpha 0 so it fades in from transparent, and the lesson
    // launches only when the fade ends.
    lessonAnimOverlay.setVisibility(View.VISIBLE);
    lessonAnimOverlay.setAlpha(0);
    currentAnim =
        AnimUtil.makeAnim(lessonAnimOverlay, "alpha", 0, 1, Constants.baseDuration, Terps.linear(),
            () -> launchLesson());
    currentAnim.start();
  }

  private void finishWithResult() {
    Intent i = new Intent();
    i.putExtra(RESULT_EXTRA_KEY_LESSON_ID, lessonId);
    i.putExtra("resultBgColor", Color.WHITE);
    setResult(Activity.RESULT_OK, i);
    finish();
    // Because this is called after finish(), it replaces the slide transition that finish() set,
    // since the exit was already animated.
    overridePendingTransition(0, 0);
  }

  private void launchLesson() {
    // Any LessonActivity still subscribed to the bus finishes before the new one is started.
    Global.get().bus().post(new LessonActivity.ForceFinishEvent());
    Intent i = new Intent(this, LessonActivity.class);
    LessonLaunchSpecs specs = new LessonLaunchSpecs(lessonId, LessonLaunchSource.RECAP, 0);
    LessonLaunchSpecs.putInIntent(specs, i);
    // request code of the lesson screen
    startActivityForResult(i, Constants.REQUEST_CODE_LAUNCH_LESSON);
    overridePendingTransition(0, 0);
  }

  private void populateLessonInfo() {
    // This sets the global current lesson; the overlay color comes from the colorway that onCreate
    // set for this lesson id.
    Global.get().setCurrentLessonVo(lessonVo);
    lessonAnimOverlay.setBackgroundColor(Global.get().currentColorway().lessonBackground());
    content.populate(lessonVo);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Any return except from sharing counts as a new recap view.
    if (requestCode != Constants.REQUEST_CODE_LAUNCH_SHARE) {
      Fa.get().send("LessonRecapView", "lessonId", lessonId);
    }

    // After a replay, the content is repopulated from the top, scroll analytics are allowed again,
    // and the overlay, hidden in onStop, is shown and faded out over 1.25 of baseDuration.
    if (requestCode == Constants.REQUEST_CODE_LAUNCH_LESSON) {
      scrollToTop();
      content.populate(lessonVo);
      hasScrolled = false;

      lessonAnimOverlay.setVisibility(View.VISIBLE);
      double baseDuration = Constants.baseDuration;
      int duration = (int) (baseDuration * 1.25);
      currentAnim = AnimUtil.fadeOut(lessonAnimOverlay, duration);
    }
  }

  @Subscribe
  public void onAppHeaderLeftButtonClick(AppHeader.LeftButtonClickEvent event) {
    animateOutAndFinish();
  }

  @Subscribe
  public void onAppHeaderRightButton(AppHeader.RightButtonClickEvent event) {
    // Sharing uses the global current lesson, which stays null until populateLessonInfo runs, so a
    // tap before loading does nothing.
    if (Global.get().currentLessonVo() == null) {
      return;
    }
    String lessonId = Global.get().currentLessonVo().properties().id();
    Fa.get().send("LessonRecapShareLessonOpen", "lessonId", lessonId);

    TextShareUtil.doLessonShare(this, lessonId);
  }

  @Override
  public void onBackPressed() {
    animateOutAndFinish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.recap_activity);
    root = (FrameLayout) findViewById(R.id.root);
    root.setClipChildren(false);

    header = (AppHeader) findViewById(R.id.app_header);
    header.setText(R.string.generic_recap);

    int stroke = ContextCompat.getColor(this, R.color.recap_header_stroke);
    header.stroke().setBackgroundColor(stroke);
    header.updateStroke(true);
    // The header and scroll view start transparent and are faded in by animateIn.
    header.setAlpha(0);

    scrollView = (LockableScrollView) findViewById(R.id.recap_scroll_view);
    scrollView.setAlpha(0);
    scrollView.setOnScrollChangeListener(onScrollChange);

    content = (RecapContent) findViewById(R.id.recap_content);
    lessonAnimOverlay = findViewById(R.id.anim_out_overlay);
    spinner = findViewById(R.id.progress_bar);

    // Content is laid out behind the system bars, and onWindowInsets then pads the header and
    // offsets the scroll view by the top inset.
    getWindow().getDecorView().setSystemUiVisibility(
        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    initWindowInsetsListener(root);

    // Registration happens before startDownload can run below, so the download's event cannot
    // arrive unheard.
    Global.get().bus().register(this);

    if (getIntent() != null) {
      Intent i = getIntent();
      lessonId = i.getStringExtra(INTENT_KEY_LESSONID);
      isFromLesson = i.getBooleanExtra(INTENT_KEY_IS_FROM_LESSON, false);
    }
    // A missing lesson id ends the screen with an error, before any colorway or animation is set.
    if (lessonId == null) {
      Fa.get().sendProblemAlertEvent("recapViewNoLessonId");
      AppUtil.showErrorAndFinish(this);
      return;
    }
    ColorwayVo colorway = Global.get().lessonsVo().getLessonColorway(lessonId);
    Global.get().setCurrentColorway(colorway);

    // Only the first creation logs a view, not a recreation with saved state.
    if (savedInstanceState == null) {
      Fa.get().send("LessonRecapView", "lessonId", lessonId);
    }
    
    lessonVo = LessonVo.load(lessonId);
    if (lessonVo == null) {
      startDownload();
    } else {
      populateLessonInfo();
    }
    animateIn();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    Global.get().bus().unregister(this);
    AnimUtil.kill(currentAnim);
    if (content != null) {
      content = null;
    }
    if (scrollView != null) {
      scrollView.setOnScrollListener(null);
      scrollView = null;
    }
  }

  @Subscribe
  public void onForceFinishEvent(ForceFinishEvent event) {
    finish();
  }

  @Subscribe
  public void onLessonDownloaded(Downloader.Event event) {
    // Events are skipped once finishing, as are events from any other Downloader instance.
    if (isFinishing()) {
      return;
    }
    if (!event.instanceId.equals(DOWNLOADER_INSTANCE_ID)) {
      return;
    }
    if (event.result == Downloader.Event.Result.FAIL) {
      Fa.get().sendProblemAlertEvent("recapViewDownloadError", "lessonId", lessonId);
      // Retry restarts the download with the same instance id, so its event is still accepted.
      AppUtil.showDownloadErrorDialog(this, () -> startDownload());
      return;
    }

    AnimUtil.fadeOut(spinner);

    // The lesson is loaded again after a successful download; if it still cannot be loaded, the
    // screen reports an error and closes.
    lessonVo = LessonVo.load(lessonId);
    if (lessonVo == null) {
      Fa.get().sendProblemAlertEvent("recapViewJsonLoadFail", "lessonId", lessonId);
      AppUtil.showErrorAndFinish(this);
      return;
    }

    L.d("success");
    populateLessonInfo();
  }

  @Subscribe
  public void onRecapReplayClicked(RecapReplayClickedEvent event) {
    Fa.get().send("LessonRecapReplay", "lessonId", lessonId);
    animateToLesson();
  }

  @Override
  protected void onResume() {
    super.onResume();
    VersionService.ping();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onStop() {
    super.onStop();
    AnimUtil.kill(currentAnim);
    // This hides the overlay when the screen stops, for example under the launched lesson;
    // onActivityResult makes it visible again to fade it out.
    if (lessonAnimOverlay.getVisibility() == View.VISIBLE) {
      lessonAnimOverlay.setVisibility(View.INVISIBLE);
    }
  }

  @Subscribe
  public void onUserNotFound(ServiceScheduler.UserNotFoundEvent event) {
    AppUtil.doSignOut(this, true);
  }

  @Override
  protected void onWindowInsets() {
    ViewUtil.setTopPadding(header, topWindowInset);
    // The scroll view's top margin is the app bar height plus the top inset; for example, a 168 px
    // bar and a 63 px inset give 231 px.
    int scrollMargin = getResources().getDimensionPixelSize(R.dimen.app_bar_height);
    scrollMargin += topWindowInset;
    ViewUtil.setTopMargin(scrollView, scrollMargin);
  }

  private void scrollToTop() {
    scrollView.scrollTo(0, 0);
  }

  private void startDownload() {
    // The title and credit come from the meta vo when one exists, so they show while the lesson
    // downloads.
    MetaVo m = Global.get().lessonsVo().getMetaVoById(lessonId);
    if (m != null) {
      content.populateTitleAndCredit(m);
    }
    spinner.setAlpha(0);
    // The spinner fades in from alpha 0 over twice baseDuration.
    int d = Constants.baseDuration + Constants.baseDuration;
    AnimUtil.fadeIn(spinner, d);
    new Downloader(DOWNLOADER_INSTANCE_ID).queueLessonZip(lessonId, true, LessonDownloadType.SINGLE,
        null);
  }

}
