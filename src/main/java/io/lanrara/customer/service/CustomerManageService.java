package io.lanrara.customer.service;

import io.lanrara.common.jpa.domain.data.AttributeDTO;
import io.lanrara.common.jpa.domain.data.AttributeDeleteForm;
import io.lanrara.common.jpa.domain.data.AttributeSearchForm;
import io.lanrara.common.presentation.component.EntityModifyForm;
import io.lanrara.common.user.data.FindPasswordResponse;
import io.lanrara.common.user.data.FindPasswordSearchForm;
import io.lanrara.common.util.data.MultipleIdForm;
import io.lanrara.common.web.request.data.DataExportRequest;
import io.lanrara.common.web.request.data.DataImportResult;
import io.lanrara.common.web.request.data.DefaultSearchForm;
import io.lanrara.common.web.response.ResponseData;
import io.lanrara.common.web.response.ResponseListData;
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
import io.lanrara.customer.data.SecedeUserMultiForm;
import io.lanrara.endpoint.customer.data.ContractAgreementSearchForm;

import java.util.List;

/**
 * Customer management operations. Results and failures both travel inside ResponseData or
 * ResponseListData, so callers check isError before reading the data.
 */
public interface CustomerManageService {

    /**
     * Customer 정보를 검색하고 DTO 불러오는 작업
     * @param searchForm
     * @return
     */
    ResponseListData<CustomerDTO, CustomerSearchForm> searchCustomers(CustomerSearchForm searchForm);

    /**
     * Customer Id에 해당하는 사용자를 Detail 정보 가져오는 작업
     * @param customerId
     * @return
     */
    ResponseData<CustomerDTO> getCustomerDTO(String tenantAlias, String customerId);

    /**
     * {@link CustomerUpdateForm}에 입력정보를 검증하고, Customer를 업데이트 하는 작업
     * @param updateForm
     * @return
     */
    ResponseData<Boolean> updateCustomer(CustomerUpdateForm updateForm);

    /**
     * Customer를 탈퇴 처리하는 작업
     * @param secedeForm
     * @return
     */
    ResponseData<Boolean> secedeCustomer(SecedeUserMultiForm secedeForm);

    /**
     * Customer에 매핑된 {@link CustomerAttribute}에 Datatable 호출하는 작업
     * @param customerId
     * @param searchForm
     * @return
     */
    ResponseListData<AttributeDTO, AttributeSearchForm> getCustomerAttributes(String customerId, AttributeSearchForm searchForm);

    /**
     * Customer의 {@link CustomerAttribute} 삭제하는 작업
     * @param customerId
     * @param deleteForm
     * @return
     */
    ResponseData<Boolean> removeCustomerAttributes(String customerId, AttributeDeleteForm deleteForm);

    /**
     * Customer의 {@link CustomerAttribute} 중 AttributeId에 해당하는 값을 AttributeDTO로 불러오는 작업
     * @param customerId
     * @param attributeId
     * @return
     */
    ResponseData<AttributeDTO> findCustomerAttribute(String customerId, Long attributeId);

    /**
     * Customer의 {@link CustomerAttribute}를 추가하는 작업
     * @param customerId
     * @param attributeDTO
     * @return
     */
    ResponseData<Boolean> addCustomerAttribute(String customerId, AttributeDTO attributeDTO);

    /**
     * Customer의 {@link CustomerAttribute}를 업데이트하는 작업
     * @param customerId
     * @param attributeDTO
     * @return
     */
    ResponseData<Boolean> updateCustomerAttribute(String customerId, AttributeDTO attributeDTO);

    /**
     * {@link ContractAgreementForm}의 정보로 Customer와 매핑된 {@link CustomerContract}를 업데이트하는 작업
     * @param customerId
     * @param agreementForm
     * @return
     */
    ResponseData<Boolean> updateCustomerContracts(String customerId, ContractAgreementForm agreementForm);

    /**
     * Customer와 매핑된 {@link CustomerContract}를 가져, {@link ContractAgreementDTO}로 변환하는 작업
     * @param customerId
     * @param searchForm
     * @return
     */
    ResponseData<List<ContractAgreementDTO>> getContractAgreements(String tenantAlias, String customerId, ContractAgreementSearchForm searchForm);

    /**
     * {@link CustomerRole} Roles을 Datatable로 호출하는 작업
     * @param searchForm
     * @return
     */
    ResponseListData<CustomerRoleDTO, DefaultSearchForm> getCustomerRoles(DefaultSearchForm searchForm);

    /**
     * RoleId에 해당하는 {@link CustomerRole}을 CustomerRoleDTO로 변환하는 작업
     * @param roleId
     * @return
     */
    ResponseData<CustomerRoleDTO> findCustomerRole(Long roleId);

    /**
     * CustomerRole를 수정하는 작업
     * @param roleForm
     * @return
     */
    ResponseData<Boolean> updateCustomerRole(CustomerRoleForm roleForm);

    /**
     * CustomerRole를 생성하는 작업
     * @param form
     * @return
     */
    ResponseData<CustomerRoleDTO> createCustomerRole(CustomerRoleForm form);

    /**
     * 관리자가 Customer의 비밀번호 변경하는 작업
     * @param customerId
     * @param password
     * @param secure : 요청자 본인 확인 여부
     * @return
     */
    ResponseData<Boolean> modifyCustomerPassword(String customerId, String password, boolean secure);

    /**
     * 관리자가 Customer의 비밀번호 변경하는 작업
     * @param customerId
     * @param password
     * @param secure : 요청자 본인 확인 여부
     * @param isEncoded : 이미 암호화된 비밀번호 여부
     * @return
     */
    ResponseData<Boolean> modifyCustomerPassword(String customerId, String password, boolean secure, boolean isEncoded);

    /**
     * Searches customers for password recovery. The implementation masks name, email address,
     * phone number and login name in each FindPasswordResponse; only the id is returned unmasked.
     */
    ResponseListData<FindPasswordResponse, FindPasswordSearchForm> findCustomerInformation(FindPasswordSearchForm searchForm);

    /**
     * Writes every customer matched by the request's search form into a CSV file, page by page,
     * uploads it and returns the uploaded file name. Header cells are the property map's values;
     * row cells follow its keys.
     */
    ResponseData<String> createExportDataAndGetAssetUrl(DataExportRequest<CustomerSearchForm> dataExportRequest);

    /**
     * Only creates customers; the updated count stays 0. A login name that already exists, or that
     * repeats within the batch, is counted as failed rather than updated.
     */
    ResponseData<DataImportResult> processImportData(CustomerBulkForm customerBulkForm);

    /**
     * CustomerRole ID에 해당하는 데이터들 삭제하는 로직
     * @param multipleIdForm
     * @return
     */
    ResponseData<Boolean> removeCustomerRoles(MultipleIdForm multipleIdForm);

    /**
     * 비밀번호 만료일자 연장하는 작업 - 관리자용
     * @param customerId
     * @param extendDays
     * @return
     */
    ResponseData<Boolean> extendCustomerPasswordExpireDays(String customerId, Long extendDays);

    /**
     * 사용자를 휴면 처리하는 작업
     * @param customerModifyForm
     * @return
     */
    ResponseData<Boolean> setDormantCustomer(CustomerDormantForm customerModifyForm);

    /**
     * {@link Customer}의 활성화 여부를 업데이트하는 작업
     * @param customerId
     * @param active
     * @return
     */
    ResponseData<Boolean> changeActiveStatus(String customerId, boolean active);

    /**
     * {@link CustomerPersonalCode} 중 같은 '코드타입'과 '값'을 가지고 있는 데이터 여부를 확인하는 작업
     * @param codeType
     * @param value
     * @return
     */
    ResponseData<Boolean> checkDuplicatePersonalCode(String codeType, String value);

    /**
     * {@link CustomerPersonalCode} 중 같은 '코드타입'과 '값'을 가지고 있는 데이터 여부를 확인하여 Customer 반환하는 작업
     * @param codeType
     * @param value
     * @return
     */
    ResponseData<CustomerDTO> findCustomerByPersonalCode(String codeType, String value);

    /**
     * {@link AdminCustomerCreateForm}의 정보로 Customer를 생성하고 반환하는 작업
     * @param customerCreateForm
     * @return
     */
    ResponseData<String> createCustomerByAdmin(AdminCustomerCreateForm customerCreateForm);

    /**
     * 탈퇴 사용자의 과거 개인정보 삭제
     * @param dateUntil
     * @return
     */
    ResponseData<Boolean> removePastIndividualInformationInSecedeUser(String dateUntil);

    /**
     * An unknown external id is reported as CUSTOMER_NOT_FOUND in the response error, not as empty
     * data.
     */
    ResponseData<CustomerDTO> findCustomerByExternalId(String externalId);

    /**
     * Customer List를 기반으로 일괄 변경 작업
     * @param entityModifyForm
     * @return
     */
    ResponseData<Boolean> modifyBatchEntities(EntityModifyForm entityModifyForm);

    /**
     * Returns one page of customers chosen by the form's dormant notification type. A missing type
     * gives DORMANT_NOTIFICATION_TYPE_NOT_FOUND.
     */
    ResponseListData<CustomerDTO, DormantNotificationSearchForm> getDormantCustomers(DormantNotificationSearchForm searchForm);

    /**
     * Returns one page of customer contracts chosen by the form's contract notification type. A
     * missing type gives CONTRACT_NOTIFICATION_TYPE_NOT_FOUND.
     */
    ResponseListData<CustomerContractDTO, ContractNotificationSearchForm> getCustomerContracts(ContractNotificationSearchForm searchForm);

    /**
     * Excel variant of the export. The search form is cast to CustomerSearchForm. Selected item
     * ids, when given, limit the export to those customers.
     */
    ResponseData<String> createCustomerExportDataAndGetAssetUrl(DataExportRequest request);
}
