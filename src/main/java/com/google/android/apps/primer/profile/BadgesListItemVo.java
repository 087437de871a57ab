/*
 * Holds one list row's badges, selects the first badge when built, and decides once whether every
 * skill's lessons are complete. The selection can later be moved by skill id.
 */
package com.google.android.apps.primer.profile;

import com.google.android.apps.primer.lesson.vos.ListableVo;

import java.util.List;

public class BadgesListItemVo implements ListableVo {

    public BadgeVo selectedBadgeVo;
    public final List<BadgeVo> badgeVos;
    public final boolean areAllSkillsFinished;

    public BadgesListItemVo(List<BadgeVo> vos) {
        badgeVos = vos;
        if (!vos.isEmpty()) {
            selectedBadgeVo = vos.get(0);
        }
        boolean allFinished = true;
        for (BadgeVo v : vos) {
            // A badge with fewer completed lessons than its skill holds makes the flag false; an
            // empty list leaves it true.
            if (v.numComplete < v.numLessonsInSkill) {
                allFinished = false;
                break;
            }
        }
        areAllSkillsFinished = allFinished;
    }

    public void setSelectedBadgeVoBySkillId(String skillId) {
        // Cleared first, so an id that matches no badge leaves nothing selected.
        selectedBadgeVo = null;
        for (BadgeVo vo : badgeVos) {
            if (vo.skillVo.id.equals(skillId)) {
                selectedBadgeVo = vo;
                return;
            }
        }
    }
}
