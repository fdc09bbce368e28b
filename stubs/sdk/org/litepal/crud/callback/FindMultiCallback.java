/* Stand-in for LitePal's FindMultiCallback (LitePal is not served): called on the main thread. */
package org.litepal.crud.callback;

import java.util.List;

public interface FindMultiCallback {
    <T> void onFinish(List<T> t);
}
