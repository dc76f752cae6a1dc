/*
 * Checks that RouteMarkerDecoration.onDraw draws a marker bitmap for each laid-out row that has a
 * bus location, including the last row. A three-row list is laid out by hand, buses are set for
 * rows 0 and 2, and a counting canvas records how many bitmaps onDraw draws.
 */
package com.evvalio.tickets.ui.common

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evvalio.tickets.data.model.BusLocation
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import android.app.Application
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RouteMarkerDecorationTest {

    /**
     * Counts calls to the three drawBitmap overloads instead of drawing, so the test reads the
     * number of markers.
     */
    private class CountingCanvas : Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
        var bitmaps = 0
        override fun drawBitmap(bitmap: Bitmap, src: Rect?, dst: Rect, paint: Paint?) { bitmaps++ }
        override fun drawBitmap(bitmap: Bitmap, src: Rect?, dst: RectF, paint: Paint?) { bitmaps++ }
        override fun drawBitmap(bitmap: Bitmap, left: Float, top: Float, paint: Paint?) { bitmaps++ }
    }

    @Test
    fun drawsABusOnEveryVisibleRowIncludingTheLast() {
        val context = RuntimeEnvironment.getApplication()
        val list = RecyclerView(context)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(context).apply { layoutParams = RecyclerView.LayoutParams(100, 60) }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            override fun getItemCount() = 3
        }
        // An exact 400 × 400 layout fits all three 60-pixel rows (180 px), so every row has a view
        // for onDraw to visit.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 400, 400)

        val decoration = RouteMarkerDecoration(context)
        // Row 2 is the last row. Its bus has a stop set and must still be drawn.
        decoration.setBusLocations(mapOf(0 to BusLocation(52.4, -1.9, "A", "B"), 2 to BusLocation(52.4, -1.9, "B", "C", atStop = "C")))
        val canvas = CountingCanvas()
        decoration.onDraw(canvas, list, RecyclerView.State())
        // Two bitmaps: one for each bus, none for row 1.
        assertEquals(2, canvas.bitmaps)
    }
}
