// Stand-in for the Adobe Mobile SDK's callback type (not served from Maven Central here).
package com.adobe.marketing.mobile;

public interface AdobeCallback<T> {
    void call(T value);
}
