/*
 * Model that fastjson fills through its annotated setters, so one class reads two payload shapes:
 * id, gold and cash keys, or act_id, precondition_coins and act_reward keys. tips and tips_gap
 * come only from act_description and act_gap_info. select is local state that starts false.
 */
package com.alvonix.news.data.income;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class GoodsModel implements Serializable {
    private int can_withdraw;
    private String id;
    private String gold;
    private String cash;
    private String tips;
    private String tips_gap;


    /**
     * This field is public and also reachable through isSelect and setSelect, so both paths change
     * the same flag; Java serialization keeps it.
     */
    public boolean select = false; // 是否被选中

    public String getId() {
        return id;
    }

    /**
     * alternateNames lets either key fill id; for a payload with "act_id":"7", getId() returns
     * "7".
     */
    @JSONField(alternateNames = {"id", "act_id"})
    public void setId(String id) {
        this.id = id;
    }

    public String getGold() {
        return gold;
    }

    @JSONField(alternateNames = {"gold", "precondition_coins"})
    public void setGold(String gold) {
        this.gold = gold;
    }

    public String getCash() {
        return cash;
    }

    @JSONField(alternateNames = {"cash", "act_reward"})
    public void setCash(String cash) {
        this.cash = cash;
    }

    public String getTips() {
        return tips;
    }

    @JSONField(name = "act_description")
    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getTips_gap() {
        return tips_gap;
    }

    @JSONField(name = "act_gap_info")
    public void setTips_gap(String tips_gap) {
        this.tips_gap = tips_gap;
    }

    public int getCan_withdraw() {
        return can_withdraw;
    }

    public void setCan_withdraw(int can_withdraw) {
        this.can_withdraw = can_withdraw;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
