/*
 * Registers FirmReference objects and, once a trim level is known, replays it to each newcomer.
 * The set holds its entries weakly, so unreachable references drop out, and -1 in lastTrimMemory
 * means no replay happens.
 */
package com.google.android.libraries.social.firmref;

import com.google.android.libraries.stitch.util.ThreadUtil;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class FirmReferenceManager {

  private static final Set<FirmReference<?>> referents =
      Collections.newSetFromMap(new WeakHashMap<FirmReference<?>, Boolean>());

  private static int lastTrimMemory = -1;

  static void add(final FirmReference<?> ref) {
    if (ThreadUtil.isMainThread()) {
      referents.add(ref);

      if (lastTrimMemory != -1) {
        ref.onTrimMemory(lastTrimMemory);
      }
    } else {
      // Off the main thread, registration is posted so the shared set and level are only touched
      // on the main thread.
      ThreadUtil.postOnMainThread(
          new Runnable() {
            @Override
            public void run() {
              referents.add(ref);

              if (lastTrimMemory != -1) {
                ref.onTrimMemory(lastTrimMemory);
              }
            }
          });
    }
  }

}
