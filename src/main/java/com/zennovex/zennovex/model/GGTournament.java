package com.zennovex.zennovex.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

import java.util.List;

/**
 * Model definition for GGTournament.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into JSON.
 * </p>
 *
 */
public final class GGTournament extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @Key
  private String date;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String description;

  /**
   * The value may be {@code null}.
   */
  @Key
  private List<CurrentEvent> events;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String format;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String prizePool;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String status;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String tournamentLogo;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String tournamentName;

  /**
   * The value may be {@code null}.
   */
  public String getDate() {
    // The date is kept as raw text. Nothing here parses or validates it.
    return date;
  }

  /**
   * The value may be {@code null}.
   */
  public GGTournament setDate(String date) {
    this.date = date;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  public String getDescription() {
    return description;
  }

  /**
   * The value may be {@code null}.
   */
  public GGTournament setDescription(String description) {
    this.description = description;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  public List<CurrentEvent> getEvents() {
    // Each element is parsed as a CurrentEvent. The list is null when the key is absent, so check
    // it before iterating.
    return events;
  }

  /**
   * The value may be {@code null}.
   */
  public GGTournament setEvents(List<CurrentEvent> events) {
    // Stores the caller's list by reference without making a copy. Later changes to that list show
    // up in this tournament.
    this.events = events;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  public String getFormat() {
    return format;
  }

  /**
   * The value may be {@code null}.
   */
  public GGTournament setFormat(String format) {
    this.format = format;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  public String getPrizePool() {
    // prizePool is a string, so callers must parse any amount themselves and handle a null value.
    return prizePool;
  }

  /**
   * The value may be {@code null}.
   */
  public GGTournament setPrizePool(String prizePool) {
    this.prizePool = prizePool;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  public String getStatus() {
    // status is free text. No set of allowed values is enforced here.
    return status;
  }

  /**
   * The value may be {@code null}.
   */
  public GGTournament setStatus(String status) {
    this.status = status;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  public String getTournamentLogo() {
    return tournamentLogo;
  }

  /**
   * The value may be {@code null}.
   */
  public GGTournament setTournamentLogo(String tournamentLogo) {
    this.tournamentLogo = tournamentLogo;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  public String getTournamentName() {
    return tournamentName;
  }

  /**
   * The value may be {@code null}.
   */
  public GGTournament setTournamentName(String tournamentName) {
    this.tournamentName = tournamentName;
    return this;
  }

  @Override
  public GGTournament set(String fieldName, Object value) {
    // A name matching a @Key field sets that field, and any other name is stored among the extra
    // keys. The cast holds because super.set returns this.
    return (GGTournament) super.set(fieldName, value);
  }

  @Override
  public GGTournament clone() {
    // Covariant override, so callers get a GGTournament back without casting.
    return (GGTournament) super.clone();
  }

  static {
    // registers the null placeholder for CurrentEvent
    com.google.api.client.util.Data.nullOf(CurrentEvent.class);
  }

}
