/*
 * Checks ErrorCodeParser against Retrofit HttpExceptions that wrap JSON error bodies. It covers
 * the error code, the sub code, zero when a key or the JSON is missing, and that the body can
 * still be read afterwards.
 */
package c6;

import static org.junit.Assert.assertEquals;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;

import retrofit2.HttpException;
import retrofit2.Response;

public class ErrorCodeParserTest {

    /**
     * Builds an error Response with the given status and a JSON-typed body, so each test sets only
     * what the parser reads.
     */
    private static HttpException error(int status, String body) {
        return new HttpException(Response.error(status,
                ResponseBody.create(body, MediaType.get("application/json"))));
    }

    @Test
    public void readsErrorCodeAndSubCodeWithoutConsumingTheBody() throws Exception {
        HttpException e = error(400, "{\"error_code\":400,\"sub_code\":1004}");
        assertEquals(400, ErrorCodeParser.parse(e));
        assertEquals(400, ErrorCodeParser.getErrorCode(e));
        assertEquals(1004, ErrorCodeParser.parseSubcode(e));
        // Still readable by callers that read the body themselves.
        assertEquals("{\"error_code\":400,\"sub_code\":1004}", e.response().errorBody().string());
    }

    @Test
    public void missingKeyOrNoJsonGivesZero() {
        assertEquals(0, ErrorCodeParser.parseSubcode(error(404, "{\"error_code\":404}")));
        assertEquals(0, ErrorCodeParser.parse(error(503, "Service Unavailable")));
    }
}
