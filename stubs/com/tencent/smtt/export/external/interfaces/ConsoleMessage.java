// Stand-in for the X5 (Tencent TBS) SDK's ConsoleMessage: wraps the system
// android.webkit.ConsoleMessage passed to onConsoleMessage; see README.
package com.tencent.smtt.export.external.interfaces;

public class ConsoleMessage {

    private final android.webkit.ConsoleMessage message;

    public ConsoleMessage(android.webkit.ConsoleMessage message) {
        this.message = message;
    }
}
