package com.obrorex.accurategroup.rapidsketch.activity

import com.obrorex.accurategroup.rapidsketch.dto.SaveSketchDTO
import com.obrorex.accurategroup.rapidsketch.dto.SketchRequestDTO
import com.obrorex.accurategroup.rapidsketch.helper.getAreaMetrics

/**
 * Runs when the sketch is ready and saves it together with the request.
 */
class SaveSketchCallback(
    private val activity: MainActivity, private val req: SketchRequestDTO
) : (String) -> Unit {
    override fun invoke(sketch: String) {
        // The area is fetched first and written into the request before saving, so the saved
        // request always carries it.
        activity.getAreaMetrics { areaAboveGrade ->
            // set the area above grade in SketchRequestDTO.
            req.finishedAreaAboveGrade = areaAboveGrade
            // send both to the view model to be saved
            val saveSketch = SaveSketchDTO(sketch, req)
            activity.vm.saveSketch(saveSketch)
        }
    }
}
