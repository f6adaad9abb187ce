// Replacement for the framework's tenant service: the JDY tenants are listed in the setting ebg.jdyTenants.
package kd.ebg.egf.common.framework.service.tenant;

import java.util.Arrays;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class TenantService {

    @Value("${ebg.jdyTenants:}")
    private String[] jdyTenants;

    public boolean isJDY(String tenantId) {
        return Arrays.asList(jdyTenants).contains(tenantId);
    }
}
