package com.zennovex.zennovex.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

import java.util.List;

/**
 * Model definition for AppNews.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into JSON.
 * </p>
 *
 */
public final class AppNews extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @Key
  private Integer appid;

  /**
   * The value may be {@code null}.
   */
  @Key
  private List<Feed> newsitems;

  /**
   * The value may be {@code null}.
   */
  public Integer getAppid() {
    // Returns null, not zero, when the JSON has no appid key. Unboxing it straight into an int
    // throws a NullPointerException.
    return appid;
  }

  /**
   * The value may be {@code null}.
   */
  public AppNews setAppid(Integer appid) {
    this.appid = appid;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  public List<Feed> getNewsitems() {
    // Returns the stored list itself, so changes made through it show up in this object.
    return newsitems;
  }

  /**
   * The value may be {@code null}.
   */
  public AppNews setNewsitems(List<Feed> newsitems) {
    this.newsitems = newsitems;
    return this;
  }

  @Override
  public AppNews set(String fieldName, Object value) {
    // The cast holds because the superclass returns this same object.
    return (AppNews) super.set(fieldName, value);
  }

  @Override
  public AppNews clone() {
    return (AppNews) super.clone();
  }

  static {
    // registers the null placeholder for Feed
    com.google.api.client.util.Data.nullOf(Feed.class);
  }

}
