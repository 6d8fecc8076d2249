/*
 * Immutable description of one symbol: id, name, path, size, optional focus, angle, displacement,
 * and a scale defaulting to 100.
 */
package com.obrorex.accurategroup.rapidsketch.dto

data class Symbol(
    val id : String,
    val name : String,
    val path : String,
    val width : Float,
    val height : Float,
    val focus: Point? = null,
    val angle: Float? = null,
    val scale: Float = 100f,
    val displacement: Point? = null
)
