/*
 * Protobuf-lite builder for ResultInfo that starts from the default instance and defines no
 * setters.
 */
package net.talriria.face.iad.capture.internal;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class ResultInfoBuilder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
        public ResultInfoBuilder() {
            super(ResultInfo.DEFAULT_INSTANCE);
        }
    }
