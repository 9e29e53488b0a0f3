/*
 * Reads and writes SearchMeta as a JSON object with keys current_page, last_page, per_page, total
 * and query. One long adapter serves all three long fields, an int adapter serves per_page and a
 * string adapter serves query, each taken from the Moshi instance at construction. fromJson reads
 * keys in any order, skips unknown ones and, after the closing brace, requires the four numeric
 * keys; query may be absent and then stays null. toJson writes all five keys in a fixed order.
 */
package in.eltenix.wa_11_h_a.common.model.network;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.SetsKt;

import java.io.IOException;

public final class SearchMetaJsonAdapter extends JsonAdapter<SearchMeta> {
    private final JsonReader.Options options;
    /**
     * Shared by currentPage, lastPage and total, since all three are longs.
     */
    private final JsonAdapter<Long> longAdapter;
    private final JsonAdapter<Integer> intAdapter;
    private final JsonAdapter<String> nullableStringAdapter;

    public SearchMetaJsonAdapter(Moshi moshi) {
        super();
        Intrinsics.checkParameterIsNotNull(moshi, "moshi");
        // Positions fix the switch cases: 0 current_page, 1 last_page, 2 per_page, 3 total, 4
        // query.
        JsonReader.Options options = JsonReader.Options.of("current_page",
                "last_page",
                "per_page",
                "total",
                "query");
        Intrinsics.checkExpressionValueIsNotNull(options,
                "JsonReader.Options.of(\"c…_page\", \"total\", \"query\")");
        this.options = options;
        JsonAdapter adapter = moshi.adapter(Long.TYPE,
                SetsKt.emptySet(),
                "currentPage");
        Intrinsics.checkExpressionValueIsNotNull(adapter, "moshi.adapter<Long>(Long…mptySet(), \"currentPage\")");
        this.longAdapter = adapter;
        adapter = moshi.adapter(Integer.TYPE, SetsKt.emptySet(), "perPage");
        Intrinsics.checkExpressionValueIsNotNull(adapter, "moshi.adapter<Int>(Int::…ns.emptySet(), \"perPage\")");
        this.intAdapter = adapter;
        adapter = moshi.adapter(String.class, SetsKt.emptySet(), "query");
        Intrinsics.checkExpressionValueIsNotNull(adapter, "moshi.adapter<String?>(S…ions.emptySet(), \"query\")");
        // Kept apart from the numeric adapters because query, unlike the other fields, is accepted
        // when null.
        this.nullableStringAdapter = adapter;
    }

    @Override
    public SearchMeta fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkParameterIsNotNull(reader, "reader");
        reader.beginObject();
        Long currentPage = null;
        Long lastPage = null;
        Long total = null;
        Integer perPage = null;
        // Each local stays null until its key is read; for the four numeric fields, null after the
        // loop means the key was missing.
        String query = null;

        while (reader.hasNext()) {
            int index = reader.selectName(this.options);
            switch (index) {
                case 0:
                    currentPage = longAdapter.fromJson(reader);
                    if (currentPage == null) {
                        throw new JsonDataException("Non-null value 'currentPage' was null at "
                                + reader.getPath());
                    }
                    break;
                case 1:
                    lastPage = longAdapter.fromJson(reader);
                    if (lastPage == null) {
                        throw new JsonDataException("Non-null value 'lastPage' was null at "
                                + reader.getPath());
                    }
                    break;
                case 2:
                    perPage = intAdapter.fromJson(reader);
                    if (perPage == null) {
                        throw new JsonDataException("Non-null value 'perPage' was null at "
                                + reader.getPath());
                    }
                    break;
                case 3:
                    total = longAdapter.fromJson(reader);
                    if (total == null) {
                        throw new JsonDataException("Non-null value 'total' was null at "
                                + reader.getPath());
                    }
                    break;
                case 4:
                    // Unlike the other cases a null result is accepted, and if the key never
                    // appears query stays null.
                    query = nullableStringAdapter.fromJson(reader);
                    break;
                case -1:
                    // Unknown keys are skipped name and value together, keeping the reader on the
                    // next key.
                    reader.skipName();
                    reader.skipValue();
                default:
            }
        }

        reader.endObject();
        // Checked in the order currentPage, lastPage, perPage, total, so only the first missing
        // one is named; a body holding only total and query reports currentPage.
        if (currentPage == null) {
            throw new JsonDataException("Required property 'currentPage' missing at "
                    + reader.getPath());
        } else if (lastPage == null) {
            throw new JsonDataException("Required property 'lastPage' missing at "
                    + reader.getPath());
        } else if (perPage == null) {
            throw new JsonDataException("Required property 'perPage' missing at "
                    + reader.getPath());
        } else if (total == null) {
            throw new JsonDataException("Required property 'total' missing at " + reader.getPath());
        } else {
            // The boxed values are unboxed into the constructor's primitive parameters; each is
            // non-null here.
            return new SearchMeta(currentPage, lastPage, perPage, total, query);
        }
    }

    @Override
    public void toJson(JsonWriter writer, SearchMeta value) throws IOException {
        Intrinsics.checkParameterIsNotNull(writer, "writer");
        // Null input throws instead of producing a JSON null.
        if (value == null) {
            throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
        } else {
            // Keys are written in the same order as the options list, with the long adapter reused
            // for the three long fields.
            writer.beginObject();
            writer.name("current_page");
            longAdapter.toJson(writer, value.getCurrentPage());
            writer.name("last_page");
            longAdapter.toJson(writer, value.getLastPage());
            writer.name("per_page");
            intAdapter.toJson(writer, value.getPerPage());
            writer.name("total");
            longAdapter.toJson(writer, value.getTotal());
            writer.name("query");
            nullableStringAdapter.toJson(writer, value.getQuery());
            writer.endObject();
        }
    }


    @Override
    public String toString() {
        return "GeneratedJsonAdapter(SearchMeta)";
    }
}
