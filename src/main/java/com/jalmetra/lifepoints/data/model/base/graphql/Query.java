/*
 * Supplies the raw GraphQL query text that GraphQlQueryBuilder copies into GraphqlQuery.
 */
package com.jalmetra.lifepoints.data.model.base.graphql;

public interface Query {
    String getQuery();
}
