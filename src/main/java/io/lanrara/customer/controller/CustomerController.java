/*
 * Exposes customer management over HTTP under the /customer path, as a Spring REST controller that
 * implements CustomerEndpoint. Handlers do little beyond binding request data: they take path
 * variables, query parameters or a JSON body and hand them to one of two injected services,
 * returning the service's result unchanged. Only modifyCustomer and getContractAgreements add a
 * step of their own. Customer records, roles, attributes, contract agreements, passwords, export,
 * import and dormancy go to CustomerManageService, while most seceded-user operations go to
 * SecedeUserManageService. The controller keeps no state besides these two final service
 * references.
 */
package io.lanrara.customer.controller;

import io.lanrara.common.documentation.Example;
import io.lanrara.common.documentation.RestEndpoint;
import io.lanrara.common.jpa.domain.data.AttributeDTO;
import io.lanrara.common.jpa.domain.data.AttributeDeleteForm;
import io.lanrara.common.jpa.domain.data.AttributeSearchForm;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.transformer.ConditionalExcludeScan;
import io.lanrara.common.user.data.FindPasswordResponse;
import io.lanrara.common.user.data.FindPasswordSearchForm;
import io.lanrara.common.util.data.MultipleIdForm;
import io.lanrara.common.web.request.data.DataExportRequest;
import io.lanrara.common.web.request.data.DataImportResult;
import io.lanrara.common.web.request.data.DefaultSearchForm;
import io.lanrara.common.web.response.ResponseData;
import io.lanrara.common.web.response.ResponseListData;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.customer.data.AdminCustomerCreateForm;
import io.lanrara.customer.data.ContractAgreementDTO;
import io.lanrara.customer.data.ContractAgreementForm;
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
import io.lanrara.customer.service.CustomerManageService;
import io.lanrara.customer.service.SecedeUserManageService;
import io.lanrara.endpoint.customer.CustomerEndpoint;
import io.lanrara.endpoint.customer.data.ContractAgreementSearchForm;

import jakarta.validation.Valid;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Handlers return either ResponseData/ResponseListData or a ResponseEntity around
 * ResponseWrapper/ResponseListWrapper, and each returns exactly the type of the service method it
 * calls, so changing a return type on one side means changing the other.
 */
@RestController
@RequestMapping("/customer")
@ConditionalExcludeScan
public class CustomerController implements CustomerEndpoint {

    private static final Logger log = LoggerFactory.getLogger(CustomerController.class);

    /**
     * Backs every handler except five seceded-user ones; it is set once by the constructor and
     * never reassigned.
     */
    private final CustomerManageService customerManageService;
    /**
     * Used only by searchSecedeUsers, viewSecedeUser, createSecedeUser, createSecedeUsers and
     * createSecedeUserExportDataAndGetAssetUrl.
     */
    private final SecedeUserManageService secedeUserManageService;

    /**
     * This is the only constructor, so Spring injects both services through it.
     */
    public CustomerController(CustomerManageService customerManageService, SecedeUserManageService secedeUserManageService) {
        this.customerManageService = customerManageService;
        this.secedeUserManageService = secedeUserManageService;
    }


    @GetMapping("/{customerId}")
    @Override
    public ResponseData<CustomerDTO> findCustomerById(@RequestParam(name = "tenantAlias") String tenantAlias,
                                                      @PathVariable(name = "customerId") String customerId) {
        return customerManageService.getCustomerDTO(tenantAlias, customerId);
    }

    @RequestMapping(method = {RequestMethod.POST, RequestMethod.GET})
    @Override
    public ResponseListData<CustomerDTO, CustomerSearchForm> searchCustomers(@RequestBody
                                                                             @Example("{\n  \"customerId\": \"fake_data\",\n  \"firstName\": \"fake_data\",\n  \"lastName\": \"fake_data\",\n  \"fullName\": \"fake_data\",\n  \"loginName\": \"fake_data\",\n  \"emailAddress\": \"fake_data\",\n  \"phoneNumber\": \"fake_data\",\n  \"searchTerm\": \"fake_data\",\n  \"tenantAlias\": \"fake_data\",\n  \"siteAlias\": \"fake_data\",\n  \"externalId\": \"fake_data\",\n  \"alias\": \"fake_data\",\n  \"createdBy\": \"fake_data\",\n  \"name\": \"fake_data\",\n  \"description\": \"fake_data\",\n  \"tags\": [\n    \"fake_data\"\n  ],\n  \"url\": \"fake_data\",\n  \"createdAt\": \"2013-06-24 05:44:48\",\n  \"createdAtUntil\": \"2017-11-26 11:46:25\",\n  \"updatedAt\": \"2018-04-11 17:21:02\",\n  \"updatedAtUntil\": \"2032-03-01 04:22:46\",\n  \"exactMatch\": true,\n  \"active\": true,\n  \"restrictId\": \"fake_data\",\n  \"customFieldProperty\": \"fake_data\",\n  \"customFieldParentId\": \"fake_data\",\n  \"defaultSortProperty\": \"fake_data\",\n  \"customFieldSearch\": {},\n  \"page\": 83,\n  \"pageSize\": 94,\n  \"totalCount\": 69,\n  \"sort\": [\n    \"fake_data\"\n  ]\n}")
                                                                             CustomerSearchForm searchForm) {
        return customerManageService.searchCustomers(searchForm);
    }

    @PutMapping("/{customerId}")
    @Override
    public ResponseData<Boolean> modifyCustomer(@PathVariable(name = "customerId") String customerId,
                                                @RequestBody @Valid @Example("{\n  \"id\": \"fake_data\",\n  \"tenantAlias\": \"fake_data\",\n  \"phoneNumber\": \"fake_data\",\n  \"profile\": {\n    \"assetKey\": \"fake_data\",\n    \"fileSize\": 25,\n    \"assetUrl\": \"fake_data\"\n  },\n  \"active\": false,\n  \"attributes\": {}\n}")
                                                CustomerUpdateForm updateForm) {
        // The path id overwrites any id in the body, so path "c1" with body id "c2" still reaches
        // the service as "c1".
        updateForm.setId(customerId);
        return customerManageService.updateCustomer(updateForm);
    }

    /**
     * DELETE on /customer itself, with a body listing the customers. It goes to the customer
     * service, although createSecedeUsers takes the same SecedeUserMultiForm type and sends it to
     * SecedeUserManageService.
     */
    @DeleteMapping
    @Override
    public ResponseData<Boolean> secedeCustomers(@RequestBody SecedeUserMultiForm secedeForm) {
        return customerManageService.secedeCustomer(secedeForm);
    }

    /**
     * Role listing accepts GET or POST with a required JSON search body.
     */
    @RequestMapping(value = "/customer-role", method = {RequestMethod.GET, RequestMethod.POST})
    @Override
    public ResponseListData<CustomerRoleDTO, DefaultSearchForm> getCustomerRoles(@RequestBody DefaultSearchForm
                                                                                         searchForm) {
        return customerManageService.getCustomerRoles(searchForm);
    }

    /**
     * With no method attribute, this mapping answers any HTTP method on
     * /customer/customer-role/{id}. The segment must convert to Long, or Spring rejects the
     * request before the service is called.
     */
    @RequestMapping("/customer-role/{id}")
    @Override
    public ResponseData<CustomerRoleDTO> findCustomerRole(@PathVariable Long id) {
        return customerManageService.findCustomerRole(id);
    }

    @DeleteMapping("/customer-role")
    public ResponseEntity<ResponseWrapper<Boolean>> removeCustomerRoles(MultipleIdForm form) {
        return customerManageService.removeCustomerRoles(form);
    }

    @PutMapping("/customer-role")
    @Override
    public ResponseData<Boolean> updateCustomerRole(CustomerRoleForm form) {
        return customerManageService.updateCustomerRole(form);
    }

    /**
     * POST to /customer/customer-role/add; the service's CustomerRoleDTO for the new role is
     * returned as is.
     */
    @PostMapping("/customer-role/add")
    @Override
    public ResponseData<CustomerRoleDTO> createCustomerRole(CustomerRoleForm form) {
        return customerManageService.createCustomerRole(form);
    }


    /**
     * Lists one customer's attributes via GET or POST. The customer id comes only from the path
     * and is passed separately from the search body.
     */
    @RequestMapping(value = "/{customerId}/attribute", method = {RequestMethod.POST, RequestMethod.GET})
    @Override
    public ResponseListData<AttributeDTO, AttributeSearchForm> getCustomerAttributes(@PathVariable(name = "customerId")
                                                                                     String customerId,
                                                                                     @RequestBody
                                                                                     @Example(value = "{\n  \"customerId\": \"fake_data\",\n  \"firstName\": \"fake_data\",\n  \"lastName\": \"fake_data\",\n  \"fullName\": \"fake_data\",\n  \"loginName\": \"fake_data\",\n  \"emailAddress\": \"fake_data\",\n  \"phoneNumber\": \"fake_data\",\n  \"searchTerm\": \"fake_data\",\n  \"tenantAlias\": \"fake_data\",\n  \"siteAlias\": \"fake_data\",\n  \"externalId\": \"fake_data\",\n  \"alias\": \"fake_data\",\n  \"createdBy\": \"fake_data\",\n  \"name\": \"fake_data\",\n  \"description\": \"fake_data\",\n  \"tags\": [\n    \"fake_data\"\n  ],\n  \"url\": \"fake_data\",\n  \"createdAt\": \"2013-06-24 05:44:48\",\n  \"createdAtUntil\": \"2017-11-26 11:46:25\",\n  \"updatedAt\": \"2018-04-11 17:21:02\",\n  \"updatedAtUntil\": \"2032-03-01 04:22:46\",\n  \"exactMatch\": true,\n  \"active\": true,\n  \"restrictId\": \"fake_data\",\n  \"customFieldProperty\": \"fake_data\",\n  \"customFieldParentId\": \"fake_data\",\n  \"defaultSortProperty\": \"fake_data\",\n  \"customFieldSearch\": {},\n  \"page\": 83,\n  \"pageSize\": 94,\n  \"totalCount\": 69,\n  \"sort\": [\n    \"fake_data\"\n  ]\n}")
                                                                                     AttributeSearchForm searchForm) {
        return customerManageService.getCustomerAttributes(customerId, searchForm);
    }

    /**
     * DELETE with a JSON body; the path customer id and the delete form reach the service
     * together.
     */
    @DeleteMapping("/{customerId}/attribute")
    @Override
    public ResponseData<Boolean> removeCustomerAttributes(@PathVariable(name = "customerId") String customerId,
                                                          @RequestBody
                                                          @Example(value = "{\n  \"id\": \"fake_data\",\n  \"tenantAlias\": \"fake_data\",\n  \"phoneNumber\": \"fake_data\",\n  \"profile\": {\n    \"assetKey\": \"fake_data\",\n    \"fileSize\": 25,\n    \"assetUrl\": \"fake_data\"\n  },\n  \"active\": false,\n  \"attributes\": {}\n}")
                                                          AttributeDeleteForm attributeDeleteForm) {
        return customerManageService.removeCustomerAttributes(customerId, attributeDeleteForm);
    }

    /**
     * Both ids come from the path; attributeId must parse as Long, or the request is rejected
     * before the service runs.
     */
    @GetMapping("/{customerId}/attribute/{attributeId}")
    @Override
    public ResponseData<AttributeDTO> findCustomerAttribute(@PathVariable(name = "customerId") String customerId,
                                                            @PathVariable(name = "attributeId") Long attributeId) {
        return customerManageService.findCustomerAttribute(customerId, attributeId);
    }

    /**
     * Add and update take the same AttributeDTO body. The owning customer is always the path id,
     * passed as a separate argument and not written into the DTO.
     */
    @PostMapping("/{customerId}/attribute/add")
    @Override
    public ResponseData<Boolean> addCustomerAttribute(@PathVariable(name = "customerId") String customerId,
                                                      @RequestBody
                                                      @Example(value = "{\n  \"id\": \"fake_data\",\n  \"tenantAlias\": \"fake_data\",\n  \"phoneNumber\": \"fake_data\",\n  \"profile\": {\n    \"assetKey\": \"fake_data\",\n    \"fileSize\": 25,\n    \"assetUrl\": \"fake_data\"\n  },\n  \"active\": false,\n  \"attributes\": {}\n}")
                                                      AttributeDTO dto) {
        return customerManageService.addCustomerAttribute(customerId, dto);
    }

    /**
     * Differs from the add handler only in HTTP method, path and the service method it reaches.
     */
    @PutMapping("/{customerId}/attribute")
    @Override
    public ResponseData<Boolean> updateCustomerAttribute(@PathVariable(name = "customerId") String customerId,
                                                         @RequestBody
                                                         @Example(value = "{\n  \"id\": \"fake_data\",\n  \"tenantAlias\": \"fake_data\",\n  \"phoneNumber\": \"fake_data\",\n  \"profile\": {\n    \"assetKey\": \"fake_data\",\n    \"fileSize\": 25,\n    \"assetUrl\": \"fake_data\"\n  },\n  \"active\": false,\n  \"attributes\": {}\n}")
                                                         AttributeDTO dto) {
        return customerManageService.updateCustomerAttribute(customerId, dto);
    }

    /**
     * PUT writes agreements from a JSON form; it shares its path with getContractAgreements, which
     * reads them.
     */
    @PutMapping("/{customerId}/agreements")
    public ResponseData<Boolean> updateContractAgreements(@PathVariable String customerId,
                                                          @RequestBody ContractAgreementForm form) {
        return customerManageService.updateCustomerContracts(customerId, form);
    }

    /**
     * Without a method attribute this matches any HTTP method on the same path as
     * updateContractAgreements. Spring prefers the mapping that names PUT, so PUT requests go to
     * that handler instead.
     */
    @RequestMapping("/{customerId}/agreements")
    @Override
    public ResponseData<List<ContractAgreementDTO>> getContractAgreements(@PathVariable(name = "customerId") String customerId,
                                                                          @RequestBody @Example(value = "{\n  \"contractType\": {\n    \"type\": \"fake_data\",\n    \"friendlyType\": \"fake_data\",\n    \"order\": 9,\n    \"description\": \"fake_data\",\n    \"messageKey\": \"fake_data\",\n    \"translatedType\": \"fake_data\"\n  },\n  \"taxonomy\": \"fake_data\"\n}")
                                                                          ContractAgreementSearchForm searchForm) {
        // Unlike findCustomerById, the tenant alias here is read from the current web request
        // context and not from a request parameter.
        String tenantAlias = TenantHelper.getTenantAliasFromWebRequestContext();
        return customerManageService.getContractAgreements(tenantAlias, customerId, searchForm);
    }

    /**
     * The whole request body is taken as the new password string. The fixed true third argument is
     * passed through as is.
     */
    @PutMapping("/{customerId}/password")
    @Override
    public ResponseData<Boolean> modifyCustomerPassword(@PathVariable String customerId,
                                                        @RequestBody String password) {
        return customerManageService.modifyCustomerPassword(customerId, password, true);
    }

    /**
     * expiryDays is read from a query parameter, so ?expiryDays=30 passes 30L to the service.
     */
    @PutMapping("/{customerId}/password/extend")
    @RestEndpoint(stage = "고객 정보 관리", value = "비밀번호 변경 기간 연장",
            description = "고객의 비밀번호변경 기간을 연장한다. 며칠을 연장할 것인지를 숫자로 지정하거나, 아예 지정하지 않으면 시스템 설정값에 따라 연장된다.")
    public ResponseData<Boolean> extendCustomerPasswordExpiry(@PathVariable String customerId,
                                                              @RequestParam Long expiryDays) {
        return customerManageService.extendCustomerPasswordExpireDays(customerId, expiryDays);
    }

    /**
     * Answers any HTTP method on /customer/request-auth and needs a JSON body of search criteria.
     */
    @RequestMapping("/request-auth")
    @Override
    public ResponseListData<FindPasswordResponse, FindPasswordSearchForm> findCustomerInformation(@RequestBody FindPasswordSearchForm searchForm) {
        return customerManageService.findCustomerInformation(searchForm);
    }

    /**
     * The export request is typed with CustomerSearchForm, so its search part binds as customer
     * criteria.
     */
    @PostMapping("/export")
    public ResponseEntity<ResponseWrapper<String>> createExportDataAndGetAssetUrl(@RequestBody DataExportRequest<CustomerSearchForm> dataExportRequest) {
        return customerManageService.createExportDataAndGetAssetUrl(dataExportRequest);
    }

    /**
     * The bulk body goes straight to the service, which reports the outcome as a DataImportResult.
     */
    @PostMapping("/import")
    public ResponseEntity<ResponseWrapper<DataImportResult>> processImportData(@RequestBody CustomerBulkForm request) {
        return customerManageService.processImportData(request);
    }

    @PostMapping("/dormant")
    public ResponseEntity<ResponseWrapper<Boolean>> setDormantCustomer(@RequestBody CustomerDormantForm form) {
        return customerManageService.setDormantCustomer(form);
    }

    /**
     * From here down, handlers carry no mapping or binding annotations in this class and pass
     * their arguments straight to a service.
     */
    public ResponseEntity<ResponseWrapper<Boolean>> changeActiveStatus(String entityId, boolean active) {
        return customerManageService.changeActiveStatus(entityId, active);
    }

    /**
     * From here on, seceded-user handlers switch to SecedeUserManageService.
     */
    public ResponseEntity<ResponseListWrapper<SecedeUserDTO, SecedeUserSearchForm>> searchSecedeUsers(SecedeUserSearchForm searchForm) {
        return secedeUserManageService.searchSecedeUsers(searchForm);
    }

    public ResponseEntity<ResponseWrapper<SecedeUserDTO>> viewSecedeUser(Long id) {
        return secedeUserManageService.viewSecedeUser(id);
    }

    public ResponseEntity<ResponseWrapper<Boolean>> createSecedeUser(SecedeUserCreateForm form) {
        return secedeUserManageService.createSecedeUser(form);
    }

    /**
     * Takes the same form type as secedeCustomers but hands it to the seceded-user service.
     */
    public ResponseEntity<ResponseWrapper<Boolean>> createSecedeUsers(SecedeUserMultiForm form) {

        return secedeUserManageService.createSecedeUsers(form);

    }

    /**
     * Takes DataExportRequest with no type argument, so no search-form type is fixed here, unlike
     * createExportDataAndGetAssetUrl.
     */
    public ResponseEntity<ResponseWrapper<String>> createSecedeUserExportDataAndGetAssetUrl(DataExportRequest request) {
        return secedeUserManageService.createSecedeUserExportDataAndGetAssetUrl(request);
    }

    /**
     * codeType and value are forwarded together; the service decides what counts as a duplicate.
     */
    public ResponseEntity<ResponseWrapper<Boolean>> checkDuplicatePersonalCode(String codeType, String value) {
        return customerManageService.checkDuplicatePersonalCode(codeType, value);
    }

    public ResponseEntity<ResponseWrapper<CustomerDTO>> findCustomerByPersonalCode(String codeType, String value) {
        return customerManageService.findCustomerByPersonalCode(codeType, value);
    }

    public ResponseEntity<ResponseWrapper<String>> createCustomerByAdmin(AdminCustomerCreateForm form) {

        return customerManageService.createCustomerByAdmin(form);
    }

    /**
     * Although it concerns seceded users, this call goes to CustomerManageService. dateUntil is
     * forwarded as an unparsed string, so any format checks happen in the service.
     */
    public ResponseEntity<ResponseWrapper<Boolean>> removePastIndividualInformationInSecedeUser(String dateUntil) {
        return customerManageService.removePastIndividualInformationInSecedeUser(dateUntil);
    }

    @Override
    public ResponseListData<CustomerDTO, DormantNotificationSearchForm> getDormantCustomers(DormantNotificationSearchForm searchForm) {
        return customerManageService.getDormantCustomers(searchForm);
    }

    @Override
    public ResponseListData<CustomerContractDTO, ContractNotificationSearchForm> getCustomerContracts(ContractNotificationSearchForm searchForm) {
        return customerManageService.getCustomerContracts(searchForm);
    }

    /**
     * A second customer export, taking an untyped DataExportRequest and reaching
     * createCustomerExportDataAndGetAssetUrl instead of createExportDataAndGetAssetUrl.
     */
    public ResponseEntity<ResponseWrapper<String>> createCustomerExportDataAndGetAssetUrl(DataExportRequest request) {
        return customerManageService.createCustomerExportDataAndGetAssetUrl(request);
    }
}
