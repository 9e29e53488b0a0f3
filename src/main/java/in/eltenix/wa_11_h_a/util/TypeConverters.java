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

import k.b.a.d_2;
import k.b.a.f_2;
import k.b.a.p;

public final class TypeConverters {

    public static final f_2 millisToDateTime(long millis) {
        f_2 dateTime = f_2.Y(
                d_2.F(millis),
                p.y()
        );

        // Throws NullPointerException when the built value is null.
        if (dateTime == null) {
            Intrinsics.throwNpe();
        }

        return dateTime;
    }

    /**
     * A null argument fails with NullPointerException at the first call.
     */
    public static final long dateTimeToMillis(f_2 dateTime) {
        return dateTime
                .z(p.y())
                .F();
    }

    public static final String categoryToString(Category category) {
        Intrinsics.checkParameterIsNotNull(category, "category");
        return category.name();
    }

    /**
     * Stored strings must equal a constant name exactly. An unknown or renamed name throws
     * IllegalArgumentException.
     */
    public static final Category stringToCategory(String value) {
        Intrinsics.checkParameterIsNotNull(value, "value");
        return Category.valueOf(value);
    }

    public static final String purityToString(Purity purity) {
        Intrinsics.checkParameterIsNotNull(purity, "purity");
        return purity.name();
    }

    public static final Purity stringToPurity(String value) {
        Intrinsics.checkParameterIsNotNull(value, "value");
        return Purity.valueOf(value);
    }

    public static final String colorsToString(List<Integer> colors) {
        Intrinsics.checkParameterIsNotNull(colors, "colors");
        // Separator ", ", no prefix or postfix, and limit -1 means no truncation, so "..." never
        // appears. For example, [1, 2, 3] becomes "1, 2, 3".
        return CollectionsKt.joinToString(colors, ", ", "", "", -1, "...", null);
    }

    /**
     * Splits on ", " with no limit. An empty string splits into one empty part, which parseInt
     * rejects with NumberFormatException, as it does with any non-integer part.
     */
    public static final List<Integer> stringToColors(String string) {
        Intrinsics.checkParameterIsNotNull(string, "string");
        List<String> parts = StringsKt.split(
                string,
                new String[]{", "},
                false,
                0
        );

        Iterable<String> items = parts;
        Collection<Integer> destination = new ArrayList<>(
                CollectionsKt.collectionSizeOrDefault(items, 10)
        );

        Iterator<String> iterator = items.iterator();

        while (iterator.hasNext()) {
            String item = iterator.next();
            destination.add(Integer.valueOf(Integer.parseInt(item)));
        }

        return (List<Integer>) destination;
    }
}
