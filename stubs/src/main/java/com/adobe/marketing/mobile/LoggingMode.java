// Stand-in for the Adobe Mobile SDK's log levels (not served from Maven Central here).
package com.adobe.marketing.mobile;

public enum LoggingMode {
    ERROR, WARNING, DEBUG, VERBOSE
}
