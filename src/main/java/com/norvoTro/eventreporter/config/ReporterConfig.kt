/*
 * Values for the reporter's init; EventParamsTest expects sid sent MD5-hashed.
 */
package com.norvoTro.eventreporter.config

data class ReporterConfig(
    val appId: String,
    val channel: String,
    val uid: String,
    val sid: String,
    val device: String,
    val deviceId: String,
)
