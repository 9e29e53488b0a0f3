package in.eltenix.wa_11_h_a.common.model.enums;

/**
 * With no stored code, callers can only tell constants apart by name() or ordinal().
 */
public enum SortOrder {
    ASCENDING("asc"), DESCENDING("desc");

    // The passed value is not stored.
    SortOrder(String asc) {
    }
}
