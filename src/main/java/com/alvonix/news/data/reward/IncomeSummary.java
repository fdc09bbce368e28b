/*
 * Income summary holding a list of read-income rules plus today's and yesterday's income objects,
 * exposed through snake_case accessors such as getRead_income_rule.
 */
package com.alvonix.news.data.reward;

import java.util.ArrayList;
import java.util.List;

public class IncomeSummary {

    /**
     * Starts as an empty list, so the getter returns non-null unless the setter is given null; the
     * other two fields start null.
     */
    private List<RuleItem> readIncomeRules = new ArrayList<RuleItem>();

    private TodayIncome todayIncome = null;

    private YesterdayIncome yesterdayIncome = null;

    public List<RuleItem> getRead_income_rule() { return readIncomeRules; }
    public void setRead_income_rule(List<RuleItem> readIncomeRules) {
        this.readIncomeRules = readIncomeRules;
    }

    public TodayIncome getToday_income() {
        return todayIncome;
    }

    public void setToday_income(TodayIncome todayIncome) {
        this.todayIncome = todayIncome;
    }

    public YesterdayIncome getYesterday_income() {
        return yesterdayIncome;
    }

    public void setYesterday_income(YesterdayIncome yesterdayIncome) {
        this.yesterdayIncome = yesterdayIncome;
    }
}
