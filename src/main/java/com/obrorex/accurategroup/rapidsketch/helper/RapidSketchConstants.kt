/*
 * Holds default label, area-template and symbol lists plus HTML format strings in a companion
 * object, so callers read them without creating an instance. showAreaMetrics fills the row formats
 * with String.format in a fixed order: one header row, one data row per metric, then a totals row.
 * It concatenates them and places the result in the body placeholder of areaMetricsBaseHtml.
 */
package com.obrorex.accurategroup.rapidsketch.helper

import com.obrorex.accurategroup.rapidsketch.dto.AreaTemplate
import com.obrorex.accurategroup.rapidsketch.dto.Symbol
import com.obrorex.accurategroup.rapidsketch.dto.SymbolCategory

class RapidSketchConstants {

    companion object {

        // Defaults
        val DEFAULT_LABEL_LIST =
                listOf("New Label", "Atrium", "Bath", "Sun Room", "Kitchen", "Utility", "Hazard",
                        "Trampoline", "Inground Pool", "Above Ground Pool", "Fence", "Bedroom",
                        "Den", "Dining", "Entrance", "Family", "Foyer", "Laundry", "Study")

        /**
         * Maps the display name New Area to its AreaTemplate, with livingArea set.
         */
        val DEFAULT_AREA_TEMPLATES = mapOf(
                "New Area" to AreaTemplate(1, livingArea = true)
        )

        val DEFAULT_SYMBOL_LIST =
                listOf(SymbolCategory("Test Symbols", listOf(Symbol("123456", "Test",
                        "<svg><rect width='150' height='150' fill='rgb(0, 255, 0)' stroke- width='1' stroke='rgb(0, 0, 0)' /></svg>",
                        3f, 3f))))

        // Area Metrics Screenshot HTML
        val areaMetricsfirstRowFormat = """
    <table>
    <tr>
    <th class="name">Name</th>
    <th>Multiplier</th>
    <th>Perimeter (%s)</th>
    <th>Area (%s<sup>2</sup>)</th>
    <th>Living Area (%s<sup>2</sup>)</th>
    </tr>
"""

        /**
         * %1.2f prints at least one digit with two decimals, so a multiplier of 1 shows as 1.00.
         * The five placeholders must stay in the order showAreaMetrics passes them.
         */
        val areaMetricsdataRowFormat = """
    <tr>
    <td class="name">%s</td>
    <td>%1.2f</td>
    <td>%1.2f</td>
    <td>%1.2f</td>
    <td>%1.2f</td>
    </tr>
"""

        /**
         * Closes the table opened by the header row, so it has to be appended last; the empty cell
         * sits under the Multiplier column.
         */
        val areaMetricsfinalRowFormat = """
    <tr>
    <th class="name">Totals</th>
    <th></th>
    <th>%1.2f</th>
    <th>%1.2f</th>
    <th>%1.2f</th>
    </tr>
    </table>
"""

        /**
         * Because this string goes through String.format, the width is written as 100%% to produce
         * a single percent sign; %s receives the concatenated rows.
         */
        val areaMetricsBaseHtml = """
    <!DOCTYPE html>
    <html>
    <head>
    <meta name="viewport" content="initial-scale=1.0, user-scalable=no" />
    <title>Area Metrics</title>
    <style>
    html, body { background:rgba(0,0,0,0.5); color:#eee; padding:5px; margin:0; font-family:helvetica; }
    body { background:transparent; }
    strong { display:block; font-size:1.5em; text-align:center; padding-top:100px; color:#766; }
    table { width: 100%%; }
    th { text-align:right; color:#aaa; font-size:1.1em; }
    td { text-align:right; }
    .name { font-weight:bold; text-align:left; }
    </style>
    </head>
    <body>%s</body>
    </html>
"""

    }
}
