/*
 * Static parser, shared by callers, that turns a Retrofit HttpException into integer codes read
 * from its error body. Every failure gives the same fallback of 0.
 */
package c6;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Reads the error code and sub-code from the JSON body of a failed main-API call, e.g.
 * {"error_code": 1001} or {"error_code": 400, "sub_code": 1004}. The body is peeked, not
 * consumed, so it can be read again (callers parse the same exception several times and some
 * read errorBody().string() afterwards). A missing body, a body that is not a JSON object, or a
 * missing key gives 0.
 */
public final class ErrorCodeParser {

    private static final String ERROR_CODE_KEY = "error_code";
    private static final String SUB_CODE_KEY = "sub_code";

    private ErrorCodeParser() {
    }

    /** The body's "error_code". */
    public static int parse(HttpException exception) {
        return readInt(exception, ERROR_CODE_KEY);
    }

    /** The body's "sub_code" (payment errors). */
    public static int parseSubcode(HttpException exception) {
        return readInt(exception, SUB_CODE_KEY);
    }

    /** Same as parse. */
    public static int getErrorCode(HttpException exception) {
        return parse(exception);
    }

    /**
     * Every path that cannot produce a number returns 0, so a missing code cannot be told apart
     * from a code of 0.
     */
    private static int readInt(HttpException exception, String key) {
        Response<?> response = exception.response();
        // A null response and a null error body both lead to 0.
        ResponseBody errorBody = response == null ? null : response.errorBody();
        if (errorBody == null) {
            return 0;
        }
        try {
            // peek() reads through a buffered view of the source, so the bytes remain for later
            // readers. readUtf8 loads the whole body into memory.
            String body = errorBody.source().peek().readUtf8();
            // optInt also converts a numeric string, e.g. "1001" gives 1001. A non-numeric value
            // gives 0.
            return new JSONObject(body).optInt(key, 0);
        } catch (IOException | JSONException e) {
            return 0;
        }
    }
}
