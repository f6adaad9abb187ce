// Replacement for the framework's error carried in a business response.
package kd.ebg.egf.common.entity.base;

import lombok.Data;

@Data
public class EBException {

    private String errorCode;
    private String message;
    private String params;
    private String innerException;
}
