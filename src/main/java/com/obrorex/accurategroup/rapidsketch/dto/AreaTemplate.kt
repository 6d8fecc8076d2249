/*
 * Maps capitalized JSON keys to camelCase fields through Moshi name annotations.
 */
package com.obrorex.accurategroup.rapidsketch.dto

import com.squareup.moshi.Json

/**
 * Only multiplier has no default, so every constructor call must supply it; both flags default to
 * false.
 */
data class AreaTemplate(
    @field:Json(name = "Multiplier")
    val multiplier: Int,
    @field:Json(name = "ShowPerimeter")
    val showPerimeter: Boolean = false,
    @field:Json(name = "LivingArea")
    val livingArea: Boolean = false,
)
