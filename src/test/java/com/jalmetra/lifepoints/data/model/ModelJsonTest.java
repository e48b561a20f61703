/*
 * Checks with Gson how three model types cross the JSON boundary: a login result read from its
 * wire keys, a GraphQL query whose argument map is sent as a single JSON string, and the
 * unsubscribe report written with fixed first and last answers and its source.
 */
package com.jalmetra.lifepoints.data.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.jalmetra.lifepoints.data.model.base.graphql.GraphQlQueryBuilder;
import com.jalmetra.lifepoints.data.model.base.graphql.GraphqlQuery;
import com.jalmetra.lifepoints.data.model.login.LoginResult;
import com.jalmetra.lifepoints.data.model.unsubscribe.UnsubscribeReportDataSource;

import java.util.Collections;

import org.junit.Test;

public class ModelJsonTest {
    @Test
    public void loginResultIsReadUnderItsSerializedNames() {
        LoginResult result = new Gson().fromJson(
                "{\"lsId\":\"ls-1\",\"ipCheck\":true,\"tokenInfo\":{\"access_token\":\"abc\"},\"nudetect\":{}}", LoginResult.class);
        assertEquals("ls-1", result.getLsId());
        assertEquals("abc", result.getToken().getAccessToken());
    }

    @Test
    public void graphQlArgumentsGoOutAsJsonText() {
        GraphqlQuery query = new GraphQlQueryBuilder<>(() -> "query { a }", Collections.singletonMap("id", 5)).build();
        // The argument map is serialized into a string rather than nested, so {id: 5} becomes the
        // text {"id":5}; a null map stays null and is not turned into text.
        assertEquals("{\"id\":5}", query.getMap());
        assertNull(new GraphQlQueryBuilder<>(() -> "query { a }", null).build().getMap());
    }

    @Test
    public void unsubscribeReportSendsAnswersFromPortalWithoutLocalFields() {
        String json = new Gson().toJson(UnsubscribeReportDataSource.INSTANCE.getUnsubscribeReport());
        String head = "{\"unsubscribeAnswers\":[{\"question\":\"survey_availability\"},";
        String tail = ",{\"question\":\"other\"}],\"unsubscribeSource\":\"Portal\"}";
        // Only the two ends are compared, so the answers between the first and the last can change
        // without failing the test.
        assertEquals(head, json.substring(0, head.length()));
        assertEquals(tail, json.substring(json.length() - tail.length()));
    }
}
