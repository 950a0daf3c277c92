// Stand-in for the X5 (Tencent TBS) SDK's JsResult: wraps the system android.webkit.JsResult
// handed to a JS alert or confirm; see README.
package com.tencent.smtt.export.external.interfaces;

public class JsResult {

    private final android.webkit.JsResult result;

    public JsResult(android.webkit.JsResult result) {
        this.result = result;
    }

    public void confirm() {
        result.confirm();
    }

    public void cancel() {
        result.cancel();
    }
}
