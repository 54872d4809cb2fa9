package com.zennovex.zennovex.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * Model definition for FeedData.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into JSON.
 * </p>
 *
 */
public final class FeedData extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @Key
  private String author;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String content;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String contentSnippet;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String link;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String publishedDate;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String title;

  /**
   * The value may be {@code null}.
   */
  public String getAuthor() {
    return author;
  }

  /**
   * The value may be {@code null}.
   */
  public FeedData setAuthor(String author) {
    this.author = author;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  public String getContent() {
    // content and contentSnippet are independent keys. A null snippet is never filled in from
    // content here.
    return content;
  }

  /**
   * The value may be {@code null}.
   */
  public FeedData setContent(String content) {
    this.content = content;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  public String getContentSnippet() {
    return contentSnippet;
  }

  /**
   * The value may be {@code null}.
   */
  public FeedData setContentSnippet(String contentSnippet) {
    this.contentSnippet = contentSnippet;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  public String getLink() {
    return link;
  }

  /**
   * The value may be {@code null}.
   */
  public FeedData setLink(String link) {
    this.link = link;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  public String getPublishedDate() {
    // The date stays as the raw JSON string because nothing here parses it. Callers must parse it
    // and handle a null or unexpected format themselves.
    return publishedDate;
  }

  /**
   * The value may be {@code null}.
   */
  public FeedData setPublishedDate(String publishedDate) {
    this.publishedDate = publishedDate;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  public String getTitle() {
    return title;
  }

  /**
   * The value may be {@code null}.
   */
  public FeedData setTitle(String title) {
    this.title = title;
    return this;
  }

  @Override
  public FeedData set(String fieldName, Object value) {
    return (FeedData) super.set(fieldName, value);
  }

  /**
   * Covariant override, so callers get a FeedData back without casting.
   */
  @Override
  public FeedData clone() {
    return (FeedData) super.clone();
  }

}
