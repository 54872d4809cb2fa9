package com.zennovex.zennovex.model;

import com.google.api.client.json.GenericJson;

/**
 * Model definition for Data.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into JSON.
 * </p>
 *
 */
public final class Data extends GenericJson {

  @Override
  public Data set(String fieldName, Object value) {
    // No @Key fields: every name set here lands among the extra keys.
    return (Data) super.set(fieldName, value);
  }

  @Override
  public Data clone() {
    return (Data) super.clone();
  }

}
