package com.zennovex.zennovex.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

import java.util.List;

/**
 * Model definition for JsonOfficialBlogData.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into JSON.
 * </p>
 *
 */
public final class JsonOfficialBlogData extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @Key
  private List<FeedData> feeds;

  /**
   * The value may be {@code null}.
   */
  @Key
  private JsonMap mapByUrl;

  /**
   * The value may be {@code null}.
   */
  @Key
  private Data responseData;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String responseDetails;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String responseStatus;

  /**
   * The value may be {@code null}.
   */
  public List<FeedData> getFeeds() {
    // feeds and mapByUrl are separate keys. Nothing here keeps the two consistent with each other.
    return feeds;
  }

  /**
   * The value may be {@code null}.
   */
  public JsonOfficialBlogData setFeeds(List<FeedData> feeds) {
    this.feeds = feeds;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  public JsonMap getMapByUrl() {
    // A JsonMap holds every entry as an extra key, so read entries with get(name) and cast the
    // value.
    return mapByUrl;
  }

  /**
   * The value may be {@code null}.
   */
  public JsonOfficialBlogData setMapByUrl(JsonMap mapByUrl) {
    this.mapByUrl = mapByUrl;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  public Data getResponseData() {
    // Null when the key is absent, so check it before reading from it.
    return responseData;
  }

  /**
   * The value may be {@code null}.
   */
  public JsonOfficialBlogData setResponseData(Data responseData) {
    this.responseData = responseData;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  public String getResponseDetails() {
    return responseDetails;
  }

  /**
   * The value may be {@code null}.
   */
  public JsonOfficialBlogData setResponseDetails(String responseDetails) {
    this.responseDetails = responseDetails;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  public String getResponseStatus() {
    // responseStatus is a String, so compare it as text rather than as a number.
    return responseStatus;
  }

  /**
   * The value may be {@code null}.
   */
  public JsonOfficialBlogData setResponseStatus(String responseStatus) {
    this.responseStatus = responseStatus;
    return this;
  }

  @Override
  public JsonOfficialBlogData set(String fieldName, Object value) {
    // A name matching a @Key field sets that field, and any other name goes among the extra keys.
    // The cast holds because super.set returns this.
    return (JsonOfficialBlogData) super.set(fieldName, value);
  }

  @Override
  public JsonOfficialBlogData clone() {
    return (JsonOfficialBlogData) super.clone();
  }

}
