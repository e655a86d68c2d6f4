/*
 * Holds one query's offset, limit, sort direction and cache flag, plus its header map, optional
 * items and tags, title and label, all set at construction with no setters. Instances compare and
 * hash by all nine fields, so equal queries can act as the same map key.
 */
package com.app.options;

import com.app.iterables.Optional;
import com.b.a.payload.NetworkInterfaceInfo;

import java.util.Collection;
import java.util.Map;

public final class SearchQuery {

  private int offset;
  private int limit;
  private boolean ascending;
  private boolean cached;
  private Map<String, String> headers;
  private Optional<Collection<NetworkInterfaceInfo>> items;
  private Optional<String> tags;
  private String label;
  private String title;

  public SearchQuery() {
  }

  /**
   * Parameter order differs from field order: items comes before title, and headers before tags
   * and label, so positional callers must follow this signature.
   */
  public SearchQuery(
    int offset,
    int limit,
    boolean ascending,
    boolean cached,
    Optional<Collection<NetworkInterfaceInfo>> items,
    String title,
    Map<String, String> headers,
    Optional<String> tags,
    String label) {
    this.offset = offset;
    this.limit = limit;
    this.ascending = ascending;
    this.cached = cached;
    this.items = items;
    this.title = title;
    this.headers = headers;
    this.tags = tags;
    this.label = label;
  }

  public final int getOffset() {
      return offset;
  }

  public final int getLimit() {
      return limit;
  }

  public final boolean isAscending() {
    return ascending;
  }

  public final boolean isCached() {
    return cached;
  }

  public final Optional<Collection<NetworkInterfaceInfo>> getItems() {
    return items;
  }

  public final String getTitle() {
      return title;
  }

  public final Map<String, String> getHeaders() {
    return headers;
  }

  public final Optional<String> getTags() {
    return tags;
  }

  public final String getLabel() {
      return label;
  }

  @Override public final boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      // Requires an exact class match; the class is final, so this agrees with an instanceof test.
      if (o == null || getClass() != o.getClass()) {
          return false;
      }

    SearchQuery searchQuery = (SearchQuery) o;

      if (offset != searchQuery.offset) {
          return false;
      }
      if (limit != searchQuery.limit) {
          return false;
      }
      if (ascending != searchQuery.ascending) {
          return false;
      }
      if (cached != searchQuery.cached) {
          return false;
      }
    // Each reference field is compared by calling equals on this side, so all must be non-null
    // here; only this full constructor can set them.
    if (!items.equals(searchQuery.items)) {
        return false;
    }
    if (!title.equals(searchQuery.title)) {
        return false;
    }
    if (!headers.equals(searchQuery.headers)) {
        return false;
    }
    if (!tags.equals(searchQuery.tags)) {
        return false;
    }

    return label.equals(searchQuery.label);
  }

  /**
   * Folds fields in the same order as equals with multiplier 31 and int wraparound; e.g. offset 2,
   * limit 10, ascending, not cached gives 2, 72, 2233, 69223 before the reference hashes.
   */
  @Override public final int hashCode() {
      int m = 31;
      int result = offset;
    result = m * result + limit;
    result = m * result + (ascending ? 1 : 0);
    result = m * result + (cached ? 1 : 0);
    result = m * result + items.hashCode();
    result = m * result + title.hashCode();
    result = m * result + headers.hashCode();
    result = m * result + tags.hashCode();
    result = m * result + label.hashCode();
      return result;
  }
}
