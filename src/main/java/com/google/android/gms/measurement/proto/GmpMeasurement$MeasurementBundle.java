package com.google.android.gms.measurement.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.util.Collections;
import java.util.List;

public final class GmpMeasurement$MeasurementBundle extends GeneratedMessageLite
        implements MessageLiteOrBuilder {
    private static final GmpMeasurement$MeasurementBundle DEFAULT_INSTANCE;
    private static volatile Parser PARSER;
    private int appVersionMajor_;
    private int bitField0_;
    private int bitField1_;
    private int bundleSequentialIndex_;
    private long checksum_;
    private long configVersion_;
    private long devCertHash_;
    private long dynamiteVersion_;
    private long endTimestampMillis_;
    private long gmpVersion_;
    private boolean limitedAdTracking_;
    private GmpMeasurement$PlayManifest playManifest_;
    private long previousBundleEndTimestampMillis_;
    private long previousBundleStartTimestampMillis_;
    private int protocolVersion_;
    private int retryCounter_;
    private boolean serviceUpload_;
    private long startTimestampMillis_;
    private int timeZoneOffsetMinutes_;
    private long uploadTimestampMillis_;
    private long uploadingGmpVersion_;
    private Internal.ProtobufList events_ = GeneratedMessageLite.emptyProtobufList();
    private Internal.ProtobufList userAttributes_ = GeneratedMessageLite.emptyProtobufList();
    private String platform_ = "";
    private String osVersion_ = "";
    private String deviceModel_ = "";
    private String userDefaultLanguage_ = "";
    private String appStore_ = "";
    private String appId_ = "";
    private String appVersion_ = "";
    private String resettableDeviceId_ = "";
    private String appInstanceId_ = "";
    private String healthMonitor_ = "";
    private String gmpAppId_ = "";
    private Internal.ProtobufList audienceEvaluationResults_ =
            GeneratedMessageLite.emptyProtobufList();
    private String firebaseInstanceId_ = "";
    private String ssaid_ = "";
    private String dsid_ = "";
    private String externalStreamId_ = "";
    private String admobAppId_ = "";
    private Internal.IntList experimentIds_ = GeneratedMessageLite.emptyIntList();
    private String gaAppId_ = "";
    private String consentSignals_ = "";
    private String enhancedClientId_ = "";
    private String sessionStitchingToken_ = "";
    private Internal.ProtobufList redactedFields_ = GeneratedMessageLite.emptyProtobufList();
    private String ephemeralAppInstanceId_ = "";

    static {
        GmpMeasurement$MeasurementBundle measurementBundle =
                new GmpMeasurement$MeasurementBundle();
        DEFAULT_INSTANCE = measurementBundle;
        GeneratedMessageLite.registerDefaultInstance(
                GmpMeasurement$MeasurementBundle.class, measurementBundle);
    }

    private GmpMeasurement$MeasurementBundle() {
    }

    private void addAllAudienceEvaluationResults(
            Iterable iterable) {
        ensureAudienceEvaluationResultsIsMutable();
        AbstractMessageLite.addAll(iterable, this.audienceEvaluationResults_);
    }

    private void addAllEvents(Iterable iterable) {
        ensureEventsIsMutable();
        AbstractMessageLite.addAll(iterable, this.events_);
    }

    private void addAllExperimentIds(Iterable iterable) {
        ensureExperimentIdsIsMutable();
        AbstractMessageLite.addAll(iterable, this.experimentIds_);
    }

    private void addAllRedactedFields(Iterable iterable) {
        ensureRedactedFieldsIsMutable();
        AbstractMessageLite.addAll(iterable, this.redactedFields_);
    }

    private void addAllUserAttributes(Iterable iterable) {
        ensureUserAttributesIsMutable();
        AbstractMessageLite.addAll(iterable, this.userAttributes_);
    }

    private void addEvents(GmpMeasurement$Event event) {
        event.getClass();
        ensureEventsIsMutable();
        this.events_.add(event);
    }

    private void addUserAttributes(
            GmpMeasurement$UserAttribute userAttribute) {
        userAttribute.getClass();
        ensureUserAttributesIsMutable();
        this.userAttributes_.add(userAttribute);
    }

    private void clearAppInstanceId() {
        this.bitField0_ &= -262145;
        this.appInstanceId_ =
                getDefaultInstance().getAppInstanceId();
    }

    private void clearAudienceEvaluationResults() {
        this.audienceEvaluationResults_ = GeneratedMessageLite.emptyProtobufList();
    }

    private void clearDeviceModel() {
        this.bitField0_ &= -257;
        this.deviceModel_ =
                getDefaultInstance().getDeviceModel();
    }

    private void clearDsid() {
        this.bitField0_ &= 0x7FFFFFFF;
        this.dsid_ = getDefaultInstance().getDsid();
    }

    private void clearEvents() {
        this.events_ = GeneratedMessageLite.emptyProtobufList();
    }

    private void clearHealthMonitor() {
        this.bitField0_ &= -2097153;
        this.healthMonitor_ =
                getDefaultInstance().getHealthMonitor();
    }

    private void clearLimitedAdTracking() {
        this.bitField0_ &= -131073;
        this.limitedAdTracking_ = false;
    }

    private void clearOsVersion() {
        this.bitField0_ &= -129;
        this.osVersion_ = getDefaultInstance().getOsVersion();
    }

    private void clearPreviousBundleEndTimestampMillis() {
        this.bitField0_ &= -33;
        this.previousBundleEndTimestampMillis_ = 0L;
    }

    private void clearPreviousBundleStartTimestampMillis() {
        this.bitField0_ &= -17;
        this.previousBundleStartTimestampMillis_ = 0L;
    }

    private void clearResettableDeviceId() {
        this.bitField0_ &= -65537;
        this.resettableDeviceId_ =
                getDefaultInstance().getResettableDeviceId();
    }

    private void clearSessionStitchingToken() {
        this.bitField1_ &= -8193;
        this.sessionStitchingToken_ =
                getDefaultInstance().getSessionStitchingToken();
    }

    private void clearSsaid() {
        this.bitField0_ &= -268435457;
        this.ssaid_ = getDefaultInstance().getSsaid();
    }

    private void ensureAudienceEvaluationResultsIsMutable() {
        Internal.ProtobufList protobufList = this.audienceEvaluationResults_;
        if (!protobufList.isModifiable()) {
            this.audienceEvaluationResults_ =
                    GeneratedMessageLite.mutableCopy(protobufList);
        }
    }

    private void ensureEventsIsMutable() {
        Internal.ProtobufList protobufList = this.events_;
        if (!protobufList.isModifiable()) {
            this.events_ = GeneratedMessageLite.mutableCopy(protobufList);
        }
    }

    private void ensureExperimentIdsIsMutable() {
        Internal.IntList intList = this.experimentIds_;
        if (!intList.isModifiable()) {
            this.experimentIds_ = GeneratedMessageLite.mutableCopy(intList);
        }
    }

    private void ensureRedactedFieldsIsMutable() {
        Internal.ProtobufList protobufList = this.redactedFields_;
        if (!protobufList.isModifiable()) {
            this.redactedFields_ = GeneratedMessageLite.mutableCopy(protobufList);
        }
    }

    private void ensureUserAttributesIsMutable() {
        Internal.ProtobufList protobufList = this.userAttributes_;
        if (!protobufList.isModifiable()) {
            this.userAttributes_ = GeneratedMessageLite.mutableCopy(protobufList);
        }
    }

    public static GmpMeasurement$MeasurementBundle getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static GmpMeasurement$MeasurementBundle.Builder newBuilder() {
        return (GmpMeasurement$MeasurementBundle.Builder)
                DEFAULT_INSTANCE.createBuilder();
    }

    private void removeEvents(int i) {
        ensureEventsIsMutable();
        this.events_.remove(i);
    }

    private void removeUserAttributes(int i) {
        ensureUserAttributesIsMutable();
        this.userAttributes_.remove(i);
    }

    private void setAdmobAppId(String value) {
        value.getClass();
        this.bitField1_ |= 4;
        this.admobAppId_ = value;
    }

    private void setAppId(String value) {
        value.getClass();
        this.bitField0_ |= 4096;
        this.appId_ = value;
    }

    private void setAppInstanceId(String value) {
        value.getClass();
        this.bitField0_ |= 262144;
        this.appInstanceId_ = value;
    }

    private void setAppStore(String value) {
        value.getClass();
        this.bitField0_ |= 2048;
        this.appStore_ = value;
    }

    private void setAppVersion(String value) {
        value.getClass();
        this.bitField0_ |= 8192;
        this.appVersion_ = value;
    }

    private void setAppVersionMajor(int value) {
        this.bitField0_ |= 33554432;
        this.appVersionMajor_ = value;
    }

    private void setBundleSequentialIndex(int value) {
        this.bitField0_ |= 1048576;
        this.bundleSequentialIndex_ = value;
    }

    private void setChecksum(long value) {
        this.bitField1_ |= 32;
        this.checksum_ = value;
    }

    private void setConfigVersion(long value) {
        this.bitField0_ |= 536870912;
        this.configVersion_ = value;
    }

    private void setConsentSignals(String value) {
        value.getClass();
        this.bitField1_ |= 128;
        this.consentSignals_ = value;
    }

    private void setDevCertHash(long value) {
        this.bitField0_ |= 524288;
        this.devCertHash_ = value;
    }

    private void setDeviceModel(String value) {
        value.getClass();
        this.bitField0_ |= 256;
        this.deviceModel_ = value;
    }

    private void setDsid(String value) {
        value.getClass();
        this.bitField0_ |= Integer.MIN_VALUE;
        this.dsid_ = value;
    }

    private void setDynamiteVersion(long value) {
        this.bitField1_ |= 16;
        this.dynamiteVersion_ = value;
    }

    private void setEndTimestampMillis(long value) {
        this.bitField0_ |= 8;
        this.endTimestampMillis_ = value;
    }

    private void setEphemeralAppInstanceId(String value) {
        value.getClass();
        this.bitField1_ |= 16384;
        this.ephemeralAppInstanceId_ = value;
    }

    private void setEvents(int i, GmpMeasurement$Event event) {
        event.getClass();
        ensureEventsIsMutable();
        this.events_.set(i, event);
    }

    private void setFirebaseInstanceId(String value) {
        value.getClass();
        this.bitField0_ |= 16777216;
        this.firebaseInstanceId_ = value;
    }

    private void setGmpAppId(String value) {
        value.getClass();
        this.bitField0_ |= 4194304;
        this.gmpAppId_ = value;
    }

    private void setGmpVersion(long value) {
        this.bitField0_ |= 16384;
        this.gmpVersion_ = value;
    }

    private void setHealthMonitor(String value) {
        value.getClass();
        this.bitField0_ |= 2097152;
        this.healthMonitor_ = value;
    }

    private void setLimitedAdTracking(boolean value) {
        this.bitField0_ |= 131072;
        this.limitedAdTracking_ = value;
    }

    private void setOsVersion(String value) {
        value.getClass();
        this.bitField0_ |= 128;
        this.osVersion_ = value;
    }

    private void setPlatform(String value) {
        value.getClass();
        this.bitField0_ |= 64;
        this.platform_ = value;
    }

    private void setPlayManifest(GmpMeasurement$PlayManifest manifest) {
        manifest.getClass();
        this.playManifest_ = manifest;
        this.bitField1_ |= 8;
    }

    private void setPreviousBundleEndTimestampMillis(long value) {
        this.bitField0_ |= 32;
        this.previousBundleEndTimestampMillis_ = value;
    }

    private void setPreviousBundleStartTimestampMillis(long value) {
        this.bitField0_ |= 16;
        this.previousBundleStartTimestampMillis_ = value;
    }

    private void setProtocolVersion(int value) {
        this.bitField0_ |= 1;
        this.protocolVersion_ = value;
    }

    private void setResettableDeviceId(String value) {
        value.getClass();
        this.bitField0_ |= 65536;
        this.resettableDeviceId_ = value;
    }

    private void setRetryCounter(int value) {
        this.bitField1_ |= 2;
        this.retryCounter_ = value;
    }

    private void setServiceUpload(boolean value) {
        this.bitField0_ |= 8388608;
        this.serviceUpload_ = value;
    }

    private void setSessionStitchingToken(String value) {
        value.getClass();
        this.bitField1_ |= 8192;
        this.sessionStitchingToken_ = value;
    }

    private void setStartTimestampMillis(long value) {
        this.bitField0_ |= 4;
        this.startTimestampMillis_ = value;
    }

    private void setTimeZoneOffsetMinutes(int value) {
        this.bitField0_ |= 1024;
        this.timeZoneOffsetMinutes_ = value;
    }

    private void setUploadTimestampMillis(long value) {
        this.bitField0_ |= 2;
        this.uploadTimestampMillis_ = value;
    }

    private void setUploadingGmpVersion(long value) {
        this.bitField0_ |= 32768;
        this.uploadingGmpVersion_ = value;
    }

    private void setUserAttributes(int i,
                                   GmpMeasurement$UserAttribute userAttribute) {
        userAttribute.getClass();
        ensureUserAttributesIsMutable();
        this.userAttributes_.set(i, userAttribute);
    }

    private void setUserDefaultLanguage(String value) {
        value.getClass();
        this.bitField0_ |= 512;
        this.userDefaultLanguage_ = value;
    }

    @Override
    protected final Object dynamicMethod(
            GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new GmpMeasurement$MeasurementBundle();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                Object[] objects = new Object[47];
                objects[0] = "bitField0_";
                objects[1] = "bitField1_";
                objects[2] = "protocolVersion_";
                objects[3] = "events_";
                objects[4] = GmpMeasurement$Event.class;
                objects[5] = "userAttributes_";
                objects[6] = GmpMeasurement$UserAttribute.class;
                objects[7] = "uploadTimestampMillis_";
                objects[8] = "startTimestampMillis_";
                objects[9] = "endTimestampMillis_";
                objects[10] = "previousBundleEndTimestampMillis_";
                objects[11] = "platform_";
                objects[12] = "osVersion_";
                objects[13] = "deviceModel_";
                objects[14] = "userDefaultLanguage_";
                objects[15] = "timeZoneOffsetMinutes_";
                objects[16] = "appStore_";
                objects[17] = "appId_";
                objects[18] = "appVersion_";
                objects[19] = "gmpVersion_";
                objects[20] = "uploadingGmpVersion_";
                objects[21] = "resettableDeviceId_";
                objects[22] = "limitedAdTracking_";
                objects[23] = "appInstanceId_";
                objects[24] = "devCertHash_";
                objects[25] = "bundleSequentialIndex_";
                objects[26] = "healthMonitor_";
                objects[27] = "gmpAppId_";
                objects[28] = "previousBundleStartTimestampMillis_";
                objects[29] = "serviceUpload_";
                objects[30] = "audienceEvaluationResults_";
                objects[31] =
                        GmpMeasurement$AudienceLeafFilterResult.class;
                objects[32] = "firebaseInstanceId_";
                objects[33] = "appVersionMajor_";
                objects[34] = "ssaid_";
                objects[35] = "configVersion_";
                objects[36] = "dsid_";
                objects[37] = "retryCounter_";
                objects[38] = "admobAppId_";
                objects[39] = "playManifest_";
                objects[40] = "experimentIds_";
                objects[41] = "dynamiteVersion_";
                objects[42] = "checksum_";
                objects[43] = "consentSignals_";
                objects[44] = "sessionStitchingToken_";
                objects[45] = "redactedFields_";
                objects[46] = "ephemeralAppInstanceId_";
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE,
                        "\u0001*\u0000\u0002\u0001A*\u0000\u0005\u0000\u0001\u1004\u0000\u0002\u001b\u0003\u001b\u0004\u1002\u0001\u0005\u1002\u0002\u0006\u1002\u0003\u0007\u1002\u0005\b\u1008\u0006\t\u1008\u0007\n\u1008\b\u000b\u1008\t\f\u1004\n\r\u1008\u000b\u000e\u1008\f\u0010\u1008\r\u0011\u1002\u000e\u0012\u1002\u000f\u0013\u1008\u0010\u0014\u1007\u0011\u0015\u1008\u0012\u0016\u1002\u0013\u0017\u1004\u0014\u0018\u1008\u0015\u0019\u1008\u0016\u001a\u1002\u0004\u001c\u1007\u0017\u001d\u001b\u001e\u1008\u0018\u001f\u1004\u0019\"\u1008\u001c#\u1002\u001d%\u1008\u001f'\u1004!)\u1008\",\u1009#-\u001d.\u1002$/\u1002%4\u1008'?\u1008-@\u001aA\u1008.",
                        objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (GmpMeasurement$MeasurementBundle.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public String getAdmobAppId() {
        return this.admobAppId_;
    }

    public String getAppId() {
        return this.appId_;
    }

    public String getAppInstanceId() {
        return this.appInstanceId_;
    }

    public String getAppStore() {
        return this.appStore_;
    }

    public String getAppVersion() {
        return this.appVersion_;
    }

    public int getAppVersionMajor() {
        return this.appVersionMajor_;
    }

    public List
    getAudienceEvaluationResultsList() {
        return this.audienceEvaluationResults_;
    }

    public int getBundleSequentialIndex() {
        return this.bundleSequentialIndex_;
    }

    public long getConfigVersion() {
        return this.configVersion_;
    }

    public String getConsentSignals() {
        return this.consentSignals_;
    }

    public long getDevCertHash() {
        return this.devCertHash_;
    }

    public String getDeviceModel() {
        return this.deviceModel_;
    }

    public String getDsid() {
        return this.dsid_;
    }

    public long getDynamiteVersion() {
        return this.dynamiteVersion_;
    }

    public long getEndTimestampMillis() {
        return this.endTimestampMillis_;
    }

    public GmpMeasurement$Event getEvents(int i) {
        return (GmpMeasurement$Event) this.events_.get(i);
    }

    public int getEventsCount() {
        return this.events_.size();
    }

    public List
    getEventsList() {
        return this.events_;
    }

    public String getFirebaseInstanceId() {
        return this.firebaseInstanceId_;
    }

    public String getGmpAppId() {
        return this.gmpAppId_;
    }

    public long getGmpVersion() {
        return this.gmpVersion_;
    }

    public String getHealthMonitor() {
        return this.healthMonitor_;
    }

    public boolean getLimitedAdTracking() {
        return this.limitedAdTracking_;
    }

    public String getOsVersion() {
        return this.osVersion_;
    }

    public String getPlatform() {
        return this.platform_;
    }

    public long getPreviousBundleEndTimestampMillis() {
        return this.previousBundleEndTimestampMillis_;
    }

    public long getPreviousBundleStartTimestampMillis() {
        return this.previousBundleStartTimestampMillis_;
    }

    public int getProtocolVersion() {
        return this.protocolVersion_;
    }

    public String getResettableDeviceId() {
        return this.resettableDeviceId_;
    }

    public int getRetryCounter() {
        return this.retryCounter_;
    }

    public boolean getServiceUpload() {
        return this.serviceUpload_;
    }

    public String getSessionStitchingToken() {
        return this.sessionStitchingToken_;
    }

    public String getSsaid() {
        return this.ssaid_;
    }

    public long getStartTimestampMillis() {
        return this.startTimestampMillis_;
    }

    public int getTimeZoneOffsetMinutes() {
        return this.timeZoneOffsetMinutes_;
    }

    public long getUploadTimestampMillis() {
        return this.uploadTimestampMillis_;
    }

    public long getUploadingGmpVersion() {
        return this.uploadingGmpVersion_;
    }

    public GmpMeasurement$UserAttribute getUserAttributes(int i) {
        return (GmpMeasurement$UserAttribute) this.userAttributes_.get(i);
    }

    public int getUserAttributesCount() {
        return this.userAttributes_.size();
    }

    public List
    getUserAttributesList() {
        return this.userAttributes_;
    }

    public String getUserDefaultLanguage() {
        return this.userDefaultLanguage_;
    }

    public boolean hasAppVersionMajor() {
        return (this.bitField0_ & 33554432) != 0;
    }

    public boolean hasBundleSequentialIndex() {
        return (this.bitField0_ & 1048576) != 0;
    }

    public boolean hasConfigVersion() {
        return (this.bitField0_ & 536870912) != 0;
    }

    public boolean hasConsentSignals() {
        return (this.bitField1_ & 128) != 0;
    }

    public boolean hasDevCertHash() {
        return (this.bitField0_ & 524288) != 0;
    }

    public boolean hasDynamiteVersion() {
        return (this.bitField1_ & 16) != 0;
    }

    public boolean hasEndTimestampMillis() {
        return (this.bitField0_ & 8) != 0;
    }

    public boolean hasGmpVersion() {
        return (this.bitField0_ & 16384) != 0;
    }

    public boolean hasHealthMonitor() {
        return (this.bitField0_ & 2097152) != 0;
    }

    public boolean hasLimitedAdTracking() {
        return (this.bitField0_ & 131072) != 0;
    }

    public boolean hasPreviousBundleEndTimestampMillis() {
        return (this.bitField0_ & 32) != 0;
    }

    public boolean hasPreviousBundleStartTimestampMillis() {
        return (this.bitField0_ & 16) != 0;
    }

    public boolean hasProtocolVersion() {
        return (this.bitField0_ & 1) != 0;
    }

    public boolean hasRetryCounter() {
        return (this.bitField1_ & 2) != 0;
    }

    public boolean hasServiceUpload() {
        return (this.bitField0_ & 8388608) != 0;
    }

    public boolean hasSessionStitchingToken() {
        return (this.bitField1_ & 8192) != 0;
    }

    public boolean hasStartTimestampMillis() {
        return (this.bitField0_ & 4) != 0;
    }

    public boolean hasTimeZoneOffsetMinutes() {
        return (this.bitField0_ & 1024) != 0;
    }

    public boolean hasUploadTimestampMillis() {
        return (this.bitField0_ & 2) != 0;
    }

    public boolean hasUploadingGmpVersion() {
        return (this.bitField0_ & 32768) != 0;
    }

    public static final class Builder extends GeneratedMessageLite.Builder
            implements MessageLiteOrBuilder {
        private Builder() {
            super(GmpMeasurement$MeasurementBundle.DEFAULT_INSTANCE);
        }

        public Builder addAllAudienceEvaluationResults(
                Iterable iterable) {
            copyOnWrite();
            ((GmpMeasurement$MeasurementBundle) this.instance).addAllAudienceEvaluationResults(
                    iterable);
            return this;
        }

        public Builder addAllEvents(
                Iterable iterable) {
            copyOnWrite();
            ((GmpMeasurement$MeasurementBundle) this.instance).addAllEvents(iterable);
            return this;
        }

        public Builder addAllExperimentIds(Iterable iterable) {
            copyOnWrite();
            ((GmpMeasurement$MeasurementBundle) this.instance).addAllExperimentIds(
                    iterable);
            return this;
        }

        public Builder addAllRedactedFields(Iterable iterable) {
            copyOnWrite();
            ((GmpMeasurement$MeasurementBundle) this.instance).addAllRedactedFields(iterable);
            return this;
        }

        public Builder addAllUserAttributes(
                Iterable iterable) {
            copyOnWrite();
            ((GmpMeasurement$MeasurementBundle) this.instance).addAllUserAttributes(
                    iterable);
            return this;
        }

        public Builder addEvents(GmpMeasurement$Event.Builder
                                         builder) {
            copyOnWrite();
            ((GmpMeasurement$MeasurementBundle) this.instance).addEvents((GmpMeasurement$Event) builder.build());
            return this;
        }

        public Builder addUserAttributes(
                GmpMeasurement$UserAttribute.Builder builder) {
            copyOnWrite();
            ((GmpMeasurement$MeasurementBundle) this.instance).addUserAttributes((GmpMeasurement$UserAttribute) builder.build());
            return this;
        }

        public Builder clearAppInstanceId() {
            copyOnWrite();
            ((GmpMeasurement$MeasurementBundle) this.instance).clearAppInstanceId();
            return this;
        }

        public Builder clearAudienceEvaluationResults() {
            copyOnWrite();
            ((GmpMeasurement$MeasurementBundle) this.instance).clearAudienceEvaluationResults();
            return this;
        }

        public Builder clearDeviceModel() {
            copyOnWrite();
            ((GmpMeasurement$MeasurementBundle) this.instance).clearDeviceModel();
            return this;
        }

        public Builder clearDsid() {
            copyOnWrite();
            ((GmpMeasurement$MeasurementBundle) this.instance).clearDsid();
            return this;
        }

        public Builder clearEvents() {
            copyOnWrite();
            ((GmpMeasurement$MeasurementBundle) this.instance).clearEvents();
            return this;
        }

        public Builder clearHealthMonitor() {
            copyOnWrite();
            ((GmpMeasurement$MeasurementBundle) this.instance).clearHealthMonitor();
            return this;
        }

        public Builder clearLimitedAdTracking() {
            copyOnWrite();
            ((GmpMeasurement$MeasurementBundle) this.instance).clearLimitedAdTracking();
            return this;
        }

        public Builder clearOsVersion() {
            copyOnWrite();
            ((GmpMeasurement$MeasurementBundle) this.instance).clearOsVersion();
            return this;
        }

        public Builder clearPreviousBundleEndTimestampMillis() {
            copyOnWrite();
            ((GmpMeasurement$MeasurementBundle) this.instance).clearPreviousBundleEndTimestampMillis();
            return this;
        }

        public Builder clearPreviousBundleStartTimestampMillis() {
            copyOnWrite();
            ((GmpMeasurement$MeasurementBundle) this.instance).clearPreviousBundleStartTimestampMillis();
            return this;
        }

        public Builder clearResettableDeviceId() {
            copyOnWrite();
            ((GmpMeasurement$MeasurementBundle) this.instance).clearResettableDeviceId();
            return this;
        }

        public Builder clearSessionStitchingToken() {
            copyOnWrite();
            ((GmpMeasurement$MeasurementBundle) this.instance).clearSessionStitchingToken();
            return this;
        }

        public Builder clearSsaid() {
            copyOnWrite();
            ((GmpMeasurement$MeasurementBundle) this.instance).clearSsaid();
            return this;
        }

        public String getAppId() {
            return ((GmpMeasurement$MeasurementBundle)
                    this.instance).getAppId();
        }

        public long getEndTimestampMillis() {
            return ((GmpMeasurement$MeasurementBundle) this.instance).getEndTimestampMillis();
        }

        public GmpMeasurement$Event getEvents(int i) {
            return ((GmpMeasurement$MeasurementBundle) this.instance).getEvents(i);
        }

        public int getEventsCount() {
            return ((GmpMeasurement$MeasurementBundle) this.instance).getEventsCount();
        }

        public List getEventsList() {
            return Collections.unmodifiableList(((GmpMeasurement$MeasurementBundle) this.instance).getEventsList());
        }

        public String getGmpAppId() {
            return ((GmpMeasurement$MeasurementBundle) this.instance).getGmpAppId();
        }

        public String getOsVersion() {
            return ((GmpMeasurement$MeasurementBundle) this.instance).getOsVersion();
        }

        public long getStartTimestampMillis() {
            return ((GmpMeasurement$MeasurementBundle) this.instance).getStartTimestampMillis();
        }

        public GmpMeasurement$UserAttribute getUserAttributes(int i) {
            return ((GmpMeasurement$MeasurementBundle) this.instance).getUserAttributes(i);
        }

        public int getUserAttributesCount() {
            return ((GmpMeasurement$MeasurementBundle) this.instance).getUserAttributesCount();
        }

        public List
        getUserAttributesList() {
            return Collections.unmodifiableList(((GmpMeasurement$MeasurementBundle) this.instance).getUserAttributesList());
        }

        public boolean hasHealthMonitor() {
            return ((GmpMeasurement$MeasurementBundle) this.instance).hasHealthMonitor();
        }

        public Builder removeEvents(int i) {
            copyOnWrite();
            ((GmpMeasurement$MeasurementBundle) this.instance).removeEvents(i);
            return this;
        }

        public Builder removeUserAttributes(int i) {
            copyOnWrite();
            ((GmpMeasurement$MeasurementBundle) this.instance).removeUserAttributes(i);
            return this;
        }

        public Builder setAdmobAppId(String value) {
            copyOnWrite();
            ((GmpMeasurement$MeasurementBundle) this.instance).setAdmobAppId(value);
            return this;
        }

        public Builder setAppId(String value) {
            copyOnWrite();
            ((GmpMeasurement$MeasurementBundle) this.instance).setAppId(value);
            return this;
        }

        public Builder setAppInstanceId(String value) {
            copyOnWrite();
            ((GmpMeasurement$MeasurementBundle) this.instance).setAppInstanceId(value);
            return this;
        }

        public Builder setAppStore(String value) {
            copyOnWrite();
            ((GmpMeasurement$MeasurementBundle) this.instance).setAppStore(value);
            return this;
        }

        public Builder setAppVersion(String value) {
            copyOnWrite();
            ((GmpMeasurement$MeasurementBundle) this.instance).setAppVersion(value);
            return this;
        }

        public Builder setAppVersionMajor(int value) {
            copyOnWrite();
            ((GmpMeasurement$MeasurementBundle) this.instance).setAppVersionMajor(value);
            return this;
        }

        public Builder setBundleSequentialIndex(int value) {
            copyOnWrite();
            ((GmpMeasurement$MeasurementBundle) this.instance).setBundleSequentialIndex(value);
            return this;
        }

        public Builder setChecksum(long value) {
            copyOnWrite();
            ((GmpMeasurement$MeasurementBundle) this.instance).setChecksum(value);
            return this;
        }

        public Builder setConfigVersion(long value) {
            copyOnWrite();
            ((GmpMeasurement$MeasurementBundle) this.instance).setConfigVersion(value);
            return this;
        }

        public Builder setConsentSignals(String value) {
            copyOnWrite();
            ((GmpMeasurement$MeasurementBundle) this.instance).setConsentSignals(value);
            return this;
        }

        public Builder setDevCertHash(long value) {
            copyOnWrite();
            ((GmpMeasurement$MeasurementBundle) this.instance).setDevCertHash(value);
            return this;
        }

        public Builder setDeviceModel(String value) {
            copyOnWrite();
            ((GmpMeasurement$MeasurementBundle) this.instance).setDeviceModel(value);
            return this;
        }

        public Builder setDsid(String value) {
            copyOnWrite();
            ((GmpMeasurement$MeasurementBundle) this.instance).setDsid(value);
            return this;
        }

        public Builder setDynamiteVersion(long value) {
            copyOnWrite();
            ((GmpMeasurement$MeasurementBundle) this.instance).setDynamiteVersion(value);
            return this;
        }

        public Builder setEndTimestampMillis(long value) {
            copyOnWrite();
            ((GmpMeasurement$MeasurementBundle) this.instance).setEndTimestampMillis(value);
            return this;
        }

        public Builder setEphemeralAppInstanceId(String value) {
            copyOnWrite();
            ((GmpMeasurement$MeasurementBundle) this.instance).setEphemeralAppInstanceId(value);
            return this;
        }

        public Builder setEvents(int i, GmpMeasurement$Event.Builder builder) {
            copyOnWrite();
            ((GmpMeasurement$MeasurementBundle) this.instance).setEvents(i, (GmpMeasurement$Event) builder.build());
            return this;
        }

        public Builder setFirebaseInstanceId(String value) {
            copyOnWrite();
            ((GmpMeasurement$MeasurementBundle) this.instance).setFirebaseInstanceId(value);
            return this;
        }

        public Builder setGmpAppId(String value) {
            copyOnWrite();
            ((GmpMeasurement$MeasurementBundle) this.instance).setGmpAppId(value);
            return this;
        }

        public Builder setGmpVersion(long value) {
            copyOnWrite();
            ((GmpMeasurement$MeasurementBundle) this.instance).setGmpVersion(value);
            return this;
        }

        public Builder setHealthMonitor(String value) {
            copyOnWrite();
            ((GmpMeasurement$MeasurementBundle) this.instance).setHealthMonitor(value);
            return this;
        }

        public Builder setLimitedAdTracking(boolean value) {
            copyOnWrite();
            ((GmpMeasurement$MeasurementBundle) this.instance).setLimitedAdTracking(value);
            return this;
        }

        public Builder setOsVersion(String value) {
            copyOnWrite();
            ((GmpMeasurement$MeasurementBundle) this.instance).setOsVersion(value);
            return this;
        }

        public Builder setPlatform(String value) {
            copyOnWrite();
            ((GmpMeasurement$MeasurementBundle) this.instance).setPlatform(value);
            return this;
        }

        public Builder setPlayManifest(GmpMeasurement$PlayManifest.Builder builder) {
            copyOnWrite();
            ((GmpMeasurement$MeasurementBundle) this.instance).setPlayManifest((GmpMeasurement$PlayManifest) builder.build());
            return this;
        }

        public Builder setPreviousBundleEndTimestampMillis(long value) {
            copyOnWrite();
            ((GmpMeasurement$MeasurementBundle) this.instance).setPreviousBundleEndTimestampMillis(value);
            return this;
        }

        public Builder setPreviousBundleStartTimestampMillis(long value) {
            copyOnWrite();
            ((GmpMeasurement$MeasurementBundle) this.instance).setPreviousBundleStartTimestampMillis(value);
            return this;
        }

        public Builder setProtocolVersion(int value) {
            copyOnWrite();
            ((GmpMeasurement$MeasurementBundle) this.instance).setProtocolVersion(value);
            return this;
        }

        public Builder setResettableDeviceId(String value) {
            copyOnWrite();
            ((GmpMeasurement$MeasurementBundle) this.instance).setResettableDeviceId(value);
            return this;
        }

        public Builder setRetryCounter(int value) {
            copyOnWrite();
            ((GmpMeasurement$MeasurementBundle) this.instance).setRetryCounter(value);
            return this;
        }

        public Builder setServiceUpload(boolean value) {
            copyOnWrite();
            ((GmpMeasurement$MeasurementBundle) this.instance).setServiceUpload(value);
            return this;
        }

        public Builder setSessionStitchingToken(String value) {
            copyOnWrite();
            ((GmpMeasurement$MeasurementBundle) this.instance).setSessionStitchingToken(value);
            return this;
        }

        public Builder setStartTimestampMillis(long value) {
            copyOnWrite();
            ((GmpMeasurement$MeasurementBundle) this.instance).setStartTimestampMillis(value);
            return this;
        }

        public Builder setTimeZoneOffsetMinutes(int value) {
            copyOnWrite();
            ((GmpMeasurement$MeasurementBundle) this.instance).setTimeZoneOffsetMinutes(value);
            return this;
        }

        public Builder setUploadTimestampMillis(long value) {
            copyOnWrite();
            ((GmpMeasurement$MeasurementBundle) this.instance).setUploadTimestampMillis(value);
            return this;
        }

        public Builder setUploadingGmpVersion(long value) {
            copyOnWrite();
            ((GmpMeasurement$MeasurementBundle) this.instance).setUploadingGmpVersion(value);
            return this;
        }

        public Builder setUserAttributes(int i,
                                         GmpMeasurement$UserAttribute userAttribute) {
            copyOnWrite();
            ((GmpMeasurement$MeasurementBundle) this.instance).setUserAttributes(i, userAttribute);
            return this;
        }

        public Builder setUserDefaultLanguage(String value) {
            copyOnWrite();
            ((GmpMeasurement$MeasurementBundle) this.instance).setUserDefaultLanguage(value);
            return this;
        }

        public Builder addUserAttributes(
                GmpMeasurement$UserAttribute userAttribute) {
            copyOnWrite();
            ((GmpMeasurement$MeasurementBundle) this.instance).addUserAttributes(userAttribute);
            return this;
        }
    }
}
