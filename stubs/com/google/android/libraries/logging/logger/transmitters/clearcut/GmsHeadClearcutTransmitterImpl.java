// Stand-in for the logging library's Play-services clearcut transmitter: instead of Google's log
// server, each event is appended as one line to a local log file in the app's files dir:
// log source, auth type, event code, QoS tier, experiment ids, test codes, then the VE tree and the
// payload as base64 protos.
package com.google.android.libraries.logging.logger.transmitters.clearcut;

import android.content.Context;
import android.util.Base64;
import com.google.android.libraries.logging.auth.LogAuthSpec;
import com.google.common.primitives.Ints;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.protobuf.MessageLite;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class GmsHeadClearcutTransmitterImpl implements ClearcutTransmitter {
  public static final String LOG_FILE_NAME = "clearcut_events.log";

  private final Context context;
  private final ListeningExecutorService executor;

  public GmsHeadClearcutTransmitterImpl(Context context, ListeningExecutorService executor) {
    this.context = context;
    this.executor = executor;
  }

  public File getLogFile() {
    return new File(context.getFilesDir(), LOG_FILE_NAME);
  }

  @Override
  public ListenableFuture<Void> transmit(ClearcutData data, ListenableFuture<LogAuthSpec> auth) {
    return Futures.transform(
        auth,
        authSpec -> {
          if (authSpec.getType() != LogAuthSpec.AuthType.DROP) {
            append(data, authSpec);
          }
          return null;
        },
        executor);
  }

  private synchronized void append(ClearcutData data, LogAuthSpec authSpec) {
    String line =
        data.getLogSource()
            + '\t' + authSpec.getType()
            + '\t' + (data.getEventCode() == null ? "" : data.getEventCode())
            + '\t' + data.getQosTier()
            + '\t' + join(data.getExperimentIds())
            + '\t' + join(data.getTestCodes())
            + '\t' + encode(data.getVisualElements())
            + '\t' + encode(data.getMessage())
            + '\n';
    try (OutputStream out = new FileOutputStream(getLogFile(), /* append= */ true)) {
      out.write(line.getBytes(StandardCharsets.UTF_8));
    } catch (IOException e) {
      throw new IllegalStateException("Cannot write " + getLogFile(), e);
    }
  }

  private static String join(int[] values) {
    return values == null ? "" : Ints.join(",", values);
  }

  private static String encode(MessageLite message) {
    return message == null ? "" : Base64.encodeToString(message.toByteArray(), Base64.NO_WRAP);
  }
}
