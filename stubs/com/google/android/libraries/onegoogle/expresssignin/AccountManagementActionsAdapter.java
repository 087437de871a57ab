// Stand-in for the express sign-in adapter of the action rows under the account list.
package com.google.android.libraries.onegoogle.expresssignin;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.libraries.onegoogle.actions.SimpleActionSpec;
import com.google.android.libraries.onegoogle.logger.ve.OneGoogleVisualElements;
import com.google.common.collect.ImmutableList;

/** Shows each action as a tappable row. */
final class AccountManagementActionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private final Context context;
  private final ImmutableList<SimpleActionSpec> actions;
  private final OneGoogleVisualElements visualElements;
  private final int horizontalPadding;

  AccountManagementActionsAdapter(
      Context context,
      ImmutableList<SimpleActionSpec> actions,
      OneGoogleVisualElements visualElements,
      int horizontalPadding) {
    this.context = context;
    this.actions = actions;
    this.visualElements = visualElements;
    this.horizontalPadding = horizontalPadding;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    TextView row = new TextView(context);
    int verticalPadding =
        (int)
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
    row.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
    row.setLayoutParams(
        new RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return new RecyclerView.ViewHolder(row) {};
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    SimpleActionSpec action = actions.get(position);
    TextView row = (TextView) holder.itemView;
    row.setText(action.label());
    row.setOnClickListener(view -> action.onClickListener().onClick(view, null));
  }

  @Override
  public int getItemCount() {
    return actions.size();
  }
}
