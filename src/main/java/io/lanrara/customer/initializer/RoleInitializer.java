/*
 * Makes sure a baseline customer role exists when the application starts. It walks a fixed
 * alias-to-description map, looks each alias up through CustomerSecurityService, and creates and
 * saves a hidden role only when the lookup returns null, so restarts do not insert duplicates.
 */
package io.lanrara.customer.initializer;

import io.lanrara.customer.domain.CustomerRole;
import io.lanrara.customer.security.service.CustomerSecurityService;

import java.util.HashMap;
import java.util.Map;

import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * The order value is 100 steps after the highest precedence, so this runner starts before runners
 * with larger order values.
 */
@Order(Ordered.HIGHEST_PRECEDENCE + 100)
@Component("customerRoleInitializer")
public class RoleInitializer implements ApplicationRunner {

    private final CustomerSecurityService customerSecurityService;

    public RoleInitializer(CustomerSecurityService customerSecurityService) {
        this.customerSecurityService = customerSecurityService;
    }

    @Override
    public void run(ApplicationArguments args) throws Exception {
        Map<String, String> roles = new HashMap<>();
        roles.put("ROLE_USER", "Role User");
        for (Map.Entry<String, String> entry : roles.entrySet()) {
            String alias = entry.getKey();
            String description = entry.getValue();

            // findRole(String) matches only roles whose tenantAlias is null, so a tenant-scoped
            // role with this alias does not count as existing here.
            CustomerRole customerRole = this.customerSecurityService.findRole(alias);
            if(customerRole == null) {
                customerRole = CustomerRole.createHiddenRole(alias, "기본 권한", description);
                this.customerSecurityService.save(customerRole);
            }
        }


    }
}
