package com.telbenix.emoji.alipay;

/**
 * Reads the resultStatus of an Alipay result string of the form resultStatus={…};memo={…};result={…}.
 * resultStatus 9000 means paid, 8000 still being confirmed, anything else not paid.
 */
public class PayResult {
    private String resultStatus;

    public PayResult(String rawResult) {
        for (String field : rawResult.split(";")) {
            if (field.startsWith("resultStatus={")) {
                resultStatus = field.substring("resultStatus={".length(), field.lastIndexOf("}"));
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
