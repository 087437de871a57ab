/*
 * Renders one dashboard category row. Once inflated, it caches its child views. Each populate call
 * binds a category Vo, colours the row from the category's colorway, and shows a dot when any
 * lesson id in the global new-ids list belongs to this category. The touch and click listeners
 * work together: the click posts a CategoryListItemClickedEvent on the global bus carrying the
 * point where the finger lifted. populate adds a one-shot layout listener that places the dot
 * beside the laid-out title, and that listener is removed after it fires or in kill. populate
 * relies on onFinishInflate having found the views first.
 */
package com.google.android.apps.primer.dashboard.categoryList;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import androidx.core.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.listview.PrimerListView;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.dashboard.DashboardActivity;
import com.google.android.apps.primer.lesson.vos.CategoryVo;
import com.google.android.apps.primer.lesson.vos.MetaVo;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.TextViewUtil;

import java.util.Iterator;

public class CategoryListItem extends FrameLayout implements PrimerListView.IBindable {
	private float upPosX, upPosY;
	/**
	 * Decoded once and shared by every instance, because init only decodes it while it is still
	 * null.
	 */
	private static Bitmap newIndicatorBitmap;

	/**
	 * Row data; populate reads only categoryVo, and total and numFinished are not read by this
	 * class.
	 */
	public static class Vo {
		public CategoryVo categoryVo;
		public int total;
		public int numFinished;

		public Vo(CategoryVo categoryVo ) {
			this.categoryVo = categoryVo;
		}
	}

	private int position;
	private Vo vo;
	private TextView title;
	private ImageView newIndicator;
	private View pressView;
	private ImageView dropShadow;

	public CategoryListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CategoryListItem(Context context) {
		super(context);
		init();
	}

	private void init() {
		if (newIndicatorBitmap == null) {
			newIndicatorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_round_newindicator);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		if (!isInEditMode()) {

			// Find Views
			title = (TextView) findViewById(R.id.title);
			// Passing the default colour as a plain int replaces any state-dependent colour list
			// with that single colour.
			title.setTextColor(title.getTextColors().getDefaultColor());
			newIndicator = (ImageView) findViewById(R.id.newindicator);
			newIndicator.setImageBitmap(newIndicatorBitmap);
			pressView = findViewById(R.id.press);
			dropShadow = (ImageView) findViewById(R.id.drop_shadow);
			dropShadow.setImageBitmap(DashboardActivity.listDropShadow());

			// Import Type Fonts
			TextViewUtil.applyTextViewStyles(this);

			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// upPosX and upPosY hold the last ACTION_UP coordinates, which the touch
					// listener records before the click is dispatched.
					Global.get().bus().post(new CategoryListItemClickedEvent(CategoryListItem.this, upPosX, upPosY));
				}
			});
			setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// remember where the touch ended so the click event can report it
					if (event.getAction() == MotionEvent.ACTION_UP) {
						upPosX = event.getX();
						upPosY = event.getY();
					}
					// Returning false leaves the event unconsumed, so the view's normal click
					// handling still runs and onClick fires.
					return false;
				}
			});
		}
	}

	@Override
	public void populate(Object data, int position) {
		this.position = position;
		this.vo = (Vo) data;

		boolean newCategory = false;
		// Stops at the first new lesson whose meta resolves and has this category id; ids with no
		// meta are skipped. E.g. new ids [a, b], with only b in this category, set the flag on b.
		Iterator<String> itr = Global.get().newIds().lessonListIds().iterator();
		while (itr.hasNext()) {
			String id = itr.next();
			MetaVo metaVo = Global.get().lessonsVo().getMetaVoById(id);
			if (metaVo != null && metaVo.categoryId().equals(vo.categoryVo.id())) {
				newCategory = true;
				break;
			}
		}
		// INVISIBLE rather than GONE keeps the dot's space in the layout.
		newIndicator.setVisibility(newCategory ? VISIBLE : INVISIBLE);

		TextViewUtil.setCaptionUiWideText(title, vo.categoryVo.label().toUpperCase());
		setBackgroundColor(vo.categoryVo.colorway().primary());
		setContentDescription(vo.categoryVo.label());
		// The row's content description already carries the label, so the title is excluded to
		// keep it from being read twice.
		ViewCompat.setImportantForAccessibility(title, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);

		// The dot's position depends on the title's laid-out bounds, so it waits for the next
		// layout pass.
		getViewTreeObserver().addOnGlobalLayoutListener(onLayout);
	}

	private ViewTreeObserver.OnGlobalLayoutListener onLayout = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			// Removed before doing any work so that it runs once per populate.
			ViewUtil.removeOnGlobalLayoutListener(CategoryListItem.this, onLayout);

			// E.g. if the title's right edge is 200px and 1dp is 2px, the dot's left edge goes to
			// 202px and its top to 2px above the title's y.
			float imageRight = title.getRight() + Env.dpToPx( 1);
			float imageTop = title.getY() - Env.dpToPx( 1);

			newIndicator.setX(imageRight);
			newIndicator.setY(imageTop);
		}
	};
	
	@Override
	public void kill() {
		// Detaches the layout listener if populate added it and it has not fired yet.
		ViewUtil.removeOnGlobalLayoutListener(this, onLayout);
	}

	@Override
	public Object data() {
		return vo;
	}

	@Override
	public String id() {
		return vo.categoryVo.id();
	}
	
	@Override
	public int position() {
		return position;
	}

	@Override
	public View dropShadow() {
		return dropShadow;
	}

	public CategoryVo categoryVo() {
		return vo.categoryVo;
	}

	public TextView title() {
		return title;
	}

	public View pressView() {
		return pressView;
	}

}
