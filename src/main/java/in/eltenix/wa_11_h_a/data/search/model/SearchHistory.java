/*
 * Keeps a most-recent-first list of search strings capped at maxSize. touch moves a known item to
 * the front or inserts a new one there, dropping the oldest when full, and setAll puts an incoming
 * list ahead of the current items. Each change builds a fresh list and swaps the reference, so an
 * iterator already handed out keeps walking the earlier list.
 */
package in.eltenix.wa_11_h_a.data.search.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class SearchHistory implements Iterable<String> {

  private final int maxSize;
  private ArrayList<String> items;

  private final ArrayList<String> newList() {
    return new ArrayList<>(this.maxSize);
  }

  public final int size() {
    return this.items.size();
  }

  public final void touch(String item) {
    Intrinsics.checkParameterIsNotNull(item, "item");
    int idx = this.items.indexOf(item);
    if (idx == -1) {
      this.addFirst(item);
    } else {
      this.moveToFront(idx);
    }

  }

  public final void moveToFront(int idx) {
    // Index 0 is already in front and an index at or past the end is ignored; [a,b,c] with idx 1
    // becomes [b,a,c].
    if (idx != 0 && idx < this.items.size()) {
      ArrayList<String> newData = this.newList();
      newData.add(this.items.get(idx));
      newData.addAll(this.items.subList(0, idx));
      if (idx != this.items.size() - 1) {
        newData.addAll(this.items.subList(idx + 1, this.items.size()));
      }

      this.items = newData;
    }

  }

  @Override
  public Iterator<String> iterator() {
    Iterator<String> iterator = this.items.iterator();
    Intrinsics.checkExpressionValueIsNotNull(iterator, "data.iterator()");
    return iterator;
  }

  public final void addFirst(String item) {
    Intrinsics.checkParameterIsNotNull(item, "item");
    ArrayList<String> newData = this.newList();
    newData.add(item);
    // When full, the last entry falls off: maxSize 3, [a,b,c] plus d gives [d,a,b].
    if (this.items.size() >= this.maxSize) {
      newData.addAll(this.items.subList(0, this.maxSize - 1));
    } else {
      newData.addAll(this.items);
    }

    this.items = newData;
  }

  public final void setAll(List<String> list) {
    Intrinsics.checkParameterIsNotNull(list, "list");
    ArrayList<String> newData = this.newList();
    int size = list.size();
    int max = this.maxSize;
    // A list at least maxSize long keeps only its first maxSize entries; a shorter one is followed
    // by as many current items as fit, so maxSize 5, [a,b,c] and [x,y] give [x,y,a,b,c].
    if (size >= max) {
      newData.addAll(list.subList(0, this.maxSize));
    } else {
      newData.addAll(list.subList(0, list.size()));
      int count = Math.min(this.items.size(), this.maxSize - list.size());
      newData.addAll(this.items.subList(0, count));
    }

    this.items = newData;
  }

  public SearchHistory(int maxSize) {
    this.maxSize = maxSize;
    this.items = new ArrayList<>();
  }
}
