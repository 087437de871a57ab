/*
 * Defines a Binder interface for a measurement service, together with both ends of its transport.
 * Stub.asInterface turns an IBinder into an IMeasurementService: it returns the object attached in
 * this process when there is one, and otherwise wraps the binder in a Proxy. Proxy methods write
 * their arguments into a Parcel and send it with a fixed integer code. Stub.dispatchTransaction
 * branches on that code, reads the arguments back in the same order, calls the matching abstract
 * method, then writes an exception header and any result. Both ends must agree on the descriptor
 * string, the code for each method, and the order and type of every field.
 */
package com.google.android.gms.measurement.internal;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.aidl.BaseProxy;
import com.google.android.aidl.BaseStub;
import com.google.android.aidl.Codecs;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method throws RemoteException because calls through a Proxy go over a Binder transaction.
 * The methods ending in As take plain strings where their counterparts take an AppMetadata
 * parcelable.
 */
public interface IMeasurementService extends IInterface {
    /**
     * Transaction code 4; the request carries only the AppMetadata and the reply has no payload.
     */
    void appLaunch(AppMetadata appMetadata) throws RemoteException;

    /**
     * Transaction code 11; the reply carries a single string after the exception header.
     */
    String getAppInstanceId(AppMetadata appMetadata) throws RemoteException;

    /**
     * Transaction code 7; the request is AppMetadata followed by the boolean, and the stub answers
     * with a typed list.
     */
    List getUserProperties(AppMetadata appMetadata, boolean flag) throws RemoteException;

    /**
     * Transaction code 1; EventParcel is written before AppMetadata and the reply has no payload.
     */
    void logEvent(EventParcel eventParcel, AppMetadata appMetadata) throws RemoteException;

    /**
     * Transaction code 9; the request is EventParcel then a string, and the reply is a byte array,
     * so a null array written by the stub comes back to the proxy as null.
     */
    byte[] logEventAndBundle(EventParcel eventParcel, String first) throws RemoteException;

    /**
     * Transaction code 5; EventParcel followed by two strings, no reply payload.
     */
    void logEventAs(EventParcel eventParcel, String first, String second) throws RemoteException;

    /**
     * Transaction code 16; two strings then AppMetadata, with a reply list of
     * ConditionalUserPropertyParcel.
     */
    List queryConditionalUserProperties(String first, String second, AppMetadata appMetadata) throws RemoteException;

    /**
     * Transaction code 17; three strings, with a reply list of ConditionalUserPropertyParcel.
     */
    List queryConditionalUserPropertiesAs(String first, String second, String third) throws RemoteException;

    /**
     * Transaction code 14; two strings, the boolean, and AppMetadata last, which is the reverse of
     * getUserProperties where AppMetadata comes before the boolean.
     */
    List queryUserProperties(String first, String second, boolean flag, AppMetadata appMetadata) throws RemoteException;

    /**
     * Transaction code 15; three strings then the boolean, with a reply list of
     * UserAttributeParcel.
     */
    List queryUserPropertiesAs(String first, String second, String third, boolean flag) throws RemoteException;

    /**
     * Transaction code 18; AppMetadata only.
     */
    void resetAnalyticsData(AppMetadata appMetadata) throws RemoteException;

    /**
     * Transaction code 12; the ConditionalUserPropertyParcel is written before AppMetadata.
     */
    void setConditionalUserProperty(ConditionalUserPropertyParcel conditionalUserPropertyParcel, AppMetadata appMetadata) throws RemoteException;

    /**
     * Transaction code 13; only the ConditionalUserPropertyParcel is sent.
     */
    void setConditionalUserPropertyAs(ConditionalUserPropertyParcel conditionalUserPropertyParcel) throws RemoteException;

    /**
     * Transaction code 20, the highest code dispatchTransaction handles.
     */
    void setConsent(AppMetadata appMetadata) throws RemoteException;

    /**
     * Transaction code 10; the long goes first on the wire, ahead of the three strings.
     */
    void setCurrentScreen(long number, String first, String second, String third) throws RemoteException;

    /**
     * Transaction code 19; the Bundle is marshalled with the same Codecs parcelable helper as the
     * custom parcels, then AppMetadata.
     */
    void setDefaultEventParameters(Bundle bundle, AppMetadata appMetadata) throws RemoteException;

    /**
     * Transaction code 6; AppMetadata only.
     */
    void setMeasurementEnabled(AppMetadata appMetadata) throws RemoteException;

    /**
     * Transaction code 2; UserAttributeParcel then AppMetadata.
     */
    void setUserAttribute(UserAttributeParcel userAttributeParcel, AppMetadata appMetadata) throws RemoteException;

    /**
     * Service-side base class: a subclass implements the interface methods, and
     * dispatchTransaction, overriding BaseStub, maps incoming transaction codes onto them.
     */
    public static abstract class Stub extends BaseStub implements IMeasurementService {
        public Stub() {
            // This descriptor is the same string used in asInterface and in the Proxy constructor;
            // the three must stay identical for lookup and proxying to line up.
            super("com.google.android.gms.measurement.internal.IMeasurementService");
        }

        /**
         * Converts a raw binder into the interface type, either as the local object or as a
         * marshalling Proxy.
         */
        public static IMeasurementService asInterface(IBinder iBinder) {
            // A null binder yields null instead of a Proxy around null.
            if (iBinder == null) {
                return null;
            }
            // queryLocalInterface finds an interface attached to this binder under the descriptor
            // in the same process, which lets calls skip parceling entirely; for a remote binder
            // it gives null and control falls through to the Proxy.
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.measurement.internal.IMeasurementService");
            if (queryLocalInterface instanceof IMeasurementService) {
                return (IMeasurementService) queryLocalInterface;
            }
            // A fresh Proxy is built on every call; wrappers are not cached here.
            return new Proxy(iBinder);
        }

        @Override
        protected boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            if (i == 1) {
                EventParcel eventParcel = (EventParcel) Codecs.createParcelable(parcel, EventParcel.CREATOR);
                AppMetadata appMetadata = (AppMetadata) Codecs.createParcelable(parcel, AppMetadata.CREATOR);
                // Each branch calls this after reading its final argument and before running the
                // implementation, so all reads for a code must be finished by this point.
                enforceNoDataAvail(parcel);
                logEvent(eventParcel, appMetadata);
                // The exception header is written before any result so the proxy can check it
                // first; void methods add nothing after it.
                parcel2.writeNoException();
                return true;
            } else if (i == 2) {
                UserAttributeParcel userAttributeParcel = (UserAttributeParcel) Codecs.createParcelable(parcel, UserAttributeParcel.CREATOR);
                AppMetadata appMetadata = (AppMetadata) Codecs.createParcelable(parcel, AppMetadata.CREATOR);
                enforceNoDataAvail(parcel);
                setUserAttribute(userAttributeParcel, appMetadata);
                parcel2.writeNoException();
                return true;
            } else if (i != 4) {
                if (i == 5) {
                    EventParcel eventParcel = (EventParcel) Codecs.createParcelable(parcel, EventParcel.CREATOR);
                    String readString = parcel.readString();
                    String readString2 = parcel.readString();
                    enforceNoDataAvail(parcel);
                    logEventAs(eventParcel, readString, readString2);
                    parcel2.writeNoException();
                    return true;
                } else if (i == 6) {
                    AppMetadata appMetadata = (AppMetadata) Codecs.createParcelable(parcel, AppMetadata.CREATOR);
                    enforceNoDataAvail(parcel);
                    setMeasurementEnabled(appMetadata);
                    parcel2.writeNoException();
                    return true;
                } else if (i == 7) {
                    AppMetadata appMetadata = (AppMetadata) Codecs.createParcelable(parcel, AppMetadata.CREATOR);
                    // The boolean is read after AppMetadata, mirroring the order of the
                    // getUserProperties parameters.
                    boolean flag = Codecs.createBoolean(parcel);
                    enforceNoDataAvail(parcel);
                    List userProperties = getUserProperties(appMetadata, flag);
                    parcel2.writeNoException();
                    // writeTypedList needs Parcelable elements; the raw List returned by the
                    // implementation leaves that unchecked at compile time.
                    parcel2.writeTypedList(userProperties);
                    return true;
                } else if (i == 9) {
                    EventParcel eventParcel = (EventParcel) Codecs.createParcelable(parcel, EventParcel.CREATOR);
                    String readString = parcel.readString();
                    enforceNoDataAvail(parcel);
                    byte[] logEventAndBundle = logEventAndBundle(eventParcel, readString);
                    parcel2.writeNoException();
                    // The array follows the exception header, where the proxy reads it with
                    // createByteArray.
                    parcel2.writeByteArray(logEventAndBundle);
                    return true;
                } else if (i == 10) {
                    // The long is read first because setCurrentScreen in the proxy writes it
                    // before the three strings.
                    long readLong = parcel.readLong();
                    String readString2 = parcel.readString();
                    String readString3 = parcel.readString();
                    String readString4 = parcel.readString();
                    enforceNoDataAvail(parcel);
                    setCurrentScreen(readLong, readString2, readString3, readString4);
                    parcel2.writeNoException();
                    return true;
                } else if (i == 11) {
                    AppMetadata appMetadata = (AppMetadata) Codecs.createParcelable(parcel, AppMetadata.CREATOR);
                    enforceNoDataAvail(parcel);
                    String appInstanceId = getAppInstanceId(appMetadata);
                    parcel2.writeNoException();
                    parcel2.writeString(appInstanceId);
                    return true;
                } else if (i == 12) {
                    ConditionalUserPropertyParcel conditionalUserPropertyParcel = (ConditionalUserPropertyParcel) Codecs.createParcelable(parcel, ConditionalUserPropertyParcel.CREATOR);
                    AppMetadata appMetadata = (AppMetadata) Codecs.createParcelable(parcel, AppMetadata.CREATOR);
                    enforceNoDataAvail(parcel);
                    setConditionalUserProperty(conditionalUserPropertyParcel, appMetadata);
                    parcel2.writeNoException();
                    return true;
                } else if (i == 13) {
                    ConditionalUserPropertyParcel conditionalUserPropertyParcel = (ConditionalUserPropertyParcel) Codecs.createParcelable(parcel, ConditionalUserPropertyParcel.CREATOR);
                    enforceNoDataAvail(parcel);
                    setConditionalUserPropertyAs(conditionalUserPropertyParcel);
                    parcel2.writeNoException();
                    return true;
                } else if (i == 14) {
                    String readString5 = parcel.readString();
                    String readString6 = parcel.readString();
                    // Here the boolean comes after both strings and before AppMetadata, matching
                    // the proxy writes for code 14.
                    boolean flag = Codecs.createBoolean(parcel);
                    // AppMetadata is last for this code, unlike code 7 where it is read first.
                    AppMetadata appMetadata = (AppMetadata) Codecs.createParcelable(parcel, AppMetadata.CREATOR);
                    enforceNoDataAvail(parcel);
                    List queryUserProperties = queryUserProperties(readString5, readString6, flag, appMetadata);
                    parcel2.writeNoException();
                    parcel2.writeTypedList(queryUserProperties);
                    return true;
                } else if (i == 15) {
                    String readString5 = parcel.readString();
                    String readString6 = parcel.readString();
                    String readString7 = parcel.readString();
                    // For code 15 the boolean is the final field, after three strings.
                    boolean flag = Codecs.createBoolean(parcel);
                    enforceNoDataAvail(parcel);
                    List queryUserPropertiesAs = queryUserPropertiesAs(readString5, readString6, readString7, flag);
                    parcel2.writeNoException();
                    parcel2.writeTypedList(queryUserPropertiesAs);
                    return true;
                } else if (i == 16) {
                    String readString7 = parcel.readString();
                    String readString8 = parcel.readString();
                    AppMetadata appMetadata = (AppMetadata) Codecs.createParcelable(parcel, AppMetadata.CREATOR);
                    enforceNoDataAvail(parcel);
                    List queryConditionalUserProperties = queryConditionalUserProperties(readString7, readString8, appMetadata);
                    parcel2.writeNoException();
                    parcel2.writeTypedList(queryConditionalUserProperties);
                    return true;
                } else if (i == 17) {
                    String readString7 = parcel.readString();
                    String readString8 = parcel.readString();
                    String readString9 = parcel.readString();
                    enforceNoDataAvail(parcel);
                    List queryConditionalUserPropertiesAs = queryConditionalUserPropertiesAs(readString7, readString8, readString9);
                    parcel2.writeNoException();
                    parcel2.writeTypedList(queryConditionalUserPropertiesAs);
                    return true;
                } else if (i == 18) {
                    AppMetadata appMetadata = (AppMetadata) Codecs.createParcelable(parcel, AppMetadata.CREATOR);
                    enforceNoDataAvail(parcel);
                    resetAnalyticsData(appMetadata);
                    parcel2.writeNoException();
                    return true;
                } else if (i == 19) {
                    // The Bundle is rebuilt through Codecs.createParcelable with Bundle.CREATOR,
                    // the same path used for the custom parcel types.
                    Bundle bundle = (Bundle) Codecs.createParcelable(parcel, Bundle.CREATOR);
                    AppMetadata appMetadata = (AppMetadata) Codecs.createParcelable(parcel, AppMetadata.CREATOR);
                    enforceNoDataAvail(parcel);
                    setDefaultEventParameters(bundle, appMetadata);
                    parcel2.writeNoException();
                    return true;
                } else if (i != 20) {
                    return false;
                } else {
                    AppMetadata appMetadata = (AppMetadata) Codecs.createParcelable(parcel, AppMetadata.CREATOR);
                    enforceNoDataAvail(parcel);
                    setConsent(appMetadata);
                    parcel2.writeNoException();
                    return true;
                }
            } else {
                // Code 4 reaches this branch through the i != 4 test failing at the outer level.
                AppMetadata appMetadata = (AppMetadata) Codecs.createParcelable(parcel, AppMetadata.CREATOR);
                enforceNoDataAvail(parcel);
                appLaunch(appMetadata);
                parcel2.writeNoException();
                return true;
            }
        }

        /**
         * Client-side implementation; its constructor is package-private, so code outside this
         * package gets one through asInterface.
         */
        public static class Proxy extends BaseProxy implements IMeasurementService {
            Proxy(IBinder iBinder) {
                super(iBinder, "com.google.android.gms.measurement.internal.IMeasurementService");
            }

            @Override // com.google.android.gms.measurement.internal.IMeasurementService
            public void logEvent(EventParcel eventParcel, AppMetadata appMetadata) throws RemoteException {
                // The request Parcel comes from obtainAndWriteInterfaceToken, and the arguments
                // are appended after that in the order the code 1 branch reads them.
                Parcel obtainAndWriteInterfaceToken = obtainAndWriteInterfaceToken();
                Codecs.writeParcelable(obtainAndWriteInterfaceToken, eventParcel);
                Codecs.writeParcelable(obtainAndWriteInterfaceToken, appMetadata);
                // The void variant is used when the reply carries nothing but the exception
                // header.
                transactAndReadExceptionReturnVoid(1, obtainAndWriteInterfaceToken);
            }

            @Override // com.google.android.gms.measurement.internal.IMeasurementService
            public void setUserAttribute(UserAttributeParcel userAttributeParcel, AppMetadata appMetadata) throws RemoteException {
                Parcel obtainAndWriteInterfaceToken = obtainAndWriteInterfaceToken();
                Codecs.writeParcelable(obtainAndWriteInterfaceToken, userAttributeParcel);
                Codecs.writeParcelable(obtainAndWriteInterfaceToken, appMetadata);
                transactAndReadExceptionReturnVoid(2, obtainAndWriteInterfaceToken);
            }

            @Override // com.google.android.gms.measurement.internal.IMeasurementService
            public void appLaunch(AppMetadata appMetadata) throws RemoteException {
                Parcel obtainAndWriteInterfaceToken = obtainAndWriteInterfaceToken();
                Codecs.writeParcelable(obtainAndWriteInterfaceToken, appMetadata);
                transactAndReadExceptionReturnVoid(4, obtainAndWriteInterfaceToken);
            }

            @Override // com.google.android.gms.measurement.internal.IMeasurementService
            public void logEventAs(EventParcel eventParcel, String first, String second) throws RemoteException {
                Parcel obtainAndWriteInterfaceToken = obtainAndWriteInterfaceToken();
                Codecs.writeParcelable(obtainAndWriteInterfaceToken, eventParcel);
                // The strings follow EventParcel, in the same order the code 5 branch reads them.
                obtainAndWriteInterfaceToken.writeString(first);
                obtainAndWriteInterfaceToken.writeString(second);
                transactAndReadExceptionReturnVoid(5, obtainAndWriteInterfaceToken);
            }

            @Override // com.google.android.gms.measurement.internal.IMeasurementService
            public List getUserProperties(AppMetadata appMetadata, boolean flag) throws RemoteException {
                throw null;
            }

            @Override // com.google.android.gms.measurement.internal.IMeasurementService
            public byte[] logEventAndBundle(EventParcel eventParcel, String first) throws RemoteException {
                Parcel obtainAndWriteInterfaceToken = obtainAndWriteInterfaceToken();
                Codecs.writeParcelable(obtainAndWriteInterfaceToken, eventParcel);
                obtainAndWriteInterfaceToken.writeString(first);
                // The reply Parcel handed back here is read and then recycled, so only the
                // extracted array leaves this method.
                Parcel transactAndReadException = transactAndReadException(9, obtainAndWriteInterfaceToken);
                byte[] createByteArray = transactAndReadException.createByteArray();
                transactAndReadException.recycle();
                return createByteArray;
            }

            @Override // com.google.android.gms.measurement.internal.IMeasurementService
            public String getAppInstanceId(AppMetadata appMetadata) throws RemoteException {
                Parcel obtainAndWriteInterfaceToken = obtainAndWriteInterfaceToken();
                Codecs.writeParcelable(obtainAndWriteInterfaceToken, appMetadata);
                Parcel transactAndReadException = transactAndReadException(11, obtainAndWriteInterfaceToken);
                // The string is read after the exception header, matching writeString in the code
                // 11 branch.
                String readString = transactAndReadException.readString();
                transactAndReadException.recycle();
                return readString;
            }

            @Override // com.google.android.gms.measurement.internal.IMeasurementService
            public void setConditionalUserProperty(ConditionalUserPropertyParcel conditionalUserPropertyParcel, AppMetadata appMetadata) throws RemoteException {
                Parcel obtainAndWriteInterfaceToken = obtainAndWriteInterfaceToken();
                Codecs.writeParcelable(obtainAndWriteInterfaceToken, conditionalUserPropertyParcel);
                Codecs.writeParcelable(obtainAndWriteInterfaceToken, appMetadata);
                transactAndReadExceptionReturnVoid(12, obtainAndWriteInterfaceToken);
            }

            @Override // com.google.android.gms.measurement.internal.IMeasurementService
            public void setConditionalUserPropertyAs(ConditionalUserPropertyParcel conditionalUserPropertyParcel) throws RemoteException {
                Parcel obtainAndWriteInterfaceToken = obtainAndWriteInterfaceToken();
                Codecs.writeParcelable(obtainAndWriteInterfaceToken, conditionalUserPropertyParcel);
                transactAndReadExceptionReturnVoid(13, obtainAndWriteInterfaceToken);
            }

            @Override // com.google.android.gms.measurement.internal.IMeasurementService
            public List queryConditionalUserProperties(String first, String second, AppMetadata appMetadata) throws RemoteException {
                Parcel obtainAndWriteInterfaceToken = obtainAndWriteInterfaceToken();
                obtainAndWriteInterfaceToken.writeString(first);
                obtainAndWriteInterfaceToken.writeString(second);
                Codecs.writeParcelable(obtainAndWriteInterfaceToken, appMetadata);
                // Code 16 pairs with the branch that reads two strings and then AppMetadata.
                Parcel transactAndReadException = transactAndReadException(16, obtainAndWriteInterfaceToken);
                // createTypedArrayList builds a new ArrayList using the CREATOR; the element type
                // is fixed to ConditionalUserPropertyParcel although the method returns a raw
                // List.
                ArrayList<ConditionalUserPropertyParcel> createTypedArrayList = transactAndReadException.createTypedArrayList(ConditionalUserPropertyParcel.CREATOR);
                // Recycling happens only after the list is built, since the list is read out of
                // this Parcel.
                transactAndReadException.recycle();
                return createTypedArrayList;
            }

            @Override // com.google.android.gms.measurement.internal.IMeasurementService
            public List queryConditionalUserPropertiesAs(String first, String second, String third) throws RemoteException {
                Parcel obtainAndWriteInterfaceToken = obtainAndWriteInterfaceToken();
                obtainAndWriteInterfaceToken.writeString(first);
                obtainAndWriteInterfaceToken.writeString(second);
                obtainAndWriteInterfaceToken.writeString(third);
                Parcel transactAndReadException = transactAndReadException(17, obtainAndWriteInterfaceToken);
                ArrayList<ConditionalUserPropertyParcel> createTypedArrayList = transactAndReadException.createTypedArrayList(ConditionalUserPropertyParcel.CREATOR);
                transactAndReadException.recycle();
                return createTypedArrayList;
            }

            @Override // com.google.android.gms.measurement.internal.IMeasurementService
            public List queryUserProperties(String first, String second, boolean flag, AppMetadata appMetadata) throws RemoteException {
                Parcel obtainAndWriteInterfaceToken = obtainAndWriteInterfaceToken();
                obtainAndWriteInterfaceToken.writeString(first);
                obtainAndWriteInterfaceToken.writeString(second);
                // The boolean is written through Codecs before AppMetadata, the order the code 14
                // branch reads.
                Codecs.writeBoolean(obtainAndWriteInterfaceToken, flag);
                Codecs.writeParcelable(obtainAndWriteInterfaceToken, appMetadata);
                Parcel transactAndReadException = transactAndReadException(14, obtainAndWriteInterfaceToken);
                // The reply for the user property queries is decoded as UserAttributeParcel
                // elements.
                ArrayList<UserAttributeParcel> createTypedArrayList = transactAndReadException.createTypedArrayList(UserAttributeParcel.CREATOR);
                transactAndReadException.recycle();
                return createTypedArrayList;
            }

            @Override // com.google.android.gms.measurement.internal.IMeasurementService
            public List queryUserPropertiesAs(String first, String second, String third, boolean flag) throws RemoteException {
                Parcel obtainAndWriteInterfaceToken = obtainAndWriteInterfaceToken();
                obtainAndWriteInterfaceToken.writeString(first);
                obtainAndWriteInterfaceToken.writeString(second);
                obtainAndWriteInterfaceToken.writeString(third);
                // The boolean is the final field for code 15, after the three strings.
                Codecs.writeBoolean(obtainAndWriteInterfaceToken, flag);
                Parcel transactAndReadException = transactAndReadException(15, obtainAndWriteInterfaceToken);
                ArrayList<UserAttributeParcel> createTypedArrayList = transactAndReadException.createTypedArrayList(UserAttributeParcel.CREATOR);
                transactAndReadException.recycle();
                return createTypedArrayList;
            }

            @Override // com.google.android.gms.measurement.internal.IMeasurementService
            public void setCurrentScreen(long number, String first, String second, String third) throws RemoteException {
                Parcel obtainAndWriteInterfaceToken = obtainAndWriteInterfaceToken();
                // The long is written first, matching readLong at the start of the code 10 branch.
                obtainAndWriteInterfaceToken.writeLong(number);
                obtainAndWriteInterfaceToken.writeString(first);
                obtainAndWriteInterfaceToken.writeString(second);
                obtainAndWriteInterfaceToken.writeString(third);
                transactAndReadExceptionReturnVoid(10, obtainAndWriteInterfaceToken);
            }

            @Override // com.google.android.gms.measurement.internal.IMeasurementService
            public void setMeasurementEnabled(AppMetadata appMetadata) throws RemoteException {
                Parcel obtainAndWriteInterfaceToken = obtainAndWriteInterfaceToken();
                Codecs.writeParcelable(obtainAndWriteInterfaceToken, appMetadata);
                transactAndReadExceptionReturnVoid(6, obtainAndWriteInterfaceToken);
            }

            @Override // com.google.android.gms.measurement.internal.IMeasurementService
            public void resetAnalyticsData(AppMetadata appMetadata) throws RemoteException {
                Parcel obtainAndWriteInterfaceToken = obtainAndWriteInterfaceToken();
                Codecs.writeParcelable(obtainAndWriteInterfaceToken, appMetadata);
                transactAndReadExceptionReturnVoid(18, obtainAndWriteInterfaceToken);
            }

            @Override // com.google.android.gms.measurement.internal.IMeasurementService
            public void setDefaultEventParameters(Bundle bundle, AppMetadata appMetadata) throws RemoteException {
                Parcel obtainAndWriteInterfaceToken = obtainAndWriteInterfaceToken();
                // The Bundle goes through the same Codecs helper as the other parcelables so that
                // the stub can read it back with Bundle.CREATOR.
                Codecs.writeParcelable(obtainAndWriteInterfaceToken, bundle);
                Codecs.writeParcelable(obtainAndWriteInterfaceToken, appMetadata);
                transactAndReadExceptionReturnVoid(19, obtainAndWriteInterfaceToken);
            }

            @Override // com.google.android.gms.measurement.internal.IMeasurementService
            public void setConsent(AppMetadata appMetadata) throws RemoteException {
                Parcel obtainAndWriteInterfaceToken = obtainAndWriteInterfaceToken();
                Codecs.writeParcelable(obtainAndWriteInterfaceToken, appMetadata);
                // Code 20 matches the last else-if chain entry, which calls setConsent on the
                // service side.
                transactAndReadExceptionReturnVoid(20, obtainAndWriteInterfaceToken);
            }
        }
    }
}
