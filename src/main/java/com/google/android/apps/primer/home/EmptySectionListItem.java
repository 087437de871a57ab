/*
 * List row shown when a section has nothing in it. populate picks the message and icon from the
 * vo's type. The two views it fills are found in onFinishInflate, so inflation must come first.
 */
package com.google.android.apps.primer.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.Populatable;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.lesson.vos.ListableVo;
import com.google.android.apps.primer.util.general.StringUtil;

public class EmptySectionListItem extends FrameLayout implements Populatable<EmptySectionListItem.Vo> {
    private ImageView imageView;
    private TextView textView;
    private Vo vo;

    static public class Vo implements ListableVo {
        public final Type type;

        /**
         * isFullHeight is true for COMPLETED and IN_PROGRESS and false for BONUS and PINNED;
         * nothing here reads it.
         */
        public enum Type {
            COMPLETED(true),
            IN_PROGRESS(true),
            BONUS(false),
            PINNED(false);
            public final boolean isFullHeight;
            Type(boolean isFullHeight) {
                this.isFullHeight = isFullHeight;
            }
        }

        public Vo(Type type) {
            this.type = type;
        }
    }

    public EmptySectionListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // In the layout editor the views stay null, so populate would fail there.
        if (isInEditMode()) {
            return;
        }

        imageView = findViewById(R.id.image);
        textView = findViewById(R.id.text);
    }

    @Override
    public void populate(Vo vo) {
        this.vo = vo;

        int textId;
        // Text-only types use INVISIBLE rather than GONE, so the image still takes up its space.
        // PINNED shares its branch with default, so any other type shows the pin message.
        switch (this.vo.type) {
            case COMPLETED:
                textId = R.string.saved_completed_lessons_empty;
                imageView.setVisibility(View.INVISIBLE);
                break;
            case IN_PROGRESS:
                textId = R.string.saved_lessons_in_progress_empty;
                imageView.setVisibility(View.INVISIBLE);
                break;
            case BONUS:
                textId = R.string.bonus_content_empty;
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.icon_star_slate);
                break;
            case PINNED:
            default:
                textId = R.string.saved_pinned_cards_empty;
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.pin);
                break;
        }

        // The last space becomes a non-breaking space, so the final two words wrap together rather
        // than leaving one word alone on a line.
        String text = StringUtil.replaceLastSpaceWithNbsp(Lang.getString(textId));
        textView.setText(text);
    }

    @Override
    public Vo vo() {
        return vo;
    }
}
