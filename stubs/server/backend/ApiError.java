/*
 * Stand-in for the Barim app's backend (the real REST server can't be had here): an error answer.
 * Thrown by the store and the routes; BackendServer sends `body` with HTTP `status`.
 */
package backend;

import com.google.gson.JsonObject;

public class ApiError extends RuntimeException {

    public final int status;
    public final JsonObject body;

    private ApiError(int status, JsonObject body) {
        super(body.toString());
        this.status = status;
        this.body = body;
    }

    /** Body {"code":N,"message":...}: the code is the first number in the body, which the app reads. */
    public static ApiError code(int status, int code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("message", message);
        return new ApiError(status, body);
    }

    /** Body {"message":...} with no code (messages are written without digits). */
    public static ApiError message(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("message", message);
        return new ApiError(status, body);
    }
}
