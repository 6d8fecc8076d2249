/*
 * Runs the network calls that load, save and submit a sketch, and reports their outcome as text
 * through snackbarMessenger. Each method builds its request, enqueues a SketchService call and
 * handles the result in a callback, so results arrive asynchronously and messages are sent with
 * postValue. submitSketch chains two calls, uploading the image only after the sketch save
 * succeeds.
 */
package com.obrorex.accurategroup.rapidsketch.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import com.obrorex.accurategroup.rapidsketch.R
import com.obrorex.accurategroup.rapidsketch.RapidSketchApplication
import com.obrorex.accurategroup.rapidsketch.dto.SaveSketchDTO
import com.obrorex.accurategroup.rapidsketch.dto.SketchRequestDTO
import com.obrorex.accurategroup.rapidsketch.service.SketchService
import com.squareup.moshi.Moshi
import javax.inject.Inject
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainViewModel @Inject constructor(
    app: RapidSketchApplication,
    private val sketchService: SketchService,
    private val moshi: Moshi
) : AndroidViewModel(app) {

    /**
     * Holds the latest status message; the callbacks post here instead of returning values.
     */
    val snackbarMessenger: MutableLiveData<String> = MutableLiveData()

    /**
     * Passes the raw response text to onSuccess; errors become messages. A 400 means the sketch is
     * not created yet, e.g. orderId 123 gives "Sketch for OrderId: 123 not created yet".
     */
    fun loadSketch(req: SketchRequestDTO, onSuccess: ((String) -> Unit)?) {
        val loadSketchCallback = object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
                snackbarMessenger.postValue("Failed to retrieve Sketch from Server")
            }

            override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
                response?.let { resp ->
                    val strResponse = resp.body()?.string()
                    if (resp.isSuccessful) {
                        // A successful reply without a body calls nothing and posts no message; a
                        // null response is ignored the same way.
                        strResponse?.let {
                            onSuccess?.invoke(it)
                        }
                    } else if (resp.code() == 400) {
                        snackbarMessenger.postValue("Sketch for OrderId: ${req.orderId} not created yet")
                    } else {
                        snackbarMessenger.postValue("Failed to retrieve Sketch from Server: Code ${resp.code()}")
                    }
                }
            }
        }
        sketchService.getSketch(req).enqueue(loadSketchCallback)
    }

    /**
     * The default messages are resolved from string resources with the order id. On success,
     * onSuccess replaces the success message, letting a chaining caller decide what to report.
     */
    fun saveSketch(
        req: SaveSketchDTO,
        successMsg: String = getApplication<Application>().getString(R.string.save_sketch_success_msg, req.requestDTO.orderId),
        failureMsg: String = getApplication<Application>().getString(R.string.save_sketch_fail_msg, req.requestDTO.orderId),
        onSuccess: (() -> Unit)? = null
    ) {
        val usernameBody = MultipartBody.Part.createFormData(
            "strUserName", req.requestDTO.accurateUser.strUserName
        )
        val passwordBody = MultipartBody.Part.createFormData(
            "strPassword", req.requestDTO.accurateUser.strPassword
        )
        val orderIdBody = MultipartBody.Part.createFormData("OrderId", req.requestDTO.orderId)
        // The area is converted with toInt() before being sent as text.
        val finishedAreaAboveGradeBody = MultipartBody.Part.createFormData(
            "FinishedAreaAboveGrade", req.requestDTO.finishedAreaAboveGrade.toInt().toString()
        )
        // Unlike the other parts, this one has a file name, so the server receives the sketch as a
        // file upload.
        val vectorFileBody = MultipartBody.Part.createFormData(
            "Sketch",
            "vectorFile.rs",
            RequestBody.create(MediaType.parse("text/plain"), req.sketch)
        )

        val saveCallback = object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
                response?.let { resp ->
                    if (resp.isSuccessful) {
                        onSuccess?.let {
                            it()
                        } ?: snackbarMessenger.postValue(successMsg)
                    } else {
                        snackbarMessenger.postValue(failureMsg)
                    }
                }
            }

            override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
                snackbarMessenger.postValue(failureMsg)
            }
        }

        sketchService.saveSketch(
            usernameBody,
            passwordBody,
            orderIdBody,
            finishedAreaAboveGradeBody,
            vectorFileBody)
            .enqueue(saveCallback)
    }

    /**
     * The submit messages replace the save messages, so a failed save is reported as a submit
     * failure.
     */
    fun submitSketch(
        req: SaveSketchDTO,
        imgData: ByteArray,
        imgDataType: String
    ) {
        val submitSuccessMsg = getApplication<Application>().getString(R.string.submit_sketch_success_msg, req.requestDTO.orderId)
        val submitFailureMsg = getApplication<Application>().getString(R.string.submit_sketch_fail_msg, req.requestDTO.orderId)
        // The trailing lambda becomes onSuccess, so the image upload starts inside the save
        // callback and the save success message is never posted.
        saveSketch(
            req,
            successMsg = submitSuccessMsg,
            failureMsg = submitFailureMsg
        ) {
            val usernameBody = MultipartBody.Part.createFormData(
                "strUserName", req.requestDTO.accurateUser.strUserName
            )
            val passwordBody = MultipartBody.Part.createFormData(
                "strPassword", req.requestDTO.accurateUser.strPassword
            )
            val orderIdBody = MultipartBody.Part.createFormData("OrderId", req.requestDTO.orderId)
            // ImageNumber and Title are the same fixed values for every submitted sketch.
            val imageNumberBody = MultipartBody.Part.createFormData("ImageNumber", "31")
            val titleBody = MultipartBody.Part.createFormData("Title", "SKETCH")
            // The part's media type comes from imgDataType; if MediaType.parse cannot read it, it
            // returns null and the body has no content type.
            val imageFileBody = MultipartBody.Part.createFormData(
                "Image",
                "sketch.png",
                RequestBody.create(MediaType.parse(imgDataType), imgData)
            )

            val saveCallback = object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
                    response?.let { resp ->
                        if (resp.isSuccessful) {
                            snackbarMessenger.postValue(submitSuccessMsg)
                        } else {
                            snackbarMessenger.postValue(submitFailureMsg)
                        }
                    }
                }

                override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
                    snackbarMessenger.postValue(submitFailureMsg)
                }
            }

            sketchService.saveImage(
                usernameBody,
                passwordBody,
                orderIdBody,
                imageNumberBody,
                titleBody,
                imageFileBody)
                .enqueue(saveCallback)
        }
    }
}
