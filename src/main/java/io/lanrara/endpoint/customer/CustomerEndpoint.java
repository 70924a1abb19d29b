/*
 * Declares the HTTP operations of the customer service as a contract shared with its controller:
 * look-ups and searches of customers, updates, secession, roles, custom attributes, contract
 * agreements, password changes and the notification-target searches. Single results come back as
 * ResponseData, and searches as ResponseListData typed by the search form as well as the item.
 * Several signatures differ from AbstractCustomerClientService: here the customer id is a separate
 * argument, and attribute payloads arrive as forms or DTOs rather than loose values.
 */
package io.lanrara.endpoint.customer;

import io.lanrara.common.jpa.domain.data.AttributeDTO;
import io.lanrara.common.jpa.domain.data.AttributeDeleteForm;
import io.lanrara.common.jpa.domain.data.AttributeSearchForm;
import io.lanrara.common.user.data.FindPasswordResponse;
import io.lanrara.common.user.data.FindPasswordSearchForm;
import io.lanrara.common.web.request.data.DefaultSearchForm;
import io.lanrara.common.web.response.ResponseData;
import io.lanrara.common.web.response.ResponseListData;
import io.lanrara.customer.data.ContractAgreementDTO;
import io.lanrara.customer.data.ContractNotificationSearchForm;
import io.lanrara.customer.data.CustomerContractDTO;
import io.lanrara.customer.data.CustomerDTO;
import io.lanrara.customer.data.CustomerRoleDTO;
import io.lanrara.customer.data.CustomerRoleForm;
import io.lanrara.customer.data.CustomerSearchForm;
import io.lanrara.customer.data.CustomerUpdateForm;
import io.lanrara.customer.data.DormantNotificationSearchForm;
import io.lanrara.customer.data.SecedeUserMultiForm;
import io.lanrara.endpoint.customer.data.ContractAgreementSearchForm;

import java.util.List;

import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * REST endpoint of the customer service (under /customer). The implementing controller carries the request mapping of
 * each method itself, except for the two notification-target searches, which are mapped here.
 */
public interface CustomerEndpoint {

    /**
     * Needs the tenant alias alongside the id, as the client's getCustomerEntity does.
     */
    ResponseData<CustomerDTO> findCustomerById(String tenantAlias, String customerId);

    ResponseListData<CustomerDTO, CustomerSearchForm> searchCustomers(CustomerSearchForm searchForm);

    /**
     * The customer id comes apart from the update form, while the client's modifyCustomer takes
     * only the form.
     */
    ResponseData<Boolean> modifyCustomer(String customerId, CustomerUpdateForm updateForm);

    ResponseData<Boolean> secedeCustomers(SecedeUserMultiForm secedeForm);

    ResponseListData<CustomerRoleDTO, DefaultSearchForm> getCustomerRoles(DefaultSearchForm searchForm);

    ResponseData<CustomerRoleDTO> findCustomerRole(Long id);

    ResponseData<Boolean> updateCustomerRole(CustomerRoleForm form);

    ResponseData<CustomerRoleDTO> createCustomerRole(CustomerRoleForm form);

    ResponseListData<AttributeDTO, AttributeSearchForm> getCustomerAttributes(String customerId, AttributeSearchForm searchForm);

    /**
     * The ids to remove arrive in an AttributeDeleteForm, where the client passes them as varargs.
     */
    ResponseData<Boolean> removeCustomerAttributes(String customerId, AttributeDeleteForm attributeDeleteForm);

    ResponseData<AttributeDTO> findCustomerAttribute(String customerId, Long attributeId);

    /**
     * The attribute comes as an AttributeDTO here; the client takes its name and value as separate
     * strings.
     */
    ResponseData<Boolean> addCustomerAttribute(String customerId, AttributeDTO dto);

    /**
     * Has no attribute id parameter, unlike the client's updateCustomerAttribute, so the DTO is
     * the only place an id can come from.
     */
    ResponseData<Boolean> updateCustomerAttribute(String customerId, AttributeDTO dto);

    /**
     * Returns the whole list in one ResponseData rather than a paged ResponseListData; the form's
     * contract type and taxonomy narrow it.
     */
    ResponseData<List<ContractAgreementDTO>> getContractAgreements(String customerId, ContractAgreementSearchForm searchForm);

    ResponseData<Boolean> modifyCustomerPassword(String customerId, String password);

    ResponseListData<FindPasswordResponse, FindPasswordSearchForm> findCustomerInformation(FindPasswordSearchForm searchForm);

    /**
     * Customers that are targets of the dormant notification/process of the form's type.
     */
    @RequestMapping(value = "/dormant-notification", method = {RequestMethod.GET, RequestMethod.POST})
    ResponseListData<CustomerDTO, DormantNotificationSearchForm> getDormantCustomers(@RequestBody DormantNotificationSearchForm searchForm);

    /**
     * Customer contracts that are targets of the contract notification of the form's type.
     */
    @RequestMapping(value = "/contract-notification", method = {RequestMethod.GET, RequestMethod.POST})
    ResponseListData<CustomerContractDTO, ContractNotificationSearchForm> getCustomerContracts(@RequestBody ContractNotificationSearchForm searchForm);
}
