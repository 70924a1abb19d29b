/*
 * Turns on method-level security (pre/post annotations and @Secured) for the standalone customer
 * service, active only when the customer flag is true and monolithic is false. It extends the
 * default access decision manager with a role hierarchy voter in which ROLE_ADMIN also holds
 * ROLE_CUSTOMER.
 */
package io.lanrara.customer.config;

import io.lanrara.common.configuration.RoleHierarchyBuilder;

import java.util.List;

import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.access.AccessDecisionManager;
import org.springframework.security.access.hierarchicalroles.RoleHierarchy;
import org.springframework.security.access.vote.AffirmativeBased;
import org.springframework.security.access.vote.RoleHierarchyVoter;
import org.springframework.security.config.annotation.method.configuration.EnableGlobalMethodSecurity;
import org.springframework.security.config.annotation.method.configuration.GlobalMethodSecurityConfiguration;

@ConditionalOnExpression("${platform.config.microservice.customer:false} && !${platform.config.microservice.monolithic:false}")
@Configuration
@EnableGlobalMethodSecurity(prePostEnabled = true, securedEnabled = true)
public class CustomerRoleHierarchy extends GlobalMethodSecurityConfiguration {

	@Override
    protected AccessDecisionManager accessDecisionManager() {
		// add a hierarchical role voter
		AffirmativeBased accessDecisionManager = (AffirmativeBased) super.accessDecisionManager();
		// The cast assumes the inherited manager is AffirmativeBased. Under that rule a single
		// granting voter is enough, so an admin passes a check that requires ROLE_CUSTOMER.
		accessDecisionManager.getDecisionVoters().add(new RoleHierarchyVoter(roleHierarchy()));
		return accessDecisionManager;
    }

    /**
     * Also called from accessDecisionManager, where the configuration proxy returns this same
     * bean. The hierarchy has one edge: ROLE_ADMIN implies ROLE_CUSTOMER.
     */
    @Bean
    public RoleHierarchy roleHierarchy() {
        return new RoleHierarchyBuilder.Builder()
                .role("ROLE_ADMIN", List.of("ROLE_CUSTOMER"))
                .build();
    }

}
