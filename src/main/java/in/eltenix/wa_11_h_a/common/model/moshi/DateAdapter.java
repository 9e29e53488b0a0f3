/*
 * Moshi adapter that reads a JSON string into a LocalDateTime using one fixed pattern shared by
 * every call.
 */
package in.eltenix.wa_11_h_a.common.model.moshi;

import com.squareup.moshi.FromJson;

import kotlin.jvm.internal.Intrinsics;

import org.threeten.bp.LocalDateTime;

import org.threeten.bp.format.DateTimeFormatter;

public final class DateAdapter {

    public static final DateAdapter INSTANCE = new DateAdapter();
    /**
     * Needs a space between date and time, a 24-hour clock and seconds; text in any other layout
     * makes LocalDateTime.parse throw.
     */
    private static final DateTimeFormatter
            FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private DateAdapter() {
    }

    @FromJson
    public final LocalDateTime fromJson(String str) {
        Intrinsics.checkParameterIsNotNull(str, "str");

        LocalDateTime parse = LocalDateTime.parse(str, FORMATTER);

        if (parse == null) {
            Intrinsics.throwNpe();
            throw null;
        } else {
            return parse;
        }
    }
}
