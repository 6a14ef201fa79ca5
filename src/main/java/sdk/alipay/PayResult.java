/*
 * Immutable holder for two keys read from the map that payV2 returns; a field is null when its key
 * is absent.
 */
package sdk.alipay;

import java.util.Map;

/**
 * 支付宝 PayTask.payV2 的结果：resultStatus（"9000" 为成功）和 memo。
 */
public class PayResult {
    private final String resultStatus;
    private final String memo;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }
}
