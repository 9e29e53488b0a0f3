/*
 * Carries one suggestion string for the floating search view and makes it Parcelable.
 * writeToParcel writes only the body, and CREATOR rebuilds an instance by reading that single
 * string back through the Parcel constructor, so writing and reading must stay in step if fields
 * are added.
 */
package in.eltenix.wa_11_h_a.data.search.model;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SearchSuggestion implements com.arlib.floatingsearchview.suggestions.model.SearchSuggestion {

  private final String body;
  /**
   * Android looks up this static CREATOR field when unparcelling, so it must keep this name.
   */
  public static final Creator CREATOR = new Creator((DefaultConstructorMarker) null);

  @Override
  public String getBody() {
    return this.body;
  }

  @Override
  public int describeContents() {
    // No file descriptors are written, so no content flags are reported.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    Intrinsics.checkParameterIsNotNull(parcel, "parcel");
    parcel.writeString(this.body);
  }

  public SearchSuggestion(String body) {
    Intrinsics.checkParameterIsNotNull(body, "body");
    this.body = body;
  }

  // Checks the parcel and reads the non-null body before delegating to the main constructor.
  private static final String parcelBody(Parcel parcel) {
    Intrinsics.checkParameterIsNotNull(parcel, "parcel");
    String body = parcel.readString();
    if (body != null) {
      return body;
    } else {
      // A null string in the parcel ends in a NullPointerException rather than an instance with no
      // body.
      Intrinsics.throwNpe();
      throw null;
    }
  }

  public SearchSuggestion(Parcel parcel) {
    this(parcelBody(parcel));
  }

  public static final class Creator implements Parcelable.Creator<SearchSuggestion> {

    @Override
    public SearchSuggestion createFromParcel(Parcel parcel) {
      Intrinsics.checkParameterIsNotNull(parcel, "parcel");
      return new SearchSuggestion(parcel);
    }

    @Override
    public SearchSuggestion[] newArray(int size) {
      return new SearchSuggestion[size];
    }

    private Creator() {
    }

    public Creator(DefaultConstructorMarker marker) {
      this();
    }
  }
}
