/*
 * Holds a batch of secede requests as a list of per-customer forms, filled either by swapping in a
 * whole list with withData or by appending one form at a time with addData. validate must run
 * before the batch is used: it rejects a null or empty list, then hands each entry to its own
 * validate.
 */
package io.lanrara.customer.data;

import io.lanrara.common.documentation.RestData;
import io.lanrara.common.documentation.RestDataField;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.customer.service.exception.CustomerServiceErrorType;
import io.lanrara.customer.service.exception.CustomerServiceException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.apache.commons.collections4.CollectionUtils;

@RestData(name = "회원 탈퇴", description = "회원 탈퇴 요청 정보")
@AdminEntity(name = "SecedeUserMultiForm")
@AllArgsConstructor
@NoArgsConstructor
@Data
public class SecedeUserMultiForm implements Serializable {
    @RestDataField(
        name = "회원 탈퇴 정보",
        description = "현재는 customerId 만을 넣게 되어 있지만, 회원 탈퇴시 입력 받을 항목이나 로직이 필요할 경우 필드가 추가될 수 있다.",
        example = "{\n" +
            "  \"data\": [\n" +
            "   {\n" +
            "     \"customerId\": \"fake_data\"\n" +
            "     },\n" +
            "   {\n" +
            "     \"customerId\": \"fake_data\"\n" +
            "     }\n" +
            "  ]\n" +
            "}"
    )
    private List<SecedeUserCreateForm> data = new ArrayList<>();

    /**
     * Replaces the list reference itself, so later addData calls append to the caller's list; a
     * null or unmodifiable list makes addData throw.
     */
    public SecedeUserMultiForm withData(List<SecedeUserCreateForm> data) {
        this.data = data;
        return this;
    }

    public SecedeUserMultiForm addData(SecedeUserCreateForm secedeUserCreateForm) {
        this.data.add(secedeUserCreateForm);
        return this;
    }

    public void validate() throws Exception {
        // CollectionUtils.isEmpty is true for both null and size zero, so a withData(null) batch
        // fails here with CUSTOMER_ID_NOT_FOUND rather than with a NullPointerException in the
        // loop.
        if (CollectionUtils.isEmpty(this.data)) {
            throw new CustomerServiceException(CustomerServiceErrorType.CUSTOMER_ID_NOT_FOUND);
        }

        // Entries are checked in list order, and the first exception thrown by an entry stops the
        // loop and propagates.
        for (SecedeUserCreateForm secedeUserCreateForm : this.data) {
            secedeUserCreateForm.validate();
        }
    }
}
