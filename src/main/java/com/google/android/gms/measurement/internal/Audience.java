/*
 * Evaluates audience filters for one app against a batch of events and user properties, then
 * builds and stores one result record per audience. The entry method first sets the shared
 * per-call state: app ID, bundle time bounds, the failed-audience set and the per-audience results
 * map. It then loads stored results, evaluates event filters, evaluates property filters, and
 * finally turns each audience's results into a proto. Event and property filter processors each
 * compute a nullable Boolean result plus optional timestamps, and AudienceResults merges those
 * into bit sets and timestamp maps. When a filter's outcome cannot be determined, its audience is
 * marked failed, later filters for it are skipped, and no result is written for it.
 */
package com.google.android.gms.measurement.internal;

import static com.google.android.gms.common.internal.Preconditions.checkNotEmpty;
import static com.google.android.gms.common.internal.Preconditions.checkNotNull;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.collection.ArrayMap;

import com.google.android.gms.measurement.proto.GmpAudience$EventFilter;
import com.google.android.gms.measurement.proto.GmpAudience$Filter;
import com.google.android.gms.measurement.proto.GmpAudience$NumberFilter;
import com.google.android.gms.measurement.proto.GmpAudience$NumberFilter.ComparisonType;
import com.google.android.gms.measurement.proto.GmpAudience$PropertyFilter;
import com.google.android.gms.measurement.proto.GmpAudience$StringFilter;
import com.google.android.gms.measurement.proto.GmpAudience$StringFilter.MatchType;
import com.google.android.gms.measurement.proto.GmpMeasurement$AudienceLeafFilterResult;
import com.google.android.gms.measurement.proto.GmpMeasurement$DynamicFilterResultTimestamp;
import com.google.android.gms.measurement.proto.GmpMeasurement$Event;
import com.google.android.gms.measurement.proto.GmpMeasurement$EventParam;
import com.google.android.gms.measurement.proto.GmpMeasurement$ResultData;
import com.google.android.gms.measurement.proto.GmpMeasurement$SequenceFilterResultTimestamp;
import com.google.android.gms.measurement.proto.GmpMeasurement$UserAttribute;

import googledata.experiments.mobile.gmscore.measurement.features.FixAudienceBugs;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Its fields hold the state of one evaluation call, and each call to
 * evaluateFiltersAndUpdateEventAggregates replaces them before doing any work.
 */
class Audience extends UploadComponent {
  /**
   * Audience IDs whose filters could not be determined or had invalid IDs. Filters for these
   * audiences are skipped later in the call, and populateEvaluationResults leaves them out.
   */
  private Set failedAudienceIds;
  /**
   * Maps audience ID to AudienceResults. It is seeded from stored results first and then updated
   * by each processor that succeeds.
   */
  private Map resultsMap;
  private String appId;
  /**
   * Bundle time bounds in milliseconds; either may be null. These, not event times, supply the
   * timestamps when the bundle-timestamp flags are on.
   */
  private Long bundleStartTimestampMillis;
  private Long bundleEndTimestampMillis;

  Audience(final UploadController controller) {
    super(controller);
  }

  @Override
  protected boolean onInitialize() {
    return false;
  }

  /**
   * Accumulates one audience's filter outcomes as bit sets indexed by filter ID, together with the
   * per-filter evaluation timestamps in seconds.
   */
  class AudienceResults {
    private String appId;
    /**
     * True only when built by the one-argument constructor, meaning no stored data existed for
     * this audience.
     */
    private boolean newAudience;
    /**
     * Bit N is set when filter N evaluated true. It sits alongside the evaluated bits, which
     * record that filter N was evaluated at all.
     */
    private BitSet result;
    private BitSet evaluated;
    /**
     * Filter ID to a single Long in seconds for dynamic filters. The sequence map instead holds a
     * List of Long seconds per filter ID.
     */
    private Map dynamicTimestampSecondsByFilterId;
    private Map sequenceTimestampsSecondsByFilterId;
    private GmpMeasurement$ResultData previousData;

    /**
     * Used for audiences with no stored results, so the bit sets and both maps start empty.
     */
    private AudienceResults(final String appId) {
      this.appId = appId;
      this.newAudience = true;
      this.result = new BitSet();
      this.evaluated = new BitSet();
      this.dynamicTimestampSecondsByFilterId = new ArrayMap();
      this.sequenceTimestampsSecondsByFilterId = new ArrayMap();
    }

    /**
     * Rebuilds state from stored data. The caller passes the sequence map with a single last
     * timestamp per filter ID, and it is rebuilt here as lists.
     */
    private AudienceResults(
        final String appId,
        final GmpMeasurement$ResultData previousData,
        final BitSet result,
        final BitSet evaluated,
        final Map dynamicTimestampSecondsByFilterId,
        final Map sequenceTimestampsSecondsByFilterId) {
      this.appId = appId;
      this.result = result;
      this.evaluated = evaluated;
      this.dynamicTimestampSecondsByFilterId = dynamicTimestampSecondsByFilterId;
      // Each stored timestamp is wrapped in a new one-element list so that updateResults can
      // append to it or clear it; for example {3 -> 120} becomes {3 -> [120]}.
      this.sequenceTimestampsSecondsByFilterId = new ArrayMap();
      if (sequenceTimestampsSecondsByFilterId != null) {
        for (final Integer i : (Set<Integer>) sequenceTimestampsSecondsByFilterId.keySet()) {
          final List list = new ArrayList();
          list.add(sequenceTimestampsSecondsByFilterId.get(i));
          this.sequenceTimestampsSecondsByFilterId.put(i, list);
        }
      }
      this.newAudience = false;
      this.previousData = previousData;
    }

    /**
     * Emits one DynamicFilterResultTimestamp per filter ID with a non-null time, and returns null
     * only if the map itself is null.
     */
    private List convertDynamicFilterTimestampMapToProtoMessage() {
      if (dynamicTimestampSecondsByFilterId == null) {
        return null;
      }
      final ArrayList listOfDynamicFilterTimes =
          new ArrayList(dynamicTimestampSecondsByFilterId.size());
      for (final Integer filterId : (Set<Integer>) dynamicTimestampSecondsByFilterId.keySet()) {
        final Long seconds = (Long) dynamicTimestampSecondsByFilterId.get(filterId);
        // A null value comes from a stored entry that had an index but no eval timestamp, and such
        // an entry is dropped here.
        if (seconds != null) {
          final GmpMeasurement$DynamicFilterResultTimestamp.Builder result =
              GmpMeasurement$DynamicFilterResultTimestamp.newBuilder()
                  .setIndex(filterId)
                  .setEvalTimestamp(seconds);
          listOfDynamicFilterTimes.add(result.build());
        }
      }
      return listOfDynamicFilterTimes;
    }

    /**
     * Emits one entry per filter ID, even when its list is null, in which case the entry carries
     * only an index.
     */
    private List convertSequenceFilterTimestampMapToProtoMessageWithSortedTimestamps() {
      if (sequenceTimestampsSecondsByFilterId == null) {
        return Collections.emptyList();
      }
      final ArrayList listOfSequenceFilterTimes =
          new ArrayList(sequenceTimestampsSecondsByFilterId.size());
      for (final Integer filterId : (Set<Integer>) sequenceTimestampsSecondsByFilterId.keySet()) {
        final GmpMeasurement$SequenceFilterResultTimestamp.Builder result =
            GmpMeasurement$SequenceFilterResultTimestamp.newBuilder().setIndex(filterId);
        final List timestampsList = (List) sequenceTimestampsSecondsByFilterId.get(filterId);
        if (timestampsList != null) {
          // Sorts in place, so the last element is the latest time.
          // getLastSequenceFilterTimestampByFilterId relies on this when the data is read back.
          Collections.sort(timestampsList);
          result.addAllEvalTimestamps(timestampsList);
        }
        listOfSequenceFilterTimes.add(result.build());
      }
      return listOfSequenceFilterTimes;
    }

    /**
     * Builds the proto written to the database and returned to the caller. The current data holds
     * the result and status words plus both timestamp lists, and previousData is attached only for
     * audiences that had stored results.
     */
    GmpMeasurement$AudienceLeafFilterResult createFinalResults(final int audienceId) {
      final GmpMeasurement$AudienceLeafFilterResult.Builder result =
          GmpMeasurement$AudienceLeafFilterResult.newBuilder();
      result.setAudienceId(audienceId);
      result.setNewAudience(newAudience);
      if (previousData != null) {
        result.setPreviousData(previousData);
      }
      // processPreviousResults reads these lists back with UploadUtils.getBit over
      // getStatusCount() * 64 bit positions, so each list element carries 64 filter bits.
      final GmpMeasurement$ResultData.Builder resultData =
          GmpMeasurement$ResultData.newBuilder()
              .addAllResults(UploadUtils.toLongs(this.result))
              .addAllStatus(UploadUtils.toLongs(evaluated));
      final List listOfDynamicFilterTimes = convertDynamicFilterTimestampMapToProtoMessage();
      if (listOfDynamicFilterTimes != null) {
        resultData.addAllDynamicFilterTimestamps(listOfDynamicFilterTimes);
      }
      resultData.addAllSequenceFilterTimestamps(
          convertSequenceFilterTimestampMapToProtoMessageWithSortedTimestamps());
      result.setCurrentData(resultData);
      return (GmpMeasurement$AudienceLeafFilterResult) result.build();
    }

    /**
     * Merges one processor's outcome into this audience. A null Boolean leaves the existing bit
     * untouched, so a processor that short-circuited changes nothing.
     */
    void updateResults(final FilterProcessor processor) {
      final int id = processor.getFilterId();
      if (processor.evaluated != null) {
        evaluated.set(id, processor.evaluated.booleanValue());
      }
      if (processor.result != null) {
        result.set(id, processor.result.booleanValue());
      }
      if (processor.dynamicTimestampMillis != null) {
        final Long existingSecondsTimestamp = (Long) dynamicTimestampSecondsByFilterId.get(id);
        // Millis are truncated to seconds, and only a later second replaces the stored one; for
        // example, 5999 ms gives 5, which replaces a stored 4 but not a stored 7.
        final long processorTimestampSeconds = processor.dynamicTimestampMillis / 1000L;
        if ((existingSecondsTimestamp == null)
            || (processorTimestampSeconds > existingSecondsTimestamp)) {
          dynamicTimestampSecondsByFilterId.put(id, processorTimestampSeconds);
        }
      }
      if (processor.sequenceTimestampMillis != null) {
        // The list is created on first use so that event filters can collect several timestamps
        // for the same filter ID.
        List existingSequenceTimestamps = (List) sequenceTimestampsSecondsByFilterId.get(id);
        if (existingSequenceTimestamps == null) {
          existingSequenceTimestamps = new ArrayList();
          sequenceTimestampsSecondsByFilterId.put(id, existingSequenceTimestamps);
        }
        if (processor.isPropertyFilter()) {
          // Results for property filters are overridden by subsequent results.
          // This is in contrast to event filters, in which all timestamps are retained.
          existingSequenceTimestamps.clear();
        }
        // With the gate and the per-app flag both on, event count filters keep only their latest
        // timestamp, duplicate seconds are not added, and the method returns early.
        if (FixAudienceBugs.compiled()
            && getConfig().getFlag(appId, G.enableUseBundleTimestampForEventCountFilters)) {
          if (processor.isEventCountFilter()) {
            // Results for event count filters are overridden by subsequent results as in property
            // filters.
            existingSequenceTimestamps.clear();
          }
          final long processorTimestampSeconds = processor.sequenceTimestampMillis / 1000L;
          if (!existingSequenceTimestamps.contains(processorTimestampSeconds)) {
            existingSequenceTimestamps.add(processorTimestampSeconds);
          }
          return;
        }
        // Without the flag, every timestamp is appended, including repeats; for example, two
        // matches at 2100 ms and 2900 ms both add 2.
        final long processorTimestampSeconds = processor.sequenceTimestampMillis / 1000L;
        existingSequenceTimestamps.add(processorTimestampSeconds);
      }
    }
  }

  /**
   * Does nothing for an empty list. Otherwise, each event is expanded by the complex event
   * processor, its aggregates are counted and saved, and every audience with filters on the
   * event's resolved name is evaluated.
   */
  private void evaluateEventFiltersAndUpdateAggregates(final List events) {
    if (events.isEmpty()) {
      return;
    }
    final ComplexEventProcessor complexEventProcessor = new ComplexEventProcessor();
    // Caches the database filter lookup per event name for this call, so repeated events with the
    // same name query the database only once.
    final Map eventNameToUnprocessedFilters = new ArrayMap();
    for (final GmpMeasurement$Event event : (List<GmpMeasurement$Event>) events) {
      // A null return means the event is a child whose main event or name could not be found, and
      // such an event is skipped entirely, including its aggregate counts.
      final GmpMeasurement$Event processedEvent =
          complexEventProcessor.processComplexEvent(appId, event);

      if (processedEvent != null) {
        // The original event is passed along with the resolved name, so aggregates are keyed by
        // the name after complex processing.
        final EventAggregates eventAggregates =
            getDatabase().incrementOrCreateEventAggregates(appId, event, processedEvent.getName());
        getDatabase().updateEventAggregates(eventAggregates);
        // Lifetime count after this event's increment. Session-scoped filters use
        // currentSessionCount instead, as chosen inside processFilter.
        final long processedCount = eventAggregates.lifetimeCount;
        final Map unprocessedFilters =
            getOrCreateEventFiltersForAudience(eventNameToUnprocessedFilters, processedEvent.getName());
        for (final Integer audienceId : (Set<Integer>) unprocessedFilters.keySet()) {
          // Once an audience has failed earlier in this call, later events and properties do not
          // touch its results.
          if (failedAudienceIds.contains(audienceId)) {
            getMonitor().verbose().log("Skipping failed audience ID", audienceId);
            continue;
          }
          boolean ruleEvaluationStep = true;
          for (final GmpAudience$EventFilter filter : (List<GmpAudience$EventFilter>) unprocessedFilters.get(audienceId)) {
            final EventFilterProcessor processor =
                new EventFilterProcessor(appId, audienceId, filter);
            // The last argument is the audience's current bit for this filter, taken from stored
            // results or from earlier events in this batch.
            ruleEvaluationStep =
                processor.processFilter(
                    bundleStartTimestampMillis,
                    bundleEndTimestampMillis,
                    processedEvent,
                    processedCount,
                    eventAggregates,
                    getFilterResultForAudience(audienceId, filter.getId()));
            // A false return stops the remaining filters for this audience. Results already merged
            // from earlier filters stay in resultsMap, but the failed set excludes the audience
            // from output.
            if (!ruleEvaluationStep) {
              failedAudienceIds.add(audienceId);
              break;
            }
            getOrCreateAudienceResults(audienceId).updateResults(processor);
          }
          if (!ruleEvaluationStep) {
            failedAudienceIds.add(audienceId);
          }
        }
      }
    }
  }

  /**
   * Mirrors the event pass for user properties, using filters looked up by property name. There
   * are no aggregates here, and the filter ID is checked before a processor is built.
   */
  private void evaluatePropertyFilters(final List properties) {
    if (properties.isEmpty()) {
      return;
    }
    final Map propertyToUnprocessedFilters = new ArrayMap();
    for (final GmpMeasurement$UserAttribute property : (List<GmpMeasurement$UserAttribute>) properties) {
      final Map unprocessedFilters =
          getOrCreatePropertyFiltersForAudience(propertyToUnprocessedFilters, property.getName());
      for (final int audienceId : (Set<Integer>) unprocessedFilters.keySet()) {
        if (failedAudienceIds.contains(audienceId)) {
          getMonitor().verbose().log("Skipping failed audience ID", audienceId);
          continue;
        }
        boolean ruleEvaluationStep = true;
        for (final GmpAudience$PropertyFilter filter :
            (List<GmpAudience$PropertyFilter>) unprocessedFilters.get(audienceId)) {
          if (getMonitor().isLoggable(Log.VERBOSE)) {
            getMonitor()
                .verbose()
                .log(
                    "Evaluating filter. audience, filter, property",
                    audienceId,
                    filter.hasId() ? filter.getId() : null,
                    getLogFormatUtils().formatUserPropertyName(filter.getPropertyName()));
            getMonitor().verbose().log("Filter definition", getUploadUtils().propertyFilterToString(filter));
          }
          // A missing ID or one above 256 fails the whole audience rather than only this filter.
          if ((!filter.hasId()) || (filter.getId() > 256)) {
            getMonitor()
                .warn()
                .log("Invalid property filter ID. appId, id", Monitor.safeString(appId), String.valueOf(filter.hasId() ? filter.getId() : null));
            ruleEvaluationStep = false;
            break;
          }

          final PropertyFilterProcessor processor =
              new PropertyFilterProcessor(appId, audienceId, filter);
          // A false return means the outcome could not be determined; true means the processor's
          // fields are ready to merge.
          ruleEvaluationStep =
              processor.processFilter(
                  bundleStartTimestampMillis,
                  bundleEndTimestampMillis,
                  property,
                  getFilterResultForAudience(audienceId, filter.getId()));
          if (!ruleEvaluationStep) {
            failedAudienceIds.add(audienceId);
            break;
          }
          getOrCreateAudienceResults(audienceId).updateResults(processor);
        }

        if (!ruleEvaluationStep) {
          failedAudienceIds.add(audienceId);
        }
      }
    }
  }

  /**
   * Audiences without stored results get a fresh AudienceResults, with newAudience set, the first
   * time any filter for them succeeds.
   */
  private AudienceResults getOrCreateAudienceResults(final Integer audienceId) {
    if (resultsMap.containsKey(audienceId)) {
      return (AudienceResults) resultsMap.get(audienceId);
    }
    final AudienceResults results = new AudienceResults(appId);
    resultsMap.put(audienceId, results);
    return results;
  }

  /**
   * The cache value is a map from audience ID to a list of filters for that event name, as read by
   * the caller.
   */
  private Map getOrCreateEventFiltersForAudience(
      final Map eventNameToUnprocessedFilters, final String eventName) {
    final Map filtersForEventName =
        (Map) eventNameToUnprocessedFilters.get(eventName);
    if (filtersForEventName == null) {
      final Map results = getDatabase().queryFiltersForEvent(appId, eventName);
      eventNameToUnprocessedFilters.put(eventName, results);
      return results;
    }
    return filtersForEventName;
  }

  private Map getOrCreatePropertyFiltersForAudience(
      final Map filtersByProperty, final String propertyName) {
    final Map propertyFilters =
        (Map) filtersByProperty.get(propertyName);
    if (propertyFilters == null) {
      final Map results = getDatabase().queryFiltersForProperty(appId, propertyName);
      filtersByProperty.put(propertyName, results);
      return results;
    }
    return propertyFilters;
  }

  /**
   * The key set is a view of resultsMap, so removing the failed IDs also removes those audiences
   * from the map itself.
   */
  private Set getSuccessfullyEvaluatedAudienceIds() {
    final Set result = resultsMap.keySet();
    result.removeAll(failedAudienceIds);
    return result;
  }

  /**
   * Turns the stored dynamic timestamp list into a mutable filter ID to seconds map. Null or empty
   * data gives an empty map.
   */
  private Map getDynamicFilterTimestampByFilterId(final GmpMeasurement$ResultData data) {
    final Map results = new ArrayMap();
    if ((data == null) || (data.getDynamicFilterTimestampsCount() == 0)) {
      return results;
    }
    for (final GmpMeasurement$DynamicFilterResultTimestamp timestamp :
        (List<GmpMeasurement$DynamicFilterResultTimestamp>) data.getDynamicFilterTimestampsList()) {
      if (timestamp.hasIndex()) {
        results.put(
            timestamp.getIndex(),
            timestamp.hasEvalTimestamp() ? (Long) timestamp.getEvalTimestamp() : null);
      }
    }
    return results;
  }

  /**
   * Keeps only the final timestamp of each stored list. Entries without an index or with no
   * timestamps are skipped.
   */
  private Map getLastSequenceFilterTimestampByFilterId(final GmpMeasurement$ResultData data) {
    final Map results = new ArrayMap();
    if ((data == null) || (data.getSequenceFilterTimestampsCount() == 0)) {
      return results;
    }
    for (final GmpMeasurement$SequenceFilterResultTimestamp timestamp :
        (List<GmpMeasurement$SequenceFilterResultTimestamp>) data.getSequenceFilterTimestampsList()) {
      if (timestamp.hasIndex() && (timestamp.getEvalTimestampsCount() > 0)) {
        results.put(
            timestamp.getIndex(), timestamp.getEvalTimestamps(timestamp.getEvalTimestampsCount() - 1));
      }
    }
    return results;
  }

  /**
   * Seeds resultsMap with an AudienceResults for every audience that has stored results. Bits are
   * copied only for filters marked evaluated, and on session start the session-scoped filters are
   * cleared first.
   */
  private void processPreviousResults(final boolean sessionStart) {
    final boolean useTimestampForEventCountFilters =
        FixAudienceBugs.compiled()
            && getConfig().getFlag(appId, G.enableUseBundleTimestampForEventCountFilters);
    final boolean refreshingEnabled =
        FixAudienceBugs.compiled()
            && getConfig().getFlag(appId, G.enableRefreshingEventCountFiltersTimestamp);
    // Session-scoped event counts start over when the batch contains a session start.
    if (sessionStart) {
      getDatabase().resetAllSessionScopedEventCountsForApp(appId);
    }
    // Filled only when both flags are on, and holds the event count filters used for the timestamp
    // refresh below.
    final Map sessionScopedFilters =
        refreshingEnabled && useTimestampForEventCountFilters
            ? getDatabase().queryEventCountFilters(appId)
            : Collections.emptyMap();
    final Map previousResults = getDatabase().queryAllFilterResults(appId);
    if (previousResults.isEmpty()) {
      return;
    }
    // The keys are copied from the unfiltered map, so audiences dropped by the session clear are
    // still visited and still receive an AudienceResults.
    final Set keys = new HashSet(previousResults.keySet());

    Map filteredResults = previousResults;
    // Without a session start, the stored results are used unchanged.
    if (sessionStart) {
      final Map sessionScopedFilterIds = getDatabase().querySessionScopedFilters(appId);
      filteredResults =
          clearEvaluationResultsForSessionScopedFilters(
              appId, sessionScopedFilterIds, previousResults);
    }

    for (final int i : (Set<Integer>) keys) {
      final GmpMeasurement$ResultData result =
          (GmpMeasurement$ResultData) filteredResults.get(i);
      final BitSet updatedEvaluationResults = new BitSet();
      final BitSet updatedReevaluationSteps = new BitSet();
      final Map updatedDynamicFilterTimestamps =
          getDynamicFilterTimestampByFilterId(result);
      final Map lastSequenceFilterTimestamp =
          getLastSequenceFilterTimestampByFilterId(result);
      // A null result here means the session clear dropped this audience, so it starts with empty
      // bits and no timestamps while still carrying previousData.
      if (result != null) {
        // A result bit is copied only when its status bit is set. For example, status word 0b101
        // with result word 0b001 sets evaluated bits 0 and 2 and result bit 0.
        for (int j = 0; j < (result.getStatusCount() * 64); j += 1) {
          if (UploadUtils.getBit(result.getStatusList(), j)) {
            getMonitor()
                .verbose()
                .log("Filter already evaluated. audience ID, filter ID", i, j);
            updatedReevaluationSteps.set(j);
            if (UploadUtils.getBit(result.getResultsList(), j)) {
              updatedEvaluationResults.set(j);
            }
          }
          // Dynamic timestamps survive only for filters whose copied result is true; in the
          // example above, a stored timestamp for filter 2 is removed.
          if (!updatedEvaluationResults.get(j)) {
            updatedDynamicFilterTimestamps.remove(j);
          }
        }
      }

      // previousData is taken from the unfiltered stored results, so it reflects the state before
      // any session clear.
      final GmpMeasurement$ResultData previousData =
          (GmpMeasurement$ResultData) previousResults.get(i);
      if (refreshingEnabled && useTimestampForEventCountFilters) {
        refreshEventCountFilterTimestamps(
            (List) sessionScopedFilters.get((Integer) i),
            updatedDynamicFilterTimestamps,
            lastSequenceFilterTimestamp);
      }
      // These instances have newAudience set to false, and their result bits are what
      // getFilterResultForAudience reports as already true.
      final AudienceResults results =
          new AudienceResults(
              appId,
              previousData,
              updatedEvaluationResults,
              updatedReevaluationSteps,
              updatedDynamicFilterTimestamps,
              lastSequenceFilterTimestamp);
      resultsMap.put(i, results);
    }
  }

  /**
   * Overwrites existing timestamps for the given event count filters with bundle-based seconds. It
   * does nothing when the list is null or either bundle bound is missing.
   */
  private void refreshEventCountFilterTimestamps(
      final List filters,
      final Map dynamicFilterTimestampMap,
      final Map sequenceFilterTimestampMap) {
    if (filters == null) {
      return;
    }
    if ((bundleEndTimestampMillis == null) || (bundleStartTimestampMillis == null)) {
      return;
    }
    for (final GmpAudience$EventFilter filter : (List<GmpAudience$EventFilter>) filters) {
      final int filterId = filter.getId();
      // Non-sequence filters take the bundle end and sequence filters take the bundle start; for
      // example, an end of 9500 ms gives 9.
      long timestamp = bundleEndTimestampMillis / 1000L;
      if (filter.getSequence()) {
        timestamp = bundleStartTimestampMillis / 1000L;
      }
      // Only filters that already have a timestamp are refreshed, and no new entries are added.
      if (dynamicFilterTimestampMap.containsKey(filterId)) {
        dynamicFilterTimestampMap.put(filterId, timestamp);
      }
      if (sequenceFilterTimestampMap.containsKey(filterId)) {
        sequenceFilterTimestampMap.put(filterId, timestamp);
      }
    }
  }

  /**
   * True if any event in the batch is named "_s". This drives both the reset of session counts and
   * the clearing of session-scoped results.
   */
  private boolean isSessionStart(final List events) {
    for (final GmpMeasurement$Event event : (List<GmpMeasurement$Event>) events) {
      if ("_s".equals(event.getName())) {
        return true;
      }
    }
    return false;
  }

  /**
   * False when the audience has no entry yet, so such filters are never short-circuited as already
   * true.
   */
  private boolean getFilterResultForAudience(final int audienceId, final int filterId) {
    final AudienceResults previousResults =
        (AudienceResults) resultsMap.get(audienceId);
    if (previousResults == null) {
      return false;
    } else {
      return previousResults.result.get(filterId);
    }
  }

  /**
   * Creates one leaf result per audience that was not marked failed, and stores its current data
   * in the database as a side effect.
   */
  private List populateEvaluationResults() {
    final List results = new ArrayList();
    for (final int i : (Set<Integer>) getSuccessfullyEvaluatedAudienceIds()) {
      final AudienceResults result = (AudienceResults) resultsMap.get(i);
      checkNotNull(result);
      final GmpMeasurement$AudienceLeafFilterResult leafFilter = result.createFinalResults(i);
      results.add(leafFilter);
      // Each audience's stored row is replaced with its current data, which becomes previousData
      // on the next call.
      getDatabase().insertOrReplaceFilterResults(appId, i, leafFilter.getCurrentData());
    }
    return results;
  }

  /**
   * Returns a new map in which the bits and timestamps of each audience's session-scoped filters
   * are removed. The appId must be non-empty and results non-null, and an empty results map gives
   * an empty map.
   */
  Map clearEvaluationResultsForSessionScopedFilters(
      final String appId,
      final Map sessionScopedFilterIds,
      final Map results) {
    checkNotEmpty(appId);
    checkNotNull(results);
    final Map toReturn = new ArrayMap();
    if (results.isEmpty()) {
      return toReturn;
    }
    for (final int i : (Set<Integer>) results.keySet()) {
      final GmpMeasurement$ResultData resultData =
          (GmpMeasurement$ResultData) results.get(i);
      final List sessionScopedFilterIdForAudience = (List) sessionScopedFilterIds.get(i);
      // Audiences with no session-scoped filters are passed through unchanged.
      if ((sessionScopedFilterIdForAudience == null) || sessionScopedFilterIdForAudience.isEmpty()) {
        toReturn.put(i, resultData);
        continue;
      }
      // The result and status words are both cleared at the listed filter IDs, so those filters
      // read back as never evaluated.
      final List clearedResults =
          getUploadUtils().clearBits(resultData.getResultsList(), sessionScopedFilterIdForAudience);
      // When clearBits returns an empty list, the audience is left out of the returned map
      // entirely.
      if (!clearedResults.isEmpty()) {
        final GmpMeasurement$ResultData.Builder dataBuilder =
            ((GmpMeasurement$ResultData.Builder) (resultData.toBuilder()))
                .clearResults()
                .addAllResults(clearedResults);
        final List clearedEvaluated =
            getUploadUtils().clearBits(resultData.getStatusList(), sessionScopedFilterIdForAudience);
        dataBuilder.clearStatus().addAllStatus(clearedEvaluated);
        // Timestamps for the cleared filter IDs are dropped as well, while all others are kept in
        // their original order.
        final List dynamicFilterTimestamps = new ArrayList();
        for (final GmpMeasurement$DynamicFilterResultTimestamp timestamp :
            (List<GmpMeasurement$DynamicFilterResultTimestamp>) resultData.getDynamicFilterTimestampsList()) {
          if (!sessionScopedFilterIdForAudience.contains(timestamp.getIndex())) {
            dynamicFilterTimestamps.add(timestamp);
          }
        }
        dataBuilder.clearDynamicFilterTimestamps().addAllDynamicFilterTimestamps(
            dynamicFilterTimestamps);
        final List sequenceFilterTimestamps = new ArrayList();
        for (final GmpMeasurement$SequenceFilterResultTimestamp timestamp :
            (List<GmpMeasurement$SequenceFilterResultTimestamp>) resultData.getSequenceFilterTimestampsList()) {
          if (!sessionScopedFilterIdForAudience.contains(timestamp.getIndex())) {
            sequenceFilterTimestamps.add(timestamp);
          }
        }
        dataBuilder.clearSequenceFilterTimestamps().addAllSequenceFilterTimestamps(
            sequenceFilterTimestamps);
        toReturn.put(i, (GmpMeasurement$ResultData) dataBuilder.build());
      }
    }
    return toReturn;
  }

  /**
   * Entry point. appId must be non-empty, and events and properties must be non-null. It returns
   * one AudienceLeafFilterResult per audience that did not fail, in resultsMap order.
   */
  List evaluateFiltersAndUpdateEventAggregates(
      final String appId,
      final List events,
      final List properties,
      final Long bundleStartTimestampMillis,
      final Long bundleEndTimestampMillis) {
    checkNotEmpty(appId);
    checkNotNull(events);
    checkNotNull(properties);
    this.appId = appId;
    // Fresh state for each call, so failures and results from a previous batch never carry over.
    failedAudienceIds = new HashSet();
    resultsMap = new ArrayMap();
    this.bundleStartTimestampMillis = bundleStartTimestampMillis;
    this.bundleEndTimestampMillis = bundleEndTimestampMillis;
    // Stored results must be loaded first so that already-true checks see them. Events run before
    // properties, so property filters also see bits set by this batch's events.
    processPreviousResults(isSessionStart(events));
    evaluateEventFiltersAndUpdateAggregates(events);
    evaluatePropertyFilters(properties);
    return populateEvaluationResults();
  }

  /**
   * Shared base for filter processors. Subclasses fill the Boolean and timestamp fields, and
   * AudienceResults.updateResults reads them; the static helpers return null when an outcome
   * cannot be determined.
   */
  abstract static class FilterProcessor {
    String appId;
    int audienceId;
    /**
     * Null means "not set", which leaves the corresponding bit unchanged, whereas false would
     * clear it.
     */
    Boolean result;
    Boolean evaluated;
    Long sequenceTimestampMillis;
    Long dynamicTimestampMillis;

    FilterProcessor(final String appId, final int audienceId) {
      this.appId = appId;
      this.audienceId = audienceId;
    }

    abstract boolean isEventCountFilter();

    abstract int getFilterId();

    abstract boolean isPropertyFilter();

    /**
     * Returns null for a null value or an incomplete filter. Otherwise it prepares the case-folded
     * expression and list and delegates to the private overload.
     */
    static Boolean evaluateStringFilter(
        final String valueToCompare,
        final GmpAudience$StringFilter filter,
        final Monitor monitor) {
      checkNotNull(filter);
      if (valueToCompare == null) {
        return null;
      }
      // Null when the match type is absent or unknown, when a non-IN_LIST filter lacks an
      // expression, or when an IN_LIST filter has an empty list.
      if (((!filter.hasMatchType()) || (filter.getMatchType() == MatchType.UNKNOWN_MATCH_TYPE))
          || (((filter.getMatchType() != MatchType.IN_LIST) && (!filter.hasExpression()))
              || (filter.getMatchType() == MatchType.IN_LIST)
                  && (filter.getExpressionListCount() == 0))) {
        return null;
      }
      final MatchType matchType = filter.getMatchType();
      final boolean caseSensitive = filter.getCaseSensitive();
      // The expression is uppercased only for case-insensitive matches other than REGEXP and
      // IN_LIST. REGEXP uses pattern flags instead, and IN_LIST folds the list entries rather than
      // the expression.
      final String expression =
          (caseSensitive
                  || (matchType == MatchType.REGEXP)
                  || (matchType == MatchType.IN_LIST))
              ? filter.getExpression()
              : filter.getExpression().toUpperCase(Locale.ENGLISH);
      return evaluateStringFilter(
          valueToCompare,
          matchType,
          caseSensitive,
          expression,
          filter.getExpressionListCount() == 0
              ? null
              : maybeUppercaseStrings(filter.getExpressionListList(), caseSensitive),
          (matchType == MatchType.REGEXP) ? expression : null,
          monitor);
    }

    /**
     * Checks that the comparison values needed by the comparison type are present and numeric,
     * parses them, and returns null at the first problem.
     */
    static Boolean evaluateNumberFilter(
        final BigDecimal valueToCompare,
        final GmpAudience$NumberFilter filter,
        final double epsilon) {
      checkNotNull(filter);
      if ((!filter.hasComparisonType())
          || (filter.getComparisonType() == GmpAudience$NumberFilter.ComparisonType.UNKNOWN_COMPARISON_TYPE)) {
        return null;
      }
      BigDecimal comparisonValue = null;
      BigDecimal minComparisonValue = null;
      BigDecimal maxComparisonValue = null;
      // BETWEEN needs both a minimum and a maximum, while every other type needs the single
      // comparison value.
      if (filter.getComparisonType() == GmpAudience$NumberFilter.ComparisonType.BETWEEN) {
        if ((!filter.hasMinComparisonValue()) || (!filter.hasMaxComparisonValue())) {
          return null;
        }
      } else if (!filter.hasComparisonValue()) {
        return null;
      }
      final ComparisonType comparisonType = filter.getComparisonType();
      // Strings that fail isValidNumericString, or that BigDecimal rejects anyway, give null
      // rather than an exception.
      if (filter.getComparisonType() == GmpAudience$NumberFilter.ComparisonType.BETWEEN) {
        if (!UploadUtils.isValidNumericString(filter.getMinComparisonValue())
            || !UploadUtils.isValidNumericString(filter.getMaxComparisonValue())) {
          return null;
        }
        try {
          minComparisonValue = new BigDecimal(filter.getMinComparisonValue());
          maxComparisonValue = new BigDecimal(filter.getMaxComparisonValue());
        } catch (NumberFormatException e) {
          return null;
        }
      } else {
        if (!UploadUtils.isValidNumericString(filter.getComparisonValue())) {
          return null;
        }
        try {
          comparisonValue = new BigDecimal(filter.getComparisonValue());
        } catch (NumberFormatException e) {
          return null;
        }
      }
      return evaluateWithBigDecimal(
          valueToCompare, comparisonType, comparisonValue, minComparisonValue, maxComparisonValue, epsilon);
    }

    /**
     * Compares using BigDecimal so that long and double inputs are compared exactly. Missing
     * operands or an unhandled comparison type give null.
     */
    private static Boolean evaluateWithBigDecimal(
        final BigDecimal value,
        final ComparisonType comparisonType,
        final BigDecimal comparisonValue,
        final BigDecimal minComparisonValue,
        final BigDecimal maxComparisonValue,
        final double epsilon) {
      if (value == null) {
        return null;
      }
      if (comparisonType == GmpAudience$NumberFilter.ComparisonType.BETWEEN) {
        if ((minComparisonValue == null) || (maxComparisonValue == null)) {
          return null;
        }
      } else if (comparisonValue == null) {
        return null;
      }
      switch (comparisonType) {
        case LESS_THAN:
          if (comparisonValue == null) {
            return null;
          }
          return value.compareTo(comparisonValue) < 0;
        case GREATER_THAN:
          if (comparisonValue == null) {
            return null;
          }
          return value.compareTo(comparisonValue) > 0;
        case EQUAL:
          if (comparisonValue == null) {
            return null;
          }
          // Doubles match within twice their ulp of the comparison value.
          if (epsilon != 0.0) {
            // Both bounds are exclusive. For value 1.0, the epsilon is Math.ulp(1.0), about
            // 2.22e-16, so the match window is comparison ± about 4.44e-16.
            return (value.compareTo(
                    comparisonValue.subtract(new BigDecimal(epsilon).multiply(new BigDecimal(2))))
                > 0)
                && (value.compareTo(
                        comparisonValue.add(new BigDecimal(epsilon).multiply(new BigDecimal(2))))
                    < 0);
          }
          return value.compareTo(comparisonValue) == 0;
        case BETWEEN:
          if ((minComparisonValue == null) || (maxComparisonValue == null)) {
            return null;
          }
          // Both ends are inclusive, so for 5 BETWEEN 5 and 10 the result is true.
          return (value.compareTo(minComparisonValue) >= 0)
              && (value.compareTo(maxComparisonValue) <= 0);
        default:
          return null;
      }
    }

    /**
     * The epsilon is zero, so EQUAL requires an exact match for long values.
     */
    static Boolean evaluateWithLong(
        final long value, final GmpAudience$NumberFilter filter) {
      try {
        return evaluateNumberFilter(new BigDecimal(value), filter, 0.0);
      } catch (NumberFormatException e) {
        return null;
      }
    }

    /**
     * The epsilon is the ulp of the value itself, which lets EQUAL tolerate the rounding of a
     * double. A NaN or infinite value makes new BigDecimal throw NumberFormatException, and the
     * result is then null.
     */
    static Boolean evaluateWithDouble(
        final double value, final GmpAudience$NumberFilter filter) {
      try {
        final double epsilon = Math.ulp(value);
        return evaluateNumberFilter(new BigDecimal(value), filter, epsilon);
      } catch (NumberFormatException e) {
        return null;
      }
    }

    /**
     * Non-numeric strings give null. Numeric strings are compared exactly, with a zero epsilon.
     */
    static Boolean evaluateWithString(
        final String value, final GmpAudience$NumberFilter filter) {
      if (!UploadUtils.isValidNumericString(value)) {
        return null;
      }
      try {
        return evaluateNumberFilter(new BigDecimal(value), filter, 0.0);
      } catch (NumberFormatException e) {
        return null;
      }
    }

    /**
     * The caller has already uppercased the expression and list for case-insensitive matching, so
     * only the value is folded here.
     */
    private static Boolean evaluateStringFilter(
        final String valueToCompare,
        final MatchType matchType,
        final boolean caseSensitive,
        final String expression,
        final List inList,
        final String filterCompareExpression,
        final Monitor monitor) {
      if (valueToCompare == null) {
        return null;
      }
      if (matchType == MatchType.IN_LIST) {
        if ((inList == null) || inList.isEmpty()) {
          return null;
        }
      } else if (expression == null) {
        return null;
      }
      // The value is uppercased unless the match is case-sensitive or REGEXP. For IN_LIST this
      // matches the uppercased list entries.
      final String comparisonValue =
          (caseSensitive || (matchType == MatchType.REGEXP))
              ? valueToCompare
              : valueToCompare.toUpperCase(Locale.ENGLISH);
      switch (matchType) {
        case REGEXP:
          if (filterCompareExpression == null) {
            return null;
          }
          // Case-insensitive REGEXP matching relies on these flags rather than on uppercasing. An
          // invalid pattern is logged when a monitor exists and gives null.
          final int flags = caseSensitive ? 0 : (Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
          try {
            final Pattern pattern = Pattern.compile(filterCompareExpression, flags);
            // matches() requires the whole value to match; for example, "ab" does not match the
            // value "abc".
            return pattern.matcher(comparisonValue).matches();
          } catch (PatternSyntaxException e) {
            if (monitor != null) {
              monitor.warn().log("Invalid regular expression in REGEXP audience filter. expression", filterCompareExpression);
            }
            return null;
          }
        case BEGINS_WITH:
          // Case-insensitive example: expression "ab" becomes "AB" and value "Abc" becomes "ABC",
          // so BEGINS_WITH is true.
          return comparisonValue.startsWith(expression);
        case ENDS_WITH:
          return comparisonValue.endsWith(expression);
        case PARTIAL:
          return comparisonValue.contains(expression);
        case EXACT:
          return comparisonValue.equals(expression);
        case IN_LIST:
          if (inList != null) {
            return inList.contains(comparisonValue);
          }
        default: return null;
      }
    }

    /**
     * Returns the same list when matching is case-sensitive. Otherwise it returns an unmodifiable
     * copy with each entry uppercased using English locale rules.
     */
    private static List maybeUppercaseStrings(final List strings, final boolean caseSensitive) {
      if (caseSensitive) {
        return strings;
      }
      final List toReturn = new ArrayList(strings.size());
      for (final String string : (List<String>) strings) {
        toReturn.add(string.toUpperCase(Locale.ENGLISH));
      }
      return Collections.unmodifiableList(toReturn);
    }

    /**
     * Flips a determined result when complement is set and passes null through: (true, false)
     * gives true, (true, true) gives false, and (null, either) gives null.
     */
    static Boolean ternaryComplement(final Boolean value, final boolean complement) {
      if (value == null) {
        return null;
      }
      return value != complement;
    }

  }

  /**
   * Merges the parameters of a main event into its child events, which are named "_ep" and carry
   * the same "_eid". The main event and the number of children still pending are kept both here
   * and in the database.
   */
  private class ComplexEventProcessor {
    private GmpMeasurement$Event mainEvent;
    private Long mainEventId;
    /**
     * Children left to merge for the cached main event. It reaches zero or less once all children
     * have been seen.
     */
    private long childrenToProcess;

    GmpMeasurement$Event processComplexEvent(
        final String appId, final GmpMeasurement$Event event) {
      String eventName = event.getName();
      List params = event.getParamsList();
      // "_eid" links a main event to its children. Events without it pass through with their name
      // and params unchanged.
      final Long eventId = (Long) getUploadUtils().getParam(event, "_eid");
      final boolean containsEventId = eventId != null;
      final boolean containsMainEventId = containsEventId && eventName.equals("_ep");
      // Child event: its real name comes from "_en". A missing name, or a main event that cannot
      // be found, makes the method return null, and the caller then skips the event.
      if (containsMainEventId) {
        checkNotNull(eventId);
        eventName = (String) getUploadUtils().getParam(event, "_en");
        if (TextUtils.isEmpty(eventName)) {
          getMonitor().errorSilent().log("Extra parameter without an event name. eventId", eventId);
          return null; // Return null; do not process this event.
        }
        // The main event is reloaded from the database when nothing is cached or the cached ID
        // differs, for example when a child's main event was seen in an earlier batch.
        if ((mainEvent == null)
            || (mainEventId == null)
            || (eventId != (long) mainEventId)) {
          final Pair rebuiltMainEvent =
              getDatabase().queryComplexEventMainEvent(appId, eventId);
          if ((rebuiltMainEvent == null) || (rebuiltMainEvent.first == null)) {
            getMonitor()
                .errorSilent()
                .log("Extra parameter without existing main event. eventName, eventId", eventName, eventId);
            return null; // Return null; do not process this event.
          }
          mainEvent = (GmpMeasurement$Event) rebuiltMainEvent.first;
          childrenToProcess = (Long) rebuiltMainEvent.second;
          mainEventId = (Long) getUploadUtils().getParam(mainEvent, "_eid");
        }
        // When the count reaches zero, the stored main event is cleared. Otherwise the lowered
        // count is saved so that later children still find it.
        childrenToProcess -= 1;
        if (childrenToProcess <= 0) {
          getDatabase().clearComplexMainEventForApp(appId);
        } else {
          getDatabase().setComplexEventMainEvent(appId, eventId, childrenToProcess, mainEvent);
        }
        // Write all needed params from mainEvent into the current event.
        final List uniqueParams = new ArrayList();
        // Only main-event params whose names the child lacks are taken, so a child's own value
        // wins over the main event's value for the same name.
        for (final GmpMeasurement$EventParam param : (List<GmpMeasurement$EventParam>) mainEvent.getParamsList()) {
          final GmpMeasurement$EventParam existingParam =
              getUploadUtils().getEventParamByName(event, param.getName());
          if (existingParam == null) {
            uniqueParams.add(param);
          }
        }
        // The merged list puts the main-event params first, followed by all of the child's params.
        if (!uniqueParams.isEmpty()) {
          uniqueParams.addAll(params);
          params = uniqueParams;
        } else {
          getMonitor().errorSilent().log("No unique parameters in main event. eventName", eventName);
        }
      } else if (containsEventId) {
        mainEventId = eventId;
        this.mainEvent = event;
        // The child count defaults to 0 when "_epc" is absent, which leads to the zero-count log
        // and nothing being stored.
        this.childrenToProcess = (Long) getUploadUtils().getParam(event, "_epc", 0L);
        if (childrenToProcess <= 0) {
          getMonitor()
              .errorSilent()
              .log("Complex event with zero extra param count. eventName", eventName);
        } else {
          getDatabase()
              .setComplexEventMainEvent(appId, checkNotNull(eventId), childrenToProcess, event);
        }
      }
      // Returns a copy carrying the resolved name and the merged params. For events other than
      // children, the name and params are unchanged.
      return (GmpMeasurement$Event) ((GmpMeasurement$Event.Builder) event.toBuilder()).setName(eventName).clearParams().addAllParams(params).build();
    }
  }

  /**
   * Evaluates one event filter against one processed event, and sets result, evaluated and a
   * timestamp for AudienceResults to merge.
   */
  private class EventFilterProcessor extends FilterProcessor {
    private GmpAudience$EventFilter filter;

    EventFilterProcessor(
        final String appId, final int audienceId, final GmpAudience$EventFilter filter) {
      super(appId, audienceId);
      this.filter = filter;
    }

    @Override
    boolean isEventCountFilter() {
      return filter.hasEventCountFilter();
    }

    @Override
    boolean isPropertyFilter() {
      return false;
    }

    @Override
    int getFilterId() {
      return filter.getId();
    }

    /**
     * Evaluates the filter against the supplied event
     *
     * @param event    - Event to evaluate.
     * @param filter   - GmpAudience$EventFilter
     * @param count    - Count of events.
     * @return null if filter is indeterminate, else boolean result.
     */
    private Boolean evaluateEventFilter(
        final GmpAudience$EventFilter filter, final GmpMeasurement$Event event, final long count) {
      // Returns false as soon as the count filter or any param subfilter fails, null as soon as
      // anything cannot be determined, and true only when every subfilter passes.
      final String eventName = event.getName();
      // The count check comes first, so a count mismatch returns false without reading any params.
      if (filter.hasEventCountFilter()) {
        final Boolean initialResult =
            evaluateWithLong(count, filter.getEventCountFilter());
        if (initialResult == null) {
          return null;
        }
        if (initialResult == Boolean.FALSE) {
          return Boolean.FALSE;
        }
      }
      // Collect the param names that the filters reference, so the event params are scanned only once.
      final Set paramNames = new HashSet();
      // A subfilter with an empty param name makes the whole filter indeterminate before any param
      // is read.
      for (final GmpAudience$Filter subfilter : (List<GmpAudience$Filter>) filter.getFiltersList()) {
        if (subfilter.getParamName().isEmpty()) {
          getMonitor().warn().log("null or empty param name in filter. event", getLogFormatUtils().formatEventName(eventName));
          return null;
        }
        paramNames.add(subfilter.getParamName());
      }
      final Map paramToObjectValue = new ArrayMap();
      // Only referenced params are kept. If an event repeats a param name, the later value
      // replaces the earlier one.
      for (final GmpMeasurement$EventParam param : (List<GmpMeasurement$EventParam>) event.getParamsList()) {
        if (!paramNames.contains(param.getName())) {
          continue;
        }
        if (param.hasIntValue()) {
          paramToObjectValue.put(
              param.getName(), param.hasIntValue() ? (Long) param.getIntValue() : null);
        } else if (param.hasDoubleValue()) {
          paramToObjectValue.put(
              param.getName(),
              param.hasDoubleValue() ? (Double) param.getDoubleValue() : null);
        } else if (param.hasStringValue()) {
          paramToObjectValue.put(param.getName(), param.getStringValue());
        } else {
          getMonitor()
              .warn()
              .log("Unknown value for param. event, param", getLogFormatUtils().formatEventName(eventName), getLogFormatUtils().formatParamName(param.getName()));
          return null;
        }
      }
      // A subfilter passes when its result differs from its complement flag: a true result passes
      // when not complemented, and a false result passes when complemented.
      for (final GmpAudience$Filter subfilter : (List<GmpAudience$Filter>) filter.getFiltersList()) {
        final boolean complemented = subfilter.hasComplement() && subfilter.getComplement();
        final String paramName = subfilter.getParamName();
        if (paramName.isEmpty()) {
          getMonitor().warn().log("Event has empty param name. event", getLogFormatUtils().formatEventName(eventName));
          return null;
        }
        final Object value = paramToObjectValue.get(paramName);
        if (value instanceof Long) {
          if (!subfilter.hasNumberFilter()) {
            getMonitor().warn().log("No number filter for long param. event, param", getLogFormatUtils().formatEventName(eventName), getLogFormatUtils().formatParamName(paramName));
            return null;
          }
          final Boolean result =
              evaluateWithLong((Long) value, subfilter.getNumberFilter());
          if (result == null) {
            return null;
          }
          // With complemented false, a false result fails the filter; with complemented true, a
          // true result fails it.
          if (result == complemented) {
            return Boolean.FALSE;
          }
        } else if (value instanceof Double) {
          if (!subfilter.hasNumberFilter()) {
            getMonitor().warn().log("No number filter for double param. event, param", getLogFormatUtils().formatEventName(eventName), getLogFormatUtils().formatParamName(paramName));
            return null;
          }
          final Boolean result =
              evaluateWithDouble((Double) value, subfilter.getNumberFilter());
          if (result == null) {
            return null;
          }
          if (result == complemented) {
            return Boolean.FALSE;
          }
        } else if (value instanceof String) {
          final Boolean result;
          if (subfilter.hasStringFilter()) {
            result = evaluateStringFilter((String) value, subfilter.getStringFilter(), getMonitor());
          } else if (subfilter.hasNumberFilter()) {
            final String valueString = (String) value;
            if (!UploadUtils.isValidNumericString(valueString)) {
              getMonitor().warn().log("Invalid param value for number filter. event, param", getLogFormatUtils().formatEventName(eventName), getLogFormatUtils().formatParamName(paramName));
              return null;
            }
            result =
                evaluateWithString((String) value, subfilter.getNumberFilter());
          } else {
            getMonitor()
                .warn()
                .log("No filter for String param. event, param", getLogFormatUtils().formatEventName(eventName), getLogFormatUtils().formatParamName(paramName));
            return null;
          }
          if (result == null) {
            return null;
          }
          if (result == complemented) {
            return Boolean.FALSE;
          }
        } else if (value == null) {
          getMonitor().verbose().log("Missing param for filter. event, param", getLogFormatUtils().formatEventName(eventName), getLogFormatUtils().formatParamName(paramName));
          return Boolean.FALSE;
        } else {
          getMonitor().warn().log("Unknown param type. event, param", getLogFormatUtils().formatEventName(eventName), getLogFormatUtils().formatParamName(paramName));
          return null;
        }
      }
      return Boolean.TRUE;
    }

    /**
     * Sequence filters fill sequenceTimestampMillis and the others fill dynamicTimestampMillis.
     * Event count filters use the bundle start or end instead of the event time when the flag is
     * on.
     */
    private void updateTimestamp(
        final Long bundleStartTimestampMillis,
        final Long bundleEndTimestampMillis,
        final GmpMeasurement$Event event,
        final boolean useTimestampForEventCountFilters) {
      final Long timestamp = event.getTimestampMillis();
      if (filter.getSequence()) {
        sequenceTimestampMillis =
            (useTimestampForEventCountFilters && filter.hasEventCountFilter())
                ? bundleStartTimestampMillis
                : timestamp;
      } else {
        dynamicTimestampMillis =
            (useTimestampForEventCountFilters && filter.hasEventCountFilter())
                ? bundleEndTimestampMillis
                : timestamp;
      }
    }

    /**
     * Returns false only for an invalid ID or an undetermined result, which fails the audience.
     * Every other path returns true, with fields set only as far as the outcome requires.
     */
    boolean processFilter(
        final Long bundleStartTimestampMillis,
        final Long bundleEndTimestampMillis,
        final GmpMeasurement$Event event,
        final long count,
        final EventAggregates aggregates,
        final boolean alreadyEvaluatedTrue) {
      final boolean useTimestampForEventCountFilters =
          FixAudienceBugs.compiled()
              && getConfig().getFlag(appId, G.enableUseBundleTimestampForEventCountFilters);
      // Session-scoped filters count only events in the current session, whose counts reset on
      // session start.
      final long countForFilter = filter.getSessionScoped() ? aggregates.currentSessionCount : count;
      if (getMonitor().isLoggable(Log.VERBOSE)) {
        getMonitor()
            .verbose()
            .log("Evaluating filter. audience, filter, event", audienceId, filter.hasId() ? filter.getId() : null, getLogFormatUtils().formatEventName(filter.getEventName()));
        getMonitor().verbose().log("Filter definition", getUploadUtils().eventFilterToString(filter));
      }
      // This check runs before the already-true shortcut, so an invalid ID fails the audience even
      // for a filter that is already true.
      if ((!filter.hasId()) || (filter.getId() > 256)) {
        getMonitor()
            .warn()
            .log("Invalid event filter ID. appId, id", Monitor.safeString(appId), String.valueOf(filter.hasId() ? filter.getId() : null));
        return false;
      }
      // Dynamic, sequence and session-scoped filters are re-evaluated on every event, because
      // their timestamps or session state can change.
      final boolean isEnhanced =
          filter.getDynamic() || filter.getSequence() || filter.getSessionScoped();
      // A plain filter that is already true keeps its bit; no field is set, so updateResults
      // changes nothing.
      if (alreadyEvaluatedTrue && !isEnhanced) {
        getMonitor()
            .verbose()
            .log("Event filter already evaluated true and it is not associated with an enhanced audience. audience ID, filter ID", audienceId, filter.hasId() ? filter.getId() : null);
        return true;
      }
      final Boolean eventFilterResult =
          evaluateEventFilter(filter, event, countForFilter);
      getMonitor().verbose().log("Event filter result", eventFilterResult == null ? "null" : eventFilterResult);
      // An undetermined result returns false, and the caller marks the whole audience failed.
      if (eventFilterResult == null) {
        return false;
      }
      // A false result sets only evaluated and leaves result null, so a bit that was already true
      // stays set.
      evaluated = Boolean.TRUE;
      if (!((boolean) eventFilterResult)) {
        return true;
      }
      result = Boolean.TRUE;
      // Timestamps are recorded only for enhanced filters, and only when the event carries its own
      // timestamp.
      if (isEnhanced) {
        if (event.hasTimestampMillis()) {
          updateTimestamp(
              bundleStartTimestampMillis,
              bundleEndTimestampMillis,
              event,
              useTimestampForEventCountFilters);
        }
      }
      return true;
    }
  }

  /**
   * Evaluates one user property filter. Unlike event filters, a dynamic property filter can turn a
   * true bit back to false.
   */
  private class PropertyFilterProcessor extends FilterProcessor {
    private GmpAudience$PropertyFilter filter;

    PropertyFilterProcessor(
        final String appId, final int audienceId, final GmpAudience$PropertyFilter filter) {
      super(appId, audienceId);
      this.filter = filter;
    }

    @Override
    int getFilterId() {
      return filter.getId();
    }

    @Override
    boolean isEventCountFilter() {
      return false;
    }
    @Override
    boolean isPropertyFilter() {
      return true;
    }

    /**
     * Evaluates the filter against the provided property.
     *
     * @param filter   - GmpAudience$PropertyFilter
     * @param property The user property to be audience filtered.
     * @return null if filter is indeterminate, else boolean result.
     */
    private Boolean evaluatePropertyFilter(
        final GmpAudience$PropertyFilter filter, final GmpMeasurement$UserAttribute property) {
      // Chooses the comparison from the value type the property holds, checking int, then double,
      // then string. A property with no value, or one with no matching kind of filter, gives null.
      final GmpAudience$Filter subfilter = filter.getFilter();
      // The complement is applied through ternaryComplement, so an undetermined result stays null.
      final boolean complemented = subfilter.getComplement();
      if (property.hasIntValue()) {
        if (!subfilter.hasNumberFilter()) {
          getMonitor().warn().log("No number filter for long property. property", getLogFormatUtils().formatUserPropertyName(property.getName()));
          return null;
        }
        return ternaryComplement(
            evaluateWithLong(property.getIntValue(), subfilter.getNumberFilter()),
            complemented);
      }
      if (property.hasDoubleValue()) {
        if (!subfilter.hasNumberFilter()) {
          getMonitor().warn().log("No number filter for double property. property", getLogFormatUtils().formatUserPropertyName(property.getName()));
          return null;
        }
        return ternaryComplement(
            evaluateWithDouble(property.getDoubleValue(), subfilter.getNumberFilter()),
            complemented);
      }
      if (property.hasStringValue()) {
        if (subfilter.hasStringFilter()) {
          return ternaryComplement(
              evaluateStringFilter(property.getStringValue(), subfilter.getStringFilter(), getMonitor()),
              complemented);
        }
        // A string property with a number filter is compared numerically only when the string is
        // numeric; for example, "12.5" is compared, while "abc" is logged and gives null.
        if (subfilter.hasNumberFilter()) {
          if (UploadUtils.isValidNumericString(property.getStringValue())) {
            return ternaryComplement(
                evaluateWithString(property.getStringValue(), subfilter.getNumberFilter()),
                complemented);
          }
          getMonitor().warn().log("Invalid user property value for Numeric number filter. property, value", getLogFormatUtils().formatUserPropertyName(property.getName()), property.getStringValue());
          return null;
        }
        getMonitor().warn().log("No string or number filter defined. property", getLogFormatUtils().formatUserPropertyName(property.getName()));
        return null;
      }
      // A property with none of the three values cannot be evaluated, so the audience fails.
      getMonitor().warn().log("User property has no value, property", getLogFormatUtils().formatUserPropertyName(property.getName()));
      return null;
    }

    /**
     * Starts from the property's set time, replaced by the bundle start when present, then by the
     * bundle end for dynamic non-sequence filters when the flag is on. For example, set 3000 ms,
     * start 5000 ms and end 8000 ms give 5000 without the flag and 8000 with it.
     */
    private void updateTimestamp(
        final Long bundleStartTimestampMillis,
        final Long bundleEndTimestampMillis,
        final GmpMeasurement$UserAttribute property,
        final boolean useBundleEndForNonSequenceFilters) {
      long timestamp = property.getSetTimestampMillis();
      if (bundleStartTimestampMillis != null) {
        timestamp = bundleStartTimestampMillis;
      }
      if (useBundleEndForNonSequenceFilters && filter.getDynamic() && !filter.getSequence() && bundleEndTimestampMillis != null) {
        timestamp = bundleEndTimestampMillis;
      }
      if (filter.getSequence()) {
        sequenceTimestampMillis = timestamp;
      } else {
        dynamicTimestampMillis = timestamp;
      }
    }

    /**
     * Returns false only when the result cannot be determined. A non-enhanced filter that is
     * already true returns true without setting any field.
     */
    boolean processFilter(
        final Long bundleStartTimestampMillis,
        final Long bundleEndTimestampMillis,
        final GmpMeasurement$UserAttribute property,
        final boolean alreadyEvaluatedTrue) {
      final boolean useBundleEndTimestampForNonSequencePropertyFilters =
          FixAudienceBugs.compiled()
              && getConfig()
                  .getFlag(appId, G.enableUseBundleEndTimestampForNonSequencePropertyFilters);
      final boolean isDynamic = filter.getDynamic();
      final boolean isSequence = filter.getSequence();
      final boolean isSessionScoped = filter.getSessionScoped();
      final boolean isEnhanced = isDynamic || isSequence || isSessionScoped;
      if (alreadyEvaluatedTrue && !isEnhanced) {
        getMonitor().verbose().log("Property filter already evaluated true and it is not associated with an enhanced audience. audience ID, filter ID", audienceId, filter.hasId() ? filter.getId() : null);
        return true;
      }
      final Boolean propertyFilterResult = evaluatePropertyFilter(filter, property);
      getMonitor().verbose().log("Property filter result", propertyFilterResult == null ? "null" : propertyFilterResult);
      // A null result fails the audience in the caller.
      if (propertyFilterResult == null) {
        return false;
      }
      evaluated = Boolean.TRUE;
      // A false result for a session-scoped filter only marks the filter evaluated, so its bit is
      // never cleared here.
      if (isSessionScoped && !((boolean) propertyFilterResult)) {
        return true;
      }
      // A filter that was already true only takes the new result if it's dynamic.
      if (!alreadyEvaluatedTrue || filter.getDynamic()) {
        result = propertyFilterResult;
      }
      // Timestamps are taken only for true results of enhanced filters whose property has a set
      // time.
      if (propertyFilterResult) {
        if (isEnhanced) {
          if (property.hasSetTimestampMillis()) {
            updateTimestamp(
                bundleStartTimestampMillis,
                bundleEndTimestampMillis,
                property,
                useBundleEndTimestampForNonSequencePropertyFilters);
          }
        }
      }
      return true;
    }
  }
}
