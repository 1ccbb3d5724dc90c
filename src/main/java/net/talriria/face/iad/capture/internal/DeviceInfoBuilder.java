/*
 * Protobuf-lite builder that fills a DeviceInfo message with device description strings, three
 * list fields and a long time value. Every setter first calls copyOnWrite so that writes go to the
 * builder's own message and not to one already built. Most setters store the value directly and
 * return the builder for chaining. The odm SKU, SKU, SoC manufacturer and SoC model setters return
 * void and also set a flag in bitField0_. String setters reject null through getClass(), which
 * throws NullPointerException.
 */
package net.talriria.face.iad.capture.internal;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public final class DeviceInfoBuilder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
        /**
         * Each list setter hands the list to the matching addAll method on the builder's message
         * and returns the builder for chaining.
         */
        public final DeviceInfoBuilder addAllAbis(List list) {
            copyOnWrite();
            ((DeviceInfo) this.instance).addAllAbis(list);
            return this;
        }

        public final DeviceInfoBuilder addAllFeatures(List list) {
            copyOnWrite();
            ((DeviceInfo) this.instance).addAllFeatures(list);
            return this;
        }

        public final DeviceInfoBuilder addAllSensors(List list) {
            copyOnWrite();
            ((DeviceInfo) this.instance).addAllSensors(list);
            return this;
        }

        /**
         * Returns void, so this and the next three setters cannot be chained with the fluent
         * setters.
         */
        public final void setOdmSku(String str) {
            copyOnWrite();
            DeviceInfo deviceInfo = (DeviceInfo) this.instance;
            // Calling getClass() on both objects acts as a null check: a null str throws
            // NullPointerException after copyOnWrite but before bitField0_ or the field changes.
            deviceInfo.getClass();
            str.getClass();
            // Each of the four flagged setters ORs in its own bit (1, 2, 4 or 8), so repeat calls
            // change nothing and the bits combine: setting the odm SKU and then the SoC model
            // leaves bitField0_ at 1 | 8 = 9; no shown setter clears a bit.
            deviceInfo.bitField0_ |= 1;
            deviceInfo.odmSku_ = str;
        }

        public final void setSku(String str) {
            copyOnWrite();
            DeviceInfo deviceInfo = (DeviceInfo) this.instance;
            deviceInfo.getClass();
            str.getClass();
            deviceInfo.bitField0_ |= 2;
            deviceInfo.sku_ = str;
        }

        public final void setSocManufacturer(String str) {
            copyOnWrite();
            DeviceInfo deviceInfo = (DeviceInfo) this.instance;
            deviceInfo.getClass();
            str.getClass();
            deviceInfo.bitField0_ |= 4;
            deviceInfo.socManufacturer_ = str;
        }

        public final void setSocModel(String str) {
            copyOnWrite();
            DeviceInfo deviceInfo = (DeviceInfo) this.instance;
            deviceInfo.getClass();
            str.getClass();
            deviceInfo.bitField0_ |= 8;
            deviceInfo.socModel_ = str;
        }

        /**
         * Passing DeviceInfo.DEFAULT_INSTANCE lets the protobuf-lite base class create the message
         * this builder fills, with every field at its default.
         */
        public DeviceInfoBuilder() {
            super(DeviceInfo.DEFAULT_INSTANCE);
        }
        public final DeviceInfoBuilder setManufacturer(String value) {
            copyOnWrite();
            DeviceInfo deviceInfo = (DeviceInfo) this.instance;
            deviceInfo.getClass();
            // Unlike the four flagged setters, this one and the following string setters only
            // store the value and return the builder, leaving bitField0_ untouched; null still
            // throws NullPointerException.
            value.getClass();
            deviceInfo.manufacturer_ = value;
            return this;
        }

        public final DeviceInfoBuilder setModel(String value) {
            copyOnWrite();
            DeviceInfo deviceInfo = (DeviceInfo) this.instance;
            deviceInfo.getClass();
            value.getClass();
            deviceInfo.model_ = value;
            return this;
        }

        public final DeviceInfoBuilder setId(String value) {
            copyOnWrite();
            DeviceInfo deviceInfo = (DeviceInfo) this.instance;
            deviceInfo.getClass();
            value.getClass();
            deviceInfo.id_ = value;
            return this;
        }

        public final DeviceInfoBuilder setDevice(String value) {
            copyOnWrite();
            DeviceInfo deviceInfo = (DeviceInfo) this.instance;
            deviceInfo.getClass();
            value.getClass();
            deviceInfo.device_ = value;
            return this;
        }

        public final DeviceInfoBuilder setBrand(String value) {
            copyOnWrite();
            DeviceInfo deviceInfo = (DeviceInfo) this.instance;
            deviceInfo.getClass();
            value.getClass();
            deviceInfo.brand_ = value;
            return this;
        }

        public final DeviceInfoBuilder setBoard(String value) {
            copyOnWrite();
            DeviceInfo deviceInfo = (DeviceInfo) this.instance;
            deviceInfo.getClass();
            value.getClass();
            deviceInfo.board_ = value;
            return this;
        }

        public final DeviceInfoBuilder setBootloader(String value) {
            copyOnWrite();
            DeviceInfo deviceInfo = (DeviceInfo) this.instance;
            deviceInfo.getClass();
            value.getClass();
            deviceInfo.bootloader_ = value;
            return this;
        }

        public final DeviceInfoBuilder setDisplay(String value) {
            copyOnWrite();
            DeviceInfo deviceInfo = (DeviceInfo) this.instance;
            deviceInfo.getClass();
            value.getClass();
            deviceInfo.display_ = value;
            return this;
        }

        public final DeviceInfoBuilder setFingerprint(String value) {
            copyOnWrite();
            DeviceInfo deviceInfo = (DeviceInfo) this.instance;
            deviceInfo.getClass();
            value.getClass();
            deviceInfo.fingerprint_ = value;
            return this;
        }

        public final DeviceInfoBuilder setHardware(String value) {
            copyOnWrite();
            DeviceInfo deviceInfo = (DeviceInfo) this.instance;
            deviceInfo.getClass();
            value.getClass();
            deviceInfo.hardware_ = value;
            return this;
        }

        public final DeviceInfoBuilder setHost(String value) {
            copyOnWrite();
            DeviceInfo deviceInfo = (DeviceInfo) this.instance;
            deviceInfo.getClass();
            value.getClass();
            deviceInfo.host_ = value;
            return this;
        }

        public final DeviceInfoBuilder setProduct(String value) {
            copyOnWrite();
            DeviceInfo deviceInfo = (DeviceInfo) this.instance;
            deviceInfo.getClass();
            value.getClass();
            deviceInfo.product_ = value;
            return this;
        }

        public final DeviceInfoBuilder setTags(String value) {
            copyOnWrite();
            DeviceInfo deviceInfo = (DeviceInfo) this.instance;
            deviceInfo.getClass();
            value.getClass();
            deviceInfo.tags_ = value;
            return this;
        }

        public final DeviceInfoBuilder setType(String value) {
            copyOnWrite();
            DeviceInfo deviceInfo = (DeviceInfo) this.instance;
            deviceInfo.getClass();
            value.getClass();
            deviceInfo.type_ = value;
            return this;
        }

        public final DeviceInfoBuilder setUser(String value) {
            copyOnWrite();
            DeviceInfo deviceInfo = (DeviceInfo) this.instance;
            deviceInfo.getClass();
            value.getClass();
            deviceInfo.user_ = value;
            return this;
        }

        /**
         * The value is a primitive long, so there is no null check, and any value, negatives
         * included, is stored unchanged.
         */
        public final DeviceInfoBuilder setTime(long value) {
            copyOnWrite();
            ((DeviceInfo) this.instance).time_ = value;
            return this;
        }
    }
