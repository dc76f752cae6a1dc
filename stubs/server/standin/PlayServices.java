// Stands in for Google Play services' maps module (the part a device loads at run time behind
// play-services-maps): the served SupportMapFragment, GoogleMap, CameraUpdateFactory and
// BitmapDescriptorFactory run on it; it records the camera, markers, circles, lines and polygons,
// and lets a test tap markers, the map and points of interest. Location fixes are given by the
// test itself, to the app's fused-location LocationListener.
package standin;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PointOfInterest;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PlayServices {

    /** Every map handed to the app, in order. */
    public static final List<MapStandIn> maps = new ArrayList<>();

    private PlayServices() {
    }

    /** Puts the stand-in where the maps library looks for the loaded Play services module. */
    public static void install() throws Exception {
        maps.clear();
        Field creator = Class.forName("com.google.android.gms.maps.internal.zzbz").getDeclaredField("zzcl");
        creator.setAccessible(true);
        creator.set(null, proxy(Class.forName("com.google.android.gms.maps.internal.zze"), (method, args) -> {
            switch (method.getName()) {
                case "zzc": return proxy(Class.forName("com.google.android.gms.maps.internal.IMapFragmentDelegate"), PlayServices::mapFragment);
                case "zze": return proxy(Class.forName("com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate"), PlayServices::cameraUpdate);
                case "zzf": return proxy(Class.forName("com.google.android.gms.internal.maps.zze"), (m, a) -> ObjectWrapper.wrap(a.length == 1 ? a[0] : m.getName()));
                default: return null;
            }
        }));
    }

    public static MapStandIn lastMap() {
        return maps.get(maps.size() - 1);
    }

    private static Object mapFragment(Method method, Object[] args) throws Exception {
        switch (method.getName()) {
            case "onCreateView":
                LayoutInflater inflater = ObjectWrapper.unwrap((IObjectWrapper) args[0]);
                return ObjectWrapper.wrap(new FrameLayout(inflater.getContext()));
            case "getMapAsync":
                MapStandIn map = new MapStandIn();
                maps.add(map);
                Object callback = args[0];
                new Handler(Looper.getMainLooper()).post(() -> call(callback, "zzap", "zza", map.delegate));
                return null;
            case "isReady": return true;
            default: return null;
        }
    }

    /** A camera update: where it moves the camera (null keeps the target) and its zoom (null keeps it). */
    private static Object cameraUpdate(Method method, Object[] args) {
        String name = method.getName();
        LatLng target = null;
        Float zoom = null;
        if (args.length > 0 && args[0] instanceof LatLng) {
            target = (LatLng) args[0];
        } else if (args.length > 0 && args[0] instanceof LatLngBounds) {
            target = ((LatLngBounds) args[0]).getCenter();
        } else if (args.length > 0 && args[0] instanceof CameraPosition) {
            target = ((CameraPosition) args[0]).target;
            zoom = ((CameraPosition) args[0]).zoom;
        }
        if (name.equals("newLatLngZoom") || name.equals("zoomTo")) {
            zoom = (Float) args[args.length - 1];
        }
        return ObjectWrapper.wrap(new Object[] {target, zoom});
    }

    /** The map: camera, shapes and the app's listeners. */
    public static final class MapStandIn {
        public LatLng target = new LatLng(0, 0);
        public float zoom = 2;
        public final List<Shape> markers = new ArrayList<>();
        public final List<Shape> circles = new ArrayList<>();
        public final List<Shape> lines = new ArrayList<>();
        public final List<Shape> polygons = new ArrayList<>();
        private final Map<String, Object> listeners = new HashMap<>();
        final Object delegate;

        MapStandIn() throws Exception {
            delegate = proxy(Class.forName("com.google.android.gms.maps.internal.IGoogleMapDelegate"), this::handle);
        }

        private Object handle(Method method, Object[] args) throws Exception {
            String name = method.getName();
            switch (name) {
                // Tilt and bearing are always 0 here, whatever the app set; the real GoogleMap
                // reports the camera's current tilt and bearing.
                case "getCameraPosition": return new CameraPosition(target, zoom, 0, 0);
                case "moveCamera":
                case "animateCamera":
                case "animateCameraWithCallback":
                case "animateCameraWithDurationAndCallback":
                    // Every camera update, animated or not, takes effect at once, and any
                    // completion callback passed with it is never called, unlike the real map,
                    // which animates and then calls onFinish or onCancel.
                    Object[] move = ObjectWrapper.unwrap((IObjectWrapper) args[0]);
                    moveTo(move[0] == null ? target : (LatLng) move[0], move[1] == null ? zoom : (Float) move[1]);
                    return null;
                case "addMarker": return add(markers, "com.google.android.gms.internal.maps.zzt",
                        "Position", ((MarkerOptions) args[0]).getPosition(), "Icon", icon(((MarkerOptions) args[0]).getIcon()));
                case "addCircle": return add(circles, "com.google.android.gms.internal.maps.zzh",
                        "Center", ((CircleOptions) args[0]).getCenter(), "Radius", ((CircleOptions) args[0]).getRadius());
                case "addPolyline": return add(lines, "com.google.android.gms.internal.maps.zzz",
                        "Points", ((PolylineOptions) args[0]).getPoints(), "Visible", ((PolylineOptions) args[0]).isVisible());
                case "addPolygon": return add(polygons, "com.google.android.gms.internal.maps.zzw",
                        "Points", ((PolygonOptions) args[0]).getPoints(), "Visible", ((PolygonOptions) args[0]).isVisible());
                // Every UiSettings call is ignored here and its boolean getters give false, while
                // the real map keeps and applies these settings.
                case "getUiSettings": return proxy(Class.forName("com.google.android.gms.maps.internal.IUiSettingsDelegate"), (m, a) -> null);
                // Only the visible region is answered; every other Projection call gives null
                // here, where the real Projection converts between screen points and coordinates.
                case "getProjection": return proxy(Class.forName("com.google.android.gms.maps.internal.IProjectionDelegate"),
                        (m, a) -> m.getName().equals("getVisibleRegion") ? visibleRegion() : null);
                default:
                    // Only listeners are kept; other setters, such as map type or padding, are
                    // ignored here, unlike the real map, which applies them.
                    if (name.startsWith("setOn")) {
                        listeners.put(name, args[0]);
                    }
                    return null;
            }
        }

        /** Moves the camera, as the app or the user's gesture does; the map then reports it idle. */
        public void moveTo(LatLng target, float zoom) {
            this.target = target;
            this.zoom = zoom;
            // Only the camera-idle listener is called; the real map also calls its camera
            // move-started and move listeners, which are stored here but never called.
            new Handler(Looper.getMainLooper()).post(() -> call(listeners.get("setOnCameraIdleListener"), "zzn", "onCameraIdle"));
        }

        /** The region a 360 x 640 pixel map shows around the camera target. */
        private VisibleRegion visibleRegion() {
            // The view size is fixed at 360 x 640 pixels here, whatever the fragment's size, where
            // the real map uses its view's actual size.
            double degreesPerPixel = 360 / (256 * Math.pow(2, zoom));
            double halfWidth = 180 * degreesPerPixel;
            double halfHeight = 320 * degreesPerPixel * Math.cos(Math.toRadians(target.latitude));
            LatLng nearLeft = new LatLng(target.latitude - halfHeight, target.longitude - halfWidth);
            LatLng farRight = new LatLng(target.latitude + halfHeight, target.longitude + halfWidth);
            return new VisibleRegion(nearLeft, new LatLng(nearLeft.latitude, farRight.longitude),
                    new LatLng(farRight.latitude, nearLeft.longitude), farRight, new LatLngBounds(nearLeft, farRight));
        }

        public List<Shape> shown(List<Shape> shapes) {
            List<Shape> shown = new ArrayList<>();
            for (Shape shape : shapes) {
                if (!shape.removed) {
                    shown.add(shape);
                }
            }
            return shown;
        }

        /** A tap on the marker shown at this position. */
        public void tapMarker(LatLng position) {
            for (Shape marker : shown(markers)) {
                if (position.equals(marker.get("Position"))) {
                    // The listener's return value is ignored: when the listener returns false, the
                    // real map also centres the camera on the marker and opens its info window,
                    // which never happens here.
                    call(listeners.get("setOnMarkerClickListener"), "zzar", "zza", marker.proxy);
                    return;
                }
            }
            throw new AssertionError("no marker at " + position);
        }

        public void tapMap(LatLng point) {
            call(listeners.get("setOnMapClickListener"), "zzaj", "onMapClick", point);
        }

        public void tapPointOfInterest(LatLng point, String name) {
            call(listeners.get("setOnPoiClickListener"), "zzbb", "zza", new PointOfInterest(point, "poi", name));
        }

        private Object add(List<Shape> shapes, String type, String key, Object value, String key2, Object value2) throws Exception {
            Shape shape = new Shape(Class.forName(type));
            shape.properties.put(key, value);
            shape.properties.put(key2, value2);
            shapes.add(shape);
            return shape.proxy;
        }
    }

    /** A marker, circle, line or polygon: its properties as last set, and whether it was removed. */
    public static final class Shape {
        public final Map<String, Object> properties = new HashMap<>();
        public boolean removed;
        Object proxy;

        Shape(Class<?> type) {
            proxy = proxy(type, (method, args) -> {
                String name = method.getName();
                if (name.equals("remove")) {
                    removed = true;
                } else if (name.startsWith("set") && args.length == 1) {
                    properties.put(name.substring(3), args[0]);
                } else if ((name.startsWith("get") || name.startsWith("is")) && args.length == 0) {
                    return properties.get(name.substring(name.startsWith("is") ? 2 : 3));
                } else if (name.equals("zzg")) {
                    properties.put("Icon", ObjectWrapper.unwrap((IObjectWrapper) args[0])); // Marker.setIcon
                } else if (args.length == 1 && args[0] instanceof java.lang.reflect.Proxy) {
                    return args[0] == this.proxy; // equals
                } else if (args.length == 0 && method.getReturnType() == int.class) {
                    return System.identityHashCode(this); // hashCode
                }
                return null;
            });
        }

        public Object get(String property) {
            return properties.get(property);
        }
    }

    private static Object icon(com.google.android.gms.maps.model.BitmapDescriptor icon) {
        return icon == null ? null : ObjectWrapper.unwrap(icon.zzb());
    }

    private interface Handling {
        Object handle(Method method, Object[] args) throws Exception;
    }

    private static Object proxy(Class<?> type, Handling handling) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            Object[] a = args == null ? new Object[0] : args;
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == a[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getSimpleName();
            }
            Object result = handling.handle(method, a);
            Class<?> returns = method.getReturnType();
            if (result == null && returns.isPrimitive() && returns != void.class) {
                return returns == boolean.class ? Boolean.FALSE : returns == float.class ? 0f
                        : returns == double.class ? 0.0 : returns == long.class ? 0L : 0;
            }
            return result;
        });
    }

    /** Calls the app-side listener through its maps.internal interface, as the module would. */
    private static void call(Object target, String type, String name, Object... args) {
        if (target == null) {
            return;
        }
        try {
            for (Method method : Class.forName("com.google.android.gms.maps.internal." + type).getMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                    method.invoke(target, args);
                    return;
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e.getCause() == null ? e : e.getCause());
        }
    }
}
