/*
 * Horizontal strip of a lesson's pinned cards, built from its inflated layout. onFinishInflate
 * sets up the RecyclerView with a RecapCardsAdapter and adds an empty-state message. populate then
 * shows either the message or the list. kill tears the strip down. The view registers on the app
 * bus when it is constructed and unregisters only in kill, so kill is needed to end that
 * registration.
 */
package com.google.android.apps.primer.recap.cards;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.model.PinnedVo;
import com.google.android.apps.primer.lesson.vos.LessonCardVo;
import com.google.android.apps.primer.lesson.vos.LessonVo;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.TextViewUtil;

public class RecapCards extends FrameLayout {
    private PinnedVo pinnedVo;

    private RecyclerView recyclerView;
    private RecapCardsAdapter adapter;
    private ViewGroup noCards;

    // Constructors //

    public RecapCards(Context context) {
      super(context);
      init();
    }

    public RecapCards(Context context, AttributeSet attrs) {
      super(context, attrs);
      init();
    }

    private void init() {
      // Layout previews in the editor skip the bus, which needs the running app's Global.
      if (isInEditMode()) return;
      Global.get().bus().register(this);
    }

    @Override
    protected void onFinishInflate() {
      super.onFinishInflate();

      if (isInEditMode()) return;

      // Configure the recycler view.
      recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
      // Every item is made at a fixed size by RecapCardUtil, so size changes in the adapter don't
      // need to remeasure the RecyclerView.
      recyclerView.setHasFixedSize(true);

      LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
      layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
      // Prefetch is off, so view holders are created and bound only for items actually shown.
      layoutManager.setItemPrefetchEnabled(false);
      recyclerView.setLayoutManager(layoutManager);

      adapter = new RecapCardsAdapter();
      recyclerView.setAdapter(adapter);

      // Message shown when there are no pinned cards.
      noCards = (ViewGroup) ViewUtil.inflateAndAdd(this, R.layout.recap_nocards);
      TextViewUtil.applyTextViewStyles(noCards);
    }

    /**
     * Returns 0 until the adapter has created its first view holder, because the scale is read
     * from the first inflated card.
     */
    public float cardScale() {
      return adapter.cardScale();
    }

    public void removeItem(LessonCardVo vo) {
      adapter.removeItem(vo);
    }

    /**
     * Must run after onFinishInflate, because it uses noCards, recyclerView and adapter; an empty
     * pinned set only toggles visibility and leaves the adapter's old data in place.
     */
    public void populate(PinnedVo pinnedVo, LessonVo lessonVo) {
        this.pinnedVo = pinnedVo;

        if (this.pinnedVo.items().size() == 0) {
            noCards.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            noCards.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setData(lessonVo, this.pinnedVo);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * After this, adapter is null, so cardScale and removeItem must not be called again.
     */
    public void kill() {
      ViewUtil.removeView(this);
      Global.get().bus().unregister(this);
      recyclerView = null;
      if (adapter != null) {
        adapter.kill();
        adapter = null;
      }
    }
}
