package com.jalmetra.lifepoints.manager

/**
 * Receives the campaign's push messages (Firebase messaging in the product; none are delivered here, see
 * stubs/push) and keeps the ids of the last one, which the main screen tracks when the push is opened.
 */
class PushListenerService {
    companion object {
        var messageID: String = ""
        var deliveryID: String = ""
    }
}
