/*
 * Carries one user's account record: four strings, including a password and a mobile number, and
 * five int counters for balances, kills, matches and won coins. Values enter only through the
 * nine-argument constructor, because there are no setters. Its arguments must follow declaration
 * order, since several share a type and the compiler cannot catch a swap. A changed balance
 * therefore means building a new instance.
 */
package com.fenvarex.freefiretournament.DataHolder;

public class RegisterDB {

    private String userName;
    private String password;
    private String mobileNumber;
    private String referralNumber;
    /**
     * With the blank constructor every counter reads 0 and every string null.
     */
    private int accountBalance;
    private int winningBalance;
    private int totalKills;
    private int totalMatchesPlayed;
    private int totalWonCoins;

    public RegisterDB() {
    }

    public RegisterDB(String userName, String password, String mobileNumber, String referralNumber, int accountBalance, int winningBalance, int totalKills, int totalMatchesPlayed, int totalWonCoins) {
        this.userName = userName;
        this.password = password;
        this.mobileNumber = mobileNumber;
        this.referralNumber = referralNumber;
        this.accountBalance = accountBalance;
        this.winningBalance = winningBalance;
        this.totalKills = totalKills;
        this.totalMatchesPlayed = totalMatchesPlayed;
        this.totalWonCoins = totalWonCoins;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getReferralNumber() {
        return referralNumber;
    }

    public int getAccountBalance() {
        return accountBalance;
    }

    public int getWinningBalance() {
        return winningBalance;
    }

    public int getTotalKills() {
        return totalKills;
    }

    public int getTotalMatchesPlayed() {
        return totalMatchesPlayed;
    }

    public int getTotalWonCoins() {
        return totalWonCoins;
    }
}
