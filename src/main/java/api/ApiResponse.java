package api;

/**
 * A reply of the api14 endpoints: code 10000 is success, data the payload.
 */
public class ApiResponse {
    private int code;
    private Object data;

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}
