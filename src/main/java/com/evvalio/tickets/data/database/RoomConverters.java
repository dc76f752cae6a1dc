/*
 * Room type converters, applied wherever an entity field or DAO argument has one of these types.
 * Each from/to pair must round-trip. Enums go out through name() and come back through valueOf, so
 * renaming a constant leaves older rows unreadable. null passes through both directions unchanged,
 * so nullable columns stay NULL.
 */
package com.evvalio.tickets.data.database;

import androidx.room.TypeConverter;

import com.evvalio.tickets.data.model.ConfigType;
import com.evvalio.tickets.data.model.JourneyType;
import com.evvalio.tickets.data.model.PaymentType;
import com.evvalio.tickets.data.model.ShareStatus;
import com.evvalio.tickets.data.model.TicketStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Column types NxDatabase's schema keeps as TEXT: each enum by its constant name (the basic-type
 * query matches config_type against ConfigType.name), and a list of strings as a JSON array.
 */
public final class RoomConverters {
    /**
     * Gson is thread-safe, so one shared instance serves every conversion.
     */
    private static final Gson GSON = new Gson();
    /**
     * A captured generic type, since List.class alone would erase the element type.
     */
    private static final Type STRING_LIST = new TypeToken<List<String>>() { }.getType();

    /**
     * Holds only static converters, so no instance is needed.
     */
    private RoomConverters() {
    }

    private static String name(Enum<?> value) {
        // Shared by every from-converter, so a null enum is stored as NULL instead of failing.
        return value == null ? null : value.name();
    }

    @TypeConverter
    public static String fromConfigType(ConfigType value) {
        return name(value);
    }

    @TypeConverter
    public static ConfigType toConfigType(String name) {
        // valueOf throws IllegalArgumentException for a name that no constant has.
        return name == null ? null : ConfigType.valueOf(name);
    }

    @TypeConverter
    public static String fromPaymentType(PaymentType value) {
        return name(value);
    }

    @TypeConverter
    public static PaymentType toPaymentType(String name) {
        return name == null ? null : PaymentType.valueOf(name);
    }

    @TypeConverter
    public static String fromJourneyType(JourneyType value) {
        return name(value);
    }

    @TypeConverter
    public static JourneyType toJourneyType(String name) {
        return name == null ? null : JourneyType.valueOf(name);
    }

    @TypeConverter
    public static String fromTicketStatus(TicketStatus value) {
        return name(value);
    }

    @TypeConverter
    public static TicketStatus toTicketStatus(String name) {
        return name == null ? null : TicketStatus.valueOf(name);
    }

    @TypeConverter
    public static String fromShareStatus(ShareStatus value) {
        return name(value);
    }

    @TypeConverter
    public static ShareStatus toShareStatus(String name) {
        return name == null ? null : ShareStatus.valueOf(name);
    }

    @TypeConverter
    public static String fromStringList(List<String> list) {
        // For example, ["a","b"] is stored as the text ["a","b"], and an empty list as [], which
        // stays distinct from NULL.
        return list == null ? null : GSON.toJson(list, STRING_LIST);
    }

    @TypeConverter
    public static List<String> toStringList(String json) {
        // Malformed JSON makes Gson throw instead of returning a partial list.
        return json == null ? null : GSON.<List<String>>fromJson(json, STRING_LIST);
    }
}
