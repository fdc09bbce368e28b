/*
 * Holds tips text and a flag, both fixed at construction, and the flag is read through
 * canWithDraw.
 */
package com.alvonix.news.event;

public class WithDrawInfo {

    private String tips;

    private boolean withDrawable;

    public WithDrawInfo(String tips, boolean withDrawable) {
        this.tips = tips;
        this.withDrawable = withDrawable;
    }

    public String getTips() {
        return tips;
    }

    public boolean canWithDraw() {
        return withDrawable;
    }
}
