/*
 * Renders one featured-lesson card. onFinishInflate caches child views, tints the spinner, shrinks
 * text on small screens and wires a card click and a cheat-sheet button click. populate binds a Vo
 * and reloads the artwork only when the image path differs from the previous Vo. It derives the
 * done and new badges, the image alpha and the cheat-sheet button's look from apparentPercent and
 * isNew. The image loads asynchronously through AssetUtil, and onLoaded reveals it and hides the
 * spinner only while the path still matches the current Vo. Clicks post ClickEvent or
 * CheatSheetButtonClickEvent on the global bus, and an unfinished lesson's button shows a snackbar
 * instead.
 */
package com.google.android.apps.primer.dashboard.featuredList;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.listview.PrimerListView;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.dashboard.DashboardActivity;
import com.google.android.apps.primer.events.PrimerEvent;
import com.google.android.apps.primer.lesson.vos.MetaVo;
import com.google.android.apps.primer.util.AssetUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.SnackUtil;
import com.google.android.apps.primer.util.app.TextViewUtil;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.StringUtil;
import com.google.android.apps.primer.vos.ColorwayVo;

public class FeaturedListItem extends RelativeLayout implements PrimerListView.IBindable {
	/**
	 * Shared by all cards; notAddedColor is resolved in the same block, so both are set together
	 * on the first inflate.
	 */
	private static Bitmap clockBitmap;

	public static class Vo {
		public MetaVo metaVo;
		public String imagePath;
		public String durationAndCredit;
		public boolean isNew;
		public float apparentPercent;
	}

	private int position;
	private Object data;
	private Vo itemVo;
	private ImageView image;
	private View imageUnder;
	private TextView caption;
	private TextView title;
	private TextView newText;
	private TextView doneText;
	private TextView durationAndCredit;
	private ViewGroup cheatsheetButton;
	private ImageView cheatSheetButtonIcon;
	private TextView cheatsheetButtonText;
	private ProgressBar progressBar;
	private ImageView dropShadow;
	/**
	 * Colour for the locked cheat-sheet icon and text; it is 0 until the first inflate resolves
	 * it.
	 */
	private static int notAddedColor = 0;

	public FeaturedListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FeaturedListItem(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		if (!isInEditMode()) {

			if (clockBitmap == null) {
				clockBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_featured_listitem_clock);
				notAddedColor = getResources().getColor(R.color.light_gray);
			}

			caption = (TextView) findViewById(R.id.caption);
			title = (TextView) findViewById(R.id.title);
			newText = (TextView) findViewById(R.id.neww);
			doneText = (TextView) findViewById(R.id.done);
			durationAndCredit = (TextView) findViewById(R.id.duration_credit);
			cheatsheetButton = (ViewGroup) findViewById(R.id.cheatsheet_button);
			cheatSheetButtonIcon = (ImageView) findViewById(R.id.cheatsheet_button_icon);
			cheatsheetButtonText = (TextView) findViewById(R.id.cheatsheet_button_text);
			imageUnder = findViewById(R.id.image_under);
			progressBar = (ProgressBar) findViewById(R.id.progress_bar);
			// SRC_IN recolours the indeterminate spinner to the semi-transparent white resource
			// while keeping its shape.
			progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.white50), PorterDuff.Mode.SRC_IN);
			image = (ImageView) findViewById(R.id.image);
			((ImageView)findViewById(R.id.clock)).setImageBitmap(clockBitmap);
			dropShadow = (ImageView) findViewById(R.id.drop_shadow);
			dropShadow.setImageBitmap(DashboardActivity.listDropShadow());
			TextViewUtil.applyTextViewStyles(this);

			if (Env.isSmallScreen()) {
				// E.g. a 50px title becomes 28px, and the duration line drops to 60% of its size.
				title.setTextSize(TypedValue.COMPLEX_UNIT_PX, title.getTextSize() * 0.56f);
				title.setLineSpacing(0, 1.05f);
				durationAndCredit.setTextSize(TypedValue.COMPLEX_UNIT_PX, durationAndCredit.getTextSize() * 0.6f);
				ViewUtil.setBottomMargin(title, (int)Env.dpToPx(8));
			}

			// Only the card takes focus, so accessibility reads the combined description built in
			// populate rather than each text view.
			setFocusable(true);
			caption.setFocusable(false);
			title.setFocusable(false);
			newText.setFocusable(false);
			doneText.setFocusable(false);
			durationAndCredit.setFocusable(false);
			cheatsheetButton.setOnClickListener(onCheatsheetClick);

			setOnClickListener(onClick);

			title.setTextColor(title.getTextColors().getDefaultColor());
			durationAndCredit.setTextColor(durationAndCredit.getTextColors().getDefaultColor());
		}
	}

	@Override
	public void populate(Object data, int position) {
		this.position = position;
		this.data = data;
		// Kept only to compare image paths with the previous binding.
		Vo oldVo = itemVo;
		itemVo = (Vo) data;
		StringBuilder accessibilityText = new StringBuilder();

		ColorwayVo colorway = itemVo.metaVo.categoryVo().colorway();

		int primary = colorway.primary();

		// should the image be reloaded
		boolean reload = true;
		if (itemVo.imagePath != null && oldVo != null) {
			if (itemVo.imagePath.equals(oldVo.imagePath)) {
				reload = false;
			}
		}

		if (reload) {
			// set a background color while the artwork is being loaded
			imageUnder.setBackgroundColor(primary);

			// set alpha of image. if lesson finished, alpha is 70%
			image.setAlpha(1f);
			image.setBackgroundColor(primary);
			// Hidden until onLoaded sees the matching path; with an empty path no load starts, so
			// the image stays hidden over the primary-colour backing.
			image.setVisibility(View.INVISIBLE);
			if (StringUtil.hasContent(itemVo.imagePath)) {
				progressBar.setVisibility(VISIBLE);
				loadImage();
			}
		}

		if (StringUtil.hasContent(itemVo.metaVo.title())) {
			// Newlines become spaces and one pass collapses double spaces, e.g. "Ads\n basics"
			// becomes "Ads  basics" and then "Ads basics"; the spoken text uses the raw title.
			String titleText = itemVo.metaVo.title().replace("\n", " ").replace("  ", " ");
			title.setText(titleText);
			accessibilityText.append("Featured lesson title: ");
			accessibilityText.append(itemVo.metaVo.title());
			accessibilityText.append(". ");
		}

		String categoryTitle = itemVo.metaVo.categoryVo().label();
		TextViewUtil.setCaptionUiWideText(caption, categoryTitle);
		accessibilityText.append("Category: ");
		accessibilityText.append(categoryTitle);
		accessibilityText.append(".");
		caption.setTextColor(primary);

		// An apparentPercent of 1 or more counts as finished and takes precedence over isNew: the
		// image dims to 70% and the done label shows in the light category colour.
		if (itemVo.apparentPercent >= 1) {
			image.setAlpha(0.7f);
			doneText.setVisibility(VISIBLE);
			doneText.setTextColor(itemVo.metaVo.categoryVo().colorway().primaryLight());
			newText.setVisibility(INVISIBLE);
		}
		else if (itemVo.isNew) {
			image.setAlpha(1f);
			doneText.setVisibility(INVISIBLE);
			newText.setVisibility(VISIBLE);
		}
		else {
			image.setAlpha(1f);
			doneText.setVisibility(INVISIBLE);
			newText.setVisibility(INVISIBLE);
		}

		// With both parts present this gives the interpolated minutes string, " - ", then the
		// credit. A duration of 0 drops the minutes and the separator, and with neither part the
		// string is empty.
		String duration = "";
		if (itemVo.metaVo.duration() > 0) {
			duration = StringUtil.interpolate(R.string.dashboard_featured_minutes,
					"[PMRDURATION]", "" + itemVo.metaVo.duration()) + " - ";
			accessibilityText.append("Duration: ");
			accessibilityText.append(itemVo.metaVo.duration());
			accessibilityText.append(" minutes. ");
		}
		if (StringUtil.hasContent(itemVo.metaVo.credit())) {
			duration += itemVo.metaVo.credit();
			accessibilityText.append("Credit: ");
			accessibilityText.append(itemVo.metaVo.credit());
		}

		{
			SpannableStringBuilder str = new SpannableStringBuilder();
			// The single space is replaced on screen by the clock drawable, and the two following
			// spaces separate it from the text.
			str.append(" ");
			str.setSpan(new ImageSpan(getContext(), R.drawable.dashboard_featured_listitem_clock, 4), str.length() - 1, str.length(),
					0);
			str.append("  ");
			str.append(duration);
			durationAndCredit.setText(str);
		}

		// Uses the same finished test as the badges: the button unlocks only for lessons at or
		// above 1.
		if (itemVo.apparentPercent >= 1) {
			cheatSheetButtonIcon.setImageDrawable(null);
			cheatSheetButtonIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.cheat_sheet_unlocked));
			cheatSheetButtonIcon.setColorFilter(colorway.primary());
			cheatSheetButtonIcon.setContentDescription("Show cheat sheet");
			// Replaces the filter just set, so the icon ends up multiplied by the primary colour.
			cheatSheetButtonIcon.setColorFilter(primary, PorterDuff.Mode.MULTIPLY);
			cheatsheetButtonText.setText(R.string.cheat_sheet_view_singular);
			cheatsheetButtonText.setTextColor(colorway.primary());
		}
		else {
			cheatSheetButtonIcon.setImageDrawable(null);
			cheatSheetButtonIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.cheat_sheet_locked));
			cheatSheetButtonIcon.setColorFilter(notAddedColor);
			cheatSheetButtonIcon.setContentDescription("Show cheat sheet (disabled)");
			cheatsheetButtonText.setText(R.string.cheat_sheet_locked);
			cheatsheetButtonText.setTextColor(notAddedColor);
		}

		// The icon's content description already states the button's purpose, so the text is kept
		// out of accessibility.
		ViewCompat.setImportantForAccessibility(cheatsheetButtonText, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);

		setContentDescription(accessibilityText.toString());
	}

	public void loadImage() {
		// Guards against a call before inflate or populate; the result arrives in onLoaded.
		if (itemVo != null && image != null) {
			AssetUtil.loadAndApplyAssetAsync(image, itemVo.imagePath, AssetUtil.CacheSvgType.JPEG,
					false, onLoaded);
		}
	}

	private AssetUtil.OnLoadedListener onLoaded = new AssetUtil.OnLoadedListener() {
		@Override
		public void onLoaded(boolean success, String path) {
			// Failed loads are ignored, which leaves the spinner showing and the image hidden.
			if (image != null && itemVo != null && success) {
				// A load started for an earlier binding can finish after the card was rebound; its
				// path no longer matches, so it is only logged and the current image stays hidden.
				if (!path.equals(itemVo.imagePath)) {
					L.w("ignoring: " + path + " instead of " + itemVo.imagePath);
				}
				else {
					image.setVisibility(VISIBLE);
					progressBar.setVisibility(INVISIBLE);
				}
			}
		}
	};

	private View.OnClickListener onClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Global.get().bus().post(new ClickEvent(FeaturedListItem.this));
		}
	};

	private OnClickListener onCheatsheetClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Repeats the finished test from populate, so the event is posted only when the button
			// shows as unlocked; otherwise a snackbar shows the locked message.
			if (itemVo.apparentPercent >= 1) {
				Global.get().bus().post(new CheatSheetButtonClickEvent(FeaturedListItem.this));
			}
			else {
				SnackUtil.show(FeaturedListItem.this, getResources().getString(R.string.cheat_sheet_snack_bar));
			}
		}
	};

	@Override
	public void kill() {
	}

	@Override
	public int position() {
		return position;
	}

	@Override
	public Object data() {
		return data;
	}

	@Override
	public String id() {
		return itemVo.metaVo.id();
	}

	@Override
	public View dropShadow() {
		return dropShadow;
	}

	//==========================================================================
	// EVENTS

	public static class ClickEvent extends PrimerEvent {
		public FeaturedListItem item;
		public ClickEvent(FeaturedListItem item) {
			this.item = item;
		}
	}

	/**
	 * Posted instead of ClickEvent when a finished lesson's cheat-sheet button is tapped.
	 */
	public static class CheatSheetButtonClickEvent extends PrimerEvent {
		public FeaturedListItem item;
		public CheatSheetButtonClickEvent(FeaturedListItem item) {
			this.item = item;
		}
	}
}
