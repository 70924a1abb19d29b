/*
 * Serves the customer client operations in-process by calling the customer and secede-user manage
 * services directly. Every public method passes its arguments to one manage-service call,
 * sometimes first rebuilding them into a form or DTO, and returns the body of the ResponseData
 * that call yields. The base class receives the cache manager. getCustomerFromService is the one
 * protected hook and is built on getCustomerEntity. Secede-user search, view, creation and export
 * go to the secede service. Seceding customers and purging past secede-user data go to the
 * customer service.
 */
package io.lanrara.endpoint.customer;

import io.lanrara.common.cache.LocalCacheManager;
import io.lanrara.common.jpa.domain.data.AttributeDTO;
import io.lanrara.common.jpa.domain.data.AttributeDeleteForm;
import io.lanrara.common.jpa.domain.data.AttributeSearchForm;
import io.lanrara.common.user.data.FindPasswordResponse;
import io.lanrara.common.user.data.FindPasswordSearchForm;
import io.lanrara.common.util.data.MultipleIdForm;
import io.lanrara.common.web.request.data.DataExportRequest;
import io.lanrara.common.web.request.data.DataImportResult;
import io.lanrara.common.web.request.data.DefaultSearchForm;
import io.lanrara.common.web.response.ResponseData;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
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
import io.lanrara.customer.service.CustomerManageService;
import io.lanrara.customer.service.SecedeUserManageService;

import java.util.Arrays;
import java.util.LinkedHashMap;

import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.stereotype.Service;

/**
 * The bean exists only when the customer microservice flag or the monolithic flag is true. Each
 * flag defaults to false when unset, so with neither property defined no bean named
 * rcmCustomerClientService is registered.
 */
@ConditionalOnExpression("${platform.config.microservice.customer:false} || ${platform.config.microservice.monolithic:false}")
@Service("rcmCustomerClientService")
public class CustomerDirectService extends AbstractCustomerClientService
{
	/**
	 * Handles every customer, attribute, role, password, export, import, dormant, contract and
	 * personal-code call, plus seceding and purging past secede-user data; assigned once in the
	 * constructor.
	 */
	protected final CustomerManageService customerManageService;
	/**
	 * Used only by the secede-user search, view, create and export methods further down.
	 */
	protected final SecedeUserManageService secedeUserManageService;

	/**
	 * The cache manager goes straight to the base class and is not kept as a field here; the two
	 * manage services are stored for delegation.
	 */
	protected CustomerDirectService(LocalCacheManager cacheManager, CustomerManageService customerManageService, SecedeUserManageService secedeUserManageService)
	{
		super(cacheManager);
		this.customerManageService = customerManageService;
		this.secedeUserManageService = secedeUserManageService;
	}

	/**
	 * Base-class hook that fetches the wrapper through getCustomerEntity and returns only its
	 * data, so both routes use the same lookup.
	 */
	@Override
	protected CustomerDTO getCustomerFromService(String tenantAlias, String customerId)
	{
		return getCustomerEntity(tenantAlias, customerId).getData();
	}

	/**
	 * Returns the whole wrapper taken from the ResponseData body rather than just the DTO, for
	 * callers that need more than the data.
	 */
	@Override
	public ResponseWrapper<CustomerDTO> getCustomerEntity(String tenantAlias, String customerId)
	{
		return customerManageService.getCustomerDTO(tenantAlias, customerId).getBody();
	}

	@Override
	public ResponseListWrapper<CustomerDTO, CustomerSearchForm> searchCustomers(CustomerSearchForm searchForm)
	{
		return customerManageService.searchCustomers(searchForm).getBody();
	}

	@Override
	public ResponseWrapper<Boolean> modifyCustomer(CustomerUpdateForm updateForm)
	{
		return customerManageService.updateCustomer(updateForm).getBody();
	}

	/**
	 * Seceding is routed to the customer service, not the secede-user service, even though
	 * createSecedeUsers takes the same form type.
	 */
	@Override
	public ResponseWrapper<Boolean> secedeCustomers(SecedeUserMultiForm secedeForm)
	{
		return customerManageService.secedeCustomer(secedeForm).getBody();
	}

	@Override
	public ResponseListWrapper<AttributeDTO, AttributeSearchForm> getCustomerAttributes(String customerId, AttributeSearchForm searchForm)
	{
		return customerManageService.getCustomerAttributes(customerId, searchForm).getBody();
	}

	/**
	 * The varargs ids are wrapped with Arrays.asList, a fixed-size view of the array. Calling with
	 * no ids sends an empty list, and a null array throws NullPointerException before the service
	 * is reached.
	 */
	@Override
	public ResponseWrapper<Boolean> removeCustomerAttributes(String customerId, Long... attributeIds)
	{
		return customerManageService.removeCustomerAttributes(customerId, new AttributeDeleteForm(Arrays.asList(attributeIds))).getBody();
	}

	@Override
	public ResponseWrapper<AttributeDTO> findCustomerAttribute(String customerId, Long attributeId)
	{
		return customerManageService.findCustomerAttribute(customerId, attributeId).getBody();
	}

	/**
	 * Builds a fresh AttributeDTO carrying only name and value; updateCustomerAttribute differs by
	 * also setting the id that picks the attribute.
	 */
	@Override
	public ResponseWrapper<Boolean> addCustomerAttribute(String customerId, String name, String value)
	{
		return customerManageService.addCustomerAttribute(customerId, new AttributeDTO().withName(name).withValue(value)).getBody();
	}

	@Override
	public ResponseWrapper<Boolean> updateCustomerAttribute(String customerId, Long attributeId, String name, String value)
	{
		return customerManageService.updateCustomerAttribute(customerId, new AttributeDTO().withId(attributeId).withName(name).withValue(value)).getBody();
	}

	@Override
	public ResponseListWrapper<CustomerRoleDTO, DefaultSearchForm> getCustomerRoles(DefaultSearchForm searchForm)
	{
		return customerManageService.getCustomerRoles(searchForm).getBody();
	}

	@Override
	public ResponseWrapper<CustomerRoleDTO> findCustomerRole(Long id)
	{
		return customerManageService.findCustomerRole(id).getBody();
	}

	@Override
	public ResponseWrapper<Boolean> updateCustomerRole(CustomerRoleForm form)
	{
		return customerManageService.updateCustomerRole(form).getBody();
	}

	@Override
	public ResponseWrapper<CustomerRoleDTO> createCustomerRole(CustomerRoleForm form)
	{
		return customerManageService.createCustomerRole(form).getBody();
	}

	/**
	 * Always passes true as the third argument, so callers of this client cannot choose that flag.
	 */
	@Override
	public ResponseWrapper<Boolean> modifyCustomerPassword(String customerId, String password)
	{
		return customerManageService.modifyCustomerPassword(customerId, password, true).getBody();
	}
	
	@Override
	public ResponseListWrapper<FindPasswordResponse, FindPasswordSearchForm> findCustomerInformation(FindPasswordSearchForm searchForm) {
		return customerManageService.findCustomerInformation(searchForm).getBody();
	}

	/**
	 * Combines the search form and the column properties into one DataExportRequest; the
	 * LinkedHashMap keeps the properties in the order they were inserted.
	 */
	@Override
	public ResponseWrapper<String> createExportDataAndGetAssetUrl(CustomerSearchForm searchForm, LinkedHashMap<String, String> properties) {
		ResponseData<String> response = customerManageService.createExportDataAndGetAssetUrl(new DataExportRequest(searchForm, properties));
		return response.getBody();
	}
	
	@Override
	public ResponseWrapper<DataImportResult> processImportData(CustomerBulkForm request) {
		return customerManageService.processImportData(request).getBody();
	}
	
	@Override
	public ResponseWrapper<Boolean> removeCustomerRoles(MultipleIdForm form) {
		return customerManageService.removeCustomerRoles(form).getBody();
	}

	/**
	 * The day count goes unchanged to extendCustomerPasswordExpireDays; a null value is passed
	 * through as is.
	 */
	@Override
	public ResponseWrapper<Boolean> extendCustomerPasswordExpiry(String customerId, Long expiryDays) {
		return customerManageService.extendCustomerPasswordExpireDays(customerId, expiryDays).getBody();
	}

	@Override
	public ResponseWrapper<Boolean> setDormantCustomer(CustomerDormantForm form) {
		return customerManageService.setDormantCustomer(form).getBody();
	}

	@Override
	public ResponseWrapper<Boolean> changeActiveStatus(String entityId, boolean active) {
		return customerManageService.changeActiveStatus(entityId, active).getBody();
	}

	/**
	 * From here through createSecedeUserExportDataAndGetAssetUrl, calls go to the secede-user
	 * service.
	 */
	@Override
	public ResponseListWrapper<SecedeUserDTO, SecedeUserSearchForm> searchSecedeUsers(SecedeUserSearchForm searchForm) {
		return secedeUserManageService.searchSecedeUsers(searchForm).getBody();
	}

	@Override
	public ResponseWrapper<SecedeUserDTO> viewSecedeUser(Long id) {
		return secedeUserManageService.viewSecedeUser(id).getBody();
	}

	@Override
	public ResponseWrapper<Boolean> createSecedeUser(SecedeUserCreateForm form) {
		return secedeUserManageService.createSecedeUser(form).getBody();
	}

	@Override
	public ResponseWrapper<Boolean> createSecedeUsers(SecedeUserMultiForm form) {
		return secedeUserManageService.createSecedeUsers(form).getBody();
	}

	@Override
	public ResponseWrapper<String> createSecedeUserExportDataAndGetAssetUrl(DataExportRequest request) {
		return secedeUserManageService.createSecedeUserExportDataAndGetAssetUrl(request).getBody();
	}

	/**
	 * Back on the customer service. Personal-code lookups take a code type and value pair, used
	 * both for the duplicate check and for fetching the matching customer.
	 */
	@Override
	public ResponseWrapper<Boolean> checkDuplicatePersonalCode(String codeType, String value) {
		return customerManageService.checkDuplicatePersonalCode(codeType, value).getBody();
	}

	@Override
	public ResponseWrapper<CustomerDTO> findCustomerByPersonalCode(String codeType, String value) {
		return customerManageService.findCustomerByPersonalCode(codeType, value).getBody();
	}

	@Override
	public ResponseWrapper<String> createCustomerByAdmin(AdminCustomerCreateForm form) {
		return customerManageService.createCustomerByAdmin(form).getBody();
	}

	/**
	 * dateUntil is passed on as a raw string; no parsing or validation happens here.
	 */
	@Override
	public ResponseWrapper<Boolean> removePastIndividualInformationInSecedeUser(String dateUntil) {
		return customerManageService.removePastIndividualInformationInSecedeUser(dateUntil).getBody();
	}

	@Override
	public ResponseListWrapper<CustomerDTO, DormantNotificationSearchForm> getDormantCustomers(DormantNotificationSearchForm searchForm) {
		return customerManageService.getDormantCustomers(searchForm).getBody();
	}

	@Override
	public ResponseListWrapper<CustomerContractDTO, ContractNotificationSearchForm> getCustomerContracts(ContractNotificationSearchForm searchForm) {
		return customerManageService.getCustomerContracts(searchForm).getBody();
	}

	/**
	 * Unlike createExportDataAndGetAssetUrl, this takes a DataExportRequest the caller has already
	 * built and calls a differently named service method.
	 */
	@Override
	public ResponseWrapper<String> createCustomerExportDataAndGetAssetUrl(DataExportRequest request) {
		return customerManageService.createCustomerExportDataAndGetAssetUrl(request).getBody();
	}
}
