/*
 * Holds one coin-sharing record as three plain strings: an account number, an amount and a date.
 * The blank constructor leaves all three null for filling through setters, and the full
 * constructor sets them at once. Nothing is parsed or validated.
 */
package com.fenvarex.freefiretournament.DataHolder;

public class CoinSharingHistoryDataHolder {

    private String accountNumber;
    /**
     * The amount is kept as text, so any arithmetic on it needs parsing first.
     */
    private String sharingAmount;
    private String sharingDate;

    public CoinSharingHistoryDataHolder() {
    }

    public CoinSharingHistoryDataHolder(String accountNumber, String sharingAmount, String sharingDate) {
        this.accountNumber = accountNumber;
        this.sharingAmount = sharingAmount;
        this.sharingDate = sharingDate;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getSharingAmount() {
        return sharingAmount;
    }

    public void setSharingAmount(String sharingAmount) {
        this.sharingAmount = sharingAmount;
    }

    public String getSharingDate() {
        return sharingDate;
    }

    public void setSharingDate(String sharingDate) {
        this.sharingDate = sharingDate;
    }
}
