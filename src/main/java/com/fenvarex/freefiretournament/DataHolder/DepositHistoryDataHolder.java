/*
 * Holds one deposit record, a coin count and a date, both as unchecked strings. They are set
 * together by the two-argument constructor, or one by one through setters after the blank
 * constructor.
 */
package com.fenvarex.freefiretournament.DataHolder;

public class DepositHistoryDataHolder {

    private String depositCoins;
    private String depositDate;

    public DepositHistoryDataHolder() {
    }

    public DepositHistoryDataHolder(String depositCoins, String depositDate) {
        this.depositCoins = depositCoins;
        this.depositDate = depositDate;
    }

    public String getDepositCoins() {
        return depositCoins;
    }

    public void setDepositCoins(String depositCoins) {
        this.depositCoins = depositCoins;
    }

    public String getDepositDate() {
        return depositDate;
    }

    public void setDepositDate(String depositDate) {
        this.depositDate = depositDate;
    }
}
