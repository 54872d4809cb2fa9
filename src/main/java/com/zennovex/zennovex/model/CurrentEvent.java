package com.zennovex.zennovex.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * Model definition for CurrentEvent.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into JSON.
 * </p>
 *
 */
public final class CurrentEvent extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @Key
  private String bracketHtml;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String bracketUrl;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String name;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String type;

  /**
   * The value may be {@code null}.
   */
  public String getBracketHtml() {
    // bracketHtml and bracketUrl are separate keys with no link kept between them, so either one
    // or both may be null.
    return bracketHtml;
  }

  /**
   * The value may be {@code null}.
   */
  public CurrentEvent setBracketHtml(String bracketHtml) {
    this.bracketHtml = bracketHtml;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  public String getBracketUrl() {
    return bracketUrl;
  }

  /**
   * The value may be {@code null}.
   */
  public CurrentEvent setBracketUrl(String bracketUrl) {
    this.bracketUrl = bracketUrl;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  public String getName() {
    return name;
  }

  /**
   * The value may be {@code null}.
   */
  public CurrentEvent setName(String name) {
    this.name = name;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  public String getType() {
    return type;
  }

  /**
   * The value may be {@code null}.
   */
  public CurrentEvent setType(String type) {
    this.type = type;
    return this;
  }

  @Override
  public CurrentEvent set(String fieldName, Object value) {
    return (CurrentEvent) super.set(fieldName, value);
  }

  /**
   * Covariant override, so callers get a CurrentEvent back without casting.
   */
  @Override
  public CurrentEvent clone() {
    return (CurrentEvent) super.clone();
  }

}
