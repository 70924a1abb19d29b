/*
 * A Spring bean that receives the six customer-related repositories through its constructor and
 * returns each one from a getter. A caller can reach customers, attributes, roles, login traces,
 * passwords and personal codes through one injected object. The bean keeps no state besides these
 * final references and adds no logic of its own.
 */
package io.lanrara.customer.dao;

import io.lanrara.customer.security.dao.CustomerRoleRepository;

import org.springframework.stereotype.Repository;

@Repository("rcmCustomerDao")
public class CustomerDao {
    /**
     * Every reference is set once in the constructor and never reassigned, so each getter always
     * returns the instance Spring injected.
     */
    private final CustomerRepository repository;
    private final CustomerAttributeRepository customerAttributeRepository;
    private final CustomerRoleRepository customerRoleRepository;
    private final CustomerLoginTraceRepository loginTraceRepository;
    private final CustomerPasswordRepository customerPasswordRepository;
    private final CustomerPersonalCodeRepository customerPersonalCodeRepository;
    /**
     * Spring resolves each parameter by type. A missing repository bean makes context startup fail
     * instead of leaving a field null.
     */
    public CustomerDao(CustomerRepository repository, CustomerAttributeRepository customerAttributeRepository, CustomerRoleRepository customerRoleRepository, CustomerLoginTraceRepository loginTraceRepository, CustomerPasswordRepository customerPasswordRepository, CustomerPersonalCodeRepository customerPersonalCodeRepository) {
        this.repository = repository;
        this.customerAttributeRepository = customerAttributeRepository;
        this.customerRoleRepository = customerRoleRepository;
        this.loginTraceRepository = loginTraceRepository;
        this.customerPasswordRepository = customerPasswordRepository;
        this.customerPersonalCodeRepository = customerPersonalCodeRepository;
    }

    public CustomerRepository getRepository() {
        return repository;
    }

    public CustomerAttributeRepository getCustomerAttributeRepository() {
        return customerAttributeRepository;
    }

    public CustomerRoleRepository getCustomerRoleRepository() {
        return customerRoleRepository;
    }

    public CustomerLoginTraceRepository getLoginTraceRepository() {
        return loginTraceRepository;
    }

    public CustomerPasswordRepository getCustomerPasswordRepository() {
        return customerPasswordRepository;
    }

    public CustomerPersonalCodeRepository getCustomerPersonalCodeRepository() {
        return customerPersonalCodeRepository;
    }
}
