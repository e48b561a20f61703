// Stand-in for the AWS CloudWatch Logs client (aws-android-sdk-logs is not served from Maven Central).
// The app only creates it; no log stream is reached.
package com.amazonaws.services.logs;

import com.amazonaws.auth.AWSCredentialsProvider;

public class AmazonCloudWatchLogsClient {
    private final AWSCredentialsProvider credentialsProvider;

    public AmazonCloudWatchLogsClient(AWSCredentialsProvider credentialsProvider) {
        this.credentialsProvider = credentialsProvider;
    }
}
