/*
 * Protobuf-lite builder for SessionInfo, created from the default instance and offering no setters
 * of its own.
 */
package net.talriria.face.iad.capture.internal;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class SessionInfoBuilder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
            public SessionInfoBuilder() {
                super(SessionInfo.DEFAULT_INSTANCE);
            }
        }
