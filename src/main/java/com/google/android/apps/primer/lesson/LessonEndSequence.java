/*
 * Hosts a full-size video view that plays a category-coloured end-of-lesson clip and relays its
 * half-way and completion events to a listener. The constructors create the video view and add it
 * as the only child. start must run once the view is attached under a ViewGroup parent, because it
 * casts getParent(). After that, animateOut calls resumeAndFinishVideo on the clip.
 */
package com.google.android.apps.primer.lesson;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.util.BetterVideoView;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.general.L;

/**
 * Plays the video shown at the end of a lesson.
 */
public class LessonEndSequence extends FrameLayout {

  private BetterVideoView bvideo;
  private OnLessonEndSequenceListener listener;

  public LessonEndSequence(Context context) {
    super(context);
    init();
  }

  public LessonEndSequence(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  private void init() {
    bvideo = new BetterVideoView(getContext());
    addView(bvideo);
    ViewUtil.setDimensions(bvideo, -1.0F, -1.0F);
  }

  public void start(String categoryId, boolean muted, OnLessonEndSequenceListener listener) {
    // Turning off child clipping here and on the parent lets the video draw outside these bounds;
    // if there is no parent, the cast or call throws.
    setClipChildren(false);
    ((ViewGroup) getParent()).setClipChildren(false);
    // The callbacks read this field when they fire, so a later start redirects them, and a null
    // listener is simply skipped.
    this.listener = listener;
    bvideo.setOnCompletionListener(new BetterVideoView.OnVideoCompleteListener() {

      @Override public void onHalfCompletion() {
        if (LessonEndSequence.this.listener != null) {
          LessonEndSequence.this.listener.onHalfComplete();
        }
      }

      @Override public void onCompletion(MediaPlayer mp) {
        if (LessonEndSequence.this.listener != null) {
          LessonEndSequence.this.listener.onComplete();
        }
      }
    });
    int videoID;

    // A null categoryId throws here. Any id that matches none of the four category strings is
    // logged and falls back to the blue clip.
    if (categoryId.equals(getResources().getString(R.string.category_id_advertising))) {
      videoID = R.raw.android_lesson_end_blue;
    } else if (categoryId.equals(getResources().getString(R.string.category_id_content))) {
      videoID = R.raw.android_lesson_end_teal;
    } else if (categoryId.equals(getResources().getString(R.string.category_id_measurement))) {
      videoID = R.raw.android_lesson_end_green;
    } else if (categoryId.equals(getResources().getString(R.string.category_id_strategy))) {
      videoID = R.raw.android_lesson_end_lime;
    } else {
      L.w("lookup failed for " + categoryId);
      videoID = R.raw.android_lesson_end_blue;
    }

    // Playback is addressed through an android.resource URI built from the app package and the raw
    // resource id.
    Uri video = Uri.parse("android.resource://com.google.android.apps.primer/" + videoID);
    
    bvideo.setSource(video);
  }

  public void animateOut() {
    if (bvideo != null) {
      bvideo.resumeAndFinishVideo();
    }
  }


}
