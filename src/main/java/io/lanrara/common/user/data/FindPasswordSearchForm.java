/*
 * Adds five account-search criteria to DefaultSearchForm. All five are nullable strings with no
 * trimming or validation, so blank or null values pass through unchanged to whatever reads the
 * form.
 */
package io.lanrara.common.user.data;

import io.lanrara.common.web.request.data.DefaultSearchForm;

/**
 * 계정 찾기(아이디/비밀번호 찾기) 조회 조건.
 * 각 필드는 고객의 같은 이름의 속성과 비교된다 (firstName/lastName 은 name.firstName/name.lastName).
 */
public class FindPasswordSearchForm extends DefaultSearchForm {

    /**
     * Protected rather than private, so subclasses can read and adjust the criteria directly.
     */
    protected String loginName;
    protected String firstName;
    protected String lastName;
    protected String emailAddress;
    protected String phoneNumber;

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
