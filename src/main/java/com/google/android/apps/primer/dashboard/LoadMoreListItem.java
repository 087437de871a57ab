/*
 * Shows a load-more button whose text and top margin depend on the vo's Location. SEARCH gets its
 * own label and a dimension-based margin; any other location gets the generic label and no margin.
 * Tapping posts a ClickEvent with the current vo on the app bus, leaving the actual loading to
 * whoever listens.
 */
package com.google.android.apps.primer.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.Populatable;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.lesson.vos.ListableVo;
import com.google.android.apps.primer.util.ViewUtil;

public class LoadMoreListItem extends FrameLayout implements Populatable<LoadMoreListItem.Vo> {
    private TextView button;
    private Vo vo;

    public LoadMoreListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }
        button = findViewById(R.id.button);
        // The listener reads the vo field at click time, so it reports the vo from the latest
        // populate, or null if populate hasn't run yet.
        button.setOnClickListener(v -> Global.get().bus().post(new ClickEvent(vo)));
    }

    @Override
    public void populate(Vo vo) {
        this.vo = vo;

        final int text;
        final int marginTopPx;
        switch (this.vo.location) {
            case SEARCH:
                text = R.string.dashboard_search_load_more_minicourses;
                marginTopPx = Env.resources().getDimensionPixelSize(R.dimen.load_more_button_default_margin_top);
                break;
            default:
                text = R.string.generic_load_more;
                marginTopPx = 0;
                break;
        }
        button.setText(text);
        // The margin is set on every populate, so a reused row that last showed SEARCH drops back
        // to zero for other locations.
        ViewUtil.setTopMargin(button, marginTopPx);
    }

    @Override
    public Vo vo() {
        return vo;
    }

    public static class Vo implements ListableVo {
        public final Location location;

        public Vo(Location location) {
            this.location = location;
        }

        public enum Location {
            SEARCH, BONUS
        }
    }

    public static class ClickEvent {
        public final Vo vo;

        public ClickEvent(Vo vo) {
            this.vo = vo;
        }
    }
}
