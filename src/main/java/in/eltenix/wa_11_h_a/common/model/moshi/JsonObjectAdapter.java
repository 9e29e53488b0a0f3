/*
 * Moshi adapter pair that converts between a JSON string and an org.json JSONObject, parsing the
 * text on read and calling toString on write.
 */
package in.eltenix.wa_11_h_a.common.model.moshi;

import com.squareup.moshi.FromJson;
import com.squareup.moshi.ToJson;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonObjectAdapter {

    public static final JsonObjectAdapter INSTANCE = new JsonObjectAdapter();

    private JsonObjectAdapter() {
    }

    @FromJson
    public final JSONObject fromJson(String json) throws JSONException {
        Intrinsics.checkParameterIsNotNull(json, "json");

        // Malformed text raises JSONException, which fromJson passes on to its caller.
        return new JSONObject(json);
    }

    @ToJson
    public final String toJson(JSONObject jsonObject) {
        Intrinsics.checkParameterIsNotNull(jsonObject, "jsonObject");

        // Gives compact JSON text with no added indentation.
        String json = jsonObject.toString();

        Intrinsics.checkExpressionValueIsNotNull(json, "jsonObject.toString()");

        return json;
    }
}
