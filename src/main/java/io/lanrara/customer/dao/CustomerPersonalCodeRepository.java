/*
 * Looks up customer personal codes by customer and code type, or by code type and value, and can
 * resolve a code straight to its customer. Each query skips customers whose archived flag is true
 * and treats null as active.
 */
package io.lanrara.customer.dao;

import io.lanrara.common.search.data.SimpleSearchRepository;
import io.lanrara.customer.domain.Customer;
import io.lanrara.customer.domain.CustomerPersonalCode;

import java.util.Optional;

import org.springframework.data.jpa.repository.Query;

public interface CustomerPersonalCodeRepository extends SimpleSearchRepository<CustomerPersonalCode, Long> {
    /**
     * Optional result: empty on no match, and an error if the customer holds more than one code of
     * this type.
     */
    @Query("select code from CustomerPersonalCode code where code.codeType = :codeType and code.customer.id = :customerId and  (code.customer.archived is null or code.customer.archived = false)")
    Optional<CustomerPersonalCode> findCustomerPersonalCodeByCustomerIdAndCodeType(String customerId, String codeType);

    @Query("select code from CustomerPersonalCode code where code.codeType = :codeType and code.value = :value and  (code.customer.archived is null or code.customer.archived = false)")
    Optional<CustomerPersonalCode> findCustomerPersonalCodeBycodeTypeAndValue(String codeType, String value);

    /**
     * Selects the joined customer instead of the code row and returns null when nothing matches.
     */
    @Query("select code.customer from CustomerPersonalCode code where code.codeType = :codeType and code.value = :value and (code.customer.archived is null or code.customer.archived = false)")
    Customer findCustomerByPersonalCode(String codeType, String value);
}
