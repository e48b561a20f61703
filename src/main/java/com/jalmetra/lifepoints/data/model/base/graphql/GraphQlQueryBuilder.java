/*
 * Pairs a Query with optional typed arguments and builds a GraphqlQuery from the query text plus
 * the arguments serialized to JSON by Gson.
 */
package com.jalmetra.lifepoints.data.model.base.graphql;

import com.google.gson.Gson;

public final class GraphQlQueryBuilder<T> {
    private final T arguments;
    private final Query query;

    public GraphQlQueryBuilder(Query query, T arguments) {
        this.query = query;
        this.arguments = arguments;
    }

    public final T getArguments() {
        return this.arguments;
    }

    public final Query getQuery() {
        return this.query;
    }

    public final GraphqlQuery build() {
        String variables;
        // Null arguments give a null variables string rather than Gson's text "null", so a query
        // without arguments carries no variables at all.
        if (this.arguments != null) {
            // serialize the arguments to JSON
            variables = new Gson().toJson(this.arguments);
        } else {
            variables = null;
        }
        return new GraphqlQuery(this.query.getQuery(), variables);
    }
}
