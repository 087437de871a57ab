/*
 * Decides whether a verification failure log may be uploaded, applying flag-gated filters, random
 * sampling and a per-key cooldown. One shared instance is built lazily. When the data store flag
 * is on, the constructor loads the stored upload times, drops those older than the cooldown and
 * writes the pruned set back. shouldLog then checks and updates an in-memory map keyed by proto id
 * and failure number, and persists a full snapshot of it after each accepted log. With the flag
 * off, both store fields are null and a plain map of last logging times, never persisted, is used
 * instead.
 */
package com.google.android.libraries.consentverifier.logging;

import com.google.android.libraries.clock.Clock;
import com.google.android.libraries.clock.impl.SystemClockImpl;
import com.google.android.libraries.consentverifier.CollectionBasisContext;
import com.google.android.libraries.consentverifier.flags.Flags;
import com.google.android.libraries.storage.file.backends.AndroidUri;
import com.google.android.libraries.storage.protostore.ProtoDataStore;
import com.google.android.libraries.storage.protostore.ProtoDataStoreConfig;
import com.google.common.base.Randoms;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.protobuf.Timestamp;
import com.google.protobuf.util.Timestamps;
import com.google.protos.android.privacy.AndroidPrivacyAnnotationsEnums$CollectionUseCase;
import com.google.protos.collection_basis_verifier.logging.VerificationFailureEnum$VerificationFailure;
import com.google.protos.collection_basis_verifier.logging.VerificationFailureLogOuterClass$VerificationFailureLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

public class UploadLimiter {

        private static volatile UploadLimiter instance;
        private final Clock clock;
        /**
         * Used only when the data store is off; keyed by proto id plus failure kind, and guarded
         * by synchronizing on the map itself.
         */
        private final Map<VerificationFailureKey, Long> lastLoggingTimes = new HashMap();
        /**
         * Outer key is the proto id; each value maps a failure number to its last upload time.
         * Null when the flag is off; otherwise it also serves as the lock for the data-store path.
         */
        private final Map<Long, MessageUploadRecords> telemetryUploadRecords;
        private final ProtoDataStore dataStore;
        private final Random random;

        /**
         * Returns the stored record with expired timestamps removed, and writes that pruned record
         * back to the store; on a failed read it returns the empty default instance.
         */
        private static TelemetryUploadRecord fetchAndPruneRecords(ProtoDataStore protoDataStore, Clock clock2) {
                TelemetryUploadRecord telemetryUploadRecord;
                TelemetryUploadRecord defaultInstance = TelemetryUploadRecord.getDefaultInstance();
                long failureLogCooldownPeriodMs;

                try {
                    // This holds a cutoff, not a period: now minus cooldown. For example, a 60000
                    // ms cooldown at 1000000 gives 940000.
                    failureLogCooldownPeriodMs = clock2.currentTimeMillis() - Flags.failureLogCooldownPeriodMs();
                    telemetryUploadRecord = (TelemetryUploadRecord) protoDataStore.getData().get();
                } catch (CancellationException | ExecutionException | InterruptedException unused) {
                    // Nothing is written back in this case, so the stored data is left as it was.
                    return defaultInstance;
                }

                // Keep only records whose upload time is at or after the cutoff, then persist the result.
                HashMap hashMap = new HashMap();
                for (Map.Entry<Long, MessageUploadRecords> entry : telemetryUploadRecord.getTelemetryUploadRecordsMap().entrySet()) {
                    HashMap hashMap2 = new HashMap();
                    for (Map.Entry entry2 : ((MessageUploadRecords) entry.getValue()).getRecordsMap().entrySet()) {
                        if (Timestamps.toMillis((Timestamp) entry2.getValue()) >= failureLogCooldownPeriodMs) {
                            hashMap2.put((Long) entry2.getKey(), (Timestamp) entry2.getValue());
                        }
                    }
                    // A proto id whose timestamps have all expired is dropped entirely rather than
                    // kept with an empty map.
                    if (!hashMap2.isEmpty()) {
                        hashMap.put((Long) entry.getKey(), (MessageUploadRecords) MessageUploadRecords.newBuilder().putAllRecords(hashMap2).build());
                    }
                }
                TelemetryUploadRecord prunedRecord = TelemetryUploadRecord.newBuilder().putAllTelemetryUploadRecords(hashMap).build();
                // The update function ignores the current stored value and replaces it wholesale;
                // the returned future is not awaited, so the write may still be pending when this
                // method returns.
                protoDataStore.updateData(current -> prunedRecord, MoreExecutors.directExecutor());

                return prunedRecord;
            }

        UploadLimiter(CollectionBasisContext context, Clock clock2, Random random2) {
            this.clock = clock2;
            this.random = random2;
            if (Flags.enableUseProtoDataStore()) {
                this.dataStore = loadProtoDataStore(context);
                // Copied into a HashMap because the proto's map view is unmodifiable, while later
                // updates go through put.
                this.telemetryUploadRecords = new HashMap(fetchAndPruneRecords(this.dataStore, clock2).getTelemetryUploadRecordsMap());
                return;
            }
            this.dataStore = null;
            this.telemetryUploadRecords = null;
        }

        /**
         * Double-checked locking on the volatile field; the context matters only on the call that
         * creates the instance, and later calls ignore it.
         */
        public static UploadLimiter getInstance(CollectionBasisContext context) {
            if (instance == null) {
                synchronized (UploadLimiter.class) {
                    if (instance == null) {
                        instance = new UploadLimiter(context, new SystemClockImpl(), Randoms.insecureRandom());
                    }
                }
            }
            return instance;
        }

        public boolean shouldLog(VerificationFailureLogOuterClass$VerificationFailureLog log) {
            // Failure number 6 is dropped unless its own logging flag is enabled.
            if (!Flags.enableLoggingFieldNotAnnotated() && log.getVerificationFailure().getNumber() == 6) {
                return false;
            }
            if (!Flags.enableLoggingUcNeverCollect() && log.getUseCase() == AndroidPrivacyAnnotationsEnums$CollectionUseCase.UC_NEVER_COLLECT) {
                return false;
            }
            // Keeps a log with probability equal to the sampling rate: at a rate of 0.25, a draw
            // of 0.3 rejects and 0.1 passes. These filters run before the cooldown check, so a
            // rejected log never starts a cooldown.
            if (Flags.enableLogSampling() && this.random.nextDouble() >= Flags.logSamplingRate()) {
                return false;
            }
            VerificationFailureKey create = VerificationFailureKey.create(Long.valueOf(log.getProtoId()), log.getVerificationFailure());
            long failureLogCooldownPeriodMs = Flags.failureLogCooldownPeriodMs();
            boolean z = false;
            if (this.telemetryUploadRecords == null || this.dataStore == null) {
                synchronized (this.lastLoggingTimes) {
                    Long l = (Long) this.lastLoggingTimes.get(create);
                    long currentTimeMillis = this.clock.currentTimeMillis();
                    // Logs when the key is new, when the cooldown is zero or negative, or when
                    // strictly more than the cooldown has passed: with a last time of 1000 and a
                    // cooldown of 500, 1501 logs but 1500 does not.
                    if (l == null || failureLogCooldownPeriodMs <= 0 || l.longValue() + failureLogCooldownPeriodMs < currentTimeMillis) {
                        z = true;
                    }
                    if (z) {
                        this.lastLoggingTimes.put(create, Long.valueOf(currentTimeMillis));
                    }
                }
                return z;
            }
            // Lookup, update and persisting happen under one lock, so two concurrent calls cannot
            // both pass the cooldown for the same key.
            synchronized (this.telemetryUploadRecords) {
                Timestamp findLastUploadTime = findLastUploadTime(log.getProtoId(), log.getVerificationFailure());
                // A missing entry reads as the epoch (0 ms), so the first failure for a key passes
                // whenever the current time exceeds the cooldown.
                if (failureLogCooldownPeriodMs <= 0
                        || Timestamps.toMillis(findLastUploadTime) + failureLogCooldownPeriodMs < this.clock.currentTimeMillis()) {
                    addOrReplaceUploadTime(log.getProtoId(), log.getVerificationFailure(), Timestamps.fromMillis(this.clock.currentTimeMillis()));
                    // The whole map is rebuilt into a new record, and that record replaces the
                    // stored one.
                    TelemetryUploadRecord telemetryUploadRecord = TelemetryUploadRecord.newBuilder().putAllTelemetryUploadRecords(this.telemetryUploadRecords).build();
                    this.dataStore.updateData(current -> telemetryUploadRecord, MoreExecutors.directExecutor());
                    z = true;
                }
            }
            return z;
        }

        /**
         * Falls back to the epoch when there is no map or no entry for the proto id or failure
         * number, which the caller treats as never uploaded.
         */
        private Timestamp findLastUploadTime(long protoId, VerificationFailureEnum$VerificationFailure failure) {
            Map<Long, MessageUploadRecords> records = this.telemetryUploadRecords;
            if (records == null) {
                return Timestamps.EPOCH;
            }
            synchronized (records) {
                MessageUploadRecords messageUploadRecords = (MessageUploadRecords) this.telemetryUploadRecords.get(protoId);
                if (messageUploadRecords == null) {
                    return Timestamps.EPOCH;
                }
                return messageUploadRecords.getRecordsOrDefault(failure.getNumber(), Timestamps.EPOCH);
            }
        }

        /**
         * Proto messages are immutable, so the entry is rebuilt through a builder and put back,
         * replacing any earlier time for the same failure number.
         */
        private void addOrReplaceUploadTime(long protoId, VerificationFailureEnum$VerificationFailure failure, Timestamp timestamp) {
            Map<Long, MessageUploadRecords> records = this.telemetryUploadRecords;
            if (records == null) {
                return;
            }
            synchronized (records) {
                MessageUploadRecords messageUploadRecords = (MessageUploadRecords) this.telemetryUploadRecords.get(protoId);
                if (messageUploadRecords == null) {
                    messageUploadRecords = MessageUploadRecords.getDefaultInstance();
                }
                this.telemetryUploadRecords.put(protoId, (MessageUploadRecords) ((MessageUploadRecords.Builder) messageUploadRecords.toBuilder()).putRecords(failure.getNumber(), timestamp).build());
            }
        }

        /**
         * The store is opened at a fixed module name and relative path under the app context, with
         * the empty record as its schema.
         */
        private static ProtoDataStore loadProtoDataStore(CollectionBasisContext context) {
            return UploadLimiterProtoDataStoreFactory.getProtoDataStoreFactory(context).getOrCreate(ProtoDataStoreConfig.builder().setUri(AndroidUri.builder(context.context()).setModule("cbv_module").setRelativePath("UploadLimiterRecord.pb").build()).setSchema(TelemetryUploadRecord.getDefaultInstance()).build());
        }
    }
