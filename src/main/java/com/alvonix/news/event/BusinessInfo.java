/*
 * Mutable holder of a bussiness string and a special flag, which stay null and false until their
 * setters run.
 */
package com.alvonix.news.event;

public class BusinessInfo {

    private String bussiness;
    private boolean special;

    public String getBussiness() {
        return bussiness;
    }

    public void setBussiness(String bussiness) {
        this.bussiness = bussiness;
    }

    public boolean isSpecial() {
        return special;
    }

    public void setSpecial(boolean special) {
        this.special = special;
    }
}
