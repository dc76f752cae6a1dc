package com.evvalio.tickets.util.extensions

import android.location.Location
import com.evvalio.tickets.rx.TruncateKt
import com.google.android.gms.maps.model.LatLng

/** Kotlin form of rx/TruncateKt.truncate: cuts off every digit past the given decimal places. */
fun Double.truncate(decimalPlace: Int): Double = TruncateKt.truncate(this, decimalPlace)

fun Location.toLatLng(): LatLng = LatLng(latitude, longitude)
