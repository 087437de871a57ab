/*
 * Lazily created singleton that, when first built, loads the saved LessonsStatus or creates and
 * saves a new one. It then makes sure the localized master JSON exists, copying it from the
 * packaged assets if it is absent, and loads the LessonsVo. Finally it registers itself on the
 * global event bus. Callers reach the shared status and lesson data through get(), and setVo lets
 * other code swap the loaded lessons.
 */
package com.google.android.apps.primer.core;

import com.google.android.apps.primer.lesson.vos.LessonsVo;
import com.google.android.apps.primer.util.FileUtil;
import com.google.android.apps.primer.util.general.L;

import java.io.File;

public class Lessons {

    private LessonsVo vo;
    private LessonsStatus status;

    private static Lessons instance = null;


    /**
     * The unlocked check avoids taking the lock on later calls; getSync checks again under the
     * lock so that only one Lessons is ever constructed.
     */
    public static Lessons get() {
        if (instance == null) {
            instance = Lessons.getSync();
        }
        return instance;
    }

    private static synchronized Lessons getSync() {
        if (instance == null) {
            instance = new Lessons();
        }
        return instance;
    }

    private Lessons() {
        status = LessonsStatus.load();
        if (status == null) {
            L.v("CREATING NEW LESSON PROGRESS INSTANCE");
            status = new LessonsStatus();
            status.save();
        }
        L.v(status.toString());
        // The copy runs before LessonsVo.load so that the first launch has a master JSON at the
        // localized path.
        if (!new File(Env.localizedMasterJsonPath()).exists()) {
            L.v("copying master json from package");
            FileUtil.copyFromAssets(Env.masterJsonPackagePath(),
                    Env.localizedMasterJsonPath());
        }
        vo = LessonsVo.load();
        // On failure vo stays null, and vo() returns null until setVo supplies a value.
        if (vo == null) {
            L.e("unrecoverable error");
        } else {
            L.v("loaded lessonsVo - numItems:" + vo().lessonIds().size());
        }
        Global.get().bus().register(this);
    }

    public void setVo(LessonsVo pVo) {
        vo = pVo;
    }

    public LessonsVo vo() {
        return vo;
    }

    public LessonsStatus status() {
        return status;
    }

    /**
     * Does nothing except force initialization.
     */
    public void touch() {}

}
