/*
 * Reads and writes SearchData as a JSON object with a "data" array of wallpapers and a "meta"
 * object. Both inner adapters come from the Moshi instance passed in, so wallpaper and SearchMeta
 * decoding follow whatever adapters that instance resolves, such as SearchMetaJsonAdapter.
 * fromJson accepts keys in any order, skips extra keys, rejects explicit nulls and reports a
 * missing key after the object closes. toJson writes data before meta.
 */
package in.eltenix.wa_11_h_a.common.model.network;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.SetsKt;

import in.eltenix.wa_11_h_a.common.model.entity.Wallpaper;

import java.io.IOException;
import java.util.List;

public final class SearchDataJsonAdapter extends JsonAdapter<SearchData> {
    private final JsonReader.Options options;
    private final JsonAdapter<List<Wallpaper>> listOfWallpaperAdapter;
    private final JsonAdapter<SearchMeta> searchMetaAdapter;

    public SearchDataJsonAdapter(Moshi moshi) {
        super();
        Intrinsics.checkParameterIsNotNull(moshi, "moshi");
        // Index 0 is "data" and 1 is "meta", matching the switch cases below.
        JsonReader.Options options = JsonReader.Options.of("data", "meta");
        Intrinsics.checkExpressionValueIsNotNull(options, "JsonReader.Options.of(\"data\", \"meta\")");
        this.options = options;
        // A parameterized List<Wallpaper> type is needed so Moshi builds a list adapter that
        // decodes each element as a Wallpaper rather than as a generic map.
        JsonAdapter adapter = moshi.adapter(Types.newParameterizedType(List.class,
                Wallpaper.class),
                SetsKt.emptySet(),
                "data");
        Intrinsics.checkExpressionValueIsNotNull(adapter,
                "moshi.adapter<List<Wallp…tions.emptySet(), \"data\")");
        this.listOfWallpaperAdapter = adapter;
        adapter = moshi.adapter(SearchMeta.class, SetsKt.emptySet(), "meta");
        Intrinsics.checkExpressionValueIsNotNull(adapter,
                "moshi.adapter<SearchMeta…tions.emptySet(), \"meta\")");
        this.searchMetaAdapter = adapter;
    }

    @Override
    public SearchData fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkParameterIsNotNull(reader, "reader");
        reader.beginObject();
        List<Wallpaper> data = null;
        SearchMeta meta = null;

        while (reader.hasNext()) {
            int index = reader.selectName(this.options);
            switch (index) {
                case 0:
                    data = listOfWallpaperAdapter.fromJson(reader);
                    if (data == null) {
                        throw new JsonDataException("Non-null value 'data' was null at " + reader.getPath());
                    }
                    break;
                case 1:
                    meta = searchMetaAdapter.fromJson(reader);
                    if (meta == null) {
                        throw new JsonDataException("Non-null value 'meta' was null at " + reader.getPath());
                    }
                    break;
                // Keys outside the options, such as extra response fields, are skipped along with
                // their values.
                case -1:
                    reader.skipName();
                    reader.skipValue();
                default:
            }
        }

        reader.endObject();
        // When both keys are absent, only the missing data is reported.
        if (data == null) {
            throw new JsonDataException("Required property 'data' missing at " + reader.getPath());
        } else if (meta == null) {
            throw new JsonDataException("Required property 'meta' missing at " + reader.getPath());
        } else {
            return new SearchData(data, meta);
        }
    }

    @Override
    public void toJson(JsonWriter writer, SearchData value) throws IOException {
        Intrinsics.checkParameterIsNotNull(writer, "writer");
        // Null input throws instead of writing a JSON null.
        if (value == null) {
            throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
        } else {
            writer.beginObject();
            writer.name("data");
            listOfWallpaperAdapter.toJson(writer, value.getData());
            writer.name("meta");
            searchMetaAdapter.toJson(writer, value.getMeta());
            writer.endObject();
        }
    }


    @Override
    public String toString() {
        return "GeneratedJsonAdapter(SearchData)";
    }
}
