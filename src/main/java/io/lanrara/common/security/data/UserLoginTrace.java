/*
 * Base for stored login-attempt records. Subclasses supply their own type as T, and each withXxx
 * setter returns this cast to T so calls chain in the subclass type, e.g. new
 * X().withUserId(u).withSuccess(false). Every new instance starts with failedCount 0 and a Created
 * holder stamped with the current time. The creation time is therefore fixed when the object is
 * built, not when it is saved.
 */
package io.lanrara.common.security.data;

import java.io.Serializable;
import java.time.LocalDateTime;

import com.querydsl.core.annotations.QueryTransient;

import org.apache.commons.lang3.BooleanUtils;
import org.springframework.data.annotation.Id;

/**
 * 사용자 로그인 시도 이력의 공통 항목 (문서 저장소용 로그인 이력의 상위 클래스).
 * 생성 일시는 created.createdAt 에 저장된다.
 *
 * @param <T> 하위 타입 (withXxx 가 돌려주는 타입)
 */
public abstract class UserLoginTrace<T extends UserLoginTrace<T>> implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    protected String id;

    protected String userId;

    protected String ipAddress;

    protected Boolean success;

    /**
     * Defaults to 0 rather than null, so a fresh record reads as zero failures until
     * withFailedCount or setFailedCount changes it.
     */
    protected Integer failedCount = 0;

    @QueryTransient
    protected Created created = new Created();

    public boolean isSuccess() {
        // BooleanUtils.toBoolean turns a null success into false, so an unset outcome reads as a
        // failed attempt.
        return BooleanUtils.toBoolean(success);
    }

    @QueryTransient
    public LocalDateTime getCreatedAt() {
        // Returns null instead of throwing when setCreated(null) has cleared the holder.
        return created == null ? null : created.getCreatedAt();
    }

    @SuppressWarnings("unchecked")
    public T withUserId(String userId) {
        this.userId = userId;
        // The unchecked cast holds only when a subclass declares itself as T.
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T withIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T withSuccess(Boolean success) {
        this.success = success;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T withFailedCount(Integer failedCount) {
        this.failedCount = failedCount;
        return (T) this;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public Integer getFailedCount() {
        return failedCount;
    }

    public void setFailedCount(Integer failedCount) {
        this.failedCount = failedCount;
    }

    public Created getCreated() {
        return created;
    }

    public void setCreated(Created created) {
        this.created = created;
    }

    /**
     * 생성 정보
     */
    public static class Created implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Set to the time the holder is constructed; setCreatedAt overwrites it.
         */
        private LocalDateTime createdAt = LocalDateTime.now();

        @QueryTransient
    public LocalDateTime getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(LocalDateTime createdAt) {
            this.createdAt = createdAt;
        }
    }
}
