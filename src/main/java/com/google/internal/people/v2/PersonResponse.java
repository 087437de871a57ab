package com.google.internal.people.v2;

import com.google.apps.people.oz.apiary.ext.proto.MergedPerson$Person;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class PersonResponse extends GeneratedMessageLite implements MessageLiteOrBuilder {
    private static final PersonResponse DEFAULT_INSTANCE;
    private static volatile Parser PARSER;
    private MergedPerson$Person person_;
    private byte memoizedIsInitialized;
    private String personId_;
    private String debugInfo_;

    public static final class Builder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
        private Builder() {
            super(PersonResponse.DEFAULT_INSTANCE);
        }
    }

    static {
        PersonResponse personResponse = new PersonResponse();
        DEFAULT_INSTANCE = personResponse;
        GeneratedMessageLite.registerDefaultInstance(PersonResponse.class, personResponse);
    }

    private PersonResponse() {
        this.memoizedIsInitialized = (byte) 2;
        this.personId_ = "";
        this.debugInfo_ = "";
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        switch (methodToInvoke) {
            case GET_MEMOIZED_IS_INITIALIZED:
                return Byte.valueOf(this.memoizedIsInitialized);
            case SET_MEMOIZED_IS_INITIALIZED:
                this.memoizedIsInitialized = obj != null ? (byte) 1 : (byte) 0;
                return null;
            case NEW_MUTABLE_INSTANCE:
                return new PersonResponse();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE, "\0\u0001\0\0\u0003\u0003\u0001\0\0\u0001\u0003\u0409", new Object[]{"person_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (PersonResponse.class) {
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

    public MergedPerson$Person getPerson() {
        MergedPerson$Person person = this.person_;
        return person == null ? MergedPerson$Person.getDefaultInstance() : person;
    }
}
