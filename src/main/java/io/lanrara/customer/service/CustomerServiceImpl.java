/*
 * Implements the customer service on top of CustomerDao, which provides separate repositories for
 * customers, attributes, passwords and personal codes. Each method picks the right repository and
 * mostly passes its arguments straight through. The bulk delete, attribute removal and saveAll
 * methods do not throw: they print the stack trace of any exception and return false. The search
 * methods build a SimpleSearchContext from a form, naming the form fields that take part, and let
 * the customer repository return a page of results.
 */
package io.lanrara.customer.service;

import io.lanrara.common.jpa.query.type.QueryConditionType;
import io.lanrara.common.search.data.SimpleSearchContext;
import io.lanrara.common.search.data.query.SingleConditionItem;
import io.lanrara.common.search.data.query.UnmappedJoinItem;
import io.lanrara.common.user.data.FindPasswordSearchForm;
import io.lanrara.common.user.domain.User;
import io.lanrara.customer.dao.CustomerDao;
import io.lanrara.customer.data.CustomerSearchForm;
import io.lanrara.customer.domain.Customer;
import io.lanrara.customer.domain.CustomerAttribute;
import io.lanrara.customer.domain.CustomerPassword;
import io.lanrara.customer.domain.CustomerPersonalCode;
import io.lanrara.customer.domain.CustomerRoleXref;
import io.lanrara.customer.service.exception.CustomerServiceErrorType;
import io.lanrara.customer.service.exception.CustomerServiceException;
import io.lanrara.customer.service.type.DormantNotificationType;

import jakarta.persistence.criteria.JoinType;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmCustomerService")
public class CustomerServiceImpl implements CustomerService {

    protected final CustomerDao customerDao;

    public CustomerServiceImpl(CustomerDao customerDao) {
        this.customerDao = customerDao;
    }

    @Override
    @Transactional
    public Customer save(Customer customer) {
        return customerDao.getRepository().save(customer);
    }

    @Override
    public Customer findCustomerById(String customerId) {
        return customerDao.getRepository().findCustomerById(customerId);
    }

    @Override
    public Customer findCustomerByLoginName(String loginName) {
        // The lookup ignores letter case, so isDuplicatedLoginName treats names that differ only
        // in case as the same name.
        return customerDao.getRepository().findCustomerByLoginNameIgnoreCase(loginName);
    }

    @Override
    public Customer findCustomerByEmailAddress(String emailAddress) {
        return customerDao.getRepository().findCustomerByEmailAddressIgnoreCase(emailAddress);
    }

    @Override
    @Transactional
    public boolean delete(Customer... customers) {
        try {
            // A null or empty array raises CUSTOMER_NOT_FOUND. The catch below turns that into
            // false, so callers see the same result as a failed delete.
            if (ArrayUtils.isEmpty(customers)) {
                throw new CustomerServiceException(CustomerServiceErrorType.CUSTOMER_NOT_FOUND);
            }
            customerDao.getRepository().deleteAll(Arrays.asList(customers));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    @Transactional
    public boolean removeCustomerAttributes(Long... attributeIds) {
        try {
            // IDs with no stored attribute are simply not returned by findAllById. Only the rows
            // found are deleted, and the result is true even when none matched.
            List<CustomerAttribute> attributes = customerDao.getCustomerAttributeRepository().findAllById(Arrays.asList(attributeIds));
            if (CollectionUtils.isNotEmpty(attributes)) {
                customerDao.getCustomerAttributeRepository().deleteAllInBatch(attributes);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    @Transactional
    public boolean syncUpdatedAt(String customerId) {
        // Returns false without saving when no customer has this ID. Otherwise it stamps the
        // current time and saves within this transaction.
        Customer customer = this.findCustomerById(customerId);
        if (customer != null) {
            customer.setUpdatedAt(LocalDateTime.now());
            this.save(customer);
            return true;
        }
        return false;
    }

    @Override
    public CustomerAttribute save(CustomerAttribute attr) {
        return customerDao.getCustomerAttributeRepository().save(attr);
    }

    @Override
    public Optional<CustomerAttribute> findCustomerAttributeByCustomerIdAndName(String customerId, String name) {
        return customerDao.getCustomerAttributeRepository().findCustomerAttributeByCustomerIdAndName(customerId, name);
    }

    @Override
    public Optional<CustomerAttribute> findCustomerAttributeById(Long attributeId) {
        return customerDao.getCustomerAttributeRepository().findById(attributeId);
    }

    @Override
    public List<CustomerAttribute> getCustomerAttributes(String customerId) {
        return customerDao.getCustomerAttributeRepository().findCustomerAttributesByCustomerId(customerId);
    }

    @Override
    public List<CustomerRoleXref> getCustomerRoleXrefs(String customerId) {
        return customerDao.getRepository().getCustomerRoles(customerId);
    }

    @Override
    public CustomerPassword findRecentPassword(String customerId) {
        // Asks for page 0 with size 1, sorted by id descending. The single row returned is
        // therefore the password with the highest id for this customer.
        List<CustomerPassword> passwords = customerDao.getCustomerPasswordRepository().findRecentPassword(customerId, PageRequest.of(0, 1, Sort.Direction.DESC, "id"));
        // Returns null, not an exception, when the customer has no password rows.
        return CollectionUtils.isNotEmpty(passwords) ? passwords.get(0) : null;
    }

    @Override
    @Transactional
    public CustomerPassword save(CustomerPassword customerPassword) {
        return customerDao.getCustomerPasswordRepository().save(customerPassword);
    }

    @Override
    @Transactional
    public Optional<CustomerPersonalCode> findCustomerPersonalCodeBycodeTypeAndValue(String codeType, String value) {
        return customerDao.getCustomerPersonalCodeRepository().findCustomerPersonalCodeBycodeTypeAndValue(codeType, value);
    }

    @Override
    public Optional<CustomerPersonalCode> findCustomerPersonalCodeByCustomerIdAndCodeType(String customerId, String codeType) {
        return customerDao.getCustomerPersonalCodeRepository().findCustomerPersonalCodeByCustomerIdAndCodeType(customerId, codeType);
    }

    @Override
    public Customer findCustomerByPersonalCode(String codeType, String value) {
        return customerDao.getCustomerPersonalCodeRepository().findCustomerByPersonalCode(codeType, value);
    }

    @Override
    public boolean isDuplicatedLoginName(String loginName) {
        // True when any customer has this login name, compared ignoring case through
        // findCustomerByLoginName.
        return (this.findCustomerByLoginName(loginName) != null);
    }

    @Override
    public Page<Customer> getDormantCustomers(DormantNotificationType dormantNotificationType, Pageable pageable) {
        // The cutoff is today minus the type's month count. For example, a type reporting 12
        // months gives the date one year before today, which goes to the repository as dateUntil.
        Long months = dormantNotificationType.getMonths();
        LocalDate dateUntil = LocalDate.now().minusMonths(months);
        // Both dormant types share one target query, and both secede types share another. Any
        // other type yields an empty page that keeps the requested paging.
        if (dormantNotificationType.equals(DormantNotificationType.DORMANT_NOTIFICATION) ||
                dormantNotificationType.equals(DormantNotificationType.DORMANT_PROCESS)) {
            return customerDao.getRepository().getDormantCustomerTargets(dateUntil, pageable);
        } else if (dormantNotificationType.equals(DormantNotificationType.SECEDE_NOTIFICATION) ||
                dormantNotificationType.equals(DormantNotificationType.SECEDE_PROCESS)) {
            return customerDao.getRepository().getDormantCustomerSecedeTargets(dateUntil, pageable);
        } else {
            return Page.empty(pageable);
        }
    }

    @Override
    public Page<Customer> findCustomerInformation(FindPasswordSearchForm searchForm) {
        // Only login name, first and last name, email and phone take part in this search, unlike
        // getCustomers, which also searches device type and dormant state.
        SimpleSearchContext simpleSearchContext =
                new SimpleSearchContext(Customer.class, searchForm, "loginName", "firstName:name.firstName", "lastName:name.lastName", "emailAddress", "phoneNumber");
        return customerDao.getRepository().findAll(simpleSearchContext);
    }

    @Override
    public Page<Customer> getCustomers(CustomerSearchForm searchForm) {
        SimpleSearchContext simpleSearchContext =
                new SimpleSearchContext(Customer.class, searchForm, "loginName", "firstName:name.firstName", "lastName:name.lastName", "emailAddress", "phoneNumber", "deviceType", "dormant");

        // The ID filter is added only for a non-empty list. A null or empty list therefore means
        // no ID restriction, not "match nothing".
        if (CollectionUtils.isNotEmpty(searchForm.getCustomerIds())) {
            simpleSearchContext.addSearchPredicate("id", QueryConditionType.IN, searchForm.getCustomerIds());
        }

        if (StringUtils.isNotEmpty(searchForm.getNickname())) {
            // When the operator must match, an inner join drops customers without a matching User
            // row. Otherwise a left join keeps them.
            JoinType joinType = searchForm.getOperator().isMust() ? JoinType.INNER : JoinType.LEFT;
            // Joins User on equal id values under the alias unmappedUser and adds a starts-with
            // condition on nickname.
            simpleSearchContext.addUnmappedConditions(searchForm.getOperator(), new UnmappedJoinItem(User.class, "unmappedUser", "id", "id", SingleConditionItem.startWith("nickname", searchForm.getNickname()), joinType));
        } else if (searchForm.getSorts().containsKey("nickname")) {
            JoinType joinType = searchForm.getOperator().isMust() ? JoinType.INNER : JoinType.LEFT;
            simpleSearchContext.addUnmappedConditions(searchForm.getOperator(), new UnmappedJoinItem(User.class, "unmappedUser", "id", "id", null, joinType));
        }

        // Maps a nickname sort key to the unmappedUser alias. That alias exists only when one of
        // the branches above added the join.
        simpleSearchContext.sortByUnmappedJoinedProperty("nickname", "unmappedUser.nickname");

        return customerDao.getRepository().findAll(simpleSearchContext);
    }

    @Override
    public Customer findCustomerByExternalId(String externalId) {
        return customerDao.getRepository().findCustomerByExternalId(externalId);
    }

    @Override
    @Transactional
    public boolean saveAll(Customer... customers) {
        try {
            // Saves all given customers in one transaction. Any failure is printed and reported as
            // false rather than thrown.
            customerDao.getRepository().saveAll(Arrays.asList(customers));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
