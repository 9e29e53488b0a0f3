package in.eltenix.wa_11_h_a.common.model.enums;

/**
 * A constant exposes its bit position and the matching single-bit mask.
 */
public interface BitFlagged {

    long mask();

    int index();

    final class BitMasks {
        // A single bit at the position given by the constant's index.
        public static long toMask(BitFlagged b) {
            // Index 2 gives 1 << 2 = 4.
            return 1 << b.index();
        }
    }
}
