// Replacement for the framework's request and response header.
package kd.ebg.egf.common.entity.base;

import lombok.Data;

@Data
public class EBHeader {

    private String bizType;
    private String requestTime;
    private String extData;
    private String customId;
    private String logBizSeqID;
    private String logRequestSeqID;
}
