/*
 * A RecyclerView adapter base that chooses each item's layout from the class of its value object.
 * Subclasses call bind to pair a layout id with a value class, and that pair gets the next view
 * type number. getItemViewType maps an item's class to its number, and onCreateViewHolder maps the
 * number back to a layout to inflate. Binding then passes the item to the inflated view, which
 * must implement Populatable.
 */
package com.google.android.apps.primer.base;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.HasId;
import com.google.android.apps.primer.lesson.vos.ListableVo;
import com.google.android.apps.primer.util.general.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ListAdapter extends RecyclerView.Adapter<ConcreteViewHolder>
        implements HasListableVos {
    private static final boolean VERBOSE = false;

    protected List<ListableVo> listableVos = new ArrayList<>();
    private final Map<Integer, Integer> viewTypeToLayoutId = new HashMap<>();
    private final Map<Class<? extends ListableVo>, Integer> classToViewType = new HashMap<>();
    /**
     * Next view type to hand out; types are 0, 1, 2 and so on, in bind order.
     */
    private int viewTypeCounter;

    public void bind(Integer viewLayoutId, Class<? extends ListableVo> vo) {
        // A repeated layout id or class is logged and skipped, so the first binding for either one
        // wins.
        if (viewTypeToLayoutId.containsKey(viewLayoutId)) {
            L.w("layoutId already added; ignoring: " + viewLayoutId);
            return;
        }

        if (classToViewType.containsKey(vo)) {
            L.w("class already added; ignoring: " + vo);
            return;
        }

        viewTypeToLayoutId.put(viewTypeCounter, viewLayoutId);
        classToViewType.put(vo, viewTypeCounter);
        // build type is queried but its result is not used
        Constants.buildType();
        viewTypeCounter++;
    }


    @Override
    public List<ListableVo> getListableVos() {
        return listableVos;
    }

    @Override
    public int getItemViewType(int position) {
        // The lookup uses the exact runtime class, so a subclass of a bound class is not matched
        // and raises an Error.
        Class<? extends ListableVo> c = listableVos.get(position).getClass();
        Integer t = classToViewType.get(c);
        if (t == null) {
            throw new Error("Unsupported data type: " + c);
        }
        return t;
    }

    @Override
    public int getItemCount() {
        return listableVos.size();
    }

    public ListableVo findItemById(String itemId) {
        // On an empty list the range is {0, -1}, so the loop never runs and the result is null.
        return findItemById(itemId, new int[]{0, listableVos.size() - 1});
    }

    public ListableVo findItemById(String itemId, int[] range) {
        // The range is inclusive at both ends, matching ListableVosUtil.getSectionItemsRange.
        // itemId must not be null. Items without HasId are skipped, and the first match is
        // returned.
        for (int i = range[0]; i <= range[1]; i++) {
            ListableVo v = listableVos.get(i);
            if (v instanceof HasId) {
                if (itemId.equals(((HasId) v).getId())) {
                    return v;
                }
            }
        }
        return null;
    }

    protected ListableVo getTransformedDataIfNecessary(int position) {
        ListableVo vo = listableVos.get(position);
        if (!classToViewType.keySet().contains(vo.getClass())) {
            throw new Error("Unsupported data type");
        }
        return vo;
    }

    @Override
    public ConcreteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ConcreteViewHolder vh;
        Integer layoutId = viewTypeToLayoutId.get(viewType);
        if (layoutId == null) {
            throw new Error("No layout defined for viewType " + viewType);
        }

        View v = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        vh = new ConcreteViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ConcreteViewHolder holder, final int position) {
        if (!(holder.itemView instanceof Populatable)) {
            L.e(holder.itemView.getClass().getName());
            throw new Error("View does not implement Populatable");
        }

        Populatable p = ((Populatable) holder.itemView);
        p.populate(getTransformedDataIfNecessary(position));
    }

    public void setList(List<ListableVo> listableVos) {
        // Keeps the caller's list object itself, then redraws every row.
        this.listableVos = listableVos;
        notifyDataSetChanged();
    }
}
