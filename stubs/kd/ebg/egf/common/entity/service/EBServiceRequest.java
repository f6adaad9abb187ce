// Replacement for the framework's service request, as the caller sends it.
package kd.ebg.egf.common.entity.service;

import lombok.Data;

@Data
public class EBServiceRequest {

    private String customerID;
    private String bizType;
    private String version;
    private long timestamp;
    private String data;
    private String sign;
}
