/*
 * Parses a raw result of the form key={value};key={value} into a status and a result, ignoring
 * every other key such as memo. Either field stays null when the input is empty or its key is
 * absent.
 */
package com.ixsarex.doctor.doctor.AliPay;

import android.text.TextUtils;

/**
 * 支付宝支付结果
 * 格式：resultStatus={9000};memo={...};result={...}
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        // A null or empty raw result leaves both getters returning null.
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        String[] resultParams = rawResult.split(";");
        for (String resultParam : resultParams) {
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = gatValue(resultParam, "resultStatus");
            }
            // "resultStatus" also starts with "result", so the inner check stops a status segment
            // from overwriting result.
            if (resultParam.startsWith("result")) {
                if (!resultParam.startsWith("resultStatus")) {
                    result = gatValue(resultParam, "result");
                }
            }
        }
    }

    /**
     * 取 key={value} 中的 value
     */
    private String gatValue(String content, String key) {
        // Takes the text between the first key={ and the last }, so resultStatus={9000} gives
        // 9000. A missing prefix or closing brace returns "". Because the raw string is split on
        // ';' first, a value that contains ';' is cut there, loses its '}', and yields "".
        String prefix = key + "={";
        int start = content.indexOf(prefix);
        int end = content.lastIndexOf("}");
        if (start < 0 || end < start + prefix.length()) {
            return "";
        }
        return content.substring(start + prefix.length(), end);
    }

    /**
     * @return 9000 支付成功，8000 结果确认中，其他为失败
     */
    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
