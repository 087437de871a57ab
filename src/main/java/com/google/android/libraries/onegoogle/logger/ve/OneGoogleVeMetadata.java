package com.google.android.libraries.onegoogle.logger.ve;

import com.google.common.logging.OnegoogleMobileVisualElementMetadataOuterClass$OnegoogleMobileVisualElementMetadata;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

/**
 * Lite proto message wrapping the OneGoogle mobile visual element metadata.
 */
public final class OneGoogleVeMetadata extends GeneratedMessageLite implements MessageLiteOrBuilder {
	private int bitField0_;
	private OnegoogleMobileVisualElementMetadataOuterClass$OnegoogleMobileVisualElementMetadata metadata_;
	private static final OneGoogleVeMetadata DEFAULT_INSTANCE;
	private static volatile Parser PARSER;

	private OneGoogleVeMetadata() {}

	public static final class Builder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
		private Builder() {
			super(OneGoogleVeMetadata.DEFAULT_INSTANCE);
		}

		public final Builder setMetadata(OnegoogleMobileVisualElementMetadataOuterClass$OnegoogleMobileVisualElementMetadata.Builder builderForValue) {
			copyOnWrite();
			((OneGoogleVeMetadata) this.instance).setMetadata(builderForValue.build());
			return this;
		}

		public final Builder setMetadata(OnegoogleMobileVisualElementMetadataOuterClass$OnegoogleMobileVisualElementMetadata value) {
			copyOnWrite();
			((OneGoogleVeMetadata) this.instance).setMetadata(value);
			return this;
		}
	}

	public static OneGoogleVeMetadata getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static Builder newBuilder() {
		return (Builder) DEFAULT_INSTANCE.createBuilder();
	}

	private void setMetadata(OnegoogleMobileVisualElementMetadataOuterClass$OnegoogleMobileVisualElementMetadata value) {
		if (value == null) {
			throw new NullPointerException();
		}
		this.metadata_ = value;
		this.bitField0_ |= 1;
	}

	@Override
	protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
		switch (method) {
			case GET_DEFAULT_INSTANCE:
				return DEFAULT_INSTANCE;
			case NEW_BUILDER:
				return new Builder();
			case BUILD_MESSAGE_INFO:
				return newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0001\0\u0001\u0001\u0001\u0001\0\0\0\u0001\u1009\0",
						new Object[] {
							"bitField0_", "metadata_" });
			case NEW_MUTABLE_INSTANCE:
				return new OneGoogleVeMetadata();
			case SET_MEMOIZED_IS_INITIALIZED:
				return null;
			case GET_PARSER:
				Parser localParser = PARSER;
				if (localParser == null) {
					synchronized (OneGoogleVeMetadata.class) {
						localParser = PARSER;
						if (localParser == null) {
							localParser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
							PARSER = localParser;
						}
					}
				}
				return localParser;
			case GET_MEMOIZED_IS_INITIALIZED:
				return Byte.valueOf((byte) 1);
			default:
				break;
		}
		throw new UnsupportedOperationException();
	}

	public final OnegoogleMobileVisualElementMetadataOuterClass$OnegoogleMobileVisualElementMetadata getMetadata() {
		OnegoogleMobileVisualElementMetadataOuterClass$OnegoogleMobileVisualElementMetadata value = this.metadata_;
		return value == null ? OnegoogleMobileVisualElementMetadataOuterClass$OnegoogleMobileVisualElementMetadata.getDefaultInstance() : value;
	}

	static {
		OneGoogleVeMetadata instance = new OneGoogleVeMetadata();
		DEFAULT_INSTANCE = instance;
		GeneratedMessageLite.registerDefaultInstance(OneGoogleVeMetadata.class, instance);
	}
}
