/*
 * Declares the Retrofit endpoints used against the sketch server: one request with a JSON body
 * that fetches a sketch, and two multipart uploads that store a sketch file or an image for an
 * order. Each method returns an unexecuted Call, so the caller decides when and how it runs.
 */
package com.obrorex.accurategroup.rapidsketch.service

import com.obrorex.accurategroup.rapidsketch.dto.SketchRequestDTO
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface SketchService {
    @POST("Image/GetSketch")
    @Headers("Accept: application/json")
    fun getSketch(@Body req: SketchRequestDTO): Call<ResponseBody>

    @Multipart
    @POST("Image/SaveSketch")
    @Headers("Accept: application/json")
    fun saveSketch(
        @Part username: MultipartBody.Part,
        @Part password: MultipartBody.Part,
        @Part orderId: MultipartBody.Part,
        @Part finishedAreaAboveGrade: MultipartBody.Part,
        @Part sketch: MultipartBody.Part): Call<ResponseBody>

    @Multipart
    @POST("Image/SaveImage")
    @Headers("Accept: application/json")
    fun saveImage(
        @Part username: MultipartBody.Part,
        @Part password: MultipartBody.Part,
        @Part orderId: MultipartBody.Part,
        @Part imageNumber: MultipartBody.Part,
        @Part title: MultipartBody.Part,
        @Part image: MultipartBody.Part
    ): Call<ResponseBody>
}
