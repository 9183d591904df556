package com.telbenix.emoji.alipay;

/**
 * Parses an Alipay result string of the form resultStatus={…};memo={…};result={…}.
 * resultStatus 9000 means paid, 8000 still being confirmed, anything else not paid.
 */
public class PayResult {
    private String resultStatus;
    private String memo;
    private String result;

    public PayResult(String rawResult) {
        for (String field : rawResult.split(";")) {
            if (field.startsWith("resultStatus")) {
                resultStatus = getValue(field, "resultStatus");
            } else if (field.startsWith("memo")) {
                memo = getValue(field, "memo");
            } else if (field.startsWith("result")) {
                result = getValue(field, "result");
            }
        }
    }

    private String getValue(String field, String key) {
        String prefix = key + "={";
        return field.substring(field.indexOf(prefix) + prefix.length(), field.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
