package com.evvalio.tickets.tickets

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.PolygonOptions
import standin.PlayServices
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Proxy

/**
 * Stands in for the polygon part of Play services' maps module, which the maps stand-in
 * (standin.PlayServices: camera, markers, circles, lines) leaves out: each map it hands out also
 * draws polygons, recorded here with their points and visibility.
 */
object MapPolygons {
    class Drawn(val points: List<LatLng>, var visible: Boolean)

    val drawn = mutableListOf<Drawn>()

    fun install() {
        PlayServices.install()
        drawn.clear()
        val creatorField = Class.forName("com.google.android.gms.maps.internal.zzbz").getDeclaredField("zzcl").apply { isAccessible = true }
        val creator = creatorField.get(null)
        creatorField.set(null, proxy("com.google.android.gms.maps.internal.zze") { m, a ->
            val made = call(m, creator, a)
            if (m.name != "zzc") made else proxy("com.google.android.gms.maps.internal.IMapFragmentDelegate") { fm, fa ->
                if (fm.name == "getMapAsync") {
                    val ready = fa[0]
                    fa[0] = proxy("com.google.android.gms.maps.internal.zzap") { cm, ca -> call(cm, ready, arrayOf(withPolygons(ca[0]!!))) }
                }
                call(fm, made, fa)
            }
        })
    }

    private fun withPolygons(map: Any) = proxy("com.google.android.gms.maps.internal.IGoogleMapDelegate") { m, a ->
        if (m.name != "addPolygon") call(m, map, a) else {
            val polygon = Drawn((a[0] as PolygonOptions).points, (a[0] as PolygonOptions).isVisible).also { drawn.add(it) }
            lateinit var self: Any
            self = proxy("com.google.android.gms.internal.maps.zzw") { pm, pa ->
                when (pm.name) {
                    "getPoints" -> polygon.points
                    "isVisible" -> polygon.visible
                    "setVisible" -> { polygon.visible = pa[0] as Boolean; null }
                    "zzb" -> pa[0] === self // equals
                    "zzj" -> System.identityHashCode(polygon) // hashCode
                    else -> null
                }
            }
            self
        }
    }

    private fun call(method: Method, target: Any?, args: Array<Any?>): Any? =
        try { method.invoke(target, *args) } catch (e: InvocationTargetException) { throw e.cause!! }

    private fun proxy(type: String, handle: (Method, Array<Any?>) -> Any?): Any {
        val iface = Class.forName(type)
        return Proxy.newProxyInstance(iface.classLoader, arrayOf(iface)) { self, m, args ->
            val a = args ?: arrayOf()
            when {
                m.declaringClass == Any::class.java -> when (m.name) { "equals" -> self === a[0]; "hashCode" -> System.identityHashCode(self); else -> type }
                else -> handle(m, a) ?: if (m.returnType == Boolean::class.javaPrimitiveType) false else null
            }
        }
    }
}
