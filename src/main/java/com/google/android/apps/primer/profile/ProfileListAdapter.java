/*
 * Maps each row value class to the layout inflated for it. The bindings cover every value type
 * that ProfileListUtil.makeList adds directly: spacer, text header, skill snack, badge carousel,
 * info row and bundle row. LessonListItemVo is bound for the lesson rows.
 */
package com.google.android.apps.primer.profile;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.ListAdapter;
import com.google.android.apps.primer.base.SpacerListItem;
import com.google.android.apps.primer.dashboard.BundleListItem;
import com.google.android.apps.primer.dashboard.LessonListItemVo;
import com.google.android.apps.primer.dashboard.TextHeader;

public class ProfileListAdapter extends ListAdapter {

    public ProfileListAdapter() {
        bind(R.layout.profile_skill_snack_list_item, ProfileSkillSnackListItem.Vo.class);
        bind(R.layout.badge_carousel_list_item, BadgesListItemVo.class);
        bind(R.layout.profile_info_item, ProfileInfoItem.Vo.class);
        bind(R.layout.text_header, TextHeader.Vo.class);
        bind(R.layout.lesson_listitem, LessonListItemVo.class);
        bind(R.layout.bundle_listitem, BundleListItem.Vo.class);
        bind(R.layout.spacer_list_item, SpacerListItem.Vo.class);
    }
}
