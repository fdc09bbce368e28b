/* Stand-in for LitePal's UpdateOrDeleteCallback (LitePal is not served): called on the main thread. */
package org.litepal.crud.callback;

public interface UpdateOrDeleteCallback {
    void onFinish(int rowsAffected);
}
