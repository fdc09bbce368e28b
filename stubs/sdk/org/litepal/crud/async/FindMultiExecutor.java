/* Stand-in for LitePal's FindMultiExecutor (LitePal is not served); see AsyncExecutor. */
package org.litepal.crud.async;

import org.litepal.crud.callback.FindMultiCallback;

import java.util.List;

public class FindMultiExecutor extends AsyncExecutor<List<?>> {

    public FindMultiExecutor(List<?> result) {
        super(result);
    }

    public void listen(final FindMultiCallback callback) {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onFinish(result);
            }
        });
    }
}
