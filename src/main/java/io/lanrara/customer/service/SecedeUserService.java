/*
 * Declares persistence operations for seceded-user records. These cover paged search; lookups by
 * ID, login name and personal code; single and bulk save; existence checks for login names and
 * personal codes; and purging past personal information up to a date string.
 */
package io.lanrara.customer.service;

import io.lanrara.customer.data.SecedeUserSearchForm;
import io.lanrara.customer.domain.SecedeUser;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;

public interface SecedeUserService {

    Page<SecedeUser> getSecedeUsers(SecedeUserSearchForm searchForm);

    Optional<SecedeUser> findSecedeUserById(Long id);

    SecedeUser save(SecedeUser secedeUser);

    boolean saveAll(List<SecedeUser> secedeUsers);

    SecedeUser getSecedeUserByLoginName(String loginName);

    boolean isSecededLoginName(String loginName);

    SecedeUser getSecedeUserByPersonalCode(String personalCode);

    void removePastIndividualInformation(String dateUntil);

    boolean isDuplicatedPersonalCode(String unencodedPersonalCode);

}
