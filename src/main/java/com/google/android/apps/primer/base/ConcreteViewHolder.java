/*
 * Bare RecyclerView holder that wraps an item view and adds no fields.
 */
package com.google.android.apps.primer.base;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class ConcreteViewHolder extends RecyclerView.ViewHolder {
    public ConcreteViewHolder(View view) {
        super(view);
    }
}
