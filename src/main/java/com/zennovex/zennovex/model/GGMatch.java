package com.zennovex.zennovex.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

import java.util.List;

/**
 * Model definition for GGMatch.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into JSON.
 * </p>
 *
 */
public final class GGMatch extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @Key
  private String currentScore;

  /**
   * The value may be {@code null}.
   */
  @JsonString
  @Key
  private Long dlTime;

  /**
   * The value may be {@code null}.
   */
  @Key
  private Boolean fullInfo;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String matchID;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String matchSeries;

  /**
   * The value may be {@code null}.
   */
  @Key
  private Integer matchType;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String matchURL;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String previousScore;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String remainTimeText;

  /**
   * The value may be {@code null}.
   */
  @Key
  private List<List<String>> streams;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String teamOneCountry;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String teamOneFlag;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String teamOneFullName;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String teamOneLogo;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String teamOneName;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String teamOneOdd;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String teamOneScore;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String teamTwoCountry;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String teamTwoFlag;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String teamTwoFullName;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String teamTwoLogo;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String teamTwoName;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String teamTwoOdd;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String teamTwoScore;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String tournamentId;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String tournamentInfo;

  /**
   * The value may be {@code null}.
   */
  public String getCurrentScore() {
    // Scores are kept as strings. Callers must parse them before comparing or adding, and must
    // handle a null value.
    return currentScore;
  }

  /**
   * The value may be {@code null}.
   */
  public GGMatch setCurrentScore(String currentScore) {
    this.currentScore = currentScore;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  public Long getDlTime() {
    // Because of @JsonString, this is read from a JSON string rather than a JSON number. For
    // example, "dlTime":"123" gives 123L. It is null when the key is missing.
    return dlTime;
  }

  /**
   * The value may be {@code null}.
   */
  public GGMatch setDlTime(Long dlTime) {
    // On output the value is written as a quoted string, so 123L becomes "123".
    this.dlTime = dlTime;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  public Boolean getFullInfo() {
    // A null here means the key was absent, which is not the same as false. Test it with
    // Boolean.TRUE.equals to avoid an unboxing NullPointerException.
    return fullInfo;
  }

  /**
   * The value may be {@code null}.
   */
  public GGMatch setFullInfo(Boolean fullInfo) {
    this.fullInfo = fullInfo;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  public String getMatchID() {
    // matchID is a String, so compare it with equals rather than ==.
    return matchID;
  }

  /**
   * The value may be {@code null}.
   */
  public GGMatch setMatchID(String matchID) {
    this.matchID = matchID;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  public String getMatchSeries() {
    return matchSeries;
  }

  /**
   * The value may be {@code null}.
   */
  public GGMatch setMatchSeries(String matchSeries) {
    this.matchSeries = matchSeries;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  public Integer getMatchType() {
    // Null when absent. Unboxing it into an int throws a NullPointerException.
    return matchType;
  }

  /**
   * The value may be {@code null}.
   */
  public GGMatch setMatchType(Integer matchType) {
    this.matchType = matchType;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  public String getMatchURL() {
    return matchURL;
  }

  /**
   * The value may be {@code null}.
   */
  public GGMatch setMatchURL(String matchURL) {
    this.matchURL = matchURL;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  public String getPreviousScore() {
    return previousScore;
  }

  /**
   * The value may be {@code null}.
   */
  public GGMatch setPreviousScore(String previousScore) {
    this.previousScore = previousScore;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  public String getRemainTimeText() {
    return remainTimeText;
  }

  /**
   * The value may be {@code null}.
   */
  public GGMatch setRemainTimeText(String remainTimeText) {
    this.remainTimeText = remainTimeText;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  public List<List<String>> getStreams() {
    // Both the outer list and each inner list come straight from the JSON. Any of them may be null
    // or empty, and inner lists are not held to a fixed length.
    return streams;
  }

  /**
   * The value may be {@code null}.
   */
  public GGMatch setStreams(List<List<String>> streams) {
    // Stores the caller's list by reference, so later changes to that list show up here.
    this.streams = streams;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  public String getTeamOneCountry() {
    // The teamOne and teamTwo fields are separate keys with nothing enforced between them. One
    // side can be filled while the other is null.
    return teamOneCountry;
  }

  /**
   * The value may be {@code null}.
   */
  public GGMatch setTeamOneCountry(String teamOneCountry) {
    this.teamOneCountry = teamOneCountry;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  public String getTeamOneFlag() {
    return teamOneFlag;
  }

  /**
   * The value may be {@code null}.
   */
  public GGMatch setTeamOneFlag(String teamOneFlag) {
    this.teamOneFlag = teamOneFlag;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  public String getTeamOneFullName() {
    return teamOneFullName;
  }

  /**
   * The value may be {@code null}.
   */
  public GGMatch setTeamOneFullName(String teamOneFullName) {
    this.teamOneFullName = teamOneFullName;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  public String getTeamOneLogo() {
    return teamOneLogo;
  }

  /**
   * The value may be {@code null}.
   */
  public GGMatch setTeamOneLogo(String teamOneLogo) {
    this.teamOneLogo = teamOneLogo;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  public String getTeamOneName() {
    return teamOneName;
  }

  /**
   * The value may be {@code null}.
   */
  public GGMatch setTeamOneName(String teamOneName) {
    this.teamOneName = teamOneName;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  public String getTeamOneOdd() {
    // Odds stay as the raw JSON string, and nothing here converts them to a number.
    return teamOneOdd;
  }

  /**
   * The value may be {@code null}.
   */
  public GGMatch setTeamOneOdd(String teamOneOdd) {
    this.teamOneOdd = teamOneOdd;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  public String getTeamOneScore() {
    return teamOneScore;
  }

  /**
   * The value may be {@code null}.
   */
  public GGMatch setTeamOneScore(String teamOneScore) {
    this.teamOneScore = teamOneScore;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  public String getTeamTwoCountry() {
    return teamTwoCountry;
  }

  /**
   * The value may be {@code null}.
   */
  public GGMatch setTeamTwoCountry(String teamTwoCountry) {
    this.teamTwoCountry = teamTwoCountry;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  public String getTeamTwoFlag() {
    return teamTwoFlag;
  }

  /**
   * The value may be {@code null}.
   */
  public GGMatch setTeamTwoFlag(String teamTwoFlag) {
    this.teamTwoFlag = teamTwoFlag;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  public String getTeamTwoFullName() {
    return teamTwoFullName;
  }

  /**
   * The value may be {@code null}.
   */
  public GGMatch setTeamTwoFullName(String teamTwoFullName) {
    this.teamTwoFullName = teamTwoFullName;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  public String getTeamTwoLogo() {
    return teamTwoLogo;
  }

  /**
   * The value may be {@code null}.
   */
  public GGMatch setTeamTwoLogo(String teamTwoLogo) {
    this.teamTwoLogo = teamTwoLogo;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  public String getTeamTwoName() {
    return teamTwoName;
  }

  /**
   * The value may be {@code null}.
   */
  public GGMatch setTeamTwoName(String teamTwoName) {
    this.teamTwoName = teamTwoName;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  public String getTeamTwoOdd() {
    return teamTwoOdd;
  }

  /**
   * The value may be {@code null}.
   */
  public GGMatch setTeamTwoOdd(String teamTwoOdd) {
    this.teamTwoOdd = teamTwoOdd;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  public String getTeamTwoScore() {
    return teamTwoScore;
  }

  /**
   * The value may be {@code null}.
   */
  public GGMatch setTeamTwoScore(String teamTwoScore) {
    this.teamTwoScore = teamTwoScore;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  public String getTournamentId() {
    // tournamentId is a String here, not a number, so compare it as text.
    return tournamentId;
  }

  /**
   * The value may be {@code null}.
   */
  public GGMatch setTournamentId(String tournamentId) {
    this.tournamentId = tournamentId;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  public String getTournamentInfo() {
    return tournamentInfo;
  }

  /**
   * The value may be {@code null}.
   */
  public GGMatch setTournamentInfo(String tournamentInfo) {
    this.tournamentInfo = tournamentInfo;
    return this;
  }

  @Override
  public GGMatch set(String fieldName, Object value) {
    return (GGMatch) super.set(fieldName, value);
  }

  /**
   * Covariant override, so callers get a GGMatch back without casting.
   */
  @Override
  public GGMatch clone() {
    return (GGMatch) super.clone();
  }

}
