/*
 * A Spring bean registered under an explicit name. It holds only the injected contract repository
 * and hands it out through a getter so callers can query it directly.
 */
package io.lanrara.customer.dao;

import org.springframework.stereotype.Repository;

@Repository("rcmCustomerContractDao")
public class CustomerContractDao {
    private final CustomerContractRepository repository;
    public CustomerContractDao(CustomerContractRepository repository) {
        this.repository = repository;
    }

    public CustomerContractRepository getRepository() {
        return repository;
    }
}
