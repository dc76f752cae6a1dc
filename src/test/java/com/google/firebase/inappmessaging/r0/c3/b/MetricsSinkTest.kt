/*
 * Passes a three-byte array to the object made by u0 from a recording transport, then asserts that
 * exactly one event reached send carrying the same bytes, and that w().a() equals the host name
 * string.
 */
package com.google.firebase.inappmessaging.r0.c3.b

import com.google.android.datatransport.Event
import com.google.android.datatransport.Transport
import com.google.android.datatransport.TransportScheduleCallback
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

class MetricsSinkTest {

    @Test
    fun eachResponseGoesToTheTransportUnchanged() {
        val sent = mutableListOf<Event<ByteArray>>()
        val transport = object : Transport<ByteArray> {
            override fun send(event: Event<ByteArray>) { sent += event }
            // Scheduled events are dropped here, so only send calls count toward the one expected
            // event.
            override fun schedule(event: Event<ByteArray>, callback: TransportScheduleCallback) {}
        }
        u0.a(transport).a(byteArrayOf(1, 2, 3))
        assertEquals(1, sent.size)
        assertArrayEquals(byteArrayOf(1, 2, 3), sent[0].payload)
        assertEquals("firebaseinappmessaging.googleapis.com", w().a())
    }
}
