/*
 * Checked exception that carries a JSON-RPC error object, kept in a public final field and also
 * returned by getError().
 */
package com.jalmetra.lifepoints.data.exception;

import com.jalmetra.lifepoints.data.model.base.JsonRpcError;

public final class JsonRpcException extends Exception {

    public final JsonRpcError error;

    public JsonRpcException(JsonRpcError error) {
        this.error = error;
    }

    public final JsonRpcError getError() {
        return this.error;
    }
}
