/*
 * Immutable value holding a creation timestamp, a time zone name and a numeric time zone type, as
 * decoded by CreatedAtJsonAdapter. The constructor and copy reject a null date or timezone, so
 * every instance has all three values set. equals, hashCode and toString each cover all three
 * fields.
 */
package in.eltenix.wa_11_h_a.common.model.network;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

import kotlin.jvm.internal.Intrinsics;

import org.threeten.bp.LocalDateTime;

@JsonClass(generateAdapter = true)
public final class CreatedAt {
    private final LocalDateTime date;
    private final String timezone;
    /**
     * Filled from the JSON key "timezone_type", as the constructor annotation maps it.
     */
    private final int timezoneType;

    public CreatedAt(LocalDateTime date,
                     String timezone,
                     @Json(name = "timezone_type") int timezoneType) {
        Intrinsics.checkParameterIsNotNull(date, "date");
        Intrinsics.checkParameterIsNotNull(timezone, "timezone");
        this.date = date;
        this.timezone = timezone;
        this.timezoneType = timezoneType;
    }

    public final LocalDateTime getDate() {
        return this.date;
    }

    public final String getTimezone() {
        return this.timezone;
    }

    public final int getTimezoneType() {
        return this.timezoneType;
    }

    /**
     * Builds a new instance from the given values with the same null checks; the receiver is left
     * unchanged.
     */
    public final CreatedAt copy(LocalDateTime date,
                                String timezone,
                                @Json(name = "timezone_type") int timezoneType) {
        Intrinsics.checkParameterIsNotNull(date, "date");
        Intrinsics.checkParameterIsNotNull(timezone, "timezone");
        return new CreatedAt(date, timezone, timezoneType);
    }


    @Override
    public String toString() {
        return "CreatedAt(date=" + date + ", timezone=" + timezone + ", timezoneType=" + timezoneType + ")";
    }


    /**
     * Chains the fields as (dateHash * 31 + timezoneHash) * 31 + timezoneType, matching what
     * equals compares; for example hashes 1 and 2 with type 3 give (31 + 2) * 31 + 3 = 1026.
     */
    @Override
    public int hashCode() {
        LocalDateTime date = this.date;
        int hash = (date != null ? date.hashCode() : 0) * 31;
        String timezone = this.timezone;
        return (hash + (timezone != null ? timezone.hashCode() : 0)) * 31 + this.timezoneType;
    }


    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof CreatedAt) {
                CreatedAt other = (CreatedAt) o;
                if (Intrinsics.areEqual(this.date, other.date)
                        && Intrinsics.areEqual(this.timezone, other.timezone)
                        && this.timezoneType == other.timezoneType) return true;
            }
            return false;
        }
        return true;
    }
}
