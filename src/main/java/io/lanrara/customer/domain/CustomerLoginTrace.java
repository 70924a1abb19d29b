/*
 * Records one login attempt per row: the user key, the client IP, whether it succeeded, and a
 * running count of failures since the last success. Rows are built through the static factories,
 * which chain the with-methods and take the IP from whatever RequestUtil.getClientIp() returns
 * when the row is created. fail() builds the next row from the previous one and leaves the
 * previous row unchanged. Rows are cached in the shared "customer-entity" region with nonstrict
 * read-write.
 */
package io.lanrara.customer.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.util.RequestUtil;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import org.apache.commons.lang3.BooleanUtils;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Table(name = "T_CUSTOMER_LOGIN_TRACE")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "customer-entity")
@Description(name = "고객 로그인 이력", comment = "고객 로그인 시도에 따른 결과를 저장한다.")
public class CustomerLoginTrace implements EssentialEntity<CustomerLoginTrace> {
	@Id
	@IdGenerator
	protected Long id;

	@Column(name = "USER_ID")
	@IndexField
	@Description(name = "User ID", comment = "시스템에서 사용하는 유저의 유니크 키")
	protected String userId;

	@Column(name = "IP_ADDRESS")
	@Description(name = "IP 주소", comment = "로그인 시도한 IP 주소")
	protected String ipAddress;

	@Column(name = "IS_SUCCESS")
	@Description(name = "성공 여부", comment = "로그인 성공 여부")
	protected Boolean success;

	@Column(name = "FAILED_COUNT")
	@Description(name = "로그인 실패 횟수", comment = "로그인에 실패한 카운트 수. 해당 카운트는 로그인 성공시 다시 0 으로 초기화 된다.")
	protected Integer failedCount = 0;

	public boolean isSuccess() {
		// A null success reads as false, so a row whose result was never set counts as a failure
		// here.
		return BooleanUtils.toBoolean(success);
	}

	public CustomerLoginTrace withUserId(String userId) {
		this.userId = userId;
		return this;
	}

	public CustomerLoginTrace withIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
		return this;
	}

	public CustomerLoginTrace withSuccess(Boolean success) {
		this.success = success;
		return this;
	}

	public CustomerLoginTrace withFailedCount(Integer failedCount) {
		this.failedCount = failedCount;
		return this;
	}

	/**
	 * A successful attempt always resets the failure count to 0.
	 */
	public static CustomerLoginTrace success(String customerId) {
		return create(customerId, true, 0);
	}

	/**
	 * Each with-method sets one field and returns this, so the chain order does not change the
	 * result.
	 */
	public static CustomerLoginTrace create(String userId, boolean success, int failedCount) {
		return new CustomerLoginTrace()
				.withUserId(userId)
				.withSuccess(success)
				.withFailedCount(failedCount)
				.withIpAddress(RequestUtil.getClientIp());
	}

	public CustomerLoginTrace fail() {
		// Derives the next failure row: after a successful row the count restarts at 1; after a
		// failed row with count 2 the new row gets 3. The result is a new, unsaved instance.
		return CustomerLoginTrace.create(getUserId(), false, BooleanUtils.toBoolean(success) ? 1 : getFailedCount() + 1);
	}

	@Override
	public Long getId() {
		return id;
	}

	public String getUserId() {
		return userId;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public Boolean getSuccess() {
		return success;
	}

	public Integer getFailedCount() {
		return failedCount;
	}

	public void setId(final Long id) {
		this.id = id;
	}

	public void setUserId(final String userId) {
		this.userId = userId;
	}

	public void setIpAddress(final String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public void setSuccess(final Boolean success) {
		this.success = success;
	}

	public void setFailedCount(final Integer failedCount) {
		this.failedCount = failedCount;
	}
}
