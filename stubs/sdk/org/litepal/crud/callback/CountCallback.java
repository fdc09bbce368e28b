/* Stand-in for LitePal's CountCallback (LitePal is not served): called on the main thread. */
package org.litepal.crud.callback;

public interface CountCallback {
    void onFinish(int count);
}
