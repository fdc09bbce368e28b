/* Stand-in for LitePal's UpdateOrDeleteExecutor (LitePal is not served); see AsyncExecutor. */
package org.litepal.crud.async;

import org.litepal.crud.callback.UpdateOrDeleteCallback;

public class UpdateOrDeleteExecutor extends AsyncExecutor<Integer> {

    public UpdateOrDeleteExecutor(Integer result) {
        super(result);
    }

    public void listen(final UpdateOrDeleteCallback callback) {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onFinish(result);
            }
        });
    }
}
