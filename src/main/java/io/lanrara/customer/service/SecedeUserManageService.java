/*
 * Declares the operations offered on seceded-user records: paged search, single view, single and
 * bulk creation, and purging past personal information up to a date passed as a string. It also
 * builds an export whose result is a string. Every method returns a response wrapper rather than a
 * bare value.
 */
package io.lanrara.customer.service;

import io.lanrara.common.web.request.data.DataExportRequest;
import io.lanrara.common.web.response.ResponseData;
import io.lanrara.common.web.response.ResponseListData;
import io.lanrara.customer.data.SecedeUserCreateForm;
import io.lanrara.customer.data.SecedeUserDTO;
import io.lanrara.customer.data.SecedeUserMultiForm;
import io.lanrara.customer.data.SecedeUserSearchForm;

public interface SecedeUserManageService {

    ResponseListData<SecedeUserDTO, SecedeUserSearchForm> searchSecedeUsers(SecedeUserSearchForm searchForm);

    ResponseData<SecedeUserDTO> viewSecedeUser(Long id);

    ResponseData<Boolean> createSecedeUser(SecedeUserCreateForm form);

    ResponseData<Boolean> createSecedeUsers(SecedeUserMultiForm form);

    ResponseData<Boolean> removePastIndividualInformation(String dateUntil);

    ResponseData<String> createSecedeUserExportDataAndGetAssetUrl(DataExportRequest request);

}
