/*
 * Protobuf-lite builder that fills a CaptureTiming message's four long fields, photo, control
 * photo, capture start and capture end, with chainable setters.
 */
package net.talriria.face.iad.capture.internal;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class CaptureTimingBuilder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
        public CaptureTimingBuilder() {
            super(CaptureTiming.DEFAULT_INSTANCE);
        }
        public final CaptureTimingBuilder setPhoto(long value) {
            // copyOnWrite makes the builder write to its own message, so messages already produced
            // by build() keep their values; each value is stored as given, with no range check.
            copyOnWrite();
            ((CaptureTiming) this.instance).photo_ = value;
            return this;
        }

        public final CaptureTimingBuilder setControlPhoto(long value) {
            copyOnWrite();
            ((CaptureTiming) this.instance).controlPhoto_ = value;
            return this;
        }

        public final CaptureTimingBuilder setCaptureStart(long value) {
            copyOnWrite();
            ((CaptureTiming) this.instance).captureStart_ = value;
            return this;
        }

        public final CaptureTimingBuilder setCaptureEnd(long value) {
            copyOnWrite();
            ((CaptureTiming) this.instance).captureEnd_ = value;
            return this;
        }
    }
