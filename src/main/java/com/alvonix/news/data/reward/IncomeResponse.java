/*
 * Wrapper for an income response: an IncomeSummary under data, plus errno and errmsg strings.
 */
package com.alvonix.news.data.reward;

public class IncomeResponse {

    public IncomeResponse() {
    }

    private IncomeSummary data = null;
    /**
     * Defaults to the string "0", so a payload without errno reads as "0", while data and errmsg
     * stay null.
     */
    private String errno = "0";
    private String errmsg = null;

    public IncomeSummary getData() {
        return data;
    }

    public void setData(IncomeSummary newsSummary) {
        this.data = newsSummary;
    }


    public String getErrno() {
        return errno;
    }

    public void setErrno(String errno) {
        this.errno = errno;
    }


    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

}
