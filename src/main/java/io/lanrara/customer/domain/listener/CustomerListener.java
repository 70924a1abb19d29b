/*
 * Reacts to committed entity changes on Customer by keeping dependent state in step. Both handlers
 * see every EntityEvent and keep only Customer updates or removals, each in its own new
 * transaction. For a match it evicts the customer's cached API permissions, closes gateway
 * sessions when the customer is deleted or no longer active, and sends a UserEvent snapshot either
 * to the Kafka "user-data" topic or straight to UserServiceHelper.syncUserData.
 */
package io.lanrara.customer.domain.listener;

import io.lanrara.common.configuration.kafka.KafkaMessageHelper;
import io.lanrara.common.event.EntityEvent;
import io.lanrara.common.event.EventAction;
import io.lanrara.common.security.auth.service.GatewayTokenAuthenticationService;
import io.lanrara.common.security.service.ApiPermissionChecker;
import io.lanrara.common.user.domain.event.UserEvent;
import io.lanrara.common.user.service.UserServiceHelper;
import io.lanrara.common.util.type.SiteType;
import io.lanrara.customer.domain.Customer;

import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.event.TransactionalEventListener;

@Component
public class CustomerListener {

    protected final GatewayTokenAuthenticationService gatewayTokenAuthenticationService;

    public CustomerListener(GatewayTokenAuthenticationService gatewayTokenAuthenticationService) {
        this.gatewayTokenAuthenticationService = gatewayTokenAuthenticationService;
    }

    /**
     * Runs after the publishing transaction commits, so any further work needs a new transaction.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    @TransactionalEventListener
    public void userUpdated(EntityEvent event) {
        if (event.getEntity() instanceof Customer && event.isUpdated()) {
            userChanged((Customer) event.getEntity(), EventAction.UPDATE);
        }
    }

    @Transactional(propagation = Propagation.REQUIRES_NEW)
    @TransactionalEventListener
    public void userDeleted(EntityEvent event) {
        if (event.getEntity() instanceof Customer && event.isRemoved()) {
            userChanged((Customer) event.getEntity(), EventAction.DELETE);
        }
    }

    /**
     * Cached permissions are evicted first, so later checks reload them after the change.
     */
    private void userChanged(Customer customer, EventAction action) {
        ApiPermissionChecker.evictCache(customer.getId());

        // Deletion always ends sessions; an update ends them only when the customer is inactive.
        if (action.equals(EventAction.DELETE)) {
            setInactiveSession(customer);
        } else {
            if (!customer.isActive()) {
                setInactiveSession(customer);
            }
        }

        // Name and asset must be non-null, since the full name and asset URL are read straight
        // from them.
        UserEvent event = new UserEvent().
                withAction(action).
                withId(customer.getId()).
                withLoginName(customer.getLoginName()).
                withName(customer.getName().getFullName()).
                withProfile(customer.getAsset().getAssetUrl()).
                withEmailAddress(customer.getEmailAddress()).
                withSiteType(SiteType.FRONT.getType()).
                withPhoneNumber(customer.getPhoneNumber()).
                withAvailable(customer.isActive()).
                withTenantAlias(customer.getTenantAlias());

        // Exactly one of the two paths is used: the Kafka message, or a direct sync when Kafka is
        // off.
        if (KafkaMessageHelper.isKafkaEnabled()) {
            KafkaMessageHelper.sendMessageToJson("user-data", event);
        } else {
            UserServiceHelper.syncUserData(event);
        }
    }

    private void setInactiveSession(Customer customer) {
        if (gatewayTokenAuthenticationService != null) {
            gatewayTokenAuthenticationService.setInactiveSession(customer.getId());
        }
    }
}
