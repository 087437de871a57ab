package com.google.internal.people.v2;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.util.List;

public final class GetPeopleResponse extends GeneratedMessageLite implements MessageLiteOrBuilder {
    private static final GetPeopleResponse DEFAULT_INSTANCE;
    private static volatile Parser PARSER;
    private byte memoizedIsInitialized;
    private Internal.ProtobufList personResponse_;

    public static final class Builder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
        private Builder() {
            super(GetPeopleResponse.DEFAULT_INSTANCE);
        }
    }

    static {
        GetPeopleResponse getPeopleResponse = new GetPeopleResponse();
        DEFAULT_INSTANCE = getPeopleResponse;
        GeneratedMessageLite.registerDefaultInstance(GetPeopleResponse.class, getPeopleResponse);
    }

    private GetPeopleResponse() {
        this.memoizedIsInitialized = (byte) 2;
        this.personResponse_ = GeneratedMessageLite.emptyProtobufList();
    }

    public static GetPeopleResponse getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static GetPeopleResponse parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite)
            throws InvalidProtocolBufferException {
        return (GetPeopleResponse) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistryLite);
    }

    public final PersonResponse getPersonResponse(int i) {
        return (PersonResponse) this.personResponse_.get(i);
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        switch (methodToInvoke) {
            case GET_MEMOIZED_IS_INITIALIZED:
                return this.memoizedIsInitialized;
            case SET_MEMOIZED_IS_INITIALIZED:
                this.memoizedIsInitialized = obj == null ? (byte) 0 : (byte) 1;
                return null;
            case NEW_MUTABLE_INSTANCE:
                return new GetPeopleResponse();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE, "\0\u0001\0\0\u0001\u0001\u0001\0\u0001\u0001\u0001\u041b", new Object[]{"personResponse_", PersonResponse.class});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (GetPeopleResponse.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public final int getPersonResponseCount() {
        return this.personResponse_.size();
    }

    public final List getPersonResponseList() {
        return this.personResponse_;
    }
}
