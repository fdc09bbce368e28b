/*
 * Base for invite list entries; each subclass fixes one of the four TYPE_ values through getType.
 */
package com.alvonix.news.data.invite;

public abstract class InviteItem {
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_TOTAL = 1;
    public static final int TYPE_DETAIL = 2;
    public static final int TYPE_AWAKEN = 3;

    abstract public int getType();

}
