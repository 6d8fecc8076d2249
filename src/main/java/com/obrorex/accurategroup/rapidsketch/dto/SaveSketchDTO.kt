package com.obrorex.accurategroup.rapidsketch.dto

/** A saved sketch document together with the request it belongs to. */
data class SaveSketchDTO(
    val sketch: String,
    val requestDTO: SketchRequestDTO
)
