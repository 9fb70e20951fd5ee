/*
 * Holds only one participant's game id, which is null until setGameId is called.
 */
package com.fenvarex.freefiretournament.DataHolder;

public class ParticipantsListDataHolder {

    private String gameId;

    public ParticipantsListDataHolder() {
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }
}
