// Stand-in for the host platform's service dispatch: the bank-facing business services it reaches by name
// are not here, so it logs the call and answers an EBResponse carrying the request's header.
package kd.bos.servicehelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import kd.ebg.egf.common.entity.base.EBRequest;
import kd.ebg.egf.common.entity.base.EBResponse;

public class DispatchServiceHelper {

    private static final Logger logger = LoggerFactory.getLogger(DispatchServiceHelper.class);

    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName,
            Object... params) {
        EBRequest request = (EBRequest) params[0];
        logger.info("{}/{}/{}.{}({})", cloudId, appId, serviceName, methodName, request.getClass().getName());
        EBResponse response = new EBResponse();
        response.setHeader(request.getHeader());
        return response;
    }
}
