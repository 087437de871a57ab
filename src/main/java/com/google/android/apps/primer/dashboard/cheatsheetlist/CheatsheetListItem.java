/*
 * Renders one cheat-sheet row. onFinishInflate caches the child views, shrinks text on small
 * screens and wires a click that posts a CheatsheetListItemClickEvent on the global bus. populate
 * binds a Vo and writes the lesson title with line breaks turned into spaces, the elapsed text and
 * a category-coloured SVG feature image. It picks the overlay by matching the category's primary
 * colour against four resource colours, and it builds one spoken description from the title and
 * the category label. loadedImagePath remembers the last SVG applied, so a rebound row reloads the
 * picture only when the path changes.
 */
package com.google.android.apps.primer.dashboard.cheatsheetlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.listview.PrimerListView;
import com.google.android.apps.primer.core.AppColorways;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.dashboard.DashboardActivity;
import com.google.android.apps.primer.lesson.vos.CategoryVo;
import com.google.android.apps.primer.lesson.vos.MetaVo;
import com.google.android.apps.primer.util.app.TextViewUtil;
import com.google.android.apps.primer.util.general.CircleSvgView;
import com.google.android.apps.primer.vos.ColorwayVo;

import java.io.IOException;

public class CheatsheetListItem extends RelativeLayout implements PrimerListView.IBindable {
	private Object data;
	private int position;
	private Vo vo;
	private CircleSvgView featureImage;
	private ImageView featureOverlay;
	private String loadedImagePath;

	/**
	 * Shared by all rows and decoded lazily on the first inflate outside edit mode.
	 */
	private static Bitmap newIndicatorBitmap;

	private TextView title;
	private ImageView newIndicator;
	private TextView elapsedText;
	private ImageView dropShadow;

	public CheatsheetListItem(Context context) {
		super(context);
	}

	public CheatsheetListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		if (!isInEditMode()) {
			
			if (newIndicatorBitmap == null) {
				newIndicatorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.listitem_newindicator);
			}

			title = (TextView) findViewById(R.id.title);
			elapsedText = (TextView) findViewById(R.id.elapsed);
			newIndicator = (ImageView) findViewById(R.id.newindicator);
			featureImage = (CircleSvgView) findViewById(R.id.feature_image);
			featureOverlay = (ImageView) findViewById(R.id.feature_overlay);
			dropShadow = (ImageView) findViewById(R.id.drop_shadow);
			dropShadow.setImageBitmap(DashboardActivity.listDropShadow());

			if (Env.isSmallScreen()) {
				// E.g. a 40px title becomes 22px; the elapsed text drops to 60% of its size.
				title.setTextSize(TypedValue.COMPLEX_UNIT_PX, title.getTextSize() * 0.55f);
				title.setLineSpacing(0, 1.16f);
				elapsedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, elapsedText.getTextSize() * 0.6f);
			}

			// click
			setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Global.get().bus().post(new CheatsheetListItemClickEvent(CheatsheetListItem.this));
				}
			});

			// The row takes focus as a whole so accessibility reads its combined description
			// instead of the title alone.
			setFocusable(true);
			title.setFocusable(false);

			// Import Type Fonts
			TextViewUtil.applyTextViewStyles(this);
		}
	}

	@Override
	public void populate(Object data, int position) {
		this.position = position;
		// data and vo refer to the same object; data() hands it back untyped.
		this.data = data;
		this.vo = (Vo) data;
		StringBuilder accessibilityText = new StringBuilder();

		// The colorway comes from the category id and drives both the feature colour and the
		// overlay choice below.
		ColorwayVo colorway = AppColorways.byCategoryId(vo.metaVo.categoryId());

		String titleString = vo.metaVo.title().replace("\n", " ");
		title.setText(titleString);
		title.setTextColor(title.getTextColors().getDefaultColor());
		accessibilityText.append("Lesson title: ");
		accessibilityText.append(titleString);
		accessibilityText.append(". ");

		CategoryVo categoryVo = vo.metaVo.categoryVo();
		accessibilityText.append("Category: ");
		accessibilityText.append(categoryVo.label());
		accessibilityText.append(". ");

		elapsedText.setText(vo.elapsed);
		elapsedText.setTextColor(elapsedText.getTextColors().getDefaultColor());

		featureImage.setScale(2f);
		featureImage.setColor(colorway.primary);
		// The SVG is set when the view has no picture yet or when the row is rebound to a different
		// image path. An IOException is dropped and leaves the image as it was.
		if (!featureImage.hasPicture() || (vo.imagePath != null && !vo.imagePath.equals(loadedImagePath))) {
			try {
				featureImage.setSvgPath(vo.imagePath);
				// Recorded only after setSvgPath returns, so a path that failed is tried again on
				// the next populate.
				loadedImagePath = vo.imagePath;
			}
			catch (IOException e) {
			}
		}

		// Stays 0 when the primary colour matches none of the four, and setImageResource(0) leaves
		// the overlay with no image.
		int drawableId = 0;
		if (colorway.primary == Env.resources().getColor(R.color.blue)) {
			drawableId = R.drawable.cheat_sheet_overlay_advertising;
		}
		else if (colorway.primary == Env.resources().getColor(R.color.forest)) {
			drawableId = R.drawable.cheat_sheet_overlay_measurement;
		}
		else if (colorway.primary == Env.resources().getColor(R.color.lime)) {
			drawableId = R.drawable.cheat_sheet_overlay_strategy;
		}
		else if (colorway.primary == Env.resources().getColor(R.color.teal)) {
			drawableId = R.drawable.cheat_sheet_overlay_content;
		}

		featureOverlay.setImageResource(drawableId);
		// A null bitmap clears the indicator, so a rebound row does not keep an earlier row's
		// indicator.
		newIndicator.setImageBitmap(vo.isNew ? newIndicatorBitmap : null);

		setContentDescription(accessibilityText.toString());
	}

	/**
	 * True once an SVG picture has been applied to the feature image.
	 */
	public boolean hasLoadedAsset() {
		return featureImage.hasPicture();
	}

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
		return vo.metaVo.id();
	}

	@Override
	public View dropShadow() {
		return dropShadow;
	}

	//======================================================================================================================
	// VO

	public static class Vo {
		/**
		 * Supplies the title, the category, the colour lookup key and the id returned by id().
		 */
		public MetaVo metaVo;
		/**
		 * completedTime and numPins are not read by this class.
		 */
		public long completedTime;
		public int numPins;
		public String elapsed;
		public String imagePath;
		public boolean isNew;
	}

	public Vo vo() {
		return vo;
	}

	public TextView title() {
		return title;
	}

}
