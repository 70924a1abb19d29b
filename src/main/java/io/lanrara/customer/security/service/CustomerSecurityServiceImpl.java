/*
 * Implements role lookup, listing, saving and deletion by passing each call to a repository
 * obtained from CustomerSecurityDao. Save, remove and the two bulk deletes run in transactions,
 * while the reads declare none. The bulk deletes catch any exception, print its stack trace and
 * return false instead of propagating it, so callers must check the boolean. The paged listing
 * adds a hidden-equals-false condition, so roles flagged hidden are left out of it.
 */
package io.lanrara.customer.security.service;

import io.lanrara.common.jpa.query.type.ConditionOperatorType;
import io.lanrara.common.jpa.query.type.QueryConditionType;
import io.lanrara.common.search.data.SimpleSearchContext;
import io.lanrara.common.web.request.data.DefaultSearchForm;
import io.lanrara.customer.domain.CustomerRole;
import io.lanrara.customer.domain.CustomerRoleXref;
import io.lanrara.customer.security.dao.CustomerSecurityDao;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmCustomerSecurityService")
public class CustomerSecurityServiceImpl implements CustomerSecurityService {

    private static final Logger log = LoggerFactory.getLogger(CustomerSecurityServiceImpl.class);

    private final CustomerSecurityDao customerSecurityDao;

    public CustomerSecurityServiceImpl(CustomerSecurityDao customerSecurityDao) {
        this.customerSecurityDao = customerSecurityDao;
    }

    @Override
    public CustomerRole getById(Long roleId) {
        // JpaRepository.getById returns a lazy reference, so a missing id only fails when that
        // reference is first accessed.
        return this.customerSecurityDao.getCustomerRoleRepository().getById(roleId);
    }

    @Override
    public CustomerRole findRole(String alias) {
        return this.customerSecurityDao.getCustomerRoleRepository().findRoleByAlias(alias);
    }

    @Transactional
    @Override
    public CustomerRole save(CustomerRole customerRole) {
        // Callers should keep the returned entity, since Spring Data's save may hand back a
        // different instance than the one passed in.
        return this.customerSecurityDao.getCustomerRoleRepository().save(customerRole);
    }

    @Transactional
    @Override
    public void remove(CustomerRole customerRole) {
        this.customerSecurityDao.getCustomerRoleRepository().delete(customerRole);
    }

    @Override
    public CustomerRole findRoleById(Long id) {
        // Unlike getById, a missing id gives null here rather than a reference.
        return this.customerSecurityDao.getCustomerRoleRepository().findById(id).orElse(null);
    }

    @Override
    public Page<CustomerRole> getCustomerRoles(DefaultSearchForm searchForm) {
        // The hidden == false condition is ANDed onto whatever the search form specifies, so
        // hidden roles are filtered out of the page.
        SimpleSearchContext simpleSearchContext = new SimpleSearchContext(CustomerRole.class, searchForm, "name")
                .addSearchPredicate(ConditionOperatorType.AND, "hidden", QueryConditionType.EQUAL, false);
        return this.customerSecurityDao.getCustomerRoleRepository().findAll(simpleSearchContext);
    }

    @Override
    public CustomerRole findRole(String tenantAlias, String alias) {
        return this.customerSecurityDao.getCustomerRoleRepository().findRoleByAlias(tenantAlias, alias);
    }

    @Override
    public List<CustomerRoleXref> getMappedCustomerRoleXrefs(Long roleId) {
        return this.customerSecurityDao.getRoleXrefRepository().getMappedCustomerRoleXrefs(roleId);
    }

    @Transactional
    @Override
    public boolean deleteCustomerRoles(List<CustomerRole> customerRoles) {
        try {
            // True is returned only after deleteAll completes; any exception is printed and turned
            // into false below.
            this.customerSecurityDao.getCustomerRoleRepository().deleteAll(customerRoles);
            return true;
        } catch(Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Transactional
    @Override
    public boolean deleteCustomerRoleXrefs(List<CustomerRoleXref> customerRoleXrefs) {
        try {
            // Same pattern as deleteCustomerRoles: success is reported only when deleteAll
            // finishes without throwing.
            this.customerSecurityDao.getRoleXrefRepository().deleteAll(customerRoleXrefs);
            return true;
        } catch(Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
