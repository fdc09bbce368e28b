/*
 * A Serializable holder for a single photo string; the field can also be reached directly from
 * within its package.
 */
package com.alvonix.news.data.login;

import java.io.Serializable;

public class UserPhoto implements Serializable{
    String photo;

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
