/*
 * Zone configuration that adds three colour strings and an optional list of LatLong points to the
 * id, display and description held by BasicTypeConf. The geofence is stored as given and read back
 * three ways: as is, as map LatLng points, or as strings when the object is converted to a
 * CachedZoneTypeConf. Every constructor ends in the eight-argument one. The shorter constructors
 * fill in "#000000" colours, an empty geofence and ConfigType.ZONE.
 */
package com.evvalio.tickets.data.model;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ZoneTypeConf extends BasicTypeConf implements Serializable {
    
    private final String gradientStart;
    
    private final String gradientEnd;
    
    private final String textColor;
    
    /**
     * May be null. In that case getGeoFenceLatLng returns null while generateGeoFence returns an
     * empty list.
     */
    private final List<LatLong> geoFence;
    
    
    /**
     * Turns each point into its toString() text, keeping order, so a null geofence and an empty
     * one both give an empty list. The ArrayList starts at the list's own size.
     */
    private final List<String> generateGeoFence() {
        
        List outputGF;
        Collection result;
        if (this.geoFence != null) {
            List mapped;
            Iterable source = (Iterable)this.geoFence;
            Collection destination = (Collection)(new ArrayList(CollectionsKt.collectionSizeOrDefault(source, 10)));
            Iterator iterator = source.iterator();
            
            while(iterator.hasNext()) {
                Object item = iterator.next();
                LatLong latLong = (LatLong)item;
                String text = latLong.toString();
                destination.add(text);
            }
            
            mapped = (List)destination;
            result = (Collection)mapped;
        } else {
            List empty = Collections.emptyList();
            Intrinsics.checkExpressionValueIsNotNull(empty, "Collections.emptyList()");
            result = (Collection)empty;
        }
        
        outputGF = (List)result;
        return outputGF;
    }
    
    /**
     * The first argument is always null and the type is always ConfigType.ZONE, whatever
     * configType this object was built with. The geofence goes over as strings from
     * generateGeoFence.
     */
    public final CachedZoneTypeConf convertToCachedZoneTypeConf() {
        int id = this.getId();
        String display = this.getDisplay();
        String description = this.getDescription();
        return new CachedZoneTypeConf(null, id, display, description, ConfigType.ZONE, this.gradientStart, this.gradientEnd, this.textColor, this.generateGeoFence());
    }
    
    public final List<LatLong> getGeoFence() {
        return this.geoFence;
    }
    
    /**
     * Unlike generateGeoFence, a null geofence gives null here, not an empty list. A non-null one
     * gives a fresh list of toLatLng() results in the same order.
     */
    public final List<LatLng> getGeoFenceLatLng() {
        Object result;
        if (this.geoFence != null) {
            Iterable source = (Iterable)this.geoFence;
            Collection destination = (Collection)(new ArrayList(CollectionsKt.collectionSizeOrDefault(source, 10)));
            Iterator iterator = source.iterator();
            
            while(iterator.hasNext()) {
                Object item = iterator.next();
                LatLong latLong = (LatLong)item;
                LatLng position = latLong.toLatLng();
                destination.add(position);
            }
            
            List mapped = (List)destination;
            result = CollectionsKt.toList((Iterable)mapped);
        } else {
            result = null;
        }
        
        return (List)result;
    }
    
    public final String getGradientEnd() {
        return this.gradientEnd;
    }
    
    public final String getGradientStart() {
        return this.gradientStart;
    }
    
    public final String getTextColor() {
        return this.textColor;
    }
    
    public ZoneTypeConf(int id, String display, String description, String gradientStart, String gradientEnd, String textColor, List<LatLong> geoFence, ConfigType configType) {
        super(id, display, description, configType);
        // These checks run after super(...), so BasicTypeConf's constructor has already received
        // the arguments before a null display, colour or configType makes this throw. description
        // and geoFence are not checked and may be null.
        Intrinsics.checkParameterIsNotNull(display, "display");
        Intrinsics.checkParameterIsNotNull(gradientStart, "gradientStart");
        Intrinsics.checkParameterIsNotNull(gradientEnd, "gradientEnd");
        Intrinsics.checkParameterIsNotNull(textColor, "textColor");
        Intrinsics.checkParameterIsNotNull(configType, "configType");
        this.gradientStart = gradientStart;
        this.gradientEnd = gradientEnd;
        this.textColor = textColor;
        this.geoFence = geoFence;
    }
    
    // Each set bit in defaultsMask replaces the matching argument with its default value.
    public ZoneTypeConf(int id, String display, String description, String gradientStart, String gradientEnd, String textColor, List geoFence, ConfigType configType, int defaultsMask, DefaultConstructorMarker marker) {
        // Bit 8 covers gradientStart, 16 gradientEnd, 32 textColor, 64 geoFence and 128
        // configType. For example, a mask of 8|64 keeps the given gradientEnd, textColor and
        // configType but uses "#000000" for gradientStart and an empty geoFence.
        this(id, display, description,
                (defaultsMask & 8) != 0 ? "#000000" : gradientStart,
                (defaultsMask & 16) != 0 ? "#000000" : gradientEnd,
                (defaultsMask & 32) != 0 ? "#000000" : textColor,
                (defaultsMask & 64) != 0 ? Collections.emptyList() : geoFence,
                (defaultsMask & 128) != 0 ? ConfigType.ZONE : configType);
    }
    
    /**
     * All five default bits are set, so the nulls passed here are never used. The result has three
     * "#000000" colours, an empty geofence and ConfigType.ZONE.
     */
    public ZoneTypeConf(int id, String display, String description) {
        this(id, display, description, null, null, null, null, null, 8 | 16 | 32 | 64 | 128, null);
    }

    /**
     * Copies only id, display and description, turning a null description into an empty string.
     * Colours, geofence and type are reset to the defaults rather than read from zone, which must
     * not be null.
     */
    public ZoneTypeConf(BasicTypeConf zone) {
        this(zone.getId(), zone.getDisplay(), zone.getDescription() == null ? "" : zone.getDescription(), "#000000", "#000000", "#000000", Collections.emptyList(), ConfigType.ZONE);
    }
}
