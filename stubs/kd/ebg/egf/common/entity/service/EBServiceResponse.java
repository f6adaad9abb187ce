// Replacement for the framework's service response, as the caller receives it.
package kd.ebg.egf.common.entity.service;

import lombok.Data;

@Data
public class EBServiceResponse {

    private String version;
    private String responseCode;
    private String responseMsg;
    private String data;
    private String sign;
}
