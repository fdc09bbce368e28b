/* Stand-in for LitePal's SaveCallback (LitePal is not served): called on the main thread. */
package org.litepal.crud.callback;

public interface SaveCallback {
    void onFinish(boolean success);
}
