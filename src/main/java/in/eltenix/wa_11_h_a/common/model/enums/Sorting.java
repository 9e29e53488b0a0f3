/*
 * Maps each result order to a fixed request string. The constant's name, not its code, is what
 * AppPreferences stores, which keeps every constant distinct.
 */
package in.eltenix.wa_11_h_a.common.model.enums;

/**
 * Result order of a search; getCode is the API's "sorting" value. MY_FAVS is the app's own
 * favourites, which the Muzei source publishes without searching.
 */
public enum Sorting {
    DATE_ADDED("date_added"),
    RELEVANCE("relevance"),
    RANDOM("random"),
    VIEWS("views"),
    FAVORITES("favorites"),
    TOPLIST("toplist"),
    /**
     * Shares its code with DATE_ADDED, so getCode alone cannot tell the two apart.
     */
    MY_FAVS("date_added");

    private final String code;

    Sorting(String code) {
        this.code = code;
    }

    public final String getCode() {
        return code;
    }
}
