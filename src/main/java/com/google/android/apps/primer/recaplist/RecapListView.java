/*
 * Completed-lessons list view that fills a RecyclerView with a counted title header followed by
 * sorted lesson items, and finds visible items by id for ListLauncherView's transitions.
 * onFinishInflate wires the header, list and adapter, fills it and animates it in. A scroll
 * listener tracks vertical offset and fades the title bar's drop shadow in when the list leaves
 * the top and out when it returns. updateListIfNecessary rebuilds the list only when the number of
 * lesson rows differs from the model's count of completed lessons.
 */
package com.google.android.apps.primer.recaplist;

import android.animation.Animator;
import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.AppHeader;
import com.google.android.apps.primer.base.ListLauncherView;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.dashboard.TextHeader;
import com.google.android.apps.primer.home.homelist.util.ProfileHomeListsUtil;
import com.google.android.apps.primer.lesson.vos.ListableVo;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.app.AppUtil;
import com.google.android.apps.primer.util.app.TextViewUtil;

import java.util.List;

public class RecapListView extends ListLauncherView {

    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private RecapListAdapter adapter;
    private AppHeader header;

    private ImageView titleBarDropShadow;
    private Animator dropShadowAnim;

    /**
     * Running total of scroll deltas, clamped at 0; it drifts if the adapter is replaced without
     * resetting it.
     */
    private int recyclerViewScrollY;
    private final RecyclerView.OnScrollListener onScrollListener =
            new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    int lastScrollY = recyclerViewScrollY;
                    recyclerViewScrollY += dy;
                    if (recyclerViewScrollY < 0) {
                        recyclerViewScrollY = 0;
                    }

                    // Only crossing zero toggles the shadow: from 0, dy 30 gives 30 and shows it;
                    // dy 10 gives 40 and does nothing; dy -50 clamps to 0 and hides it.
                    if (recyclerViewScrollY != lastScrollY && (recyclerViewScrollY == 0 || lastScrollY == 0)) {
                        showDropShadow(recyclerViewScrollY > 0);
                    }
                }
            };

    public RecapListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (isInEditMode()) return;
        // Without a model every field stays null, so later calls such as updateListIfNecessary
        // would fail.
        if (Global.get().model() == null) return;

        header = (AppHeader) findViewById(R.id.app_header);
        header.setText(R.string.generic_completed_lessons);

        // Setup the recycler view
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RecapListAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(onScrollListener);

        titleBarDropShadow = (ImageView) findViewById(R.id.drop_shadow);

        populateAdapter();
        TextViewUtil.applyTextViewStyles(this);


        AnimUtil.showFullScreenView(header, recyclerView, true);
    }

    @Override
    protected View findListItemById(String id) {
        return AppUtil.findVisibleListItemById(id, adapter, layoutManager);
    }

    public void updateListIfNecessary() {
        // The minus one removes the header row: with a header plus 4 lessons, 5 - 1 = 4 matches 4
        // completed lessons and nothing is rebuilt, while 5 completed triggers a rebuild.
        if ((adapter.getListableVos().size() - 1) !=
                Global.get().model().userLessons().getCompletedUserLessonVos(false).size()) {
            populateAdapter();
        }
    }

    public Animator hide(OnCompleteListener l) {
        return AnimUtil.hideFullScreenView(this, header, recyclerView, l);
    }

    private void populateAdapter() {
        List<ListableVo> items =
                ProfileHomeListsUtil.makeSortedLessonListItemVos(true);
        // The count is taken before the header is inserted, so it covers lesson rows only.
        String pluralized = Lang.getPluralizedString(items.size(),
                R.string.generic_lesson_singular,
                R.string.generic_lesson_plural,
                R.string.generic_lesson_zero);
        String title = pluralized +
                " (" +
                Integer.toString(items.size()) +
                ")";
        // Index 0 puts the header first, which updateListIfNecessary's minus one depends on.
        items.add(0, new TextHeader.Vo(title));

        adapter.setList(items);
    }

    private void showDropShadow(boolean show) {
        // Stopping the running fade first keeps a fade-out and a fade-in from overlapping when the
        // list crosses the top quickly.
        AnimUtil.kill(dropShadowAnim);
        if (show) {
            dropShadowAnim = AnimUtil.fadeIn(titleBarDropShadow, 150);
        } else {
            dropShadowAnim = AnimUtil.fadeOut(titleBarDropShadow, 150);
        }
    }
} // class
