package com.telbenix.emoji.alipay;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** PayResult: the resultStatus that OpenMemberFragment and PayMoneyFragment branch on (9000 paid, 8000 confirming, else unpaid). */
public class PayResultTest {

    /** The status is read from its own field, whatever the field order and the other fields hold. */
    @Test
    public void readsResultStatus() {
        assertEquals("9000", new PayResult("resultStatus={9000};memo={};result={\"out_trade_no\":\"1\"}").getResultStatus());
        assertEquals("8000", new PayResult("memo={处理中};result={};resultStatus={8000}").getResultStatus());
        assertEquals("6001", new PayResult("resultStatus={6001};memo={用户取消};result={}").getResultStatus());
    }
}
