/*
 * Wraps SecedeUserService for callers that expect response wrappers. Each method calls the
 * service, converts entities to SecedeUserDTO through build, and hands any exception to the error
 * side of the wrapper instead of throwing. The export method reuses searchSecedeUsers page by page
 * and writes the rows into an in-memory xlsx workbook with fastexcel. It then copies the bytes to
 * a temporary file, uploads that file with AssetUploadHelper and returns the uploaded file name.
 */
package io.lanrara.customer.service;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.web.request.data.DataExportRequest;
import io.lanrara.common.web.response.ResponseData;
import io.lanrara.common.web.response.ResponseHelper;
import io.lanrara.common.web.response.ResponseListData;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.customer.data.SecedeUserCreateForm;
import io.lanrara.customer.data.SecedeUserDTO;
import io.lanrara.customer.data.SecedeUserMultiForm;
import io.lanrara.customer.data.SecedeUserSearchForm;
import io.lanrara.customer.domain.SecedeUser;
import io.lanrara.customer.service.exception.CustomerServiceException;
import io.lanrara.customer.service.exception.SecedeUserErrorType;
import io.lanrara.customer.service.exception.SecedeUserException;
import io.lanrara.endpoint.asset.AssetUploadHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.dhatim.fastexcel.BorderSide;
import org.dhatim.fastexcel.BorderStyle;
import org.dhatim.fastexcel.Workbook;
import org.dhatim.fastexcel.Worksheet;
import org.joda.time.LocalDateTime;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;

@Service("rcmSecedeUserManageService")
public class SecedeUserManageServiceImpl implements SecedeUserManageService {

    protected final SecedeUserService service;

    public SecedeUserManageServiceImpl(SecedeUserService service) {
        this.service = service;
    }

    @Override
    public ResponseListData<SecedeUserDTO, SecedeUserSearchForm> searchSecedeUsers(SecedeUserSearchForm searchForm) {
        ResponseListWrapper<SecedeUserDTO, SecedeUserSearchForm> listWrapper = new ResponseListWrapper(searchForm);
        // Any failure from the search is stored as an ErrorDTO on the wrapper. The export method
        // below checks isError on this result to stop when that happens.
        try {
            Page<SecedeUser> users = service.getSecedeUsers(searchForm);
            listWrapper.setTotalCount(users.getTotalElements());
            listWrapper.setTotalPage(users.getTotalPages());
            // emptyIfNull turns a null content list into an empty one, so no items are added.
            for (SecedeUser user : CollectionUtils.emptyIfNull(users.getContent())) {
                listWrapper.addListItem(build(user));
            }
        } catch (Exception e) {
            listWrapper.setError(new ErrorDTO(e));
        }
        return ResponseHelper.resultList(listWrapper);
    }

    protected SecedeUserDTO build(SecedeUser user) {
        return new SecedeUserDTO()
                .withCustomerId(user.getCustomerId())
                .withLoginName(user.getLoginName())
                .withContent(user.getContent())
                .withCreatedAt(user.getCreatedAt())
                .withCreatedBy(user.getCreatedBy())
                .withId(user.getId());
    }

    @Override
    public ResponseData<SecedeUserDTO> viewSecedeUser(Long id) {
        try {
            Optional<SecedeUser> optional = service.findSecedeUserById(id);
            // A missing ID is raised as NOT_FOUND and handled by the same catch, so it comes back
            // through ResponseHelper.result like any other exception.
            if (optional.isEmpty()) {
                throw new SecedeUserException(SecedeUserErrorType.NOT_FOUND);
            }
            return ResponseHelper.result(build(optional.get()));
        } catch (Exception e) {
            return ResponseHelper.result(e);
        }
    }

    @Override
    public ResponseData<Boolean> createSecedeUser(SecedeUserCreateForm form) {
        try {
            SecedeUser user = SecedeUser.create(form);
            user = service.save(user);
            return ResponseHelper.result(true);
        } catch (Exception e) {
            return ResponseHelper.result(e);
        }
    }

    @Override
    public ResponseData<Boolean> createSecedeUsers(SecedeUserMultiForm form) {
        try {
            // Validation runs before any entity is built, so a form that fails validation saves
            // nothing.
            form.validate();
            List<SecedeUser> users = new ArrayList<>();
            for (SecedeUserCreateForm f : form.getData()) {
                SecedeUser user = SecedeUser.create(f);
                users.add(user);
            }
            // All users are built first and then handed to saveAll in one call.
            service.saveAll(users);
            return ResponseHelper.result(true);
        } catch (Exception e) {
            return ResponseHelper.result(e);
        }
    }

    @Override
    public ResponseData<Boolean> removePastIndividualInformation(String dateUntil) {
        try {
            service.removePastIndividualInformation(dateUntil);
            return ResponseHelper.result(true);
        } catch (Exception e) {
            return ResponseHelper.result(e);
        }
    }

    @Override
    public ResponseData<String> createSecedeUserExportDataAndGetAssetUrl(DataExportRequest request) {
        // The cast sits outside the try, so a request carrying any other form type throws
        // ClassCastException to the caller instead of returning an error response.
        SecedeUserSearchForm searchForm = (SecedeUserSearchForm) request.getSearchForm();
        LinkedHashMap<String, String> properties = request.getProperties();
        try {
            // Keys give the property for each column and values give the header text.
            // LinkedHashMap keeps insertion order, so column k holds the k-th key; for example,
            // with keys id then loginName, loginName lands in column 1.
            List<String> propertyNames = new ArrayList<>(properties.keySet());
            List<String> names = new ArrayList<>(properties.values());
            String fileName = "export-secede-user-" + LocalDateTime.now();
            try (ByteArrayOutputStream os = new ByteArrayOutputStream()) {
                Workbook wb = new Workbook(os, fileName, "1.0");
                Worksheet ws = wb.newWorksheet(LocalDate.now().toString());
                // Styles the header row, spanning columns 0 to propertyNames.size() - 1.
                ws.range(0, 0, 0, propertyNames.size() - 1).style()
                        .horizontalAlignment("center").bold()
                        .borderColor("000000").borderStyle(BorderSide.DIAGONAL, BorderStyle.THICK).shadeRows("555555", 1)
                        .fontColor("FFFFFF").set();
                ws.rowHeight(0, 24.0);
                int i = 0;
                // Writes the header cells into row 0 in map order and sets each column width to
                // 10.
                for (String name : names) {
                    int number = i++;
                    ws.value(0, number, name);
                    ws.width(number, 10.0);
                }
                int page = 0;
                int rowNumber = 1;
                // Fetches pages 0, 1, 2 and so on through searchSecedeUsers, changing the page on
                // the caller's form, until a page comes back empty. Data rows start at row 1 below
                // the header, and rowNumber keeps counting across pages.
                while (true) {
                    searchForm.setPage(page++);
                    ResponseListData<SecedeUserDTO, SecedeUserSearchForm> response = searchSecedeUsers(searchForm);
                    // A search error is rethrown as CustomerServiceException, so the outer catch
                    // returns it before any file is uploaded.
                    if (response.isError()) {
                        throw new CustomerServiceException(response.getError());
                    }
                    if (CollectionUtils.isEmpty(response.getData())) {
                        break;
                    }
                    for (SecedeUserDTO dto : response.getData()) {
                        // Only requested properties are written, each into its key's column. A key
                        // other than these six gets a header but no data.
                        if (properties.containsKey("id")) {
                            ws.value(rowNumber, propertyNames.indexOf("id"), dto.getId());
                        }
                        if (properties.containsKey("customerId")) {
                            ws.value(rowNumber, propertyNames.indexOf("customerId"), dto.getCustomerId());
                        }
                        if (properties.containsKey("loginName")) {
                            ws.value(rowNumber, propertyNames.indexOf("loginName"), dto.getLoginName());
                        }
                        if (properties.containsKey("content")) {
                            ws.value(rowNumber, propertyNames.indexOf("content"), dto.getContent());
                        }
                        if (properties.containsKey("createdAt")) {
                            // Creation time is written as formatted text, not as a date cell.
                            ws.value(rowNumber, propertyNames.indexOf("createdAt"), LocalDateTimeUtil.format(dto.getCreatedAt(), "yyyy-MM-dd HH:mm:ss"));
                        }
                        if (properties.containsKey("createdBy")) {
                            ws.value(rowNumber, propertyNames.indexOf("createdBy"), dto.getCreatedBy());
                        }
                        rowNumber++;
                    }
                }
                // finish completes the workbook in the byte stream, so it must come before the
                // bytes are copied out.
                wb.finish();
                InputStream is = new ByteArrayInputStream(os.toByteArray());
                // The upload helper takes a File, so the bytes pass through a temp file named
                // after the export. That file is deleted in finally whether or not the upload
                // succeeds.
                Path path = Files.createTempFile(fileName, ".xlsx");
                try {
                    FileUtils.copyInputStreamToFile(is, path.toFile());
                    String uploadFileName = AssetUploadHelper.uploadAsset(path.toFile());
                    return ResponseHelper.result(uploadFileName);
                } finally {
                    Files.deleteIfExists(path);
                }
            } catch (Exception e) {
                throw e;
            }
        } catch (Exception e) {
            return ResponseHelper.result(e);
        }
    }

}
