/*
 * Holds a sketch request's user, order id and above-grade finished area under capitalized JSON
 * keys.
 */
package com.obrorex.accurategroup.rapidsketch.dto

import com.squareup.moshi.Json

/**
 * Only finishedAreaAboveGrade is mutable; it defaults to 0.0.
 */
data class SketchRequestDTO(
    @field:Json(name = "AccurateUser")
    val accurateUser: AccurateUserDTO,
    @field:Json(name = "OrderId")
    val orderId: String,
    @field:Json(name = "FinishedAreaAboveGrade")
    var finishedAreaAboveGrade: Double = 0.0
)
