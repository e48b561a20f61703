/*
 * Generic one-way conversion: mapTo turns a FROM value into a TO value.
 */
package com.jalmetra.lifepoints.data.model.base;

public interface BaseMapper<FROM, TO> {
    TO mapTo(FROM from);
}
