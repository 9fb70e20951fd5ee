/*
 * Holds one past withdrawal as seven strings: amount and date, the receiving account and its
 * holder, a mobile number, a status and a payment method name. It can be built whole with the
 * seven-argument constructor, or blank and filled by setters. Every parameter is a String, so the
 * compiler cannot catch arguments passed in the wrong order, and callers must follow the
 * declaration order exactly.
 */
package com.fenvarex.freefiretournament.DataHolder;

public class WithdrawalHistoryDataHolder {

    /**
     * A text amount, so it must be parsed before summing; for example "100" + "50" concatenates to
     * "10050" rather than giving 150.
     */
    private String withdrawalCoins;
    private String withdrawalDate;
    private String accountNumber;
    private String accountHolderName;
    private String mobileNumber;
    /**
     * Free text with no fixed set of values enforced here. Any code that branches on it has to
     * match the exact strings the writer used.
     */
    private String paymentStatus;
    private String paymentMethodName;

    public WithdrawalHistoryDataHolder() {
    }

    public WithdrawalHistoryDataHolder(String withdrawalCoins, String withdrawalDate, String accountNumber, String accountHolderName, String mobileNumber, String paymentStatus, String paymentMethodName) {
        this.withdrawalCoins = withdrawalCoins;
        this.withdrawalDate = withdrawalDate;
        this.accountNumber = accountNumber;
        this.accountHolderName = accountHolderName;
        this.mobileNumber = mobileNumber;
        this.paymentStatus = paymentStatus;
        this.paymentMethodName = paymentMethodName;
    }

    public String getWithdrawalCoins() {
        return withdrawalCoins;
    }

    public void setWithdrawalCoins(String withdrawalCoins) {
        this.withdrawalCoins = withdrawalCoins;
    }

    public String getWithdrawalDate() {
        return withdrawalDate;
    }

    public void setWithdrawalDate(String withdrawalDate) {
        this.withdrawalDate = withdrawalDate;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getAccountHolderName() {
        return accountHolderName;
    }

    public void setAccountHolderName(String accountHolderName) {
        this.accountHolderName = accountHolderName;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getPaymentMethodName() {
        return paymentMethodName;
    }

    public void setPaymentMethodName(String paymentMethodName) {
        this.paymentMethodName = paymentMethodName;
    }
}
