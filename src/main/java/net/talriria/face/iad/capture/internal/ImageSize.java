package net.talriria.face.iad.capture.internal;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class ImageSize extends GeneratedMessageLite implements MessageLiteOrBuilder {
    public static final int HEIGHT_FIELD_NUMBER = 2;
    private static volatile Parser<ImageSize> PARSER;
    public static final int WIDTH_FIELD_NUMBER = 1;
    static final ImageSize DEFAULT_INSTANCE;
        int height_;
        int width_;

        static {
            ImageSize imageSize = new ImageSize();
            DEFAULT_INSTANCE = imageSize;
            GeneratedMessageLite.registerDefaultInstance(ImageSize.class, imageSize);
        }

        @Override // com.google.protobuf.GeneratedMessageLite
        public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                case BUILD_MESSAGE_INFO:
                    return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0004\u0002\u0004", new Object[]{"width_", "height_"});
                case NEW_MUTABLE_INSTANCE:
                    return new ImageSize();
                case NEW_BUILDER:
                    return new ImageSizeBuilder();
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<ImageSize> parser = PARSER;
                    if (parser == null) {
                        synchronized (ImageSize.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                default:
                    throw new UnsupportedOperationException();
            }
        }

    public static ImageSizeBuilder newBuilder() {
        return (ImageSizeBuilder) DEFAULT_INSTANCE.createBuilder();
    }
}
