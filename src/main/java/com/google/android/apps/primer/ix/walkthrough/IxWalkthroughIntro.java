/*
 * Scrollable intro screen for a walkthrough. After inflation it looks up its button and image, and
 * init fills in the caption, subcaption, button colors and label from the walkthrough data, then
 * loads the intro image asynchronously. The image height is fitted to the drawable's aspect ratio
 * twice: once after a one-tick deferred callback and once after the image loads. Only an attempt
 * that finds both a measured width and a drawable has any effect. init relies on onFinishInflate
 * having run first, because it uses button.
 */
package com.google.android.apps.primer.ix.walkthrough;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.base.RoundRectButton;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.ix.vos.IxWalkthroughVo;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.AssetUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.general.StringUtil;

public class IxWalkthroughIntro extends ScrollView {
    private RoundRectButton button;
    private ImageView image;
    private IxWalkthroughVo vo;

    public IxWalkthroughIntro(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor this skips the view lookups and device queries.
        if (isInEditMode()) return;


        button = (RoundRectButton) findViewById(R.id.intro_button);
        image = (ImageView) findViewById(R.id.intro_image);

        // Adds the navigation bar height to the button's bottom margin so the button sits above
        // the bar.
        if (ViewUtil.hasScreenNavBar()) {
            ViewUtil.increaseBottomMargin(button, ViewUtil.getNavBarHeight());
        }
        // Deferred until after layout, because updateImageHeight does nothing while the image
        // width is still zero.
        AnimUtil.animateDummy(1, new OnCompleteListener() {
            @Override
            public void onComplete() {
                updateImageHeight();
            }
        });
    }

    public void init(IxWalkthroughVo vo) {
        this.vo = vo;

        if (StringUtil.hasContent(this.vo.caption())) {
            TextView caption = (TextView) findViewById(R.id.intro_title);
            caption.setText(this.vo.caption());
        }

        // The intro is null-checked only here; later lines read vo.intro() directly, so init
        // expects a non-null intro.
        if (this.vo.intro() != null && StringUtil.hasContent((this.vo.intro().text()))) {
            String text = this.vo.intro().text();

            TextView subCaption = (TextView) findViewById(R.id.intro_subcaption);
            subCaption.setText(text);

            // On small screens this cuts the subcaption to 60% of its current pixel size (40px
            // becomes 24px) and sets a 1.05 line-spacing multiplier.
            if (Env.isSmallScreen()) {
                subCaption.setTextSize(TypedValue.COMPLEX_UNIT_PX, subCaption.getTextSize() * 0.6f);
                subCaption.setLineSpacing(0, 1.05f);
            }
        }

        // The lesson's colorway is applied only when a current lesson exists; otherwise the button
        // keeps its existing colors.
        if (Global.get().currentLessonVo() != null) {
            int primaryColor = Global.get().currentColorway().primary;
            int primaryColorDark = Global.get().currentColorway().primaryDark;
            button.setColors(primaryColor, primaryColorDark);
        }

        // With no continue text, the button keeps the label it already has.
        if (StringUtil.hasContent(this.vo.intro().continueText())) {
            button.setText(this.vo.intro().continueText());
        }


        // On success the height is refitted to the newly loaded drawable; on failure the image
        // view is left as it is.
        AssetUtil.loadAndApplyAssetAsync(image, this.vo.intro().image(), null, false,
                new AssetUtil.OnLoadedListener() {
                    @Override
                    public void onLoaded(boolean success, String whyFailed) {
                        if (success) {
                            updateImageHeight();
                        }

                    }
                });


    }

    /**
     * Returns early until the view has a width and a drawable with nonzero intrinsic width.
     * Example: a 400x200 drawable in a 600px-wide view gives ratio 2 and height 300.
     */
    private void updateImageHeight() {
        if (image != null && image.getWidth() != 0 && image.getDrawable()
                != null && image.getDrawable().getIntrinsicWidth() != 0) {

            // scale the height to keep the drawable's aspect ratio at the view's width
            float ratio = (float) image.getDrawable().getIntrinsicWidth() / image.getDrawable()
                    .getIntrinsicHeight();
            ViewUtil.setHeight(image, image.getWidth() * (1f / ratio));
        }
    }


    public View button() {
        return button;
    }

    public void kill() {
        ViewUtil.removeView(this);
    }
}
