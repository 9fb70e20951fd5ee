/*
 * Holds one player's line in a match result: a name plus kill and winning counts. The counts are
 * ints, unlike the string amounts in most holders here, so a blank instance reads 0 for both
 * rather than null.
 */
package com.fenvarex.freefiretournament.DataHolder;

public class MatchResultsRecordDataHolder {

    private String playerName;
    private int playerKills;
    private int playerWinnings;

    public MatchResultsRecordDataHolder() {
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public int getPlayerKills() {
        return playerKills;
    }

    public void setPlayerKills(int playerKills) {
        this.playerKills = playerKills;
    }

    public int getPlayerWinnings() {
        return playerWinnings;
    }

    public void setPlayerWinnings(int playerWinnings) {
        this.playerWinnings = playerWinnings;
    }
}
