package com.obrorex.accurategroup.rapidsketch.dto

import com.obrorex.accurategroup.rapidsketch.helper.RapidSketchConstants

/**
 * Sketch editor options; the host can override any subset.
 * [baseUnit] is the internal storage scale of one display unit.
 */
data class RapidSketchOptions(
    val width: Int = 880,
    val height: Int = 580,
    val zoom: Float = 1.5f,
    val toolbarSize: Int = 48,
    val toolbarPadding: Int = 7,
    val reticleSize: Int = 12,
    val autopointSize: Int = 16,
    val labelList: List<String> = RapidSketchConstants.DEFAULT_LABEL_LIST,
    val areaTemplates: Map<String, AreaTemplate> = RapidSketchConstants.DEFAULT_AREA_TEMPLATES,
    val symbolList: List<SymbolCategory> = RapidSketchConstants.DEFAULT_SYMBOL_LIST,

    val enableMouse: Boolean = false,
    val baseUnit: Double = 304800.0,
    val unitLabel: String = "ft",
    val pixelsPerUnit: Int = 10,
    val gridMinorStride: Int = 1,
    val useSymbols: Boolean = false,
    val hideWatermark: Boolean = false
)
