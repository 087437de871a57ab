package com.google.android.gms.measurement.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.util.List;

public final class GmpAudience$StringFilter extends GeneratedMessageLite implements MessageLiteOrBuilder {
    private static final GmpAudience$StringFilter DEFAULT_INSTANCE = new GmpAudience$StringFilter();
    private static volatile Parser PARSER;
    private int bitField0_;
    private boolean caseSensitive_;
    private String expression_ = "";
    private Internal.ProtobufList expressionList_ = emptyProtobufList();
    private int matchType_;

    public enum MatchType implements Internal.EnumLite {
        UNKNOWN_MATCH_TYPE(0),
        REGEXP(1),
        BEGINS_WITH(2),
        ENDS_WITH(3),
        PARTIAL(4),
        EXACT(5),
        IN_LIST(6);

        private static final Internal.EnumLiteMap internalValueMap = new Internal.EnumLiteMap() {
            public MatchType findValueByNumber(int number) {
                return MatchType.forNumber(number);
            }
        };
        private final int value;

        private static final class MatchTypeVerifier implements Internal.EnumVerifier {
            static final Internal.EnumVerifier INSTANCE = new MatchTypeVerifier();

            private MatchTypeVerifier() {
            }

            public boolean isInRange(int number) {
                return MatchType.forNumber(number) != null;
            }
        }

        private MatchType(int value) {
            this.value = value;
        }

        public static MatchType forNumber(int number) {
            switch (number) {
                case 0:
                    return UNKNOWN_MATCH_TYPE;
                case 1:
                    return REGEXP;
                case 2:
                    return BEGINS_WITH;
                case 3:
                    return ENDS_WITH;
                case 4:
                    return PARTIAL;
                case 5:
                    return EXACT;
                case 6:
                    return IN_LIST;
                default:
                    return null;
            }
        }

        public static Internal.EnumVerifier internalGetVerifier() {
            return MatchTypeVerifier.INSTANCE;
        }

        public final int getNumber() {
            return this.value;
        }

        public String toString() {
            StringBuilder sb = new StringBuilder("<");
            sb.append(MatchType.class.getName());
            sb.append('@');
            sb.append(Integer.toHexString(System.identityHashCode(this)));
            sb.append(" number=");
            sb.append(getNumber());
            sb.append(" name=");
            sb.append(name());
            sb.append('>');
            return sb.toString();
        }
    }

    static {
        GeneratedMessageLite.registerDefaultInstance(GmpAudience$StringFilter.class, DEFAULT_INSTANCE);
    }

    private GmpAudience$StringFilter() {
    }

    public static GmpAudience$StringFilter getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    protected final Object dynamicMethod(MethodToInvoke invoke, Object arg0, Object arg1) {
        switch (invoke) {
            case NEW_MUTABLE_INSTANCE:
                return new GmpAudience$StringFilter();
            case NEW_BUILDER:
                return new GmpAudience$StringFilter.Builder();
            case BUILD_MESSAGE_INFO:
                Object[] objects = new Object[]{"bitField0_", "matchType_", MatchType.internalGetVerifier(), "expression_", "caseSensitive_", "expressionList_"};
                return newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0004\u0000\u0001\u0001\u0004\u0004\u0000\u0001\u0000\u0001\u100c\u0000\u0002\u1008\u0001\u0003\u1007\u0002\u0004\u001a", objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (GmpAudience$StringFilter.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return Byte.valueOf((byte) 1);
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public boolean getCaseSensitive() {
        return this.caseSensitive_;
    }

    public String getExpression() {
        return this.expression_;
    }

    public int getExpressionListCount() {
        return this.expressionList_.size();
    }

    public List getExpressionListList() {
        return this.expressionList_;
    }

    public MatchType getMatchType() {
        MatchType result = MatchType.forNumber(this.matchType_);
        return result == null ? MatchType.UNKNOWN_MATCH_TYPE : result;
    }

    public boolean hasCaseSensitive() {
        if ((this.bitField0_ & 4) != 0) {
            return true;
        }
        return false;
    }

    public boolean hasExpression() {
        if ((this.bitField0_ & 2) != 0) {
            return true;
        }
        return false;
    }

    public boolean hasMatchType() {
        if ((this.bitField0_ & 1) != 0) {
            return true;
        }
        return false;
    }

    public static final class Builder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
        private Builder() {
            super(GmpAudience$StringFilter.DEFAULT_INSTANCE);
        }
    }
}
