/*
 * User state from the provider; isVip picks the vip or normal user type.
 */
package com.norvoTro.eventreporter.config

data class UserInfo(val isVip: Boolean, val uid: String)
