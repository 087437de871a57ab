/*
 * Shows the resources tab and keeps it in step with background work. Each populate builds the
 * list, then replaces the ResourcesHomeListTaskUtil with a new one over the adapter's new list,
 * which calls back to refresh or remove items. The list listens on the event bus from construction
 * until kill, which also stops the current task helper.
 */
package com.google.android.apps.primer.home.homelist.concrete;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.download.Downloader;
import com.google.android.apps.primer.dashboard.LoadMoreListItem;
import com.google.android.apps.primer.home.HomeListType;
import com.google.android.apps.primer.home.homelist.HomeList;
import com.google.android.apps.primer.home.homelist.util.ResourcesHomeListTaskUtil;
import com.google.android.apps.primer.home.homelist.util.ResourcesHomeListUtil;
import com.google.android.apps.primer.lesson.vos.ListableVo;
import com.google.android.apps.primer.util.general.StringUtil;
import com.squareup.otto.Subscribe;

import java.util.List;

public class ResourcesHomeList extends HomeList implements ResourcesHomeListTaskUtil.ItemChangedDelegate {

    private boolean showAllBonusFlag = false;

    private ResourcesHomeListTaskUtil taskUtil;

    public ResourcesHomeList(RecyclerView rv) {
        super(rv, HomeListType.RESOURCES, -1);
        Global.get().bus().register(this);
    }

    @Override
    public void kill() {
        Global.get().bus().unregister(this);
        if (taskUtil != null) taskUtil.kill();
    }

    /**
     * Items are found with indexOf, so equality decides the match, and a vo no longer in the list
     * is ignored. The change notice is posted to run later on the RecyclerView.
     */
    @Override
    public void onItemChanged(ListableVo vo) {
        int index = adapter().getListableVos().indexOf(vo);
        if (index == -1) {
            return;
        }
        recyclerView().post(() -> adapter().notifyItemChanged(index));
    }

    /**
     * The item leaves the backing list at once, while the removal notice is posted with the index
     * found before removal.
     */
    @Override
    public void onShouldDeleteItem(ListableVo vo) {
        int index = adapter().getListableVos().indexOf(vo);
        if (index == -1) {
            return;
        }
        adapter().getListableVos().remove(index);
        recyclerView().post(() -> adapter().notifyItemRemoved(index));
    }

    /**
     * Only downloads whose callback id has content and starts with lesson- are passed on, and only
     * once populate has created a task helper.
     */
    @Override
    public void onLessonDownload(Downloader.Event event) {
        String id = event.item.callbackId;
        boolean isLessonDownload = StringUtil.hasContent(id) && id.startsWith("lesson-");
        if (isLessonDownload && taskUtil != null) {
            taskUtil.addLessonJsonLoad(id);
        }
    }

    @Subscribe
    public void onLoadMoreButton(LoadMoreListItem.ClickEvent ev) {
        if (ev.vo.location != LoadMoreListItem.Vo.Location.BONUS) return;
        Fa.get().send("ResourcesTapLoadMoreContent");
        // The flag lasts for one populate. populate asks for the clamped list only while the flag
        // is false and then resets it, so a later populate goes back to the short list.
        showAllBonusFlag = true;
        populate();
    }

    @Override
    public void populate() {
        List<ListableVo> list = ResourcesHomeListUtil.makeResourcesList(!showAllBonusFlag);
        adapter().setList(list);

        if (taskUtil != null) taskUtil.kill();
        taskUtil = new ResourcesHomeListTaskUtil(this, adapter().getListableVos());
        if (showAllBonusFlag) showAllBonusFlag = false;
    }
}
