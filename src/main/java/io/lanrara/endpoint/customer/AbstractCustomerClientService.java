/*
 * Declares the calls to the customer service as abstract methods for a concrete client to
 * implement, and adds one concrete look-up, getCustomer, that puts a local cache in front of
 * getCustomerFromService. The cache is resolved through the injected LocalCacheManager only on
 * first use, by getCustomerCache, and is then kept in a field, so every later look-up through the
 * same instance reads the same cache. Customers are stored under a key that carries the tenant
 * alias, and only customers that were found are stored.
 */
package io.lanrara.endpoint.customer;

import io.lanrara.common.cache.LocalCacheManager;
import io.lanrara.common.jpa.domain.data.AttributeDTO;
import io.lanrara.common.jpa.domain.data.AttributeSearchForm;
import io.lanrara.common.user.data.FindPasswordResponse;
import io.lanrara.common.user.data.FindPasswordSearchForm;
import io.lanrara.common.util.data.MultipleIdForm;
import io.lanrara.common.web.request.data.DataExportRequest;
import io.lanrara.common.web.request.data.DataImportResult;
import io.lanrara.common.web.request.data.DefaultSearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.customer.config.CustomerCacheRegion;
import io.lanrara.customer.data.AdminCustomerCreateForm;
import io.lanrara.customer.data.ContractNotificationSearchForm;
import io.lanrara.customer.data.CustomerBulkForm;
import io.lanrara.customer.data.CustomerContractDTO;
import io.lanrara.customer.data.CustomerDTO;
import io.lanrara.customer.data.CustomerDormantForm;
import io.lanrara.customer.data.CustomerRoleDTO;
import io.lanrara.customer.data.CustomerRoleForm;
import io.lanrara.customer.data.CustomerSearchForm;
import io.lanrara.customer.data.CustomerUpdateForm;
import io.lanrara.customer.data.DormantNotificationSearchForm;
import io.lanrara.customer.data.SecedeUserCreateForm;
import io.lanrara.customer.data.SecedeUserDTO;
import io.lanrara.customer.data.SecedeUserMultiForm;
import io.lanrara.customer.data.SecedeUserSearchForm;

import java.util.LinkedHashMap;

import javax.cache.Cache;

import org.apache.commons.lang3.StringUtils;

/**
 * Client API of the customer service for the other parts of the platform. Besides the calls, it offers
 * {@link #getCustomer(String, String)}: a customer look-up kept in a local cache.
 */
public abstract class AbstractCustomerClientService {

    /**
     * Shared with subclasses; getCustomerCache reads or creates the customer region through it.
     */
    protected final LocalCacheManager cacheManager;

    /**
     * Null until getCustomerCache first runs; after that it holds the region's cache for the life
     * of this instance.
     */
    private Cache<String, CustomerDTO> customerCache;

    /**
     * Only stores the manager; no cache is touched until the first getCustomer call.
     */
    protected AbstractCustomerClientService(LocalCacheManager cacheManager) {
        this.cacheManager = cacheManager;
    }

    /**
     * The customer, from the local cache or else from the service (then cached). Null when the service has no such customer.
     */
    public CustomerDTO getCustomer(String tenantAlias, String customerId) {
        // A null or empty id returns null at once, so neither the cache nor the service is asked.
        if (StringUtils.isEmpty(customerId)) {
            return null;
        }
        // The key is the tenant alias, a colon and the id: tenant "acme" and id "c42" give
        // "acme:c42", and a null tenant alias gives ":c42", so the same id under different tenants
        // is kept apart.
        final String key = StringUtils.defaultString(tenantAlias) + ":" + customerId;
        final Cache<String, CustomerDTO> cache = getCustomerCache();
        CustomerDTO customer = cache.get(key);
        // On a miss the service is asked, and a null answer is not stored, so a customer the
        // service lacks is asked for again on every call.
        if (customer == null) {
            customer = getCustomerFromService(tenantAlias, customerId);
            if (customer != null) {
                cache.put(key, customer);
            }
        }
        return customer;
    }

    /**
     * Looks the customer region up by name and creates it with the region's TTL and entry limit
     * only when the manager has none, so a cache already made under that name elsewhere is reused
     * with its own settings.
     */
    protected Cache<String, CustomerDTO> getCustomerCache() {
        if (this.customerCache == null) {
            Cache<String, CustomerDTO> cache = this.cacheManager.getCache(CustomerCacheRegion.Customer.DATA);
            if (cache == null) {
                cache = this.cacheManager.createCache(CustomerCacheRegion.Customer.DATA,
                        CustomerCacheRegion.Customer.TTL_HOUR, CustomerCacheRegion.Customer.MAX_ENTRIES,
                        String.class, CustomerDTO.class);
            }
            // Held here so later calls skip the manager look-up.
            this.customerCache = cache;
        }
        return this.customerCache;
    }

    /**
     * Fetches one customer for getCustomer; returning null means there is none, and getCustomer
     * then caches nothing.
     */
    protected abstract CustomerDTO getCustomerFromService(String tenantAlias, String customerId);

    /**
     * This class puts no caching around this call, unlike getCustomer; the answer comes inside the
     * service's response wrapper.
     */
    public abstract ResponseWrapper<CustomerDTO> getCustomerEntity(String tenantAlias, String customerId);

    public abstract ResponseListWrapper<CustomerDTO, CustomerSearchForm> searchCustomers(CustomerSearchForm searchForm);

    /**
     * Nothing in this class removes entries from the customer cache, so a customer already cached
     * by getCustomer stays there after a change until the cache itself drops it.
     */
    public abstract ResponseWrapper<Boolean> modifyCustomer(CustomerUpdateForm updateForm);

    public abstract ResponseWrapper<Boolean> secedeCustomers(SecedeUserMultiForm secedeForm);

    public abstract ResponseListWrapper<AttributeDTO, AttributeSearchForm> getCustomerAttributes(String customerId, AttributeSearchForm searchForm);

    /**
     * Takes the attribute ids as varargs, where CustomerEndpoint takes an AttributeDeleteForm
     * instead.
     */
    public abstract ResponseWrapper<Boolean> removeCustomerAttributes(String customerId, Long... attributeIds);

    public abstract ResponseWrapper<AttributeDTO> findCustomerAttribute(String customerId, Long attributeId);

    /**
     * Takes name and value as separate strings, where CustomerEndpoint takes an AttributeDTO.
     */
    public abstract ResponseWrapper<Boolean> addCustomerAttribute(String customerId, String name, String value);

    public abstract ResponseWrapper<Boolean> updateCustomerAttribute(String customerId, Long attributeId, String name, String value);

    public abstract ResponseListWrapper<CustomerRoleDTO, DefaultSearchForm> getCustomerRoles(DefaultSearchForm searchForm);

    public abstract ResponseWrapper<CustomerRoleDTO> findCustomerRole(Long id);

    public abstract ResponseWrapper<Boolean> updateCustomerRole(CustomerRoleForm form);

    public abstract ResponseWrapper<CustomerRoleDTO> createCustomerRole(CustomerRoleForm form);

    public abstract ResponseWrapper<Boolean> modifyCustomerPassword(String customerId, String password);

    public abstract ResponseListWrapper<FindPasswordResponse, FindPasswordSearchForm> findCustomerInformation(FindPasswordSearchForm searchForm);

    public abstract ResponseWrapper<String> createExportDataAndGetAssetUrl(CustomerSearchForm searchForm, LinkedHashMap<String, String> properties);

    public abstract ResponseWrapper<DataImportResult> processImportData(CustomerBulkForm request);

    public abstract ResponseWrapper<Boolean> removeCustomerRoles(MultipleIdForm form);

    public abstract ResponseWrapper<Boolean> extendCustomerPasswordExpiry(String customerId, Long expiryDays);

    public abstract ResponseWrapper<Boolean> setDormantCustomer(CustomerDormantForm form);

    public abstract ResponseWrapper<Boolean> changeActiveStatus(String entityId, boolean active);

    public abstract ResponseListWrapper<SecedeUserDTO, SecedeUserSearchForm> searchSecedeUsers(SecedeUserSearchForm searchForm);

    public abstract ResponseWrapper<SecedeUserDTO> viewSecedeUser(Long id);

    public abstract ResponseWrapper<Boolean> createSecedeUser(SecedeUserCreateForm form);

    public abstract ResponseWrapper<Boolean> createSecedeUsers(SecedeUserMultiForm form);

    public abstract ResponseWrapper<String> createSecedeUserExportDataAndGetAssetUrl(DataExportRequest request);

    public abstract ResponseWrapper<Boolean> checkDuplicatePersonalCode(String codeType, String value);

    public abstract ResponseWrapper<CustomerDTO> findCustomerByPersonalCode(String codeType, String value);

    public abstract ResponseWrapper<String> createCustomerByAdmin(AdminCustomerCreateForm form);

    public abstract ResponseWrapper<Boolean> removePastIndividualInformationInSecedeUser(String dateUntil);

    public abstract ResponseListWrapper<CustomerDTO, DormantNotificationSearchForm> getDormantCustomers(DormantNotificationSearchForm searchForm);

    public abstract ResponseListWrapper<CustomerContractDTO, ContractNotificationSearchForm> getCustomerContracts(ContractNotificationSearchForm searchForm);

    public abstract ResponseWrapper<String> createCustomerExportDataAndGetAssetUrl(DataExportRequest request);
}
