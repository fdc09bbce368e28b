/*
 * Stand-in for the Alipay SDK's AuthTask, which is not served: no Alipay app or service is here,
 * so every authorisation answers failed (resultStatus 4000). Only a test's own call to
 * answerWith may set another answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {

    private static volatile Map<String, String> answer;

    public AuthTask(Activity activity) {
    }

    /** For tests: the answer of the next authorisations; null gives the failure again. */
    public static void answerWith(Map<String, String> result) {
        answer = result;
    }

    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        if (answer != null) {
            return new HashMap<>(answer);
        }
        Map<String, String> failed = new HashMap<>();
        failed.put("resultStatus", "4000");
        failed.put("memo", "authorisation failed");
        failed.put("result", "");
        return failed;
    }
}
