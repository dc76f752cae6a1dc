/*
 * Holds an id, a display text, an optional description and a ConfigType, and converts itself into
 * a CachedBasicTypeConf. The three-argument constructor goes through the mask constructor with
 * mask 8, so objects built that way start with ConfigType.UNKNOWN. The four-argument constructor
 * keeps whatever type it is given, including null. Code that must not see null should read
 * getConfType rather than getConfigType.
 */
package com.evvalio.tickets.data.model;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class BasicTypeConf implements Serializable {
    private final int id;
    private final String display;

    private final String description;

    /**
     * Mutable and nullable; setConfigType can replace or clear it at any time after construction.
     */
    private ConfigType configType;

    public BasicTypeConf(int id, String display, String description, ConfigType configType) {
        Intrinsics.checkParameterIsNotNull(display, "display");
        this.id = id;
        this.display = display;
        this.description = description;
        this.configType = configType;
    }

    // Falls back to ConfigType.UNKNOWN when bit 8 of the mask is set
    public BasicTypeConf(int id, String display, String description, ConfigType configType, int defaultsMask,
            DefaultConstructorMarker marker) {
        this(id, display, description, (defaultsMask & 8) != 0 ? ConfigType.UNKNOWN : configType);
    }

    public BasicTypeConf(int id, String display, String description) {
        this(id, display, description, null, 8, null);
    }

    /**
     * Passes null as the first argument and uses getConfType for the type, so the cached copy
     * never carries a null type even when the field is null.
     */
    public final CachedBasicTypeConf oCachedBasicTypeConf() {
        return new CachedBasicTypeConf(
                null, getId(), getDisplay(), getDescription(), getConfType()
        );
    }

    public final ConfigType getConfType() {
        ConfigType type = this.configType;
        return type != null ? type : ConfigType.UNKNOWN;
    }

    public final ConfigType getConfigType() {
        return this.configType;
    }

    public final void setConfigType(ConfigType configType) {
        this.configType = configType;
    }

    public final int getId() {
        return this.id;
    }

    public final String getDisplay() {
        return this.display;
    }

    public final String getDescription() {
        return this.description;
    }
}
