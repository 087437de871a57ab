// Stand-in for the logging library's transmitter module: provides the local-file transmitter.
package com.google.android.libraries.logging.logger.transmitters.clearcut;

import android.content.Context;
import com.google.common.util.concurrent.ListeningExecutorService;

public final class GmsHeadClearcutImplDaggerModule {
  static GmsHeadClearcutTransmitterImpl provideGmsHeadClearcutTransmitterImpl(
      Context context, ListeningExecutorService executor) {
    return new GmsHeadClearcutTransmitterImpl(context, executor);
  }
}
