/*
 * Reads and writes Settings as a JSON object with nine snake_case keys, delegating each value to
 * an adapter obtained once from Moshi in the constructor. Reading matches key names against a
 * prebuilt options table whose index order drives the switch in fromJson, skips unknown keys, and
 * rejects any explicit JSON null. After the object closes, the six list keys must have been
 * present, while absent string keys fall back to empty strings through Settings' masked
 * constructor and copyWithDefaults. Writing emits all nine keys in one fixed order.
 */
package in.eltenix.wa_11_h_a.common.model.network;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import kotlin.collections.SetsKt;

import in.eltenix.wa_11_h_a.common.model.enums.Category;
import in.eltenix.wa_11_h_a.common.model.enums.Purity;

import java.io.IOException;
import java.util.List;

public final class SettingsJsonAdapter extends JsonAdapter<Settings> {
  private final JsonReader.Options options;

  private final JsonAdapter<String> stringAdapter;

  private final JsonAdapter<List<Purity>> listOfPurityAdapter;

  private final JsonAdapter<List<Category>> listOfCategoryAdapter;

  private final JsonAdapter<List<String>> listOfStringAdapter;

  public SettingsJsonAdapter(Moshi moshi) {
    super();
    // Positions here are the case labels in fromJson, thumb_size at 0 through user_blacklist at 8,
    // so reordering names without renumbering the cases would route values into the wrong
    // variables.
    options = JsonReader.Options.of("thumb_size", "per_page", "purity", "categories", "resolutions", "aspect_ratios", "toplist_range", "tag_blacklist", "user_blacklist");
    // One string adapter serves the three string keys and one List<String> adapter serves
    // resolutions, aspect ratios and both blacklists; each enum list needs its own parameterized
    // type built with Types.
    stringAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "thumbSize");
    listOfPurityAdapter = moshi.adapter(Types.newParameterizedType(List.class, Purity.class), SetsKt.emptySet(), "purity");
    listOfCategoryAdapter = moshi.adapter(Types.newParameterizedType(List.class, Category.class), SetsKt.emptySet(), "categories");
    listOfStringAdapter = moshi.adapter(Types.newParameterizedType(List.class, String.class), SetsKt.emptySet(), "resolutions");
  }

  @Override
  public Settings fromJson(JsonReader reader) throws IOException {
    reader.beginObject();
    // Each local starts null, which also marks a key as not yet seen for the checks after the
    // loop.
    String thumbSize = null;
    String perPage = null;
    List<Purity> purity = null;
    List<Category> categories = null;
    List<String> resolutions = null;
    List<String> aspectRatios = null;
    String toplistRange = null;
    List<String> tagBlacklist = null;
    List<String> userBlacklist = null;
    while (reader.hasNext()) {
      switch (reader.selectName(options)) {
        // A name outside options yields -1; both the name and its whole value are skipped, so
        // extra keys do not fail the read.
        case -1:
          reader.skipName();
          reader.skipValue();
          break;
        case 0:
          thumbSize = stringAdapter.fromJson(reader);
          // A key present with a JSON null value fails at once, with the reader's current path in
          // the message; each case below repeats this check.
          if (thumbSize == null) {
            throw new JsonDataException("Non-null value 'thumbSize' was null at " + reader.getPath());
          }
          break;
        case 1:
          perPage = stringAdapter.fromJson(reader);
          if (perPage == null) {
            throw new JsonDataException("Non-null value 'perPage' was null at " + reader.getPath());
          }
          break;
        case 2:
          purity = listOfPurityAdapter.fromJson(reader);
          if (purity == null) {
            throw new JsonDataException("Non-null value 'purity' was null at " + reader.getPath());
          }
          break;
        case 3:
          categories = listOfCategoryAdapter.fromJson(reader);
          if (categories == null) {
            throw new JsonDataException("Non-null value 'categories' was null at " + reader.getPath());
          }
          break;
        case 4:
          resolutions = listOfStringAdapter.fromJson(reader);
          if (resolutions == null) {
            throw new JsonDataException("Non-null value 'resolutions' was null at " + reader.getPath());
          }
          break;
        case 5:
          aspectRatios = listOfStringAdapter.fromJson(reader);
          if (aspectRatios == null) {
            throw new JsonDataException("Non-null value 'aspectRatios' was null at " + reader.getPath());
          }
          break;
        case 6:
          toplistRange = stringAdapter.fromJson(reader);
          if (toplistRange == null) {
            throw new JsonDataException("Non-null value 'toplistRange' was null at " + reader.getPath());
          }
          break;
        case 7:
          tagBlacklist = listOfStringAdapter.fromJson(reader);
          if (tagBlacklist == null) {
            throw new JsonDataException("Non-null value 'tagBlacklist' was null at " + reader.getPath());
          }
          break;
        case 8:
          userBlacklist = listOfStringAdapter.fromJson(reader);
          if (userBlacklist == null) {
            throw new JsonDataException("Non-null value 'userBlacklist' was null at " + reader.getPath());
          }
          break;
      }
    }
    reader.endObject();
    // These run after endObject and catch only absent keys; the six lists are required, while the
    // three strings have no check and get defaults below.
    if (purity == null) {
      throw new JsonDataException("Required property 'purity' missing at " + reader.getPath());
    }
    if (categories == null) {
      throw new JsonDataException("Required property 'categories' missing at " + reader.getPath());
    }
    if (resolutions == null) {
      throw new JsonDataException("Required property 'resolutions' missing at " + reader.getPath());
    }
    if (aspectRatios == null) {
      throw new JsonDataException("Required property 'aspectRatios' missing at " + reader.getPath());
    }
    if (tagBlacklist == null) {
      throw new JsonDataException("Required property 'tagBlacklist' missing at " + reader.getPath());
    }
    if (userBlacklist == null) {
      throw new JsonDataException("Required property 'userBlacklist' missing at " + reader.getPath());
    }

	  // Mask 67 sets bits 1, 2 and 0x40, so tmp holds "" for thumbSize, perPage and toplistRange
	  // and the parsed lists for every other field.
	  Settings tmp = new Settings(null, null, purity,
			  categories, resolutions, aspectRatios, null,
			  tagBlacklist, userBlacklist, 67, null);
    // Mask 444 sets all six list bits, so the lists come from tmp and the null list arguments are
    // ignored, while the three string arguments are used; a string not read from JSON resolves to
    // tmp's "". Example: an object holding only the six list keys gives all three strings as "".
    return Settings.copyWithDefaults(tmp, thumbSize == null ? tmp.getThumbSize() : thumbSize,
		    perPage == null ? tmp.getPerPage() : perPage, null, null, null, null,
		    toplistRange == null ? tmp.getToplistRange() : toplistRange,
		    null, null, 444, null);
  }

  @Override
  public void toJson(JsonWriter writer, Settings value) throws IOException {
    // Null is refused rather than written as JSON null; wrapping the adapter with nullSafe() is
    // how nullable values are allowed.
    if (value == null) {
      throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }
    // All nine keys are written every time, in the same order as the options table, with empty
    // values not omitted.
    writer.beginObject();
    writer.name("thumb_size");
    stringAdapter.toJson(writer, value.getThumbSize());
    writer.name("per_page");
    stringAdapter.toJson(writer, value.getPerPage());
    writer.name("purity");
    listOfPurityAdapter.toJson(writer, value.getPurity());
    writer.name("categories");
    listOfCategoryAdapter.toJson(writer, value.getCategories());
    writer.name("resolutions");
    listOfStringAdapter.toJson(writer, value.getResolutions());
    writer.name("aspect_ratios");
    listOfStringAdapter.toJson(writer, value.getAspectRatios());
    writer.name("toplist_range");
    stringAdapter.toJson(writer, value.getToplistRange());
    writer.name("tag_blacklist");
    listOfStringAdapter.toJson(writer, value.getTagBlacklist());
    writer.name("user_blacklist");
    listOfStringAdapter.toJson(writer, value.getUserBlacklist());
    writer.endObject();
  }

  @Override
  public String toString() {
    return "GeneratedJsonAdapter(Settings)";
  }
}
