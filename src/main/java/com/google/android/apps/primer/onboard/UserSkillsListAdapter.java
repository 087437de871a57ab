/*
 * Maps each list Vo type to a row layout and keeps a separate list of just the skill rows. The
 * constructor binds five Vo classes, SkillType among them, to their layouts. setList hands the
 * mixed list to the superclass and then collects every UserSkillListItem.Vo, in list order, into
 * userSkillVos.
 */
package com.google.android.apps.primer.onboard;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.ListAdapter;
import com.google.android.apps.primer.lesson.vos.ListableVo;
import com.google.android.apps.primer.lesson.vos.SkillType;

import java.util.ArrayList;
import java.util.List;

public class UserSkillsListAdapter extends ListAdapter {

    private List<UserSkillListItem.Vo> userSkillVos;

    public UserSkillsListAdapter() {
        super();
        bind(R.layout.user_skills_header_list_item, UserSkillsHeaderListItem.Vo.class);
        bind(R.layout.user_skills_skilltype_list_item, SkillType.class);
        bind(R.layout.user_skill_list_item, UserSkillListItem.Vo.class);
        bind(R.layout.user_skills_all_list_item, UserSkillsAllListItem.Vo.class);
        bind(R.layout.user_skills_done_list_item, UserSkillsDoneListItem.Vo.class);
    }

    /**
     * Null until setList first runs. The entries are the same objects the rows toggle, so their
     * isSelected reflects taps.
     */
    public List<UserSkillListItem.Vo> getUserSkillVos() {
        return userSkillVos;
    }

    @Override
    public void setList(List<ListableVo> list) {
        super.setList(list);

        // Rebuilt from scratch on each setList, so it never keeps Vos from an earlier list.
        // Headers, SkillType and the other row types are left out.
        userSkillVos = new ArrayList<>();
        for (ListableVo vo : list) {
            if (vo instanceof UserSkillListItem.Vo) {
                userSkillVos.add(((UserSkillListItem.Vo) vo));
            }
        }
    }
}
