package com.alvonix.news.data.income;

import java.io.Serializable;

/**
 * A withdrawal order: cash in yuan and the coins it took, both as text; type "0" is Alipay, "1"
 * WeChat; a PDD order carries its pinduoduo_id.
 */
public class OrderModel implements Serializable {
    private String id;
    private String cash;
    private String gold;
    private String type;
    private String status;
    private String pinduoduo_id;
    private String create_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCash() {
        return cash;
    }

    public void setCash(String cash) {
        this.cash = cash;
    }

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPinduoduo_id() {
        return pinduoduo_id;
    }

    public void setPinduoduo_id(String pinduoduo_id) {
        this.pinduoduo_id = pinduoduo_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    @Override
    public String toString() {
        return "OrderModel{" +
                "id='" + id + '\'' +
                ", cash='" + cash + '\'' +
                ", gold='" + gold + '\'' +
                ", type='" + type + '\'' +
                ", status='" + status + '\'' +
                ", pinduoduo_id='" + pinduoduo_id + '\'' +
                ", create_time='" + create_time + '\'' +
                '}';
    }
}
