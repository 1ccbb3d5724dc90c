/*
 * Protobuf-lite builder for FrameInfo, created from the default instance and offering no setters
 * of its own.
 */
package net.talriria.face.iad.capture.internal;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class FrameInfoBuilder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
            public FrameInfoBuilder() {
                super(FrameInfo.DEFAULT_INSTANCE);
            }
        }
