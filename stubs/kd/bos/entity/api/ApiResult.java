// Stand-in for the host platform's web-API result.
package kd.bos.entity.api;

import lombok.Data;

@Data
public class ApiResult {

    private String errorCode;
    private Object data;
    private boolean success;

    public static ApiResult success(Object data) {
        ApiResult result = new ApiResult();
        result.setErrorCode("success");
        result.setData(data);
        result.setSuccess(true);
        return result;
    }
}
