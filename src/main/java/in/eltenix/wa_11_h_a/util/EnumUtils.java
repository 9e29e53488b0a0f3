/*
 * Small generic helpers: a Kotlin Lazy created without synchronization, and a fold that turns an
 * EnumSet of BitFlagged constants into one long by adding each constant's mask.
 */
package in.eltenix.wa_11_h_a.util;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import in.eltenix.wa_11_h_a.common.model.enums.BitFlagged;

import java.util.EnumSet;
import java.util.Iterator;

public final class EnumUtils {

    public static final <T> Lazy<T> lazyNone(Function0<? extends T> initializer) {
        Intrinsics.checkParameterIsNotNull(initializer, "initializer");
        // NONE mode takes no lock, so the initializer may run more than once if two threads touch
        // the Lazy at the same time.
        return LazyKt.lazy(LazyThreadSafetyMode.NONE, initializer);
    }

    public static final <E extends Enum<E> & BitFlagged> long sumEnumBits(EnumSet<E> set) {
        Intrinsics.checkParameterIsNotNull(set, "set");
        Iterator<E> iterator = set.iterator();
        long sum = 0L;

        while (iterator.hasNext()) {
            E element = iterator.next();
            // The sum equals a bitwise OR only when no two masks share a bit; for example, masks 1
            // and 4 give 5. An empty set gives 0.
            sum += element.mask();
        }

        return sum;
    }


}
