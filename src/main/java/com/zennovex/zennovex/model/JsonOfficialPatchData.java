package com.zennovex.zennovex.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

import java.util.List;

/**
 * Model definition for JsonOfficialPatchData.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into JSON.
 * </p>
 *
 */
public final class JsonOfficialPatchData extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @Key
  private AppNews appnews;

  /**
   * The value may be {@code null}.
   */
  @Key
  private List<Feed> feedsByList;

  /**
   * The value may be {@code null}.
   */
  @Key
  private JsonMap mapByGid;

  /**
   * The value may be {@code null}.
   */
  public AppNews getAppnews() {
    // This is a nested AppNews object. It is null when the key is absent, so check it before
    // reading appid or newsitems.
    return appnews;
  }

  /**
   * The value may be {@code null}.
   */
  public JsonOfficialPatchData setAppnews(AppNews appnews) {
    this.appnews = appnews;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  public List<Feed> getFeedsByList() {
    return feedsByList;
  }

  /**
   * The value may be {@code null}.
   */
  public JsonOfficialPatchData setFeedsByList(List<Feed> feedsByList) {
    this.feedsByList = feedsByList;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  public JsonMap getMapByGid() {
    // Entries sit in the JsonMap's extra keys. Nothing here ties them to feedsByList.
    return mapByGid;
  }

  /**
   * The value may be {@code null}.
   */
  public JsonOfficialPatchData setMapByGid(JsonMap mapByGid) {
    this.mapByGid = mapByGid;
    return this;
  }

  @Override
  public JsonOfficialPatchData set(String fieldName, Object value) {
    // A name matching a @Key field sets that field, and any other name goes among the extra keys.
    // The cast holds because super.set returns this.
    return (JsonOfficialPatchData) super.set(fieldName, value);
  }

  @Override
  public JsonOfficialPatchData clone() {
    return (JsonOfficialPatchData) super.clone();
  }

  static {
    // registers the null placeholder for Feed
    com.google.api.client.util.Data.nullOf(Feed.class);
  }

}
