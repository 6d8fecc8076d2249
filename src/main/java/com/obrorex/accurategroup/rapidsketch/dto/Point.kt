package com.obrorex.accurategroup.rapidsketch.dto

/** A point in the sketch's own units, as a symbol's focus or displacement. */
data class Point(val x: Float, val y: Float)
