/* Stand-in for LitePal's CountExecutor (LitePal is not served); see AsyncExecutor. */
package org.litepal.crud.async;

import org.litepal.crud.callback.CountCallback;

public class CountExecutor extends AsyncExecutor<Integer> {

    public CountExecutor(Integer result) {
        super(result);
    }

    public void listen(final CountCallback callback) {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onFinish(result);
            }
        });
    }
}
