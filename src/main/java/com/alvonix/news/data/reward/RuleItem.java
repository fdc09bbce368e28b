/*
 * One entry of the IncomeSummary rule list: an id and a description string, both null until set.
 */
package com.alvonix.news.data.reward;

public class RuleItem {

    private String id;
    private String ruleDesc;

    public String getId() {
        return id;
    }

    public String getRuleDesc() {
        return ruleDesc;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRuleDesc(String ruleDesc) {
        this.ruleDesc = ruleDesc;
    }
}
