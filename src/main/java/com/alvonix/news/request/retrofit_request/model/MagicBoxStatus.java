/*
 * Serializable pair of a MagicBoxInfo and a MagicBoxStateRenderer, so both travel as one object.
 */
package com.alvonix.news.request.retrofit_request.model;

import com.alvonix.news.viewmodel.MagicBoxStateRenderer;

import java.io.Serializable;

public class MagicBoxStatus implements Serializable {
    private MagicBoxInfo info;
    /**
     * Java serialization of this object also writes state, so the object set here must itself be
     * serializable.
     */
    private MagicBoxStateRenderer state;

    public MagicBoxInfo getInfo() {
        return info;
    }

    public void setInfo(MagicBoxInfo info) {
        this.info = info;
    }

    public MagicBoxStateRenderer getState() {
        return state;
    }

    public void setState(MagicBoxStateRenderer state) {
        this.state = state;
    }
}
