/*
 * Moshi adapter mapping JSON arrays of '#'-prefixed hex color strings to lists of integers and
 * back, using radix 16 both ways.
 */
package `in`.eltenix.wa_11_h_a.common.model.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

object ColorAdapter {
    @FromJson
    fun fromJson(json: List<String>): List<Int> {
        return json.map {
            // Get rid of leading '#' then convert to int directly.
            it.substring(1).toInt(16)
        }
    }

    @ToJson
    fun toJson(colors: List<Int>): List<String> {
        return colors.map {
            buildString {
                append('#')
                // No zero padding is added: 255 becomes "#ff", and a negative value keeps its
                // minus sign.
                append(it.toString(16))
            }
        }
    }
}
