/*
 * Pairs a game id with a mobile number. There are no setters, so only the two-argument constructor
 * gives them values, and the blank one leaves both null.
 */
package com.fenvarex.freefiretournament.DataHolder;

public class MatchJoiningDetails {

    private String gameId;
    private String mobileNumber;

    public MatchJoiningDetails() {
    }

    public MatchJoiningDetails(String gameId, String mobileNumber) {
        this.gameId = gameId;
        this.mobileNumber = mobileNumber;
    }

    public String getGameId() {
        return gameId;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }
}
