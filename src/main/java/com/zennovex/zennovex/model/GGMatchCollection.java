package com.zennovex.zennovex.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

import java.util.List;

/**
 * Model definition for GGMatchCollection.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into JSON.
 * </p>
 *
 */
public final class GGMatchCollection extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @Key
  private List<GGMatch> items;

  /**
   * The value may be {@code null}.
   */
  public List<GGMatch> getItems() {
    // Null when the JSON has no items key. Callers must check for this before iterating.
    return items;
  }

  /**
   * The value may be {@code null}.
   */
  public GGMatchCollection setItems(List<GGMatch> items) {
    this.items = items;
    return this;
  }

  @Override
  public GGMatchCollection set(String fieldName, Object value) {
    // The cast holds because super.set returns this same object, so chained calls keep the
    // collection type.
    return (GGMatchCollection) super.set(fieldName, value);
  }

  @Override
  public GGMatchCollection clone() {
    return (GGMatchCollection) super.clone();
  }

  static {
    // registers the null placeholder for GGMatch
    com.google.api.client.util.Data.nullOf(GGMatch.class);
  }

}
