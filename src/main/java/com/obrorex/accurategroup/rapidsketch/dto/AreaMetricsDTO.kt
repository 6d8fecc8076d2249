/*
 * Pairs a list of area metrics with an image string, both read and written by Moshi under the
 * annotated JSON keys.
 */
package com.obrorex.accurategroup.rapidsketch.dto

import com.squareup.moshi.Json

data class AreaMetricsDTO(
    @field:Json(name = "areaMetrics")
    val areaMetrics: List<AreaMetricExport>,
    @field:Json(name = "img")
    val img: String
)
