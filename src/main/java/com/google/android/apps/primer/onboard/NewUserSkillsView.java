package com.google.android.apps.primer.onboard;

import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.lesson.vos.ListableVo;
import com.google.android.apps.primer.lesson.vos.SkillType;
import com.google.android.apps.primer.lesson.vos.SkillVo;
import com.google.android.apps.primer.util.LessonsVoUtil;
import com.google.android.apps.primer.util.general.StringUtil;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This view owns the recycler-view and is intended to be used for onboarding or editing the
 * skills selected by a user.
 */
public class NewUserSkillsView extends FrameLayout {
    // The selected items at the time of population, compared against in hasChanged
    private Set<UserSkillListItem.Vo> originalSelectedItems;

    protected UserSkillsListAdapter adapter;
    protected RecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;

    protected UserSkillsAllListItem.Vo selectAllVo;

    /**
     * The handlers live in a separate object that the owner gets from eventHandlers() and
     * registers on a bus; this view does not register it itself.
     */
    private final Object eventHandlers = new Object() {
        @Subscribe
        public void onSelectAllChanged(UserSkillsAllListItem.ChangedEvent e) {
            // update view models based on user interaction
            for (UserSkillListItem.Vo vo : adapter.getUserSkillVos()) {
                // Every skill copies the select-all state, so turning select-all off clears all
                // selections.
                vo.isSelected = e.vo.isSelected;
            }
            // Redraws every row because all of them may have changed; select-all is then rechecked
            // without forcing.
            adapter.notifyDataSetChanged();
            updateViewStates(false);
        }

        // update view models based on user interaction
        @Subscribe
        public void onUserSkillListItemChanged(UserSkillListItem.ChangedEvent e) {
            updateViewStates(false);
        }
    };

    // Returns the currently selected skill items.
    private Set<UserSkillListItem.Vo> getSelectedItems() {
        Set<UserSkillListItem.Vo> selected = new HashSet<>();
        for (UserSkillListItem.Vo vo : adapter.getUserSkillVos()) {
            if (vo.isSelected) selected.add(vo);
        }
        return selected;
    }

    private String makeSkillsAnalyticsString(Set<UserSkillListItem.Vo> items) {
        List<String> analyticIds = new ArrayList<>();
        for (UserSkillListItem.Vo vo : items) {
            analyticIds.add(vo.skillVo.analyticsId);
        }

        return StringUtil.makeCommaSeparatedString(analyticIds, false);
    }

    /** Allows this to be registered to an otto bus. */
    public Object eventHandlers() {
        return this.eventHandlers;
    }

    public boolean hasChanged() {
        Set<UserSkillListItem.Vo> current = getSelectedItems();
        // Set comparison, so order does not matter. This is only valid after populate, because
        // originalSelectedItems is null before then.
        return !originalSelectedItems.equals(current);
    }

    public NewUserSkillsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }

        // The adapter is created only here, so populate and the other methods need inflation to
        // have finished.
        this.adapter = new UserSkillsListAdapter();
        this.recyclerView = findViewById(R.id.recycler_view);
        this.recyclerView.setAdapter(this.adapter);
        this.layoutManager = new LinearLayoutManager(getContext());
        this.recyclerView.setLayoutManager(this.layoutManager);
    }

    /**
     * Fills the list with a header (unless in settings), the skill types and skills, and a
     * select-all item, then updates the UI state.
     *
     * @param preselectedSkillIds - List of pre-selected skill ids that will be checked. Giving
     *                            null has no effect (same as giving an empty list).
     * @param isSettings - If true, no header is shown.
     * @param isDeeplink - If true, the deeplink version of the title is shown. The
     *                     isDeeplink variable preempts preselectedSkillIds.
     */
    public void populate(List<String> preselectedSkillIds, boolean isSettings, boolean isDeeplink) {
        List<ListableVo> listableVos = new ArrayList<>();

        if (!isSettings) {
            int titleResId;
            int copyResId;

            // A deeplink title takes precedence over preselected ids. A null or empty list gives
            // the default title with no copy.
            if (isDeeplink) {
                titleResId = R.string.dashboard_user_skills_deeplink_title;
                copyResId = R.string.dashboard_user_skills_deeplink_copy;
            } else if (preselectedSkillIds == null || preselectedSkillIds.isEmpty()) {
                titleResId = R.string.onboard_user_skill_title;
                copyResId = 0;
            } else {
                titleResId = R.string.we_picked_skills_for_you;
                copyResId = R.string.add_any_other_skills;
            }

            String title = Lang.getString(titleResId);
            // copyResId 0 means "no copy", which is passed to the header as null.
            String copy = (copyResId == 0) ? null : Lang.getString(copyResId);
            UserSkillsHeaderListItem.Vo header = new UserSkillsHeaderListItem.Vo(title, copy);
            listableVos.add(header);
        }

        for (ListableVo vo : LessonsVoUtil.getSkillTypesAndSkillsList()) {
            if (vo instanceof SkillType) {
                SkillType skillType = (SkillType) vo;
                // SkillType item
                listableVos.add(skillType);
            } else if (vo instanceof SkillVo) {
                SkillVo skillVo = (SkillVo) vo;
                // A skill starts selected if the user already has it or it was preselected.
                // Without a model, only preselection counts.
                boolean alreadySkilled = (Global.get().model() != null) && Global.get().model().user().skills().contains(skillVo.id);
                boolean preselected = (preselectedSkillIds != null) && preselectedSkillIds.contains(skillVo.id);

                UserSkillListItem.Vo vm = new UserSkillListItem.Vo(skillVo, alreadySkilled || preselected);
                listableVos.add(vm);
            }
        }

        // Added last with a placeholder value of false; updateViewStates(true) below sets its real
        // state.
        this.selectAllVo = new UserSkillsAllListItem.Vo(false);
        listableVos.add(this.selectAllVo);

        this.adapter.setList(listableVos);
        // This snapshot includes already-owned and preselected skills, so hasChanged reports only
        // changes the user makes afterwards.
        this.originalSelectedItems = getSelectedItems();

        // Forced, so the select-all row is redrawn even when its computed state equals the
        // placeholder.
        updateViewStates(true);
    }

    /**
     * Returns the skill list items.
     */
    public List<UserSkillListItem.Vo> userSkillVos() {
        return this.adapter.getUserSkillVos();
    }

    public void sendContinueAnalytics(String continueEvent) {
        Bundle bundle = new Bundle();
        // Both fields list analytics ids joined by commas; originalSkills is the snapshot taken by
        // populate.
        bundle.putString("originalSkills", makeSkillsAnalyticsString(this.originalSelectedItems));
        bundle.putString("selectedSkills", makeSkillsAnalyticsString(getSelectedItems()));
        bundle.putString("hasChanged", Boolean.toString(hasChanged()));
        Fa.get().send(continueEvent, bundle);
    }

    protected void updateViewStates(boolean notifyForEachItem) {
        updateSelectAllListItem(notifyForEachItem); //update the select all switch state
    }

    /**
     * Sets the select-all item to whether every skill is selected, refreshing it when its
     * state changed or when forced.
     */
    private void updateSelectAllListItem(boolean force) {
        // Stays true when there are no skills at all; with 3 skills and 2 selected it becomes
        // false.
        boolean selectAll = true;
        for (UserSkillListItem.Vo skill : adapter.getUserSkillVos()) {
            if (!skill.isSelected) {
                selectAll = false;
                break;
            }
        }

        boolean dirty = (selectAllVo.isSelected != selectAll);
        // Without force, the row is only refreshed when the state flips, for example when one
        // skill is cleared after all were selected.
        if (!dirty && !force) return;

        selectAllVo.isSelected = selectAll;

        // Looks up the item's position rather than assuming it is the last row.
        int index = adapter.getListableVos().indexOf(selectAllVo);
        adapter.notifyItemChanged(index);
    }
}
