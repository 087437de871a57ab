package com.google.android.libraries.mdi.sync.profile.internal;

import com.google.internal.people.v2.GetPeopleResponse;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class StoredGetPeopleResponse extends GeneratedMessageLite implements MessageLiteOrBuilder {

    private int bitField0_;
    private GetPeopleResponse getPeopleResponse_;
    private PhotoUris photoUris_;

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:

                return new StoredGetPeopleResponse();

            case NEW_BUILDER:

                return new StoredGetPeopleResponse.Builder();

            case BUILD_MESSAGE_INFO: {
                Object[] objects =
                        new Object[]{"bitField0_", "getPeopleResponse_", "photoUris_"};
                String info =
                        "\u0001\u0002\u0000\u0001\u0001\u0002\u0002\u0000\u0000\u0001\u0001\u1409\u0000\u0002\u1009\u0001";

                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }

            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;

            case GET_PARSER: {
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (StoredGetPeopleResponse.class) {
                        parser = PARSER;
                        if (parser == null) {
                            PARSER = parser = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);

                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED:
                return memoizedIsInitialized;

            case SET_MEMOIZED_IS_INITIALIZED:
                memoizedIsInitialized = (byte) (arg0 == null ? 0 : 1);
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }


    public static final class PhotoUris extends GeneratedMessageLite implements MessageLiteOrBuilder {
        private static volatile Parser PARSER;
        private static final PhotoUris DEFAULT_INSTANCE = new PhotoUris();
        private int bitField0_;
        private String tinyPhotoUri_ = "";
        private String smallPhotoUri_ = "";
        private String mediumPhotoUri_ = "";
        private String largePhotoUri_ = "";
        private String thumbnailPhotoUri_ = "";

        static {
            GeneratedMessageLite.registerDefaultInstance(PhotoUris.class, DEFAULT_INSTANCE);
        }

        private PhotoUris() {
        }

        public static PhotoUris getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new PhotoUris();

                case NEW_BUILDER:
                    return new PhotoUris.Builder();

                case BUILD_MESSAGE_INFO: {
                    Object[] objects =
                            new Object[]{
                                    "bitField0_",
                                    "tinyPhotoUri_",
                                    "smallPhotoUri_",
                                    "mediumPhotoUri_",
                                    "largePhotoUri_",
                                    "thumbnailPhotoUri_"
                            };
                    String info =
                            "\u0001\u0005\u0000\u0001\u0001\u0005\u0005\u0000\u0000\u0000\u0001\u1008\u0000\u0002\u1008\u0001\u0003\u1008\u0002\u0004\u1008\u0003\u0005\u1008\u0004";

                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }

                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;

                case GET_PARSER: {
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized (PhotoUris.class) {
                            parser = PARSER;
                            if (parser == null) {
                                PARSER = parser = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);

                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte) 1;

                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public String getLargePhotoUri() {
            return largePhotoUri_;
        }

        public String getMediumPhotoUri() {
            return mediumPhotoUri_;
        }

        public String getSmallPhotoUri() {
            return smallPhotoUri_;
        }

        public String getThumbnailPhotoUri() {
            return thumbnailPhotoUri_;
        }

        public String getTinyPhotoUri() {
            return tinyPhotoUri_;
        }

        public static final class Builder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {

            private Builder() {
                super(PhotoUris.DEFAULT_INSTANCE);
            }
        }
    }

    public static final class Builder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
        private Builder() {
            super(StoredGetPeopleResponse.DEFAULT_INSTANCE);
        }
    }

    private StoredGetPeopleResponse() {
    }

    private static final StoredGetPeopleResponse DEFAULT_INSTANCE;

    public static StoredGetPeopleResponse getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser PARSER;

    public GetPeopleResponse getGetPeopleResponse() {
        GetPeopleResponse getPeopleResponse = getPeopleResponse_ == null ? GetPeopleResponse.getDefaultInstance() : getPeopleResponse_;
        return getPeopleResponse;
    }

    public PhotoUris getPhotoUris(){
        PhotoUris photoUris = this.photoUris_ == null ? PhotoUris.getDefaultInstance() : photoUris_;
        return photoUris;
    }

    static {
        DEFAULT_INSTANCE = new StoredGetPeopleResponse();
        GeneratedMessageLite.registerDefaultInstance(StoredGetPeopleResponse.class, DEFAULT_INSTANCE);
    }

    private byte memoizedIsInitialized = 2;
}
