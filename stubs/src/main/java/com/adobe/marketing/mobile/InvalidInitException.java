// Stand-in for the Adobe Mobile SDK's extension-registration failure (not served from Maven Central here).
package com.adobe.marketing.mobile;

public class InvalidInitException extends Exception {
    public InvalidInitException(String message) {
        super(message);
    }
}
