package com.zennovex.listingApi.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * Model definition for Listing.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into JSON.
 * </p>
 *
 */
public final class Listing extends GenericJson {

  /**
   * JSON text of the match array. The value may be {@code null}.
   */
  @Key
  private String data;

  /**
   * The value may be {@code null}.
   */
  public String getData() {
    return data;
  }

  /**
   * The value may be {@code null}.
   */
  public Listing setData(String data) {
    this.data = data;
    return this;
  }

  @Override
  public Listing set(String fieldName, Object value) {
    return (Listing) super.set(fieldName, value);
  }

  @Override
  public Listing clone() {
    return (Listing) super.clone();
  }

}
