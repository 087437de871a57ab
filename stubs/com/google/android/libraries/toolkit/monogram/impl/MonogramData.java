// Stand-in for the monogram toolkit's data: the prefix-to-monogram table, read in the background
// from the raw resource monogram_data_pb (a MonogramDataProto).
package com.google.android.libraries.toolkit.monogram.impl;

import android.content.Context;
import android.util.Log;
import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.protos.onegoogle.monogram.MonogramDataProto;
import java.io.InputStream;
import java.util.Map;

/** Maps name prefixes to the monogram they are written with. */
public final class MonogramData {
  private final Context context;
  private final ListeningExecutorService blockingTaskExecutor;
  private volatile Map<String, String> prefixToMonogram = ImmutableMap.of();
  private boolean loadStarted;

  public MonogramData(Context context, ListeningExecutorService blockingTaskExecutor) {
    this.context = context;
    this.blockingTaskExecutor = blockingTaskExecutor;
  }

  /** Starts reading the table; until it is read, no prefix has a monogram. */
  @SuppressWarnings("unchecked")
  public synchronized void loadMonogramData() {
    if (loadStarted) {
      return;
    }
    loadStarted = true;
    blockingTaskExecutor.execute(
        () -> {
          try (InputStream in = context.getResources().openRawResource(R$raw.monogram_data_pb)) {
            MonogramDataProto data = (MonogramDataProto) MonogramDataProto.parser().parseFrom(in);
            prefixToMonogram = ImmutableMap.copyOf(data.getPrefixToMonogramMap());
          } catch (Exception e) {
            Log.w("MonogramData", "Failed to read the monogram data", e);
          }
        });
  }

  /** The monogram of the longest prefix of the name that the table holds, or null. */
  public String mapPrefixToMonogram(String name) {
    Map<String, String> table = prefixToMonogram;
    for (int end = name.length(); end > 0; end--) {
      String monogram = table.get(name.substring(0, end));
      if (monogram != null) {
        return monogram;
      }
    }
    return null;
  }
}
