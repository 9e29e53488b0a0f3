/*
 * Room type converters that map values the database cannot store directly to columns and back.
 * LocalDateTime becomes epoch milliseconds, Category and Purity become their constant names, and
 * integer color lists become one string joined with ", ". Each pair of methods must stay the
 * inverse of the other, or rows written earlier will read back wrong.
 */
package in.eltenix.wa_11_h_a.util;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import in.eltenix.wa_11_h_a.common.model.enums.Category;
import in.eltenix.wa_11_h_a.common.model.enums.Purity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import androidx.room.TypeConverter;

import org.threeten.bp.Instant;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;

public final class TypeConverters {

    @TypeConverter
    public static final LocalDateTime millisToDateTime(long millis) {
        // Reads in the device's current default zone, so the same stored millis give a different
        // local time if the zone changed since the value was written.
        LocalDateTime dateTime = LocalDateTime.ofInstant(
                Instant.ofEpochMilli(millis),
                ZoneId.systemDefault()
        );

        if (dateTime == null) {
            Intrinsics.throwNpe();
        }

        return dateTime;
    }

    @TypeConverter
    public static final long dateTimeToMillis(LocalDateTime dateTime) {
        // In a daylight-saving overlap, atZone picks the earlier offset, so a local time from the
        // later offset comes back shifted by the overlap length.
        return dateTime
                .atZone(ZoneId.systemDefault())
                .toInstant().toEpochMilli();
    }

    @TypeConverter
    public static final String categoryToString(Category category) {
        Intrinsics.checkParameterIsNotNull(category, "category");
        // Stores name(), so renaming a constant stops older rows from reading back: valueOf throws
        // IllegalArgumentException for a name it does not know.
        return category.name();
    }

    @TypeConverter
    public static final Category stringToCategory(String value) {
        Intrinsics.checkParameterIsNotNull(value, "value");
        return Category.valueOf(value);
    }

    @TypeConverter
    public static final String purityToString(Purity purity) {
        Intrinsics.checkParameterIsNotNull(purity, "purity");
        return purity.name();
    }

    @TypeConverter
    public static final Purity stringToPurity(String value) {
        Intrinsics.checkParameterIsNotNull(value, "value");
        return Purity.valueOf(value);
    }

    @TypeConverter
    public static final String colorsToString(List<Integer> colors) {
        Intrinsics.checkParameterIsNotNull(colors, "colors");
        // A limit of -1 joins every item, so the "..." truncation text never appears; for example,
        // [1, 2, 3] becomes "1, 2, 3" and an empty list becomes "".
        return CollectionsKt.joinToString(colors, ", ", "", "", -1, "...", null);
    }

    /**
     * Splits on ", " with no limit. An empty string, stored for an empty list, gives an empty list;
     * a non-integer part is rejected by parseInt with NumberFormatException.
     */
    @TypeConverter
    public static final List<Integer> stringToColors(String string) {
        Intrinsics.checkParameterIsNotNull(string, "string");
        if (string.isEmpty()) {
            return new ArrayList<>();
        }
        List<String> parts = StringsKt.split(
                string,
                new String[]{", "},
                false,
                0
        );

        Iterable<String> items = parts;
        // collectionSizeOrDefault sizes the list to the number of parts, and uses 10 only for an
        // iterable that is not a Collection.
        Collection<Integer> destination = new ArrayList<>(
                CollectionsKt.collectionSizeOrDefault(items, 10)
        );

        Iterator<String> iterator = items.iterator();

        while (iterator.hasNext()) {
            String item = iterator.next();
            // Negative values round-trip too, because joinToString keeps the minus sign and
            // parseInt accepts it; for example, "-1, 5" gives [-1, 5].
            destination.add(Integer.valueOf(Integer.parseInt(item)));
        }

        return (List<Integer>) destination;
    }
}
