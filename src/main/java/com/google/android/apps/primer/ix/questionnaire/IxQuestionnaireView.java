/*
 * Presents a run of question fragments in a vertical pager and collects their answers into a
 * QuestAnswerVo, revealing only one page beyond the answers stored so far. onFinishInflate copies
 * any saved answers for this item, builds one fragment per question and attaches the adapter. Step
 * events from the bus store the current page's answer, then either advance or post the completion
 * event after the last question. The page-change listener handles the keyboard, touch interception
 * and delayed focus for edit-text pages, and restores multi-select card state from stored answers.
 * After kill() the pager and adapter are null.
 */
package com.google.android.apps.primer.ix.questionnaire;

import android.animation.Animator;
import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.model.UserLessonVo;
import com.google.android.apps.primer.ix.IxActivity;
import com.google.android.apps.primer.ix.IxContentScrollEvent;
import com.google.android.apps.primer.ix.IxView;
import com.google.android.apps.primer.ix.IxViewCompleteEvent;
import com.google.android.apps.primer.ix.vos.IxQuestItemVo;
import com.google.android.apps.primer.ix.vos.IxQuestVo;
import com.google.android.apps.primer.ix.vos.answer.AnswerVo;
import com.google.android.apps.primer.ix.vos.answer.QuestAnswerItemVo;
import com.google.android.apps.primer.ix.vos.answer.QuestAnswerMultiItemVo;
import com.google.android.apps.primer.ix.vos.answer.QuestAnswerVo;
import com.google.android.apps.primer.misc.VerticalViewPager;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.general.StringUtil;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class IxQuestionnaireView extends IxView {
  private PageAdapter pagerAdapter;
  private VerticalViewPager pager;
  private QuestAnswerVo answerVo;
  private List<IxQuestItemVo> questionVos;

  public IxQuestionnaireView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Subscribe
  public void onIxContentScroll(IxContentScrollEvent e) {
    e.updateViewAlpha(title);
  }


  @Subscribe
  public void onQuestionComplete(IxQuestionnaireStepEvent e) {
    // Step events are dropped while the focus delay or the snap-back animation is running, so an
    // answer is never stored mid-transition.
    if (currentAnim != null && currentAnim.isRunning()) {
      return;
    }
    // Paging may have been switched off by handleEditTextDragStart, so it is turned back on before
    // moving.
    pager.setPagingEnabled(true);
    int pos = pager.getCurrentItem();

    // store answer
    storeAnswerItemVo(pos, e.element);
    // getCount depends on answerVo.items.size(), so this refresh is what unlocks the next page:
    // after the first answer the count grows from 1 to 2 before setCurrentItem moves there.
    pagerAdapter.notifyDataSetChanged();

    // are we done?
    if (pos == questionVos.size() - 1) {
      Global.get()
          .bus()
          .post(new IxViewCompleteEvent(answerVo));
    } else {
      pager.setCurrentItem(pos + 1, true);
    }
  }

  private final ViewPager.OnPageChangeListener onPageChange =
      new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
          View v = pagerAdapter.getItem(position).getView();
          if (!(v instanceof IxQuestionEditTextsView)) {
            ViewUtil.hideKeyboard(IxQuestionnaireView.this);
            setInterceptTouchEvents(false);

            // special logic for the multiselect
            if (v instanceof IxQuestionTextButtonsView &&
                position < answerVo.items.size()) {
              QuestAnswerItemVo item = answerVo.items.get(position);
              if(item instanceof QuestAnswerMultiItemVo){
                int index = ((QuestAnswerMultiItemVo) item).index;
                ((IxQuestionTextButtonsView) v).setCardsState(index);
              }
            }
            return;
          }
          // Touch interception stays on until the dummy animation ends and focus has moved into
          // the edit text.
          setInterceptTouchEvents(true);
          final View fv = v;
          // delay so no race the getting text stored from stop-drag
          currentAnim = AnimUtil.animateDummy(Constants.baseDuration, new OnCompleteListener() {
            @Override
            public void onComplete() {
              ((IxQuestionEditTextsView) fv).focusInEditText();
              setInterceptTouchEvents(false);
            }
          });
        }

        @Override
        public void onPageScrollStateChanged(int state) {
          // A drag that starts on an edit-text page is handed to handleEditTextDragStart, which
          // may save its text before the page changes.
          if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            View v = pagerAdapter.getItem(pager.getCurrentItem()).getView();
            if (v instanceof IxQuestionEditTextsView) {
              handleEditTextDragStart(((IxQuestionEditTextsView) v));
            }
          }
        }
      };

  /**
   * The view is told whether this page is the unanswered frontier (pos equals the stored answer
   * count); when handleDragStart returns true, its text is stored and the refresh reveals the next
   * page. On an already-answered page whose drag is refused, paging is blocked and, after 250 ms,
   * the pager scrolls back to the current item over 150 ms. A refused drag on the frontier does
   * nothing here, because getCount already hides later pages.
   */
  private void handleEditTextDragStart(IxQuestionEditTextsView v) {
    int pos = pager.getCurrentItem();
    if (v.handleDragStart(pos == answerVo.items.size())) {
      storeAnswerItemVo(pos, v.makeAnswerTextItemVo());
      pagerAdapter.notifyDataSetChanged();
    } else if (pos != answerVo.items.size()) {
      pager.setPagingEnabled(false);
      // wait the interval of a potential drag
      currentAnim = AnimUtil.animateDummy(250, new OnCompleteListener() {
        @Override
        public void onComplete() {
          pager.scrollToItem(pager.getCurrentItem(), true, 150, false);
          pager.setPagingEnabled(false);
        }
      });
    }
  }

  // if the user goes back and changes an answer, the position and index
  // into the answerVo.items might not match up
  private void storeAnswerItemVo(int pos, QuestAnswerItemVo answerItemVo) {
    // getCount caps pages at size + 1, so pos is at most size here and add appends exactly at
    // index pos.
    if (pos >= answerVo.items.size()) {
      answerVo.items.add(answerItemVo);
    } else {
      answerVo.items.set(pos, answerItemVo);
    }
  }

  @Override
  public Animator animateIn() {
    // Each entry restarts at the first question, whatever page was showing before.
    pager.setCurrentItem(0);
    return super.animateIn();
  }

  @Override
  protected Animator animateInAndReplay() {
    return animateIn();
  }

  @Override
  public void kill() {
    super.kill();
    AnimUtil.kill(currentAnim);
    if (pagerAdapter != null) {
      pagerAdapter.kill();
      pagerAdapter = null;
    }
    if (pager != null) {
      // Detaching the listener stops page callbacks from reaching the adapter, which is already
      // null at this point.
      pager.setOnPageChangeListener(null);
      pager = null;
    }
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    if (isInEditMode()) {
      return;
    }

    subcaption.setVisibility(GONE);

    // data
    UserLessonVo ulvo = Global.get().currentUserLessonVo();
    if (ulvo != null && ulvo.answers() != null) {
      // Saved answers are keyed by this item's id, and only a QuestAnswerVo is used; its makeCopy
      // result is what gets edited.
      AnswerVo pavo = ulvo.answers().get(vo.id());
      if (pavo instanceof QuestAnswerVo) {
        answerVo = (QuestAnswerVo) pavo.makeCopy();
      }
    }
    if (answerVo == null) { // we're going in cold
      answerVo = new QuestAnswerVo();
    }

    questionVos = ((IxQuestVo) Global.get().currentIxVo()).items();

    List<Fragment> frags = new ArrayList<>();
    for (int i = 0; i < questionVos.size(); i++) {
      IxQuestItemVo qivo = questionVos.get(i);
      // Fills the page_index string's two placeholders with the 1-based page and the total, e.g.
      // "2" and "5" for the second of five questions.
      String pageIndex = StringUtil.interpolate(R.string.page_index, "%1$d", "%2$d", "" + (i + 1), "" + questionVos.size());
      // Each fragment receives the stored answer at its own index, or null when that question
      // hasn't been answered.
      IxQuestionFragment f = IxQuestionFragment.newInstance(qivo, pageIndex,
          answerVo.items.size() > i ? answerVo.items.get(i) : null);
      frags.add(f);
    }
    pagerAdapter = new PageAdapter(IxActivity.instance.getSupportFragmentManager(), frags);

    pager = findViewById(R.id.viewpager);
    pager.setAdapter(pagerAdapter);
    pager.setOnPageChangeListener(onPageChange);
  }

  @Override
  public void onActivityLaidOut() {
  }

  /**
   * Holds every question fragment but exposes only as many as getCount allows; kill empties and
   * drops the list.
   */
  private class PageAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public PageAdapter(FragmentManager fm, List<Fragment> fragments) {
      super(fm);
      this.fragments = fragments;
    }

    /**
     * With five questions and two stored answers the count is 3; once all five are answered it
     * stays at 5.
     */
    @Override
    public int getCount() {
      // show one on the way, but not farther
      return Math.min(answerVo.items.size() + 1, fragments.size());
    }

    @Override
    public Fragment getItem(int i) {
      return fragments.get(i);
    }

    public void kill() {
      fragments.clear();
      fragments = null;
    }
  }
}
