// Stand-in for the platform's API result of micro-services.
package kd.bos.entity.api;

import java.util.HashMap;
import java.util.Map;

public class ApiResult {

    private boolean success;

    private String errorCode;

    private String message;

    private Object data;

    public static ApiResult success(Object data) {
        ApiResult result = new ApiResult();
        result.success = true;
        result.data = data;
        return result;
    }

    public static ApiResult fail(String message, String errorCode) {
        ApiResult result = new ApiResult();
        result.message = message;
        result.errorCode = errorCode;
        return result;
    }

    public static Map<String, Object> toMap(ApiResult result) {
        Map<String, Object> map = new HashMap<>(8);
        map.put("success", result.success);
        map.put("errorCode", result.errorCode);
        map.put("message", result.message);
        map.put("data", result.data);
        return map;
    }
}
