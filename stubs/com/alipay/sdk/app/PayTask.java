// Stand-in for Alipay's PayTask (com.alipay.sdk.app, not served by the registry): takes no payment.
// payV2 answers as a payment the user cancelled (resultStatus "6001"). Only a test can make it
// answer otherwise, through answerForTest, which is package-private so no app code can reach it.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile Map<String, String> testAnswer;

    public PayTask(Activity activity) {
    }

    /** The payment result: keys resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        if (testAnswer != null) {
            return new HashMap<>(testAnswer);
        }
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", "6001");
        answer.put("result", "");
        answer.put("memo", "cancelled: no payment service here");
        return answer;
    }

    /** For tests: payV2 answers resultStatus and result from now on; null restores the cancel. */
    static void answerForTest(String resultStatus, String result) {
        if (resultStatus == null) {
            testAnswer = null;
            return;
        }
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", resultStatus);
        answer.put("result", result == null ? "" : result);
        answer.put("memo", "");
        testAnswer = answer;
    }
}
