/*
 * Reads and writes CreatedAt as a JSON object with keys "date", "timezone" and "timezone_type",
 * handing each value to an adapter taken from the Moshi instance at construction. fromJson walks
 * the object's names in any order, keeps the last value for a repeated key and skips unknown keys.
 * Only after the closing brace does it check that all three fields were seen. toJson writes the
 * three keys in fixed order and refuses a null value.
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

import org.threeten.bp.LocalDateTime;

public final class CreatedAtJsonAdapter extends JsonAdapter<CreatedAt> {
    private final JsonReader.Options options;
    private final JsonAdapter<LocalDateTime> localDateTimeAdapter;
    private final JsonAdapter<String> stringAdapter;
    private final JsonAdapter<Integer> intAdapter;

    public CreatedAtJsonAdapter(Moshi moshi) {
        super();
        Intrinsics.checkParameterIsNotNull(moshi, "moshi");
        // Position in this list sets the switch cases below: 0 is date, 1 is timezone, 2 is
        // timezone_type.
        JsonReader.Options options = JsonReader.Options.of("date", "timezone", "timezone_type");
        Intrinsics.checkExpressionValueIsNotNull(options, "JsonReader.Options.of(\"d…mezone\", \"timezone_type\")");
        this.options = options;
        JsonAdapter adapter = moshi.adapter(LocalDateTime.class,
                SetsKt.emptySet(),
                "date");
        Intrinsics.checkExpressionValueIsNotNull(adapter, "moshi.adapter<LocalDateT…tions.emptySet(), \"date\")");
        this.localDateTimeAdapter = adapter;
        adapter = moshi.adapter(String.class, SetsKt.emptySet(), "timezone");
        Intrinsics.checkExpressionValueIsNotNull(adapter,
                "moshi.adapter<String>(St…s.emptySet(), \"timezone\")");
        this.stringAdapter = adapter;
        // Integer.TYPE is the primitive int class, matching the int field in CreatedAt.
        adapter = moshi.adapter(Integer.TYPE, SetsKt.emptySet(), "timezoneType");
        Intrinsics.checkExpressionValueIsNotNull(adapter,
                "moshi.adapter<Int>(Int::…ptySet(), \"timezoneType\")");
        this.intAdapter = adapter;
    }

    @Override
    public CreatedAt fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkParameterIsNotNull(reader, "reader");
        reader.beginObject();
        LocalDateTime date = null;
        String timezone = null;
        // Boxed locals start null and mean "not seen yet"; the checks after the loop rely on this
        // to spot missing keys.
        Integer timezoneType = null;

        while (reader.hasNext()) {
            // selectName returns the key's position in options, or -1 for a name not listed there.
            int index = reader.selectName(this.options);
            switch (index) {
                case 0:
                    date = localDateTimeAdapter.fromJson(reader);
                    // An explicit JSON null is rejected at once, with the reader path in the
                    // message.
                    if (date == null) {
                        throw new JsonDataException("Non-null value 'date' was null at " + reader.getPath());
                    }
                    break;
                case 1:
                    timezone = stringAdapter.fromJson(reader);
                    if (timezone == null) {
                        throw new JsonDataException("Non-null value 'timezone' was null at "
                                + reader.getPath());
                    }
                    break;
                case 2:
                    timezoneType = intAdapter.fromJson(reader);
                    if (timezoneType == null) {
                        throw new JsonDataException("Non-null value 'timezoneType' was null at "
                                + reader.getPath());
                    }
                    break;
                // Unknown keys are dropped together with their value so the loop stays aligned on
                // the next name; the empty default that follows adds nothing.
                case -1:
                    reader.skipName();
                    reader.skipValue();
                default:
            }
        }

        reader.endObject();
        // Checks run in field order, so when several keys are missing only the first one, date, is
        // reported.
        if (date == null) {
            throw new JsonDataException("Required property 'date' missing at " + reader.getPath());
        } else if (timezone == null) {
            throw new JsonDataException("Required property 'timezone' missing at "
                    + reader.getPath());
        } else if (timezoneType == null) {
            throw new JsonDataException("Required property 'timezoneType' missing at "
                    + reader.getPath());
        } else {
            // timezoneType is unboxed here and is known to be non-null at this point.
            return new CreatedAt(date, timezone, timezoneType);
        }
    }

    @Override
    public void toJson(JsonWriter writer, CreatedAt value) throws IOException {
        Intrinsics.checkParameterIsNotNull(writer, "writer");
        // Null input throws instead of writing a JSON null.
        if (value == null) {
            throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
        } else {
            writer.beginObject();
            writer.name("date");
            localDateTimeAdapter.toJson(writer, value.getDate());
            writer.name("timezone");
            stringAdapter.toJson(writer, value.getTimezone());
            writer.name("timezone_type");
            intAdapter.toJson(writer, value.getTimezoneType());
            writer.endObject();
        }
    }


    @Override
    public String toString() {
        return "GeneratedJsonAdapter(CreatedAt)";
    }
}
