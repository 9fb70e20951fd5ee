/*
 * Describes one match in a results list with nine text fields, covering its number and title,
 * date, money values, map, type and version. There is only a blank constructor, so an instance
 * starts with every field null and is filled through the setters. A reflective mapper can also
 * fill it, because the constructor is public and takes no arguments. No value is parsed or checked
 * here.
 */
package com.fenvarex.freefiretournament.DataHolder;

public class MatchResultsListDataHolder {

    /**
     * Text, so sorting or comparing matches by this number is lexical unless the caller parses it;
     * for example "10" sorts before "9".
     */
    private String matchNumber;
    private String matchTitle;
    private String matchDate;
    private String matchPrizePool;
    private String matchPerKill;
    private String matchEntryFee;
    private String matchMap;
    private String matchType;
    private String matchVersion;

    public MatchResultsListDataHolder() {
    }

    public String getMatchNumber() {
        return matchNumber;
    }

    public void setMatchNumber(String matchNumber) {
        this.matchNumber = matchNumber;
    }

    public String getMatchTitle() {
        return matchTitle;
    }

    public void setMatchTitle(String matchTitle) {
        this.matchTitle = matchTitle;
    }

    public String getMatchDate() {
        return matchDate;
    }

    public void setMatchDate(String matchDate) {
        this.matchDate = matchDate;
    }

    public String getMatchPrizePool() {
        return matchPrizePool;
    }

    public void setMatchPrizePool(String matchPrizePool) {
        this.matchPrizePool = matchPrizePool;
    }

    public String getMatchPerKill() {
        return matchPerKill;
    }

    public void setMatchPerKill(String matchPerKill) {
        this.matchPerKill = matchPerKill;
    }

    public String getMatchEntryFee() {
        return matchEntryFee;
    }

    public void setMatchEntryFee(String matchEntryFee) {
        this.matchEntryFee = matchEntryFee;
    }

    public String getMatchMap() {
        return matchMap;
    }

    public void setMatchMap(String matchMap) {
        this.matchMap = matchMap;
    }

    public String getMatchType() {
        return matchType;
    }

    public void setMatchType(String matchType) {
        this.matchType = matchType;
    }

    public String getMatchVersion() {
        return matchVersion;
    }

    public void setMatchVersion(String matchVersion) {
        this.matchVersion = matchVersion;
    }
}
