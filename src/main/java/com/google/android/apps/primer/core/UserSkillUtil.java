/*
 * Maps the user's stored skill ids onto the skills in the loaded lessons data and derives lesson
 * ids, skill types and skill objects from them. It also writes the selections made in onboarding
 * list items back to the user. Every read goes through getTransformedSkillIds. When none of the
 * user's skills are known, that method returns all known skills, so such a user is treated as
 * having chosen every skill.
 */
package com.google.android.apps.primer.core;

import com.google.android.apps.primer.core.model.User;
import com.google.android.apps.primer.lesson.vos.SkillType;
import com.google.android.apps.primer.lesson.vos.SkillVo;
import com.google.android.apps.primer.onboard.UserSkillListItem;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class UserSkillUtil {

    /**
     * Expands each of two older skill ids into a group of newer ids by adding to the set that
     * user.skills() returns. The older id stays in the set, and ids already present are not
     * duplicated because it is a Set.
     */
    public static void doContentSpecV7Remapping(User user) {
        Set<String> skills = user.skills();
        if (skills.contains("skill-bizplan")) {
            skills.add("skill-moneymanage");
            skills.add("skill-workproductivity");
            skills.add("skill-opscommerce");
        }
        if (skills.contains("skill-bizmanage")) {
            skills.add("skill-staffing");
            skills.add("skill-customerservice");
            skills.add("skill-careerdev");
            skills.add("skill-inclusivity");
        }
    }

    public static Set<String> getLessonIdsOfUserSkills() {
        Set<String> lessonIds = new HashSet<>();
        for (String skillId : getTransformedSkillIds()) {
            SkillVo skill = Global.get().lessonsVo().getSkillVoById(skillId);
            // Skill ids that the lessons data cannot resolve add no lessons.
            if (skill != null) {
                lessonIds.addAll(skill.lessonIds);
            }
        }
        return lessonIds;
    }

    public static Set<String> getSelectedSkillIdsFromListItemVos(Collection<UserSkillListItem.Vo> vos) {
        Set<String> skillIds = new HashSet<>();
        for (UserSkillListItem.Vo vo : vos) {
            if (vo.isSelected) {
                skillIds.add(vo.skillVo.id);
            }
        }
        return skillIds;
    }

    /**
     * Returns the user's skills that exist in the lessons data, or all known skills if none do.
     */
    private static Set<String> getTransformedSkillIds() {
        Set<String> userSkills = Global.get().model().user().skills();
        Set<String> masterSkills = new HashSet<>(Global.get().lessonsVo().getSkillIds());
        Set<String> userSkillsIntersectionMasterSkills = new HashSet<>(userSkills);
        // Example: user skills {a, x} and known skills {a, b} give {a}; user skills {x} give an
        // empty intersection, so {a, b} is returned.
        userSkillsIntersectionMasterSkills.retainAll(masterSkills);
        if (userSkillsIntersectionMasterSkills.isEmpty()) {
            // masterSkills is a new HashSet copied from the lessons data, so callers get their own
            // set in either branch.
            userSkillsIntersectionMasterSkills = masterSkills;
        }
        return userSkillsIntersectionMasterSkills;
    }

    public static Set<SkillType> getUserSkillTypes() {
        Set<String> skillIds = getTransformedSkillIds();
        Set<SkillType> skillTypes = Global.get().lessonsVo().getSkillTypesOfSkills(skillIds);
        // Falls back to every skill type in the lessons data when the resolved skills have no
        // types.
        if (skillTypes.isEmpty()) {
            skillTypes = new HashSet<>(Global.get().lessonsVo().skillTypes());
        }
        return skillTypes;
    }

    public static Set<SkillVo> getUserSkillVosOfSkillType(SkillType type) {
        Set<String> skillIds = getTransformedSkillIds();
        Set<SkillVo> skillVos = new HashSet<>();
        for (String skillId : skillIds) {
            SkillVo v = Global.get().lessonsVo().getSkillVoById(skillId);
            // Skills missing from the lessons data are skipped, and skill types are enum values,
            // so they are compared by identity.
            if (v != null && v.skillType == type) {
                skillVos.add(v);
            }
        }
        return skillVos;
    }

    public static void setUserSkillsUsingListItemVos(Collection<UserSkillListItem.Vo> vos) {
        // With no model loaded there is no user to update.
        if (Global.get().model() == null) {
            return;
        }
        Set<String> selectedSkillIds = getSelectedSkillIdsFromListItemVos(vos);
        // Set equality ignores order, so setSkills is called only when the selected ids actually
        // differ.
        if (Global.get().model().user().skills().equals(selectedSkillIds)) {
            return;
        }
        Global.get().model().user().setSkills(selectedSkillIds);
    }
}
