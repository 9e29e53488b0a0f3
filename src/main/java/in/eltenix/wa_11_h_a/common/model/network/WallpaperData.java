/*
 * Wraps a single Wallpaper that Moshi reads from a JSON object's "data" key; equality, hashing and
 * the text form all depend only on that one value.
 */
package in.eltenix.wa_11_h_a.common.model.network;

import com.squareup.moshi.JsonClass;

import kotlin.jvm.internal.Intrinsics;

import in.eltenix.wa_11_h_a.common.model.entity.Wallpaper;

@JsonClass(generateAdapter = true)
public final class WallpaperData {
	/**
	 * Stores the value as given; WallpaperDataJsonAdapter rejects null before calling this.
	 */
	public WallpaperData(Wallpaper data) {
		this.data = data;
	}

	public final Wallpaper getData() {
		return data;
	}

	private final Wallpaper data;

	@Override
	public boolean equals(Object o) {
		if (this != o) {
			if (o instanceof WallpaperData) {
				WallpaperData other = (WallpaperData) o;
				if (Intrinsics.areEqual(data, other.data)) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		return data != null ? data.hashCode() : 0;
	}

	@Override
	public String toString() {
		return "WallpaperData(data=" + data + ")";
	}
}
