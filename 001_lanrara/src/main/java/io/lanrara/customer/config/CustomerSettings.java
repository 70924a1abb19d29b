package io.lanrara.customer.config;

import io.lanrara.common.configuration.ApplicationContextHolder;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * 이름 : CustomerSettings.java, 설명 : 사용자 기본 정보 등록 설정 <br>
 *
 */
@Configuration
@ConfigurationProperties(prefix = "platform.config.customer")
public class CustomerSettings {

    private static CustomerSettings settings;

    private Boolean passwordExpireEnabled = true;

    private Long passwordExpireDays = 90L;

    public static final CustomerSettings getSettings() {
        if (settings == null) settings = ApplicationContextHolder.getBean(CustomerSettings.class);
        return settings;
    }

    public Boolean getPasswordExpireEnabled() {
        return passwordExpireEnabled;
    }

    public Long getPasswordExpireDays() {
        return passwordExpireDays;
    }

    public void setPasswordExpireEnabled(final Boolean passwordExpireEnabled) {
        this.passwordExpireEnabled = passwordExpireEnabled;
    }

    public void setPasswordExpireDays(final Long passwordExpireDays) {
        this.passwordExpireDays = passwordExpireDays;
    }
}
