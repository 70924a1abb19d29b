/*
 * Declares persistence-level operations on customers and on their attributes, role xrefs,
 * passwords and personal codes, plus paged searches for dormant customers, password-lookup results
 * and general customer lists. Single-attribute and personal-code lookups return Optional, while
 * customer lookups, including the one by personal code, return the Customer type itself, so
 * callers handle a missing result differently for each. Writes report their outcome either as the
 * saved entity or as a boolean.
 */
package io.lanrara.customer.service;

import io.lanrara.common.user.data.FindPasswordSearchForm;
import io.lanrara.customer.data.CustomerSearchForm;
import io.lanrara.customer.domain.Customer;
import io.lanrara.customer.domain.CustomerAttribute;
import io.lanrara.customer.domain.CustomerPassword;
import io.lanrara.customer.domain.CustomerPersonalCode;
import io.lanrara.customer.domain.CustomerRoleXref;
import io.lanrara.customer.service.type.DormantNotificationType;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface CustomerService {

    /**
     * customer 데이터 저장시 Customer 테이블의 Metadata 변경 시간값 같이 업데이트 불필요한 경우 사용
     * @param customer
     * @return
     */
    Customer save(Customer customer);

    Customer findCustomerById(String customerId);

    Customer findCustomerByLoginName(String username);

    Customer findCustomerByEmailAddress(String emailAddress);

    /**
     * Being varargs, it accepts any number of customers, including none, and reports the outcome
     * as a boolean.
     */
    boolean delete(Customer... entities);

    /**
     * Also varargs: attributes are identified by id, and the result is a single boolean for the
     * whole batch.
     */
    boolean removeCustomerAttributes(Long... attributeIds);

    boolean syncUpdatedAt(String customerId);

    CustomerAttribute save(CustomerAttribute attribute);

    Optional<CustomerAttribute> findCustomerAttributeByCustomerIdAndName(String customerId, String name);

    Optional<CustomerAttribute> findCustomerAttributeById(Long id);

    /**
     * customer 데이터 저장시 Customer 테이블의 Metadata 변경 시간값 같이 업데이트가 필요한 경우 사용
     * @param customer
     * @return
     */
    boolean saveAll(Customer... customer);

    List<CustomerAttribute> getCustomerAttributes(String customerId);

    List<CustomerRoleXref> getCustomerRoleXrefs(String customerId);

    CustomerPassword findRecentPassword(String customerId);

    CustomerPassword save(CustomerPassword customerPassword);

    /**
     * A code type and value pair identifies the personal code, independent of which customer owns
     * it.
     */
    Optional<CustomerPersonalCode> findCustomerPersonalCodeBycodeTypeAndValue(String codeType, String value);

    Optional<CustomerPersonalCode> findCustomerPersonalCodeByCustomerIdAndCodeType(String customerId, String codeType);

    /**
     * Returns the Customer rather than an Optional, unlike the personal-code lookup it builds on.
     */
    Customer findCustomerByPersonalCode(String codeType, String value);

    boolean isDuplicatedLoginName(String loginName);

    /**
     * The DormantNotificationType chooses which dormant group is queried, and the Pageable bounds
     * the page that comes back.
     */
    Page<Customer> getDormantCustomers(DormantNotificationType dormantType, Pageable pageable);

    Page<Customer> findCustomerInformation(FindPasswordSearchForm searchForm);

    Page<Customer> getCustomers(CustomerSearchForm searchForm);

    Customer findCustomerByExternalId(String externalId);
}
