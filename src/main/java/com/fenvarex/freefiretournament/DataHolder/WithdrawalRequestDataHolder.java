/*
 * Holds one withdrawal request with the same payment fields as the history record, plus a request
 * number and free-form account details, and with no status field. There are no setters, so its
 * values are fixed at construction, and an instance built with the blank constructor stays all
 * null. The full constructor's eight String parameters must be passed in declaration order,
 * because the compiler cannot tell them apart.
 */
package com.fenvarex.freefiretournament.DataHolder;

public class WithdrawalRequestDataHolder {

    private String withdrawalCoins;
    private String withdrawalDate;
    private String accountNumber;
    private String accountHolderName;
    private String mobileNumber;
    /**
     * A text identifier; nothing here makes it unique.
     */
    private String withdrawalRequestNumber;
    private String paymentMethodName;
    private String accountDetails;

    public WithdrawalRequestDataHolder() {
    }

    public WithdrawalRequestDataHolder(String withdrawalCoins, String withdrawalDate, String accountNumber, String accountHolderName, String mobileNumber, String withdrawalRequestNumber, String paymentMethodName, String accountDetails) {
        this.withdrawalCoins = withdrawalCoins;
        this.withdrawalDate = withdrawalDate;
        this.accountNumber = accountNumber;
        this.accountHolderName = accountHolderName;
        this.mobileNumber = mobileNumber;
        this.withdrawalRequestNumber = withdrawalRequestNumber;
        this.paymentMethodName = paymentMethodName;
        this.accountDetails = accountDetails;
    }

    public String getWithdrawalCoins() {
        return withdrawalCoins;
    }

    public String getWithdrawalDate() {
        return withdrawalDate;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getAccountHolderName() {
        return accountHolderName;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getWithdrawalRequestNumber() {
        return withdrawalRequestNumber;
    }

    public String getPaymentMethodName() {
        return paymentMethodName;
    }

    public String getAccountDetails() {
        return accountDetails;
    }
}
