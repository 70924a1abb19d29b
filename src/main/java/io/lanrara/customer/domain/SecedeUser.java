/*
 * JPA entity kept when a customer withdraws: their customer id, login name, the reason as content
 * through ContentOnly, and a personal code stored encrypted. create validates a form, fills in
 * whichever of customer id or login name is missing by loading the stored user through
 * UserServiceHelper, and builds the record. The personal code passes through EncryptionService on
 * every write and read, so the field holds ciphertext and callers only see plaintext through the
 * getter.
 */
package io.lanrara.customer.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.jpa.domain.template.ContentOnly;
import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.security.service.EncryptionService;
import io.lanrara.common.user.domain.User;
import io.lanrara.common.user.service.UserServiceHelper;
import io.lanrara.customer.data.SecedeUserCreateForm;
import io.lanrara.customer.service.exception.SecedeUserException;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Table(name = "T_SECEDE_USER")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "customer-entity")
@Description(
		name = "탈퇴 회원 정보",
		comment = "고객이 탈퇴할 경우 관리되는 정보. 고객의 ID, 로그인 아이디, 탈퇴에 대한 사유 및 본인인증을 사용하였다면 CI/DI 정보를 저장한다." +
				" 저장된 정보는 시스템에서 정의한 기간이 지나게 되면 배치를 통해 삭제처리 한다. RemoveSecedeUserInformationJob 참고")
public class SecedeUser implements EssentialEntity<SecedeUser>, ContentOnly<SecedeUser> {
	@Id
	@IdGenerator
	protected Long id;

	/**
	 * Unique, so each customer id can have only one withdrawal record; login name and personal
	 * code below are unique in the same way.
	 */
	@Column(name = "CUSTOMER_ID", unique = true)
	@IndexField
	@Description(name = "고객 ID", comment = "고객 ID. 시스템에서 사용하는 유니크 키")
	protected String customerId;

	@Column(name = "LOGIN_NAME", unique = true)
	@IndexField
	@Description(name = "로그인 ID", comment = "로그인 ID")
	protected String loginName;

	/**
	 * Holds the encrypted form written by setPersonalCode, not the plain code.
	 */
	@Column(name = "PERSONAL_CODE", unique = true, length = 500)
	@IndexField
	@Description(name = "CI/DI", comment = "본인인증 CI/DI")
	protected String personalCode;

	/**
	 * Protected so that callers other than JPA go through create.
	 */
	protected SecedeUser() {
	}

	/**
	 * Decrypts on every call; the stored field stays encrypted.
	 */
	public String getPersonalCode() {
		return EncryptionService.getDecrypt(personalCode);
	}

	public void setPersonalCode(String personalCode) {
		this.personalCode = EncryptionService.getEncrypt(personalCode);
	}

	/**
	 * The form is validated before any user lookup is made.
	 */
	public static SecedeUser create(SecedeUserCreateForm form) throws SecedeUserException {
		form.validate();
		String customerId = form.getCustomerId();
		String loginName = form.getLoginName();
		String personalCode = form.getPersonalCode();

		// A non-empty customer id wins: it is kept and the login name is replaced by the stored
		// user's, even if the form gave one. Otherwise the lookup goes by login name and the id
		// comes from that user, e.g. an empty id with login "abc" takes the id of the user whose
		// login is "abc".
		if (StringUtils.isNotEmpty(form.getCustomerId())) {
			User oldUser = UserServiceHelper.getUserData(form.getCustomerId());
			loginName = oldUser.getLoginName();
		} else {
			User oldUser = UserServiceHelper.getUserDataByLoginName(form.getLoginName());
			customerId = oldUser.getId();
		}

		// All values go through the setters, so the personal code, including the customer-id
		// fallback, ends up encrypted.
		SecedeUser secedeUser = new SecedeUser();
		secedeUser.setCustomerId(customerId);
		secedeUser.setContent(form.getContent());
		secedeUser.setLoginName(loginName);
		// personalCode 값이 없을 경우 customerId 와 동일하게 처리한다.
		secedeUser.setPersonalCode(StringUtils.isBlank(personalCode) ? customerId : personalCode);

		return secedeUser;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof SecedeUser that)) return false;
		// Compares id and customer id, so two unsaved records with null ids and the same customer
		// id are equal.
		return Objects.equals(getId(), that.getId()) && Objects.equals(customerId, that.customerId);
	}

	@Override
	public int hashCode() {
		return Objects.hash(getId(), getCustomerId());
	}

	@Override
	public String toString() {
		// Login name and personal code are left out of the output.
		return new ToStringBuilder(this)
				.append("id", id)
				.append("customerId", customerId)
				.append("content", getContent())
				.append("audit", getAudit())
				.toString();
	}

	@Override
	public Long getId() {
		return id;
	}

	public String getCustomerId() {
		return customerId;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setId(final Long id) {
		this.id = id;
	}

	public void setCustomerId(final String customerId) {
		this.customerId = customerId;
	}

	public void setLoginName(final String loginName) {
		this.loginName = loginName;
	}
}
