/*
 * List row with a get-recaps button whose label is singular or plural, set from the vo's flag. A
 * tap posts an empty ClickEvent on the app bus.
 */
package com.google.android.apps.primer.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.Populatable;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.lesson.vos.ListableVo;

public class GetRecapsListItem extends FrameLayout implements Populatable<GetRecapsListItem.Vo> {
    private TextView getRecapsLabel;
    private View button;
    private Vo vo;

    static public class Vo implements ListableVo {
        public boolean isPlural;

        public Vo(boolean isPlural) {
            this.isPlural = isPlural;
        }
    }

    /**
     * Carries no data; only the tap itself is signalled.
     */
    static public class ClickEvent {
    }

    public GetRecapsListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // In the layout editor the views stay unset, so populate would fail there.
        if (isInEditMode()) {
            return;
        }

        button = findViewById(R.id.button);
        button.setOnClickListener(view -> Global.get().bus().post(new ClickEvent()));
        getRecapsLabel = findViewById(R.id.get_recaps_label);
    }

    @Override
    public void populate(Vo vo) {
        this.vo = vo;

        // isPlural true selects the plural label resource and false selects the singular one.
        int text = vo.isPlural ?
                R.string.home_get_recaps_button_plural :
                R.string.home_get_recaps_button_singular;

        getRecapsLabel.setText(Lang.getString(text));
    }

    @Override
    public Vo vo() {
        return vo;
    }
}
