/*
 * Describes a device's relation to a ticket as sent in JSON (for example "CanTransfer") and
 * records for each state whether transfer is allowed. Only CAN_TRANSFER and
 * PREV_DEVICE_CAN_TRANSFER report true from isCanTransfer; UNKNOWN and the other states report
 * false.
 */
package com.evvalio.tickets.data.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum DeviceStatus {
    @SerializedName("CurrentDevice")
    CURRENT_DEVICE(false),
    @SerializedName("CanTransfer")
    CAN_TRANSFER(true),
    @SerializedName("CannotTransfer")
    CAN_NOT_TRANSFER(false),
    @SerializedName("PreviousDeviceCanTransfer")
    PREV_DEVICE_CAN_TRANSFER(true),
    @SerializedName("PreviousDeviceCannotTransfer")
    PREV_DEVICE_CAN_NOT_TRANSFER(false),
    UNKNOWN(false);

    private final boolean isCanTransfer;

    public final boolean isCanTransfer() {
        return this.isCanTransfer;
    }

    DeviceStatus(boolean transferStatus) {
        this.isCanTransfer = transferStatus;
    }

    public static final class Companion {
        /**
         * Compares with the constant name, so "CAN_TRANSFER" matches but the JSON form
         * "CanTransfer" does not. On no match it returns null, not UNKNOWN, so callers must handle
         * null.
         */
        public final DeviceStatus safeValueOf(String value) {
            Intrinsics.checkParameterIsNotNull(value, "value");
            DeviceStatus[] statuses = values();
            int length = statuses.length;

            for(int index = 0; index < length; ++index) {
                DeviceStatus status = statuses[index];
                if (Intrinsics.areEqual(status.name(), value)) {
                    return status;
                }
            }
            return null;
        }

        private Companion() {

        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final Companion Companion = new Companion();
}
