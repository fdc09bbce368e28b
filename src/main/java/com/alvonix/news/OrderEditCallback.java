/*
 * Callback for an order edit screen: reports a delete confirmation's outcome and the current
 * selection count.
 */
package com.alvonix.news;

public interface OrderEditCallback {

    void afterConfirmDelete(boolean deleted);

    void updateSelectView(int selectCnt);
}
