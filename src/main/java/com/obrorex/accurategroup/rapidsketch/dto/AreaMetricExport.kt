/*
 * Holds the measurements of one named area; every field has a default, so an instance can be built
 * with no arguments.
 */
package com.obrorex.accurategroup.rapidsketch.dto

data class AreaMetricExport(
    val area: Double = 0.0,
    val baseUnit: Double = 0.0,
    val isLivingArea: Boolean = false,
    val multiplier: Double = 0.0,
    val name: String = "",
    val perimeter: Double = 0.0,
    val unitLabel: String = ""
)
