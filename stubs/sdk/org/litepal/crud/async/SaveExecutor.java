/* Stand-in for LitePal's SaveExecutor (LitePal is not served); see AsyncExecutor. */
package org.litepal.crud.async;

import org.litepal.crud.callback.SaveCallback;

public class SaveExecutor extends AsyncExecutor<Boolean> {

    public SaveExecutor(Boolean result) {
        super(result);
    }

    public void listen(final SaveCallback callback) {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onFinish(result);
            }
        });
    }
}
