/*
 * Describes a match in progress with nine text fields covering its title and date, money values,
 * map, version, type and a watch link. Only a blank constructor exists, so every field begins null
 * and is filled through its setter. Entry fee, per-kill reward and prize pool are strings here,
 * while the upcoming-match holder keeps its entry fee as an int. Code that moves a match between
 * the two holders therefore has to convert that value.
 */
package com.fenvarex.freefiretournament.DataHolder;

public class OnGoingMatchesDataHolder {

    private String matchTitle;
    private String matchDate;
    private String matchEntryFee;
    private String matchMap;
    private String matchPerKill;
    private String matchPrizePool;
    private String matchVersion;
    private String matchType;
    /**
     * Stored exactly as given; nothing here checks that it is a well-formed link before a caller
     * opens it.
     */
    private String watchLink;

    public OnGoingMatchesDataHolder() {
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

    public String getMatchPerKill() {
        return matchPerKill;
    }

    public void setMatchPerKill(String matchPerKill) {
        this.matchPerKill = matchPerKill;
    }

    public String getMatchPrizePool() {
        return matchPrizePool;
    }

    public void setMatchPrizePool(String matchPrizePool) {
        this.matchPrizePool = matchPrizePool;
    }

    public String getMatchVersion() {
        return matchVersion;
    }

    public void setMatchVersion(String matchVersion) {
        this.matchVersion = matchVersion;
    }

    public String getMatchType() {
        return matchType;
    }

    public void setMatchType(String matchType) {
        this.matchType = matchType;
    }

    public String getWatchLink() {
        return watchLink;
    }

    public void setWatchLink(String watchLink) {
        this.watchLink = watchLink;
    }
}
