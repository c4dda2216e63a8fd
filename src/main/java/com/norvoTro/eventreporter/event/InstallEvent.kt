/*
 * An install event holding only its name, which LaterStartTest expects once.
 */
package com.norvoTro.eventreporter.event

class InstallEvent : BaseEvent("install")
