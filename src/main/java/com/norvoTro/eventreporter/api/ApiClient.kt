/*
 * Builds a Retrofit client with Gson conversion for the given domain and the ReportApi made from
 * it; both stay null until setBaseUrl runs, and each call replaces both.
 */
package com.norvoTro.eventreporter.api

import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Keeps the Java signature as List<Map<String, Object>> without wildcard types for Retrofit.
 */
@JvmSuppressWildcards
interface ReportApi {
    /** Posts one batch of events as a single JSON array. */
    @POST("report/batch")
    suspend fun reportBatch(@Body events: List<Map<String, Any>>): Response<Unit>
}

object ApiClient {
    var retrofit: Retrofit? = null
        private set
    var reportApi: ReportApi? = null
        private set

    fun setBaseUrl(domain: String) {
        val client = Retrofit.Builder()
            .baseUrl(domain)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        retrofit = client
        reportApi = client.create(ReportApi::class.java)
    }
}
