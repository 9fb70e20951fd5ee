/*
 * Wraps one rule's text for a rules list; it stays null until setRuleText is called.
 */
package com.fenvarex.freefiretournament.DataHolder;

public class MatchRulesListDataHolder {

    private String ruleText;

    public MatchRulesListDataHolder() {
    }

    public String getRuleText() {
        return ruleText;
    }

    public void setRuleText(String ruleText) {
        this.ruleText = ruleText;
    }
}
