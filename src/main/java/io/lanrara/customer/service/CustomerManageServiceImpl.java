/*
 * Serves the customer administration use cases: searching and exporting customers, reading and
 * partially updating one customer, secession, dormancy, attributes, contract agreements, roles,
 * passwords and bulk import. Most methods catch every exception and return it inside a
 * ResponseData or ResponseListData built by ResponseHelper instead of throwing it. Searches use
 * Hibernate Search when DataProviderConfig names HIBERNATE as the search provider and the
 * CustomerService repository queries otherwise. Entities become DTOs through the shared build and
 * buildDetails helpers, which call the profile service once for each customer. Changes that can
 * alter a customer's login state end by clearing the front-site authentication cache for the
 * affected login names, and several of them call extension hooks through extensionManager's proxy.
 */
package io.lanrara.customer.service;

import de.siegmar.fastcsv.writer.CsvWriter;

import io.lanrara.cms.profile.data.ProfileDTO;
import io.lanrara.common.configuration.platform.DataProviderConfig;
import io.lanrara.common.configuration.platform.SearchProvider;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.jpa.domain.data.AttributeDTO;
import io.lanrara.common.jpa.domain.data.AttributeDeleteForm;
import io.lanrara.common.jpa.domain.data.AttributeSearchForm;
import io.lanrara.common.jpa.domain.data.AuditDTO;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.jpa.query.type.ConditionOperatorType;
import io.lanrara.common.jpa.query.type.QueryConditionType;
import io.lanrara.common.jpa.transaction.TransactionHelper;
import io.lanrara.common.presentation.component.EntityModifyForm;
import io.lanrara.common.search.data.HibernateSearchContext;
import io.lanrara.common.search.data.HibernateSearchResult;
import io.lanrara.common.security.auth.data.AuthenticationResponse;
import io.lanrara.common.security.auth.service.GlobalAuthenticationProvider;
import io.lanrara.common.security.service.exception.UserAuthenticationErrorType;
import io.lanrara.common.security.service.exception.UserAuthenticationException;
import io.lanrara.common.security.service.exception.UserServiceErrorType;
import io.lanrara.common.security.service.exception.UserServiceException;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.tenant.exception.TenantServiceErrorType;
import io.lanrara.common.tenant.exception.TenantServiceException;
import io.lanrara.common.user.data.FindPasswordResponse;
import io.lanrara.common.user.data.FindPasswordSearchForm;
import io.lanrara.common.user.domain.User;
import io.lanrara.common.user.service.UserServiceHelper;
import io.lanrara.common.util.EntityFieldHelper;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.MaskingUtil;
import io.lanrara.common.util.StopWatchUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.util.data.MultipleIdForm;
import io.lanrara.common.util.type.DeviceType;
import io.lanrara.common.util.type.SiteType;
import io.lanrara.common.web.generic.GenericSearchService;
import io.lanrara.common.web.request.data.DataExportRequest;
import io.lanrara.common.web.request.data.DataImportResult;
import io.lanrara.common.web.request.data.DefaultSearchForm;
import io.lanrara.common.web.response.ResponseData;
import io.lanrara.common.web.response.ResponseHelper;
import io.lanrara.common.web.response.ResponseListData;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.customer.config.CustomerSettings;
import io.lanrara.customer.data.AdminCustomerCreateForm;
import io.lanrara.customer.data.ContractAgreementDTO;
import io.lanrara.customer.data.ContractAgreementForm;
import io.lanrara.customer.data.ContractNotificationSearchForm;
import io.lanrara.customer.data.CustomerBulkForm;
import io.lanrara.customer.data.CustomerContractDTO;
import io.lanrara.customer.data.CustomerCreateForm;
import io.lanrara.customer.data.CustomerDTO;
import io.lanrara.customer.data.CustomerDormantForm;
import io.lanrara.customer.data.CustomerRoleDTO;
import io.lanrara.customer.data.CustomerRoleForm;
import io.lanrara.customer.data.CustomerSearchForm;
import io.lanrara.customer.data.CustomerUpdateForm;
import io.lanrara.customer.data.DormantNotificationSearchForm;
import io.lanrara.customer.data.SecedeUserCreateForm;
import io.lanrara.customer.data.SecedeUserMultiForm;
import io.lanrara.customer.domain.Customer;
import io.lanrara.customer.domain.CustomerAttribute;
import io.lanrara.customer.domain.CustomerContract;
import io.lanrara.customer.domain.CustomerPassword;
import io.lanrara.customer.domain.CustomerPersonalCode;
import io.lanrara.customer.domain.CustomerRole;
import io.lanrara.customer.domain.CustomerRoleXref;
import io.lanrara.customer.security.service.CustomerAuthenticationService;
import io.lanrara.customer.security.service.CustomerSecurityHelper;
import io.lanrara.customer.security.service.CustomerSecurityService;
import io.lanrara.customer.service.exception.CustomerServiceErrorType;
import io.lanrara.customer.service.exception.CustomerServiceException;
import io.lanrara.customer.service.extension.CustomerServiceExtensionManager;
import io.lanrara.customer.service.type.ContractNotificationType;
import io.lanrara.customer.service.type.DormantNotificationType;
import io.lanrara.endpoint.asset.AssetUploadHelper;
import io.lanrara.endpoint.cms.ProfileClientService;
import io.lanrara.endpoint.customer.data.ContractAgreementSearchForm;
import io.lanrara.endpoint.tenant.TenantClientService;
import io.lanrara.tenant.data.ContractDTO;
import io.lanrara.tenant.data.ContractSearchForm;
import io.lanrara.tenant.service.exception.ContractErrorType;
import io.lanrara.tenant.service.exception.ContractException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.dhatim.fastexcel.BorderSide;
import org.dhatim.fastexcel.BorderStyle;
import org.dhatim.fastexcel.Workbook;
import org.dhatim.fastexcel.Worksheet;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StopWatch;

/**
 * Spring service bean registered under the name rcmCustomerManageService; it also implements
 * GenericSearchService for CustomerDTO and CustomerSearchForm, and searchCustomers fills that
 * role.
 */
@Service("rcmCustomerManageService")
public class CustomerManageServiceImpl implements CustomerManageService, GenericSearchService<CustomerDTO, CustomerSearchForm> {

    private static final Logger log = LoggerFactory.getLogger(CustomerManageServiceImpl.class);

    /**
     * Constructor-injected collaborators; customerService is the store used for customers, their
     * attributes, personal codes, passwords and role links throughout this class.
     */
    private final CustomerService customerService;
    private final CustomerContractService contractService;
    private final CustomerSecurityService customerSecurityService;
    private final TenantClientService tenantClientService;
    private final ProfileClientService profileClientService;
    private final SecedeUserManageService secedeUserManageService;
    private final CustomerLoginTraceService customerLoginTraceService;
    /**
     * The proxy receives post-update, pre- and post-secede and post-dormant callbacks with DTOs
     * built here; each call gets a fresh ExtensionResultHolder that no method in this class reads
     * afterwards.
     */
    protected final CustomerServiceExtensionManager extensionManager;
    protected final CustomerAuthenticationService customerAuthenticationService;

    /**
     * Single constructor, so Spring uses it for injection; it only stores the arguments.
     */
    public CustomerManageServiceImpl(
            final CustomerService customerService,
            final CustomerContractService contractService,
            final CustomerSecurityService customerSecurityService,
            final TenantClientService tenantClientService,
            final ProfileClientService profileClientService,
            final SecedeUserManageService secedeUserManageService,
            final CustomerLoginTraceService customerLoginTraceService,
            final CustomerServiceExtensionManager extensionManager,
            final CustomerAuthenticationService customerAuthenticationService
    ) {
        this.customerService = customerService;
        this.contractService = contractService;
        this.customerSecurityService = customerSecurityService;
        this.tenantClientService = tenantClientService;
        this.profileClientService = profileClientService;
        this.secedeUserManageService = secedeUserManageService;
        this.customerLoginTraceService = customerLoginTraceService;
        this.extensionManager = extensionManager;
        this.customerAuthenticationService = customerAuthenticationService;
    }

    /**
     * Runs one page of the customer search and converts each hit to a DTO with its attributes
     * attached. Totals come from the Hibernate Search result or from the JPA Page, depending on
     * the configured provider. Failures are stored as an error on the result, never thrown, so
     * callers such as the two export methods must check isError.
     */
    @Override
    public ResponseListData<CustomerDTO, CustomerSearchForm> searchCustomers(final CustomerSearchForm searchForm) {
        // Every stopwatch task is started and stopped in pairs, because Spring's StopWatch throws
        // IllegalStateException when start is called while a task is still running.
        final StopWatch stopWatch = new StopWatch();
        stopWatch.start("회원 정보 조회");

        final ResponseListWrapper<CustomerDTO, CustomerSearchForm> result = new ResponseListWrapper<>();
        result.setSearchForm(searchForm);

        try {
            // Ends the first task before either branch starts its own task.
            stopWatch.stop();
            List<Customer> list;
            // The provider is read from global configuration on each call, and the same check is
            // repeated below to choose how attributes are loaded.
            if (DataProviderConfig.getSearchProvider().equals(SearchProvider.HIBERNATE)) {
                stopWatch.start("하이버네이트 검색 정보 설정");
                // The string array lists the fields this context searches; two entries carry a
                // colon-separated second path, as in firstName:name.firstName.
                HibernateSearchContext<Customer, CustomerSearchForm> context = new HibernateSearchContext<>(
                        Customer.class,
                        searchForm,
                        new String[]{"loginName", "firstName:name.firstName", "lastName:name.lastName", "emailAddress", "phoneNumber", "deviceType", "dormant", "nickname"}
                );
                // Narrows the search to an explicit id list;
                // createCustomerExportDataAndGetAssetUrl fills this list from the items a user
                // selected.
                if (CollectionUtils.isNotEmpty(searchForm.getCustomerIds())) {
                    context.addSearchPredicate(ConditionOperatorType.AND, "id", QueryConditionType.IN, searchForm.getCustomerIds());
                }
                stopWatch.stop();
                stopWatch.start("ElasticSearch 조회");
                final HibernateSearchResult<Customer> searchResult = context.getResult();
                result.setTotalCount(searchResult.getTotalCount());
                result.setTotalPage(searchResult.getTotalPage());
                // Only the hits for the current page are converted below.
                list = searchResult.getResult().hits();
                stopWatch.stop();
            } else {
                stopWatch.start("JPA 조회");
                // Paging and filtering for this branch happen inside customerService.getCustomers,
                // driven by the same search form.
                final Page<Customer> searchResult = this.customerService.getCustomers(searchForm);
                list = searchResult.getContent();
                result.setTotalCount(searchResult.getTotalElements());
                result.setTotalPage(searchResult.getTotalPages());
                stopWatch.stop();
            }

            // A separate try, so a failure while building DTOs keeps the totals and the items
            // already added. If build throws for the third of ten customers, the list holds two
            // DTOs. If only the third customer's attribute lookup throws, the list holds three,
            // and the third has no attributes set.
            try {
                stopWatch.start("결과를 DTO로 생성");
                for (Customer customer : list) {
                    CustomerDTO dto = build(customer);
                    result.addListItem(dto);

                    Map<String, AttributeDTO> attributes;
                    // Attributes are fetched in one extra lookup for each customer, keyed by the
                    // form's custom-field parent id and the DTO id.
                    if (DataProviderConfig.getSearchProvider().equals(SearchProvider.HIBERNATE)) {
                        attributes = getCustomFieldAttributesUsingDTO(CustomerAttribute.class, searchForm.getCustomFieldParentId(), dto.getId());
                    } else {
                        // This branch reads the attribute map already loaded on the entity and
                        // keys it by attribute name, so a later attribute with the same name
                        // replaces an earlier one.
                        attributes = new HashMap<>();
                        for (final CustomerAttribute attr : customer.getCustomerAttributes().values()) {
                            attributes.put(attr.getName(), new AttributeDTO()
                                    .withId(attr.getId()).withName(attr.getName()).withValue(attr.getValue()));
                        }
                    }
                    // The DTO was added to the result before this point, so setting attributes
                    // here still updates the listed item.
                    dto.setCustomerAttributes(attributes);
                }
                stopWatch.stop();
            } catch (final Exception ee) {
                result.setError(new ErrorDTO(ee));
            }
        } catch (Exception e) {
            // Catches failures from the search itself; the wrapper then carries the search form
            // and the error.
            result.setError(new ErrorDTO(e));
        } finally {
            // Runs on success and on failure, so timings are printed even when the search threw.
            StopWatchUtil.print(stopWatch);
        }

        return ResponseHelper.resultList(result);
    }


    /**
     * Loads one customer with its full detail view. A transaction is opened by hand so that the
     * lookup and buildDetails run inside one. A missing customer becomes a CUSTOMER_NOT_FOUND
     * error result rather than null data.
     */
    @Override
    public ResponseData<CustomerDTO> getCustomerDTO(final String tenantAlias, final String customerId) {
        // PROPAGATION_REQUIRED joins a transaction already active on the thread or starts a new
        // one named customerDetail.
        final TransactionStatus status = TransactionHelper.createTransaction("customerDetail", TransactionDefinition.PROPAGATION_REQUIRED);
        ResponseData<CustomerDTO> result = null;
        try {
            final Customer customer = this.customerService.findCustomerById(customerId);
            if (customer == null) {
                throw new CustomerServiceException(CustomerServiceErrorType.CUSTOMER_NOT_FOUND);
            }

            result = ResponseHelper.result(buildDetails(customer));
        } catch (final Exception e) {
            result = ResponseHelper.result(null, new ErrorDTO(e));
        } finally {
            // Called in finally, so the transaction is finalized with the flag false whether the
            // lookup succeeded or threw.
            TransactionHelper.finalizeTransaction(status, false);
        }

        return result;
    }


    /**
     * Partial update in which only the non-null parts of the form are applied. changed records
     * whether anything was applied and decides whether the customer is saved, the post-update hook
     * runs and true is returned. A form with only null fields returns false and writes nothing.
     */
    @Override
    @Transactional
    public ResponseData<Boolean> updateCustomer(final CustomerUpdateForm form) {
        ResponseData<Boolean> result;
        try {
            // A null id is reported as CUSTOMER_NOT_FOUND, the same error as an id that matches no
            // customer.
            if (form.getId() == null) {
                throw new CustomerServiceException(CustomerServiceErrorType.CUSTOMER_NOT_FOUND);
            }

            Customer customer = this.customerService.findCustomerById(form.getId());
            if (customer == null) {
                throw new CustomerServiceException(CustomerServiceErrorType.CUSTOMER_NOT_FOUND);
            }

            boolean changed = false;
            // Starts true when active or hidden is supplied and becomes true below when any role
            // is added; only then is the front-site login cache cleared after saving.
            boolean shouldEvictCache = form.getActive() != null || form.getHidden() != null;

            // A supplied name that fails its own validate() is skipped without an error.
            if (form.getName() != null && form.getName().validate()) {
                changed = true;
                customer.setName(form.getName());
            }

            if (form.getExternalId() != null) {
                changed = true;
                customer.setExternalId(form.getExternalId());
            }

            // Email must be unique across customers. A match that is this same customer passes, so
            // resubmitting the current address still counts as a change, while a match on another
            // customer aborts the whole update with DUPLICATED_EMAILADDRESS.
            if (form.getEmailAddress() != null) {
                Customer duplicated = this.customerService.findCustomerByEmailAddress(form.getEmailAddress());
                if (duplicated != null && !StringUtils.equals(customer.getId(), duplicated.getId())) {
                    throw new UserAuthenticationException(UserAuthenticationErrorType.DUPLICATED_EMAILADDRESS);
                }

                changed = true;
                customer.setEmailAddress(form.getEmailAddress());
            }

            // The number is passed to addCustomerMobilePhone with an empty first argument and
            // true.
            if (form.getPhoneNumber() != null) {
                changed = true;
                customer.addCustomerMobilePhone("", form.getPhoneNumber(), true);
            }

            if (form.getBirthDay() != null) {
                changed = true;
                customer.setBirthDay(form.getBirthDay());
            }

            if (form.getGender() != null) {
                changed = true;
                customer.setGender(form.getGender());
            }

            // An address is applied only when isValidAddress passes; an invalid address is skipped
            // without an error.
            if (form.getAddress() != null && form.getAddress().isValidAddress()) {
                changed = true;
                customer.addCustomerAddress(form.getAddress(), true);
            }

            if (form.getActive() != null) {
                if (!changed) changed = true;
                customer.setActive(form.getActive());
            }

            if (form.getHidden() != null) {
                if (!changed) changed = true;
                customer.setHidden(form.getHidden());
            }

            // A profile asset is applied only when validateAsset passes.
            if (form.getProfile() != null && form.getProfile().validateAsset()) {
                if (!changed) changed = true;
                customer.setAsset(form.getProfile());
            }

            // For each code type in the map, an existing code of that type for this customer gets
            // its value replaced on the loaded object; a type the customer lacks is added to the
            // customer. Example: the customer holds type A and the form sends A and B, so A is
            // overwritten and B is added.
            if (MapUtils.isNotEmpty(form.getPersonalCodes())) {
                if (!changed) changed = true;
                for (Map.Entry<String, String> entry : form.getPersonalCodes().entrySet()) {
                    Optional<CustomerPersonalCode> optionalCode = this.customerService.findCustomerPersonalCodeByCustomerIdAndCodeType(customer.getId(), entry.getKey());
                    if (optionalCode.isPresent()) {
                        CustomerPersonalCode code = optionalCode.get();
                        code.setValue(entry.getValue());
                    } else {
                        customer.addCustomerPersonalCodeMap(entry.getKey(), entry.getValue());
                    }
                }
            }

            // The map keys are not used; each DTO's own name and value are written through
            // setAttribute.
            if (MapUtils.isNotEmpty(form.getAttributes())) {
                for (AttributeDTO attribute : form.getAttributes().values()) {
                    if (!changed) changed = true;
                    customer.setAttribute(attribute.getName(), attribute.getValue());
                }
            }

            // Roles are only ever added here, so a form cannot take a role away; emptyIfNull makes
            // a null role list a no-op.
            for (String roleName : CollectionUtils.emptyIfNull(form.getRoles())) {
                CustomerRole role = CustomerSecurityHelper.findRole(roleName);
                customer.addRole(role);
                if (!changed) changed = true;
                shouldEvictCache = true;
            }

            // Agreements go through updateCustomerContracts. Its error is rethrown, so the whole
            // update reports failure, and its Boolean data only matters when nothing else changed.
            if (MapUtils.isNotEmpty(form.getAgreements())) {
                final ResponseData<Boolean> contractUpdateResult = updateCustomerContracts(customer.getId(), new ContractAgreementForm(form.getAgreements()));
                if (contractUpdateResult.isError()) {
                    throw new CustomerServiceException(contractUpdateResult.getError());
                }
                // Only fills changed when it is still false; a true from earlier fields is never
                // reset.
                if (!changed) changed = contractUpdateResult.getData();
            }

            // The customer is saved first, so the hook's DTO, built by buildDetails, reflects the
            // stored state.
            if (changed) {
                this.customerService.save(customer);

                ExtensionResultHolder<Boolean> erh = new ExtensionResultHolder<>();
                // The hook gets the full detail DTO, with attributes and roles.
                this.extensionManager.getProxy().postUpdateCustomer(buildDetails(customer), erh);

                // Skipped when only profile fields changed, because those fields did not set
                // shouldEvictCache.
                if (shouldEvictCache) {
                    GlobalAuthenticationProvider.clearCache(SiteType.FRONT, customer.getLoginName());
                }
            }

            // true means at least one field or agreement was applied; false means the form held
            // nothing applicable.
            result = ResponseHelper.result(changed);
        } catch (Exception e) {
            result = ResponseHelper.result(e);
        }

        return result;
    }

    /**
     * Deletes customers in bulk and records them as seceded users. Each entry is matched by
     * customer id, or by login name when the id is blank. Entries that match nobody are dropped,
     * and the call fails only if none match. Example: three entries of which one is unknown, so
     * two customers are deleted and two seceded records are created.
     */
    @Override
    @Transactional
    public ResponseData<Boolean> secedeCustomer(SecedeUserMultiForm secedeForm) {
        ResponseData<Boolean> result;
        try {
            // A null form is reported as CUSTOMER_ID_NOT_FOUND before validate() is reached.
            if (secedeForm == null) {
                throw new CustomerServiceException(CustomerServiceErrorType.CUSTOMER_ID_NOT_FOUND);
            }
            secedeForm.validate();

            List<Customer> customers = new ArrayList<>();
            List<CustomerDTO> dtos = new ArrayList<>();
            List<String> secededLoginNames = new ArrayList<>();
            SecedeUserMultiForm validSecededUser = new SecedeUserMultiForm();

            // Each matched entry is copied into validSecededUser, so seceded records are written
            // only for customers that were actually found.
            for (final SecedeUserCreateForm secede : secedeForm.getData()) {
                final Customer customer;
                if (StringUtils.isNotBlank(secede.getCustomerId())) {
                    customer = this.customerService.findCustomerById(secede.getCustomerId());
                } else {
                    customer = this.customerService.findCustomerByLoginName(secede.getLoginName());
                }

                if (customer != null) {
                    // DTOs are built before the delete, while the customer still exists for the
                    // profile and image lookups inside build.
                    dtos.add(build(customer));
                    customers.add(customer);
                    secededLoginNames.add(customer.getLoginName());

                    // Copies the value of the first personal code whose type is "CI" onto the
                    // secede entry before it is stored; the entry keeps no code if the customer
                    // has none of that type.
                    for (final CustomerPersonalCode code : CollectionUtils.emptyIfNull(customer.getCustomerPersonalCodes())) {
                        if (code.getCodeType().equals("CI")) {
                            secede.setPersonalCode(code.getValue());
                            break;
                        }
                    }
                    // Added whether or not a CI code was found.
                    validSecededUser.addData(secede);
                }
            }

            // Reached only when no entry matched any customer.
            if (CollectionUtils.isEmpty(customers)) {
                throw new CustomerServiceException(CustomerServiceErrorType.CUSTOMER_NOT_FOUND);
            }

            // The pre-secede hook runs before anything is deleted and receives every matched
            // customer's DTO.
            ExtensionResultHolder<Boolean> pre = new ExtensionResultHolder<>();
            this.extensionManager.getProxy().preSecedeCustomer(dtos, pre);

            // All matched customers are deleted in one call; the returned flag controls every
            // follow-up step.
            final boolean delete = this.customerService.delete(customers.toArray(new Customer[0]));

            // When delete returns false, no seceded records are written, no post hook runs and the
            // result is false.
            if (delete) {
                this.secedeUserManageService.createSecedeUsers(validSecededUser);
                ExtensionResultHolder<Boolean> post = new ExtensionResultHolder<>();
                this.extensionManager.getProxy().postSecedeCustomer(dtos, post);

                // Clears the front-site login cache for every deleted customer's login name in one
                // call.
                GlobalAuthenticationProvider.clearCache(SiteType.FRONT, secededLoginNames.toArray(new String[0]));
            }

            result = ResponseHelper.result(delete);
        } catch (Exception e) {
            result = ResponseHelper.result(e);
        }

        return result;
    }


    /**
     * Lists attributes for the customer named by searchForm.getParentId(), which is what filters
     * the results here; buildDetails sets the parent id to the customer id. Results are paged by
     * Hibernate Search, or returned in full from customerService.
     */
    @Override
    public ResponseListData<AttributeDTO, AttributeSearchForm> getCustomerAttributes(String customerId, final AttributeSearchForm searchForm) {
        final ResponseListWrapper<AttributeDTO, AttributeSearchForm> result = new ResponseListWrapper<>();
        result.setSearchForm(searchForm);
        try {
            final List<CustomerAttribute> list;

            // The search context has no text fields and only an equality predicate on customerId.
            if (DataProviderConfig.getSearchProvider().equals(SearchProvider.HIBERNATE)) {
                final HibernateSearchContext<CustomerAttribute, AttributeSearchForm> context = new HibernateSearchContext<>(
                        CustomerAttribute.class, searchForm, new String[]{}).addSearchPredicate("customerId", QueryConditionType.EQUAL, searchForm.getParentId());

                final HibernateSearchResult<CustomerAttribute> searchResult = context.getResult();
                result.setTotalCount(searchResult.getTotalCount());
                result.setTotalPage(searchResult.getTotalPage());

                list = searchResult.getResult().hits();
            } else {
                // The repository branch returns every attribute at once, so it reports a single
                // page whose count is the list size whatever page size was requested.
                list = this.customerService.getCustomerAttributes(searchForm.getParentId());
                result.setTotalPage(1);
                result.setTotalCount(list.size());
            }

            // The attribute id is converted to its String form in these DTOs.
            list.stream().forEach(attribute -> {
                AttributeDTO dto = new AttributeDTO()
                        .withId(attribute.getId().toString()).withName(attribute.getName())
                        .withValue(attribute.getValue()).withCustomField(attribute.getCustomField())
                        .withCreatedAt(attribute.getCreatedAt()).withUpdatedAt(attribute.getUpdatedAt());
                result.addListItem(dto);
            });
            result.setSearchForm(searchForm);
        } catch (final Exception e) {
            result.setError(new ErrorDTO(e));
        }
        return ResponseHelper.resultList(result);
    }


    /**
     * Deletes attributes of one customer, keeping only ids that belong to that customer. Example:
     * the customer owns ids 5 and 7 and the form asks for 5 and 9, so only 5 is removed. The
     * result is true even when no requested id matched.
     */
    @Override
    @Transactional
    public ResponseData<Boolean> removeCustomerAttributes(String customerId, AttributeDeleteForm attributeDeleteForm) {
        try {
            // getCustomer throws for an empty or unknown id, so a non-null customer is guaranteed
            // past this line.
            Customer customer = getCustomer(customerId);
            if (customer != null && attributeDeleteForm != null && attributeDeleteForm.validate()) {
                // The customer's own attribute ids, used as the allow-list for the delete.
                final List<Long> ownIds = customerService.getCustomerAttributes(customerId).stream().map(CustomerAttribute::getId).toList();
                // Ids owned by other customers are dropped silently, not reported.
                customerService.removeCustomerAttributes(attributeDeleteForm.getAttributeIds().stream().filter(ownIds::contains).toArray(Long[]::new));
                // Touches the customer's updated timestamp, since attribute rows change without
                // the customer entity itself being saved.
                customerService.syncUpdatedAt(customerId);
                return ResponseHelper.result(true);
            }
            // Returned when the delete form is null or fails validate().
            return ResponseHelper.result(false);
        } catch (final Exception e) {
            return ResponseHelper.result(e);
        }
    }


    /**
     * Returns one attribute only if it belongs to the given customer.
     */
    @Override
    public ResponseData<AttributeDTO> findCustomerAttribute(String customerId, Long attributeId) {
        ResponseData<AttributeDTO> result;
        try {
            Optional<CustomerAttribute> attribute = this.customerService.findCustomerAttributeById(attributeId);
            // An attribute owned by another customer is reported with the same
            // CUSTOMER_ATTRIBUTE_NOT_FOUND error as one that does not exist.
            if (!attribute.isPresent() || !StringUtils.equals(attribute.get().getCustomerId(), customerId)) {
                throw new CustomerServiceException(CustomerServiceErrorType.CUSTOMER_ATTRIBUTE_NOT_FOUND);
            }

            CustomerAttribute attr = attribute.get();
            result = ResponseHelper.result(new AttributeDTO().withId(attr.getId()).withName(attr.getName())
                    .withValue(attr.getValue()).withCreatedAt(attr.getCreatedAt()).withUpdatedAt(attr.getUpdatedAt()));
        } catch (final Exception e) {
            result = ResponseHelper.result(e);
        }
        return result;
    }


    /**
     * Shared lookup whose callers rely on it never returning null: an empty or null id throws
     * CUSTOMER_ID_NOT_FOUND, and an unknown id throws CUSTOMER_NOT_FOUND.
     */
    protected Customer getCustomer(String customerId) throws CustomerServiceException {
        if (StringUtils.isEmpty(customerId)) {
            throw new CustomerServiceException(CustomerServiceErrorType.CUSTOMER_ID_NOT_FOUND);
        }

        final Customer customer = this.customerService.findCustomerById(customerId);
        if (customer == null) {
            throw new CustomerServiceException(CustomerServiceErrorType.CUSTOMER_NOT_FOUND);
        }

        return customer;
    }


    /**
     * Adds a new named attribute. true means it was written or there was nothing to write; false
     * means the customer already has an attribute with that name, which is left untouched.
     */
    @Override
    @Transactional
    public ResponseData<Boolean> addCustomerAttribute(String customerId, AttributeDTO dto) {
        try {
            // An empty name or value returns true before the customer is even looked up, so an
            // unknown customer id is not reported in this case.
            if (StringUtils.isEmpty(dto.getName()) || StringUtils.isEmpty(dto.getValue())) {
                return ResponseHelper.result(true);
            }

            Customer customer = getCustomer(customerId);
            // Names are unique for each customer; this lookup enforces that before adding.
            Optional<CustomerAttribute> attribute = customerService.findCustomerAttributeByCustomerIdAndName(customerId, dto.getName());
            if (attribute.isPresent()) {
                return ResponseHelper.result(false);
            }

            // addAttribute returns the customer instance, which is then saved.
            customer = customer.addAttribute(dto.getName(), dto.getValue());
            this.customerService.save(customer);
            return ResponseHelper.result(true);
        } catch (final Exception e) {
            return ResponseHelper.result(e);
        }
    }


    /**
     * Renames or revalues one attribute after checking ownership and name uniqueness.
     */
    @Override
    @Transactional
    public ResponseData<Boolean> updateCustomerAttribute(final String customerId, final AttributeDTO dto) {
        // The DTO id is cast to Long, so callers must send a Long id here.
        Long attributeId = (Long) dto.getId();
        final Optional<CustomerAttribute> attribute = this.customerService.findCustomerAttributeById(attributeId);
        try {
            if (!attribute.isPresent()) {
                throw new UserServiceException(UserServiceErrorType.WRONG_ACCESS);
            }
            final CustomerAttribute attr = attribute.get();

            // An attribute of another customer fails with NOT_OWNED_DATA; a missing one fails
            // above with WRONG_ACCESS.
            if (!attr.getCustomer().getId().equals(customerId)) {
                throw new UserServiceException(UserServiceErrorType.NOT_OWNED_DATA);
            }

            // The duplicate check skips the attribute being edited. Example: attribute 5 is named
            // color and attribute 7 is named size; saving 5 as color passes, but saving 5 as size
            // fails with DUPLICATE_ATTRIBUTE_KEY on the name field.
            final Optional<CustomerAttribute> other = this.customerService.findCustomerAttributeByCustomerIdAndName(customerId, dto.getName());
            if (other.isPresent() && !other.get().getId().equals(attributeId)) {
                throw new UserServiceException("name", UserServiceErrorType.DUPLICATE_ATTRIBUTE_KEY);
            }

            attr.setName(dto.getName());
            attr.setValue(dto.getValue());
            this.customerService.save(attr);
            this.customerService.syncUpdatedAt(customerId);
            return ResponseHelper.result(true);
        } catch (Exception e) {
            return ResponseHelper.result(e);
        }
    }


    /**
     * Records contract agreements for an existing customer. The Boolean data comes from
     * contractService.agreeContracts, and updateCustomer uses it as its changed flag.
     */
    @Override
    @Transactional
    public ResponseData<Boolean> updateCustomerContracts(final String customerId, final ContractAgreementForm form) {
        try {
            Customer customer = getCustomer(customerId);
            // An empty or null agreement map is an error, AGREE_NOT_FOUND, not a no-op.
            if (MapUtils.isEmpty(form.getAgrees())) {
                throw new ContractException(ContractErrorType.AGREE_NOT_FOUND);
            }

            // Agreement records are written by contractService.agreeContracts for this customer.
            return ResponseHelper.result(this.contractService.agreeContracts(customer, form.getAgrees()));
        } catch (final Exception e) {
            return ResponseHelper.result(e);
        }
    }

    /**
     * Lists every contract of the tenant, filtered by type and taxonomy when given, together with
     * this customer's agreement state for each one. The customer must belong to the tenant passed
     * in.
     */
    @Override
    public ResponseData<List<ContractAgreementDTO>> getContractAgreements(String tenantAlias, String customerId, ContractAgreementSearchForm searchForm) {
        try {
            Customer customer = getCustomer(customerId);
            // A customer of another tenant fails with TENANT_NOT_MATCH before any contract is
            // fetched.
            if (!customer.getTenantAlias().equals(tenantAlias)) {
                throw new TenantServiceException(TenantServiceErrorType.TENANT_NOT_MATCH);
            }

            // 계약서 가져오기
            ContractSearchForm contractSearchForm = new ContractSearchForm().withTenantAlias(tenantAlias);
            // Type and taxonomy filters are added only when the caller supplied them; otherwise
            // every contract of the tenant is listed.
            if (searchForm.getContractType() != null) {
                contractSearchForm.setContractType(searchForm.getContractType());
            }
            if (StringUtils.isNotEmpty(searchForm.getTaxonomy())) {
                contractSearchForm.setTaxonomy(searchForm.getTaxonomy());
            }

            // Contracts come from the tenant service; its error is passed on unchanged as this
            // method's error.
            ResponseListWrapper<ContractDTO, ContractSearchForm> contracts = this.tenantClientService.searchContracts(contractSearchForm);
            if (contracts.isError()) {
                return ResponseHelper.result(null, contracts.getError());
            }

            // 계약 동의 내역 조회
            List<ContractAgreementDTO> list = new ArrayList<>();
            for (ContractDTO dto : contracts.getList()) {
                // Looked up by contract alias; the output order follows the tenant's contract
                // list.
                CustomerContract contract = this.contractService.findCustomerContractByCustomerAndAlias(customer, dto.getAlias());
                ContractAgreementDTO agreement = new ContractAgreementDTO()
                        .withTitle(dto.getTitle()).withContent(dto.getContent()).withAlias(dto.getAlias()).withRequired(dto.getRequired());
                // A contract with no agreement record keeps the agree and agreeDate fields unset
                // rather than false.
                if (contract != null) {
                    agreement.withAgree(contract.isAgree()).withAgreeDate(contract.getLastUpdated());
                }
                list.add(agreement);
            }

            return ResponseHelper.result(list);
        } catch (final Exception e) {
            return ResponseHelper.result(e);
        }
    }


    /**
     * One page of customer roles converted by CustomerSecurityHelper.build; totals come from the
     * Page.
     */
    @Override
    public ResponseListData<CustomerRoleDTO, DefaultSearchForm> getCustomerRoles(DefaultSearchForm searchForm) {
        ResponseListWrapper<CustomerRoleDTO, DefaultSearchForm> result = new ResponseListWrapper<>();
        result.setSearchForm(searchForm);
        try {
            Page<CustomerRole> pages = this.customerSecurityService.getCustomerRoles(searchForm);
            result.setTotalPage(pages.getTotalPages());
            result.setTotalCount(pages.getTotalElements());

            // An empty page leaves the list empty but still carries the totals.
            if (!pages.isEmpty()) {
                for (CustomerRole role : pages.getContent()) {
                    result.addListItem(CustomerSecurityHelper.build(role));
                }
            }
        } catch (final Exception e) {
            result.setError(new ErrorDTO(e));
        }
        return ResponseHelper.resultList(result);
    }

    /**
     * Returns a single role as a DTO.
     */
    @Override
    public ResponseData<CustomerRoleDTO> findCustomerRole(Long id) {
        ResponseData<CustomerRoleDTO> result;
        try {
            // A null id and an unknown id give two distinct errors, CUSTOMER_ROLE_ID_NOT_FOUND and
            // CUSTOMER_ROLE_NOT_FOUND.
            if (id == null) {
                throw new CustomerServiceException(CustomerServiceErrorType.CUSTOMER_ROLE_ID_NOT_FOUND);
            }

            CustomerRole customerRole = this.customerSecurityService.findRoleById(id);
            if (customerRole == null) {
                throw new CustomerServiceException(CustomerServiceErrorType.CUSTOMER_ROLE_NOT_FOUND);
            }

            result = ResponseHelper.result(CustomerSecurityHelper.build(customerRole));
        } catch (final Exception e) {
            result = ResponseHelper.result(e);
        }

        return result;
    }

    /**
     * Applies a role form to an existing role and saves it; the form's validateUpdate runs before
     * the lookup.
     */
    @Override
    public ResponseData<Boolean> updateCustomerRole(final CustomerRoleForm form) {
        ResponseData<Boolean> result;
        try {
            // An invalid form throws here and is returned as an error without any lookup.
            form.validateUpdate();

            CustomerRole customerRole = this.customerSecurityService.findRoleById(form.getId());
            if (customerRole == null) {
                throw new CustomerServiceException(CustomerServiceErrorType.CUSTOMER_ROLE_NOT_FOUND);
            }

            customerRole.update(form);
            customerRole = this.customerSecurityService.save(customerRole);
            result = ResponseHelper.result(true);
        } catch (final Exception e) {
            result = ResponseHelper.result(e);
        }

        return result;
    }

    /**
     * Builds a role from the form, saves it and returns the DTO built from the instance returned
     * by save.
     */
    @Override
    public ResponseData<CustomerRoleDTO> createCustomerRole(final CustomerRoleForm form) {
        ResponseData<CustomerRoleDTO> result;
        try {
            CustomerRole role = CustomerRole.create(form);
            role = this.customerSecurityService.save(role);
            result = ResponseHelper.result(CustomerSecurityHelper.build(role));
        } catch (final Exception e) {
            result = ResponseHelper.result(e);
        }

        return result;
    }


    /**
     * Treats the password as clear text by passing isEncoded as false.
     */
    @Override
    @Transactional
    public ResponseData<Boolean> modifyCustomerPassword(final String customerId, final String clearPassword, final boolean secure) {
        return modifyCustomerPassword(customerId, clearPassword, secure, false);
    }


    /**
     * Replaces a customer's password, resets the recorded failed-login count and clears the
     * front-site login cache, so the next login sees the new state. isEncoded tells
     * modifyCustomerPassword whether the value is already encoded.
     */
    @Override
    @Transactional
    public ResponseData<Boolean> modifyCustomerPassword(final String customerId, final String password, final boolean secure, final boolean isEncoded) {
        try {
            // With secure set, a signed-in front-site user may change only their own password; a
            // user of any other site type may change any customer's password.
            if (secure) {
                final User user = UserServiceHelper.getCurrentUser(null);
                if (user.getSiteType().equals(SiteType.FRONT) && !user.getId().equals(customerId)) {
                    throw new CustomerServiceException(CustomerServiceErrorType.NOT_MATCHED);
                }
            }

            final Customer customer = getCustomer(customerId);
            // The password change happens on the entity and is persisted by the save that follows.
            customer.modifyCustomerPassword(password, isEncoded);
            this.customerService.save(customer);
            // Resets the latest failed-login count once the new password is saved.
            this.customerLoginTraceService.initLatestFailCount(customer.getId());
            GlobalAuthenticationProvider.clearCache(SiteType.FRONT, customer.getLoginName());
            return ResponseHelper.result(true);
        } catch (final Exception e) {
            return ResponseHelper.result(e);
        }
    }

    /**
     * Finds customers for a password or account lookup and returns only masked name, email, phone
     * and login name, with the id left unmasked.
     */
    @Override
    public ResponseListData<FindPasswordResponse, FindPasswordSearchForm> findCustomerInformation(FindPasswordSearchForm searchForm) {
        final ResponseListWrapper<FindPasswordResponse, FindPasswordSearchForm> result = new ResponseListWrapper<>();
        result.setSearchForm(searchForm);
        try {
            List<Customer> list;
            if (DataProviderConfig.getSearchProvider().equals(SearchProvider.HIBERNATE)) {
                final HibernateSearchContext context = new HibernateSearchContext(
                        Customer.class, searchForm, new String[]{"loginName", "firstName:name.firstName", "lastName:name.lastName", "emailAddress", "phoneNumber"}
                );

                final HibernateSearchResult<Customer> searchResult = context.getResult();
                list = searchResult.getResult().hits();
                result.setTotalCount(searchResult.getTotalCount());
                result.setTotalPage(searchResult.getTotalPage());
            } else {
                final Page<Customer> pages = this.customerService.findCustomerInformation(searchForm);
                result.setTotalPage(pages.getTotalPages());
                result.setTotalCount(pages.getTotalElements());
                list = pages.getContent();
            }

            // emptyIfNull turns a null hit list into an empty loop.
            for (final Customer customer : CollectionUtils.emptyIfNull(list)) {
                FindPasswordResponse response = new FindPasswordResponse()
                        .withName(MaskingUtil.setMaskCustomerName(customer.getFullName()))
                        .withEmailAddress(MaskingUtil.setMaskEmailAddress(customer.getEmailAddress()))
                        .withPhoneNumber(MaskingUtil.setMaskPhoneNumber(customer.getPhoneNumber()))
                        .withLoginName(MaskingUtil.setMaskUserName(customer.getLoginName()))
                        .withId(customer.getId());
                result.addListItem(response);
            }
        } catch (final Exception e) {
            result.setError(new ErrorDTO(e));
        }
        return ResponseHelper.resultList(result);
    }

    /**
     * Writes every customer matching the search form to a CSV file, uploads it and returns the
     * uploaded name. Property keys choose the value in each column and property values are the
     * header labels, both taken from the same map, so header and data columns line up.
     */
    @Override
    public ResponseData<String> createExportDataAndGetAssetUrl(final DataExportRequest<CustomerSearchForm> dataExportRequest) {
        boolean includeProfile = false;
        CustomerSearchForm searchForm = dataExportRequest.getSearchForm();
        Map<String, String> properties = dataExportRequest.getProperties();

        // Any key containing profile. makes the loop below fetch each customer's profile from the
        // profile service.
        for (String prop : properties.keySet()) {
            if (StringUtils.contains(prop, "profile.")) {
                includeProfile = true;
                break;
            }
        }

        CsvWriter csv = null;
        try {
            final Path path = Files.createTempFile("export-customer-", ".csv");
            // The file is written in the ms949 charset.
            csv = CsvWriter.builder().build(path, Charset.forName("ms949"));

            //write header
            csv.writeRow(properties.values());

            // Walks pages from 0 upward, overwriting the caller's search form page each time, and
            // stops at the first empty page. Example: 250 matches with a page size of 100 give
            // pages 0, 1 and 2 with 100, 100 and 50 rows, and page 3 is empty, so the loop ends.
            for (int page = 0; ; ) {
                searchForm.setPage(page++);
                final ResponseListData<CustomerDTO, CustomerSearchForm> response = this.searchCustomers(searchForm);
                if (response.isError()) {
                    return ResponseHelper.result(null, response.getError());
                }

                // An empty page, not the total page count, ends the export.
                if (CollectionUtils.isEmpty(response.getData())) {
                    break;
                }

                for (CustomerDTO dto : response.getData()) {
                    ProfileDTO profileDTO = null;
                    // Adds one profile-service call for each exported customer.
                    if (includeProfile) {
                        ResponseWrapper<ProfileDTO> profile = this.profileClientService.findProfileByUserId(dto.getId());
                        profileDTO = profile.getData();
                    }

                    List<String> fieldValues = new ArrayList<>();
                    for (String field : properties.keySet()) {
                        // Column values follow three rules: assetUrl is read directly, a key
                        // containing CUSTOM_FIELD|| uses the text after its last occurrence as an
                        // attribute name, and every other key is resolved by
                        // EntityFieldHelper.getFieldValue.
                        if (field.equals("assetUrl")) {
                            fieldValues.add(dto.getAssetUrl());
                        } else if (field.contains("CUSTOM_FIELD||")) {
                            final String propertyName = StringUtil.subStringAfterLast(field, "CUSTOM_FIELD||");
                            String value = StringUtils.defaultString(dto.getAttributes().get(propertyName));
                            fieldValues.add(value);
                        } else {
                            fieldValues.add(EntityFieldHelper.getFieldValue(dto, field));
                        }
                    }

                    csv.writeRow(fieldValues);
                }
            }

            // Closed before upload so that all buffered rows are in the file; the closeQuietly in
            // finally covers the return and exception paths that skip this line.
            csv.close();
            final String uploadFileName = AssetUploadHelper.uploadAsset(path.toFile());
            return ResponseHelper.result(uploadFileName);
        } catch (final Exception e) {
            return ResponseHelper.result(e);
        } finally {
            IOUtils.closeQuietly(csv);
        }
    }

    /**
     * Imports new customers from a list of create forms. Nothing is updated, so updated stays 0.
     * Duplicates are checked against stored customers and against earlier forms in the same batch,
     * ignoring case for the batch check. All new customers are saved together at the end.
     */
    @Override
    @Transactional
    public ResponseData<DataImportResult> processImportData(final CustomerBulkForm request) {
        try {
            List<Customer> customers = new ArrayList<>();
            // Example with forms kim, KIM and lee, none stored yet: kim is created, KIM fails as
            // Duplicated and lee is created, giving created 2, failed 1 and errors {KIM:
            // Duplicated}.
            Integer updated = 0, created = 0, failed = 0;
            Map<String, String> errors = new HashMap<>();

            for (CustomerCreateForm form : request.getForms()) {
                String loginName = form.getLoginName();
                try {
                    Customer customer = this.customerService.findCustomerByLoginName(loginName);

                    // The in-batch check compares against customers registered earlier in this
                    // same call, which are not yet saved and so cannot be found by the repository
                    // lookup.
                    if (customer != null || customers.stream().anyMatch(c -> StringUtils.equalsIgnoreCase(c.getLoginName(), loginName))) {
                        ++failed;
                        errors.put(loginName, "Duplicated");
                        continue;
                    }

                    customer = Customer.register(form);
                    customers.add(customer);

                    ++created;
                } catch (final Exception e) {
                    e.printStackTrace();
                    ++failed;
                    errors.put(loginName, e.getMessage());
                }
            }

            // A single saveAll for the whole batch; if it throws, the outer catch returns an error
            // and none of the counts.
            if (CollectionUtils.isNotEmpty(customers)) {
                this.customerService.saveAll(customers.toArray(Customer[]::new));
            }

            // The total passed to DataImportResult is the number of forms received, including
            // failed ones.
            return ResponseHelper.result(new DataImportResult(request.getForms().size())
                    .withCreated(created).withUpdated(updated).withFailed(failed).withErrors(errors));
        } catch (final Exception e) {
            return ResponseHelper.result(e);
        }
    }

    /**
     * Deletes roles by id together with their links to customers, then clears the login cache of
     * every customer who held one. Unknown ids are skipped, and the result is true even when none
     * of the ids matched.
     */
    @Override
    @Transactional
    public ResponseData<Boolean> removeCustomerRoles(final MultipleIdForm form) {
        try {
            // Because this check throws on an empty array, the isNotEmpty branch below always
            // runs.
            if (ArrayUtils.isEmpty(form.getIds())) {
                throw new CustomerServiceException(CustomerServiceErrorType.CUSTOMER_ROLE_NOT_FOUND);
            }

            boolean deleted = false;
            if (ArrayUtils.isNotEmpty(form.getIds())) {
                List<CustomerRole> roles = new ArrayList<>();
                List<CustomerRoleXref> xrefs = new ArrayList<>();
                Set<String> evictCacheLoginNames = new HashSet<>();

                // The set removes duplicates, so a customer linked to several of the deleted roles
                // has their cache cleared once.
                for (Long id : form.getIds()) {
                    CustomerRole role = this.customerSecurityService.findRoleById(id);
                    if (role != null) {
                        roles.add(role);

                        final List<CustomerRoleXref> xrefList = this.customerSecurityService.getMappedCustomerRoleXrefs(role.getId());
                        if (CollectionUtils.isNotEmpty(xrefList)) {
                            xrefs.addAll(xrefList);

                            for (CustomerRoleXref xref : xrefList) {
                                evictCacheLoginNames.add(xref.getCustomer().getLoginName());
                            }
                        }
                    }
                }

                // Links are deleted before the roles, so no remaining link points at a role that
                // has been removed.
                if (CollectionUtils.isNotEmpty(xrefs)) {
                    this.customerSecurityService.deleteCustomerRoleXrefs(xrefs);
                }

                // Deleted as one batch of the roles that were found.
                if (CollectionUtils.isNotEmpty(roles)) {
                    this.customerSecurityService.deleteCustomerRoles(roles);
                }

                // Runs only when at least one deleted role was assigned to a customer.
                if (CollectionUtils.isNotEmpty(evictCacheLoginNames)) {
                    GlobalAuthenticationProvider.clearCache(SiteType.FRONT, evictCacheLoginNames.toArray(String[]::new));
                }

                // Set after the deletes finish, whether or not any role matched.
                deleted = true;
            }
            return ResponseHelper.result(deleted);
        } catch (final Exception e) {
            return ResponseHelper.result(e);
        }
    }

    /**
     * Sets the customer's password expiry to now plus a number of days.
     */
    @Override
    @Transactional
    public ResponseData<Boolean> extendCustomerPasswordExpireDays(final String customerId, Long expiryDays) {
        try {
            // A null or negative value falls back to the configured password expiry days; zero is
            // kept and makes the password expire at the moment of the call. Example: 90 sets
            // availableUntil to exactly 90 days from now.
            if (expiryDays == null || expiryDays < 0) {
                expiryDays = CustomerSettings.getSettings().getPasswordExpireDays();
            }
            Customer customer = getCustomer(customerId);

            CustomerPassword customerPassword = customer.getCustomerPassword();
            if (customerPassword == null) {
                throw new CustomerServiceException(CustomerServiceErrorType.PASSWORD_NOT_FOUND);
            }

            // Measured from the current time, not from the old expiry, so the new date replaces
            // the old one rather than adding to it.
            customerPassword.setAvailableUntil(LocalDateTime.now().plusDays(expiryDays));
            this.customerService.save(customerPassword);
            return ResponseHelper.result(true);
        } catch (final Exception e) {
            return ResponseHelper.result(e);
        }
    }

    /**
     * Moves customers into or out of dormancy.
     */
    @Override
    public ResponseData<Boolean> setDormantCustomer(CustomerDormantForm form) {
        List<String> customerNames = new ArrayList<>();
        try {
            boolean dormant = form.isDormant();

            String[] customerIds = form.getCustomerIds();
            if (ArrayUtils.isEmpty(customerIds)) {
                throw new CustomerServiceException(CustomerServiceErrorType.CUSTOMER_ID_NOT_FOUND);
            }

            List<Customer> customers = new ArrayList<>();
            List<CustomerDTO> dtos = new ArrayList<>();
            for (final String customerId : customerIds) {
                Customer customer = this.customerService.findCustomerById(customerId);
                // Only customers whose dormant flag differs from the target are touched. Example:
                // with dormant true and ids a (active), b (already dormant) and c (unknown), only
                // a changes.
                if (customer != null && customer.isDormant() != dormant) {
                    customer.setDormant(dormant);
                    // The timestamp is set on every change in either direction, including when
                    // leaving dormancy.
                    customer.setDormantAt(LocalDateTime.now());
                    customers.add(customer);
                    customerNames.add(customer.getLoginName());
                    dtos.add(build(customer));
                }
            }

            // When no customer needed a change, including when all were unknown or already in the
            // target state, the call fails with CUSTOMER_NOT_FOUND.
            if (CollectionUtils.isEmpty(customers)) {
                throw new CustomerServiceException(CustomerServiceErrorType.CUSTOMER_NOT_FOUND);
            }

            boolean result = this.customerService.saveAll(customers.toArray(Customer[]::new));
            // The hook receives the changed customers and the target state, and only after saveAll
            // reports success.
            if (result) {
                ExtensionResultHolder<Boolean> erh = new ExtensionResultHolder<>();
                this.extensionManager.getProxy().postDormantCustomer(dtos, dormant, erh);
            }
            return ResponseHelper.result(result);
        } catch (final Exception e) {
            return ResponseHelper.result(e);
        } finally {
            // Runs in finally, so the names collected so far are evicted from the cache even when
            // the save fails or an exception is thrown.
            if (CollectionUtils.isNotEmpty(customerNames)) {
                GlobalAuthenticationProvider.clearCache(SiteType.FRONT, customerNames.toArray(new String[0]));
            }
        }
    }

    /**
     * Sets the active flag, saves and clears the front-site login cache; it does this even when
     * the flag already had that value.
     */
    @Override
    public ResponseData<Boolean> changeActiveStatus(String entityId, boolean active) {
        try {
            Customer customer = getCustomer(entityId);
            customer.setActive(active);
            this.customerService.save(customer);

            GlobalAuthenticationProvider.clearCache(SiteType.FRONT, customer.getLoginName());
            return ResponseHelper.result(true);
        } catch (final Exception e) {
            return ResponseHelper.result(e);
        }
    }


    /**
     * true when some customer already holds a personal code with this type and value.
     */
    @Override
    public ResponseData<Boolean> checkDuplicatePersonalCode(String codeType, String value) {
        try {
            final Optional<CustomerPersonalCode> personalCode = this.customerService.findCustomerPersonalCodeBycodeTypeAndValue(codeType, value);
            return ResponseHelper.result(personalCode.isPresent());
        } catch (Exception e) {
            return ResponseHelper.result(e);
        }
    }


    /**
     * Returns the summary DTO from build, without attributes, roles or password details.
     */
    @Override
    public ResponseData<CustomerDTO> findCustomerByPersonalCode(String codeType, String value) {
        try {
            Customer customer = this.customerService.findCustomerByPersonalCode(codeType, value);
            if (customer == null) {
                throw new CustomerServiceException(CustomerServiceErrorType.CUSTOMER_NOT_FOUND);
            }

            return ResponseHelper.result(build(customer));
        } catch (final Exception e) {
            return ResponseHelper.result(e);
        }
    }

    /**
     * Same as the personal-code lookup, keyed by the external id.
     */
    @Override
    public ResponseData<CustomerDTO> findCustomerByExternalId(String externalId) {
        try {
            Customer customer = this.customerService.findCustomerByExternalId(externalId);
            if (customer == null) {
                throw new CustomerServiceException(CustomerServiceErrorType.CUSTOMER_NOT_FOUND);
            }

            return ResponseHelper.result(build(customer));
        } catch (final Exception e) {
            return ResponseHelper.result(e);
        }
    }

    /**
     * Registers a customer on behalf of an admin through the normal registration path, and returns
     * the new user id from the authentication response.
     */
    @Override
    public ResponseData<String> createCustomerByAdmin(AdminCustomerCreateForm form) {
        try {
            UserServiceHelper.getCurrentUser(SiteType.ADMIN); //관리자 체크
            // The tenant alias from the current web request is set before validate(), so
            // validation sees it.
            form.setTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
            form.validate();

            CustomerCreateForm createForm = new CustomerCreateForm();
            createForm.setDeviceType(DeviceType.PC);
            createForm.setBirthDay(form.getBirthDay());
            createForm.setGender(form.getGender());
            createForm.setSiteAlias(TenantHelper.getSiteAliasFromWebRequestContext());
            createForm.setTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
            createForm.setLoginName(form.getLoginName());
            createForm.setPassword(form.getPassword());
            createForm.setName(form.getName());
            createForm.setPhoneNumber(form.getPhoneNumber());
            createForm.setEmailAddress(form.getEmailAddress());
            // defaultString replaces only a null nickname with the first name; an empty nickname
            // is kept as it is.
            createForm.setNickname(StringUtils.defaultString(form.getNickname(), form.getName().getFirstName()));
            createForm.setAttributes(form.getAttributes());

            // Registration itself, including any duplicate checks, happens in
            // customerAuthenticationService.requestRegister.
            final AuthenticationResponse response = this.customerAuthenticationService.requestRegister(createForm);
            return ResponseHelper.result(response.getUserId());
        } catch (final Exception e) {
            return ResponseHelper.result(e);
        }
    }


    /**
     * Delegates to the seceded-user service and passes the date string through unchanged.
     */
    @Override
    public ResponseData<Boolean> removePastIndividualInformationInSecedeUser(String dateUntil) {
        return secedeUserManageService.removePastIndividualInformation(dateUntil);
    }


    @Override
    public ResponseData<Boolean> modifyBatchEntities(EntityModifyForm form) {
        return null;
    }


    /**
     * Lists one page of customers selected by a dormant-notification type.
     */
    @Override
    public ResponseListData<CustomerDTO, DormantNotificationSearchForm> getDormantCustomers(final DormantNotificationSearchForm searchForm) {
        final ResponseListWrapper<CustomerDTO, DormantNotificationSearchForm> result = new ResponseListWrapper<>(searchForm);
        final DormantNotificationType dormantNotificationType = searchForm.getDormantNotificationType();
        // A missing notification type returns an error list before any query is run.
        if (dormantNotificationType == null) {
            return ResponseHelper.resultList(null, new ErrorDTO(CustomerServiceErrorType.DORMANT_NOTIFICATION_TYPE_NOT_FOUND));
        }

        final Integer page = searchForm.getPage();
        final Integer pageSize = searchForm.getPageSize();

        result.setSearchForm(searchForm);
        try {
            // Page and page size come straight from the form; a null value or an invalid size
            // throws inside the try and becomes an error result.
            final Pageable pageable = PageRequest.of(page, pageSize);
            Page<Customer> targets = this.customerService.getDormantCustomers(dormantNotificationType, pageable);

            List<Customer> customers = targets.getContent();
            for (Customer customer : CollectionUtils.emptyIfNull(customers)) {
                result.addListItem(build(customer));
            }
        } catch (final Exception e) {
            result.setError(new ErrorDTO(e));
        }

        return ResponseHelper.resultList(result);
    }


    /**
     * Lists one page of customer contracts selected by a contract-notification type, following the
     * same pattern as getDormantCustomers.
     */
    @Override
    public ResponseListData<CustomerContractDTO, ContractNotificationSearchForm> getCustomerContracts(ContractNotificationSearchForm searchForm) {
        final ResponseListWrapper<CustomerContractDTO, ContractNotificationSearchForm> result = new ResponseListWrapper<>(searchForm);
        final ContractNotificationType contractNotificationType = searchForm.getContractNotificationType();
        if (contractNotificationType == null) {
            return ResponseHelper.resultList(null, new ErrorDTO(CustomerServiceErrorType.CONTRACT_NOTIFICATION_TYPE_NOT_FOUND));
        }

        final Integer page = searchForm.getPage();
        final Integer pageSize = searchForm.getPageSize();

        result.setSearchForm(searchForm);
        try {
            // Same paging rules: page and page size are taken from the form, and bad values
            // surface as an error result.
            final Pageable pageable = PageRequest.of(page, pageSize);
            Page<CustomerContract> targets = this.contractService.getCustomerContracts(contractNotificationType, pageable);

            List<CustomerContract> contracts = targets.getContent();
            for (CustomerContract contract : CollectionUtils.emptyIfNull(contracts)) {
                result.addListItem(build(contract));
            }
        } catch (final Exception e) {
            result.setError(new ErrorDTO(e));
        }

        return ResponseHelper.resultList(result);
    }


    /**
     * Writes matching customers to an xlsx sheet, uploads it and returns the uploaded name. Row 0
     * is a styled header of the property labels, and rows from 1 onward hold data. Only ten known
     * property keys get values; any other key produces a header with empty cells below it.
     */
    @Override
    public ResponseData<String> createCustomerExportDataAndGetAssetUrl(DataExportRequest request) {
        final CustomerSearchForm searchForm = (CustomerSearchForm) request.getSearchForm();
        final LinkedHashMap<String, String> properties = request.getProperties();

        // Selected item ids narrow the export through the id predicate in searchCustomers.
        if (CollectionUtils.isNotEmpty(request.getSelectedItemIds())) {
            searchForm.withCustomerIds(request.getSelectedItemIds());
        }

        try {
            List<String> propertyNames = new ArrayList<>(properties.keySet());
            List<String> names = new ArrayList<>(properties.values());

            // The timestamp text serves as the workbook's application name and as the temp file
            // prefix.
            String fileName = "export-customer-" + String.valueOf(org.joda.time.LocalDateTime.now());

            try (ByteArrayOutputStream os = new ByteArrayOutputStream()) {
                // The workbook is streamed into memory and copied to a temp file only after
                // finish().
                final Workbook wb = new Workbook(os, fileName, "1.0");
                final Worksheet ws = wb.newWorksheet(LocalDate.now().toString());

                //set the style of the header
                ws.range(0, 0, 0, propertyNames.size() - 1).style()
                        .horizontalAlignment("center")
                        .bold().borderColor("000000").borderStyle(BorderSide.DIAGONAL, BorderStyle.THICK).shadeRows("555555", 1).fontColor("FFFFFF").set();

                //write header
                ws.rowHeight(0, 24.0);
                // Header columns follow the map's value order, and every column is given width 10.
                int i = 0;
                for (final String name : names) {
                    int number = i++;
                    ws.value(0, number, name);
                    ws.width(number, 10.0);
                }

                // Paging works as in the CSV export, but rowNumber carries across pages so rows
                // keep counting; a search error is thrown and becomes this method's error result.
                for (int page = 0, rowNumber = 1; ; ) {
                    searchForm.setPage(page++);
                    final ResponseListData<CustomerDTO, CustomerSearchForm> response = this.searchCustomers(searchForm);
                    if (response.isError()) {
                        throw new CustomerServiceException(response.getError());
                    }

                    if (CollectionUtils.isEmpty(response.getData())) {
                        break;
                    }

                    for (CustomerDTO dto : response.getData()) {
                        // Each value goes to the column where its key sits in the property order.
                        // Example: with keys loginName then active, login names go to column 0 and
                        // active flags to column 1 of each data row.
                        if (properties.containsKey("id")) {
                            ws.value(rowNumber, propertyNames.indexOf("id"), dto.getId());
                        }
                        if (properties.containsKey("loginName")) {
                            ws.value(rowNumber, propertyNames.indexOf("loginName"), dto.getLoginName());
                        }
                        if (properties.containsKey("externalId")) {
                            ws.value(rowNumber, propertyNames.indexOf("externalId"), dto.getExternalId());
                        }
                        if (properties.containsKey("firstName")) {
                            ws.value(rowNumber, propertyNames.indexOf("firstName"), dto.getFirstName());
                        }
                        if (properties.containsKey("nickname")) {
                            ws.value(rowNumber, propertyNames.indexOf("nickname"), dto.getNickname());
                        }
                        if (properties.containsKey("phoneNumber")) {
                            ws.value(rowNumber, propertyNames.indexOf("phoneNumber"), dto.getPhoneNumber());
                        }
                        if (properties.containsKey("deviceType")) {
                            ws.value(rowNumber, propertyNames.indexOf("deviceType"), (dto.getDeviceType() != null) ? dto.getDeviceType().getFriendlyType() : "");
                        }
                        if (properties.containsKey("createdAt")) {
                            ws.value(rowNumber, propertyNames.indexOf("createdAt"), LocalDateTimeUtil.format(dto.getCreatedAt(), "yyyy-MM-dd HH:mm:ss"));
                        }
                        if (properties.containsKey("active")) {
                            ws.value(rowNumber, propertyNames.indexOf("active"), dto.isActive());
                        }
                        if (properties.containsKey("dormant")) {
                            ws.value(rowNumber, propertyNames.indexOf("dormant"), dto.isDormant());
                        }
                        // Advances once for each customer, so a customer with no matching keys
                        // still leaves a blank row.
                        rowNumber++;
                    }
                }

                // Completes the workbook; the bytes in the stream are only read after this call.
                wb.finish();

                // The in-memory bytes are copied to a temp .xlsx file, because
                // AssetUploadHelper.uploadAsset takes a File.
                InputStream is = new ByteArrayInputStream(os.toByteArray());
                Path path = Files.createTempFile(fileName, ".xlsx");
                FileUtils.copyInputStreamToFile(is, path.toFile());

                final String uploadFileName = AssetUploadHelper.uploadAsset(path.toFile());
                return ResponseHelper.result(uploadFileName);
            } catch (Exception e) {
                throw e;
            }
        } catch (final Exception e) {
            return ResponseHelper.result(e);
        }
    }

    /**
     * Builds the summary DTO used by searches, lookups, hooks and exports. It makes one
     * profile-service call for each customer to get the nickname, and may make a second lookup for
     * the profile image.
     */
    protected CustomerDTO build(final Customer customer) {
        ProfileDTO profile = null;
        // An error response or missing data from the profile service leaves the nickname as an
        // empty string.
        ResponseWrapper<ProfileDTO> profileResponse = this.profileClientService.findProfile(customer.getId());
        if (!profileResponse.isError() && profileResponse.getData() != null) {
            profile = profileResponse.getData();
        }

        // The nickname always comes from the profile name, not from the customer entity.
        CustomerDTO dto = new CustomerDTO().withId(customer.getId()).withName(customer.getName())
                .withLoginName(customer.getLoginName()).withExternalId(customer.getExternalId())
                .withBirthDay(customer.getBirthDay()).withGender(customer.getGender())
                .withTenantAlias(customer.getTenantAlias()).withPhoneNumber(customer.getPhoneNumber())
                .withEmailAddress(customer.getEmailAddress()).withProfile(customer.getAsset()).withActive(customer.isActive())
                .withHidden(customer.isHidden()).withDormant(customer.isDormant())
                .withAudit(AuditDTO.create(customer)).withDeviceType(customer.getDeviceType())
                .withNickname((profile != null) ? profile.getName() : "");

        // When the customer has no asset or its asset fails validateAsset, the profile image
        // stored for the user id is used instead, if it is non-empty.
        if (customer.getAsset() == null || (customer.getAsset() != null && !customer.getAsset().validateAsset())) {
            final String profileImage = UserServiceHelper.findProfileImageByUserId(customer.getId());
            if (StringUtils.isNotEmpty(profileImage)) {
                dto.withProfile(AttachAsset.create(profileImage));
            }
        }

        return dto;
    }

    /**
     * Extends the summary DTO with password-change status, attributes, role aliases and login
     * statistics; used for the detail view and the post-update hook.
     */
    protected CustomerDTO buildDetails(final Customer customer) {
        CustomerDTO dto = build(customer);
        // Whether a password change is required is computed against the configured password expiry
        // days.
        dto.withPasswordChangeRequired(customer.isPasswordChangeRequired(CustomerSettings.getSettings().getPasswordExpireDays()));

        // Requests up to 10000 attributes on a single page; the Hibernate branch honours that
        // size, while the repository branch returns all of them.
        ResponseListData<AttributeDTO, AttributeSearchForm> attributes = this.getCustomerAttributes(customer.getId(),
                (AttributeSearchForm) new AttributeSearchForm().withParentId(customer.getId()).withPageSize(10000));
        if (!attributes.isError() && attributes.hasBody()) {
            for (AttributeDTO attr : attributes.getData()) {
                dto.addCustomerAttribute(attr);
            }
        }

        // Role aliases are read from the customer's role links, not from the customer entity.
        final List<CustomerRoleXref> xrefs = this.customerService.getCustomerRoleXrefs(customer.getId());
        for (CustomerRoleXref xref : CollectionUtils.emptyIfNull(xrefs)) {
            dto.addRole(xref.getCustomerRole().getAlias());
        }

        dto.withLastPasswordChangedAt(customer.getLastPasswordModifiedAt())
                .withLastLoggedIn(customer.getLastLoggedIn())
                .withFailedLoginCount(customer.getFailedLoginCount());

        return dto;
    }


    /**
     * Converts a customer contract; a null contract gives an empty DTO instead of an error.
     */
    protected CustomerContractDTO build(final CustomerContract contract) {
        if (contract == null) {
            return new CustomerContractDTO();
        }

        CustomerContractDTO dto = new CustomerContractDTO().withId(contract.getId()).withContractAlias(contract.getContractAlias())
                .withAgree(contract.isAgree()).withCustomerId(contract.getCustomer().getId()).withAudit(contract.getAudit());

        // An agree date is set only for agreed contracts: the createdAt of the first history entry
        // when histories exist, otherwise the contract's own createdAt.
        if (contract.isAgree()) {
            if (CollectionUtils.isEmpty(contract.getCustomerContractHistories())) {
                dto.setAgreeDate(contract.getCreatedAt());
            } else {
                dto.setAgreeDate(contract.getCustomerContractHistories().get(0).getCreatedAt());
            }
        }

        return dto;
    }
}
