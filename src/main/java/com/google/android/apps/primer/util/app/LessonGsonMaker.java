/*
 * Builds a Gson instance that can deserialize polymorphic lesson content by reading a
 * discriminator field in each JSON object and choosing the concrete class from it. Four
 * RuntimeTypeAdapterFactory instances cover lesson cards, interactions, requirements and quest
 * items. Each factory is bound to its own base class and all four are registered on one
 * GsonBuilder, so a field is handled by the factory whose base class matches its declared type.
 */
package com.google.android.apps.primer.util.app;

import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.ix.vos.IxQuestItemVo;
import com.google.android.apps.primer.ix.vos.IxQuestMultiItemVo;
import com.google.android.apps.primer.ix.vos.IxQuestTextItemVo;
import com.google.android.apps.primer.ix.vos.IxVo;
import com.google.android.apps.primer.ix.vos.requirements.DefaultRequirementVo;
import com.google.android.apps.primer.ix.vos.requirements.KeymatchRequirementVo;
import com.google.android.apps.primer.ix.vos.requirements.RequirementVo;
import com.google.android.apps.primer.ix.vos.requirements.TallyMinRequirementVo;
import com.google.android.apps.primer.ix.vos.requirements.TallyMostRequirementVo;
import com.google.android.apps.primer.lesson.vos.LessonCardVo;
import com.google.android.apps.primer.lesson.vos.LessonCoverCardVo;
import com.google.android.apps.primer.lesson.vos.LessonEndCardVo;
import com.google.android.apps.primer.lesson.vos.LessonGalleryCardVo;
import com.google.android.apps.primer.lesson.vos.LessonIxCardVo;
import com.google.android.apps.primer.lesson.vos.LessonNormalCardVo;
import com.google.android.apps.primer.lesson.vos.LessonSummaryCardVo;
import com.google.android.apps.primer.lesson.vos.LessonTapRevealCardVo;
import com.google.android.apps.primer.lesson.vos.LessonTipCardVo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;

public class LessonGsonMaker {

  public static Gson make() {

    // Cards are told apart by their "layout" string, so adding a new card class needs a
    // registerSubtype line here with its layout label.
    RuntimeTypeAdapterFactory<LessonCardVo> lessonCardAf =
        RuntimeTypeAdapterFactory.of(LessonCardVo.class, "layout")
            .registerSubtype(LessonCoverCardVo.class, "cover")
            .registerSubtype(LessonNormalCardVo.class, "normal")
            .registerSubtype(LessonTipCardVo.class, "tip")
            .registerSubtype(LessonIxCardVo.class, "interaction")
            .registerSubtype(LessonTapRevealCardVo.class, "tap-to-reveal")
            .registerSubtype(LessonGalleryCardVo.class, "gallery")
            .registerSubtype(LessonSummaryCardVo.class, "summary")
            .registerSubtype(LessonEndCardVo.class, "end");

    // Interaction subtypes are not listed here. They come from the class-to-label map in Constants
    // and are keyed on the "template" field, so new interaction types are added to that map rather
    // than to this method.
    RuntimeTypeAdapterFactory<IxVo> ixVoAf = RuntimeTypeAdapterFactory.of(IxVo.class, "template");
    // The raw Map.Entry needs the casts below; each key must be a Class and each value its String
    // label, or the cast fails at runtime.
    for (Map.Entry e : Constants.ixVoClassToIxType().entrySet()) {
      ixVoAf.registerSubtype((Class) e.getKey(), (String) e.getValue());
    }

    // Requirements and quest items both use a "type" field. They do not clash, because each
    // factory only handles subclasses of the base class it was created for.
    RuntimeTypeAdapterFactory<RequirementVo> requirementAf =
        RuntimeTypeAdapterFactory.of(RequirementVo.class, "type")
            .registerSubtype(DefaultRequirementVo.class, "default")
            .registerSubtype(TallyMinRequirementVo.class, "tallymin")
            .registerSubtype(TallyMostRequirementVo.class, "tallymost")
            .registerSubtype(KeymatchRequirementVo.class, "keymatches");

    RuntimeTypeAdapterFactory<IxQuestItemVo> questItemAf =
        RuntimeTypeAdapterFactory.of(IxQuestItemVo.class, "type")
            .registerSubtype(IxQuestTextItemVo.class, "text-entry")
            .registerSubtype(IxQuestMultiItemVo.class, "multiple-choice");

    // Each call builds a new GsonBuilder and returns a new Gson with all four factories.
    GsonBuilder g = new GsonBuilder();
    g.registerTypeAdapterFactory(lessonCardAf);
    g.registerTypeAdapterFactory(ixVoAf);
    g.registerTypeAdapterFactory(requirementAf);
    g.registerTypeAdapterFactory(questItemAf);
    return g.create();
  }
}
