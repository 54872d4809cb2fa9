package com.zennovex.zennovex.model;

import com.google.api.client.json.GenericJson;

/**
 * Model definition for Feed.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into JSON.
 * </p>
 *
 */
public final class Feed extends GenericJson {

  @Override
  public Feed set(String fieldName, Object value) {
    // No @Key fields: every name set here lands among the extra keys.
    return (Feed) super.set(fieldName, value);
  }

  @Override
  public Feed clone() {
    return (Feed) super.clone();
  }

}
