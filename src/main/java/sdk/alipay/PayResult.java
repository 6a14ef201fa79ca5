package sdk.alipay;

import java.util.Map;

/**
 * 支付宝支付结果：把 PayTask.payV2 返回的 Map（resultStatus、result、memo）拆成三个字段。
 * resultStatus 为 "9000" 表示支付成功，memo 是支付宝给出的说明文字。
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
