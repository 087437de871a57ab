/*
 * List row for one generic item: after inflation it styles its text and installs the shared
 * drop-shadow bitmap, then keeps whatever data and position the list passes to populate so the
 * list can read them back.
 */
package com.google.android.apps.primer.base.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.dashboard.DashboardActivity;
import com.google.android.apps.primer.util.app.TextViewUtil;

public class PrimerListGenericSingleItem extends LinearLayout implements
		PrimerListView.IBindable {

	private int position;
	private Object data;
	private ImageView dropShadow;

	public PrimerListGenericSingleItem(Context context) {
		super(context);
	}

	public PrimerListGenericSingleItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Skipped in the layout editor, so the styling helpers and the dashboard bitmap are not
		// run there.
		if (!isInEditMode()) {
			TextViewUtil.applyTextViewStyles(this);

			TextView t = (TextView) findViewById(R.id.text);
			if (t != null) {
				TextViewUtil.setTextIncludingIconTag(t, t.getText().toString());
			}

			// Unlike the text view, the drop shadow has no null check, so any layout inflated into
			// this class needs a drop_shadow ImageView.
			dropShadow = (ImageView) findViewById(R.id.drop_shadow);
			dropShadow.setImageBitmap(DashboardActivity.listDropShadow());
		}
	}

	@Override
	public void populate(Object data, int position) {
		this.position = position;
		this.data = data;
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
		return null;
	}

	@Override
	public View dropShadow() {
		return dropShadow;
	}
}
