/*
 * Fixed look-back windows, each carrying a short code string such as "1w" or "3M" that getCode
 * returns.
 */
package in.eltenix.wa_11_h_a.common.model.enums;

public enum TimeRange {
    LAST_DAY("1d"),
    LAST_3_DAYS("3d"),
    LAST_WEEK("1w"),
    LAST_MONTH("1M"),
    LAST_3_MONTH("3M"),
    LAST_6_MONTH("6M"),
    LAST_YEAR("1y");

    private final String code;

    TimeRange(String code) {
        this.code = code;
    }

    public final String getCode() {
        return code;
    }
}
