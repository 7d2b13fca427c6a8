package com.lansara.arabstickerswtsp.api

import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Url

/** The content server: the app's content json, its timestamp and the sticker images, by full URL. */
interface ApiService {

    @GET
    suspend fun fetchText(@Url url: String): ResponseBody

    @GET
    suspend fun downloadImage(@Url url: String): ResponseBody
}
