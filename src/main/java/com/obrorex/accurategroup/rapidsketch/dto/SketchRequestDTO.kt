package com.obrorex.accurategroup.rapidsketch.dto

/**
 * FinishedAreaAboveGrade is a var defaulting to 0.0; the other fields are fixed.
 */
data class SketchRequestDTO(
    val AccurateUser: AccurateUserDTO,
    val OrderId: String,
    var FinishedAreaAboveGrade: Double = 0.0
)
