/*
 * Admin-side customer creation form that adds an external service ID, a birth-day string and a
 * gender to the fields inherited from UserCreateForm. Each field can be set through a plain void
 * setter or through a chainable with-method that assigns the value and returns the same instance.
 */
package io.lanrara.customer.data;

import io.lanrara.common.documentation.RestDataField;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.security.auth.service.extension.data.UserCreateForm;
import io.lanrara.customer.service.type.GenderType;

@AdminEntity(name = "AdminCustomerCreateForm")
public class AdminCustomerCreateForm extends UserCreateForm<AdminCustomerCreateForm> {
    @RestDataField(name = "외부 서비스 ID", description = "외부 서비스 ID", example = "C1231456")
    private String externalId;
    /**
     * Stored as a plain String in eight-digit year-month-day form per the example; this class does
     * no format check.
     */
    @RestDataField(name = "생일", description = "생년월일", example = "19990101")
    private String birthDay;
    @RestDataField(name = "성별", description = "성별", example = "MALE")
    private GenderType gender;

    /**
     * Returns this rather than a copy, so a chained call changes the form it was called on.
     */
    public AdminCustomerCreateForm withExternalId(String externalId) {
        this.externalId = externalId;
        return this;
    }

    public AdminCustomerCreateForm withBirthDay(String birthDay) {
        this.birthDay = birthDay;
        return this;
    }

    public AdminCustomerCreateForm withGender(GenderType gender) {
        this.gender = gender;
        return this;
    }

    public String getExternalId() {
        return externalId;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public GenderType getGender() {
        return gender;
    }

    public void setExternalId(final String externalId) {
        this.externalId = externalId;
    }

    public void setBirthDay(final String birthDay) {
        this.birthDay = birthDay;
    }

    public void setGender(final GenderType gender) {
        this.gender = gender;
    }
}
