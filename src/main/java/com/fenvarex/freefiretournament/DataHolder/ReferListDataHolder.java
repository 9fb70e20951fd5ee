/*
 * Holds one referral record: the referred number, the reward and the date, all as unchecked
 * strings. It can be built whole with the three-argument constructor, or left blank and filled
 * through setters. A blank instance returns null from every getter.
 */
package com.fenvarex.freefiretournament.DataHolder;

public class ReferListDataHolder {

    private String referralNumber;
    /**
     * Text, so totalling rewards means parsing each value first.
     */
    private String referralReward;
    private String referralDate;

    public ReferListDataHolder() {
    }

    public ReferListDataHolder(String referralNumber, String referralReward, String referralDate) {
        this.referralNumber = referralNumber;
        this.referralReward = referralReward;
        this.referralDate = referralDate;
    }

    public String getReferralNumber() {
        return referralNumber;
    }

    public void setReferralNumber(String referralNumber) {
        this.referralNumber = referralNumber;
    }

    public String getReferralReward() {
        return referralReward;
    }

    public void setReferralReward(String referralReward) {
        this.referralReward = referralReward;
    }

    public String getReferralDate() {
        return referralDate;
    }

    public void setReferralDate(String referralDate) {
        this.referralDate = referralDate;
    }
}
