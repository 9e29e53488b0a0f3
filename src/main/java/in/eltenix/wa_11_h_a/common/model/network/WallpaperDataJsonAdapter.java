/*
 * Converts WallpaperData to and from a JSON object with one "data" key, handing the nested value
 * to a Wallpaper adapter obtained from Moshi once in the constructor.
 */
package in.eltenix.wa_11_h_a.common.model.network;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import kotlin.collections.SetsKt;

import in.eltenix.wa_11_h_a.common.model.entity.Wallpaper;

import java.io.IOException;

public final class WallpaperDataJsonAdapter extends JsonAdapter<WallpaperData> {
  private final JsonReader.Options options;

  private final JsonAdapter<Wallpaper> wallpaperAdapter;

  public WallpaperDataJsonAdapter(Moshi moshi) {
    super();
    options = JsonReader.Options.of("data");
    wallpaperAdapter = moshi.adapter(Wallpaper.class, SetsKt.emptySet(), "data");
  }

  @Override
  public WallpaperData fromJson(JsonReader reader) throws IOException {
    reader.beginObject();
    Wallpaper data = null;
    while (reader.hasNext()) {
      switch (reader.selectName(options)) {
        // Any key other than "data" is skipped with its whole value.
        case -1:
          reader.skipName();
          reader.skipValue();
          break;
        case 0:
          data = wallpaperAdapter.fromJson(reader);
          // An explicit null fails here and an absent key fails after endObject, so every returned
          // wrapper holds a non-null Wallpaper; a repeated "data" key keeps the last value.
          if (data == null) {
            throw new JsonDataException("Non-null value 'data' was null at " + reader.getPath());
          }
          break;
      }
    }
    reader.endObject();
    if (data == null) {
      throw new JsonDataException("Required property 'data' missing at " + reader.getPath());
    }
    return new WallpaperData(data);
  }

  @Override
  public void toJson(JsonWriter writer, WallpaperData value) throws IOException {
    // Null is refused rather than written as JSON null, and "data" is always the only key written.
    if (value == null) {
      throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }
    writer.beginObject();
    writer.name("data");
    wallpaperAdapter.toJson(writer, value.getData());
    writer.endObject();
  }

  @Override
  public String toString() {
    return "GeneratedJsonAdapter(WallpaperData)";
  }
}
