package com.norvoTro.eventreporter.event

/**
 * An event and its parameters; the event name travels in them as "event_name", and null values
 * are dropped when the event is reported.
 */
open class BaseEvent(val eventName: String, extraParams: Map<String, Any?> = emptyMap()) {
    val params: Map<String, Any?> = linkedMapOf<String, Any?>("event_name" to eventName) + extraParams
}
