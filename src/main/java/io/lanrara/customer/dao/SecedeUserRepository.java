/*
 * Repository for seceded-user records. It offers lookups by login name and personal code, plus a
 * native bulk update that scrubs personal data once a record is older than a cutoff.
 */
package io.lanrara.customer.dao;

import io.lanrara.common.search.data.SimpleSearchRepository;
import io.lanrara.customer.domain.SecedeUser;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;

public interface SecedeUserRepository extends SimpleSearchRepository<SecedeUser, Long> {
    /**
     * Derived query that returns null when no login name matches.
     */
    SecedeUser getSecedeUserByLoginName(String loginName);

    /**
     * A native multi-table update, so the caller must run it inside a transaction. dateUntil is
     * compared as text with the first ten characters of DATE_CREATED, so it must use the same
     * leading format. Rows already prefixed DELETED_TIME_LIMIT are skipped, so running it again
     * leaves them untouched.
     */
    @Modifying
    @Query(value = "update T_SECEDE_USER s, T_CUSTOMER c " +
            "   set s.PERSONAL_CODE = concat('DELETED_TIME_LIMIT_', s.CUSTOMER_ID), s.LOGIN_NAME = concat('seceded-user_', s.LOGIN_NAME), c.EMAIL_ADDRESS = null, c.BIRTH_DAY = null, c.GENDER = null, c.FIRST_NAME = null, c.LAST_NAME = null, c.PHONE_NUMBER = null " +
            " where s.CUSTOMER_ID = c.CUSTOMER_ID " +
            "   and c.IS_ARCHIVED = true" +
            "   and substring(s.DATE_CREATED, 1, 10) < :dateUntil" +
            " and (s.PERSONAL_CODE is null or s.PERSONAL_CODE not like 'DELETED_TIME_LIMIT%')", nativeQuery = true)
    void removePastIndividualInformation(String dateUntil);

    SecedeUser getSecedeUserByPersonalCode(String personalCode);
}
