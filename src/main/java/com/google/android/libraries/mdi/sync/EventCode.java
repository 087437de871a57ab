/*
 * Enum of event codes, each tied to a fixed integer number in the protobuf lite enum style.
 * getNumber returns a constant's number, forNumber maps a number back to its constant, and
 * internalValueMap exposes that same lookup to protobuf runtime code. Numbers are grouped in
 * blocks of a thousand by event source. Declaration order does not match numeric order, so
 * ordinal() must never stand in for the number.
 */
package com.google.android.libraries.mdi.sync;

import com.google.protobuf.Internal;

public enum EventCode implements Internal.EnumLite {
    UNKNOWN_EVENT_CODE(0),
    PROFILE_CACHE_LIBRARY_GET_PEOPLE_ME_CALLED(1000),
    PROFILE_CACHE_LIBRARY_GET_CACHED_PEOPLE_ME_OR_SYNC_CALLED(1005),
    PROFILE_CACHE_LIBRARY_GET_PERSON_PHOTO_ME_CALLED(1001),
    PROFILE_CACHE_LIBRARY_GET_CACHED_PERSON_PHOTO_ME_OR_SYNC_CALLED(1006),
    PROFILE_CACHE_LIBRARY_UPDATE_PERSON_ME_CALLED(1002),
    PROFILE_CACHE_LIBRARY_UPDATE_PERSON_PHOTO_ME_CALLED(1003),
    PROFILE_CACHE_LIBRARY_DELETE_PERSON_PHOTO_ME_CALLED(1007),
    PROFILE_CACHE_LIBRARY_DASU(1004),
    MDISYNC_MODULE_API_CALLED(2000),
    MDISYNC_MODULE_BACKGROUND_TASK_EXECUTED(2001),
    MDISYNC_MODULE_FLAG_CHANGED(2002),
    MDISYNC_MODULE_INITIALIZED(2003),
    MDISYNC_MODULE_PROFILE_DASU(2004),
    MDISYNC_MODULE_GIS_DASU(2005),
    MDISYNC_MODULE_PUSH_MESSAGE(2006),
    SPE_SYNC_COMPLETED(3000),
    SPE_SYNC_DASU(3001),
    SPE_SYNC_DADS(3002),
    INFINITE_DATA_DADS(4000),
    GIS_LIBRARY_GET_SETTINGS_CALLED(5000),
    GIS_LIBRARY_UPDATE_SETTINGS_CALLED(5001),
    GIS_LIBRARY_DASU(5002);
    
    /**
     * Delegates to forNumber, so an unrecognized number found through this map also yields null.
     */
    private static final Internal.EnumLiteMap<EventCode> internalValueMap = new Internal.EnumLiteMap<EventCode>() {
        public final EventCode findValueByNumber(int number) {
            return EventCode.forNumber(number);
        }
    };
    /**
     * Fixed wire number, separate from the ordinal:
     * PROFILE_CACHE_LIBRARY_GET_CACHED_PEOPLE_ME_OR_SYNC_CALLED has ordinal 2 but number 1005.
     */
    private final int value;

    public final int getNumber() {
        return this.value;
    }

    /**
     * Looks up by number with an explicit switch, so a newly added constant must also get a case
     * here or it will never be found.
     */
    public static EventCode forNumber(int value) {
        switch (value) {
            case 0:
                return UNKNOWN_EVENT_CODE;
            case 1000:
                return PROFILE_CACHE_LIBRARY_GET_PEOPLE_ME_CALLED;
            case 1001:
                return PROFILE_CACHE_LIBRARY_GET_PERSON_PHOTO_ME_CALLED;
            case 1002:
                return PROFILE_CACHE_LIBRARY_UPDATE_PERSON_ME_CALLED;
            case 1003:
                return PROFILE_CACHE_LIBRARY_UPDATE_PERSON_PHOTO_ME_CALLED;
            case 1004:
                return PROFILE_CACHE_LIBRARY_DASU;
            case 1005:
                return PROFILE_CACHE_LIBRARY_GET_CACHED_PEOPLE_ME_OR_SYNC_CALLED;
            case 1006:
                return PROFILE_CACHE_LIBRARY_GET_CACHED_PERSON_PHOTO_ME_OR_SYNC_CALLED;
            case 1007:
                return PROFILE_CACHE_LIBRARY_DELETE_PERSON_PHOTO_ME_CALLED;
            case 2000:
                return MDISYNC_MODULE_API_CALLED;
            case 2001:
                return MDISYNC_MODULE_BACKGROUND_TASK_EXECUTED;
            case 2002:
                return MDISYNC_MODULE_FLAG_CHANGED;
            case 2003:
                return MDISYNC_MODULE_INITIALIZED;
            case 2004:
                return MDISYNC_MODULE_PROFILE_DASU;
            case 2005:
                return MDISYNC_MODULE_GIS_DASU;
            case 2006:
                return MDISYNC_MODULE_PUSH_MESSAGE;
            case 3000:
                return SPE_SYNC_COMPLETED;
            case 3001:
                return SPE_SYNC_DASU;
            case 3002:
                return SPE_SYNC_DADS;
            case 4000:
                return INFINITE_DATA_DADS;
            case 5000:
                return GIS_LIBRARY_GET_SETTINGS_CALLED;
            case 5001:
                return GIS_LIBRARY_UPDATE_SETTINGS_CALLED;
            case 5002:
                return GIS_LIBRARY_DASU;
            // Numbers without a constant, such as 1008 or 2007, return null rather than
            // UNKNOWN_EVENT_CODE, so callers must check for null.
            default:
                return null;
        }
    }

    private EventCode(int value) {
        this.value = value;
    }

    public final String toString() {
        String valueOf = String.valueOf(getClass().getName());
        String valueOf2 = String.valueOf(Integer.toHexString(System.identityHashCode(this)));
        int number = getNumber();
        // The computed length is only a starting capacity, and StringBuilder grows if it is short.
        // The output takes the form <class@hexhash number=1000
        // name=PROFILE_CACHE_LIBRARY_GET_PEOPLE_ME_CALLED>.
        return new StringBuilder(((valueOf.length() + 35) + valueOf2.length()) + name().length()).append("<").append(valueOf).append('@').append(valueOf2).append(" number=").append(number).append(" name=").append(name()).append('>').toString();
    }
}
