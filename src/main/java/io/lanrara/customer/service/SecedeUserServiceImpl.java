/*
 * Implements SecedeUserService over the repository from SecedeUserDao, mostly by delegating
 * directly. The two existence checks are built on the single-record lookups returning null when
 * nothing matches. Saving and the purge run in transactions.
 */
package io.lanrara.customer.service;

import io.lanrara.common.search.data.SimpleSearchContext;
import io.lanrara.common.security.service.EncryptionService;
import io.lanrara.customer.dao.SecedeUserDao;
import io.lanrara.customer.data.SecedeUserSearchForm;
import io.lanrara.customer.domain.SecedeUser;

import java.util.List;
import java.util.Optional;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmSecedeUserService")
public class SecedeUserServiceImpl implements SecedeUserService {

    protected final SecedeUserDao dao;

    public SecedeUserServiceImpl(SecedeUserDao dao) {
        this.dao = dao;
    }

    @Override
    public Page<SecedeUser> getSecedeUsers(SecedeUserSearchForm searchForm) {
        // Only customerId is named as a search field from the form.
        SimpleSearchContext simpleSearchContext =
                new SimpleSearchContext(SecedeUser.class, searchForm, "customerId");
        return dao.getRepository().findAll(simpleSearchContext);
    }

    @Override
    public Optional<SecedeUser> findSecedeUserById(Long id) {
        return dao.getRepository().findById(id);
    }

    @Override
    @Transactional
    public SecedeUser save(SecedeUser secedeUser) {
        return dao.getRepository().save(secedeUser);
    }

    @Override
    @Transactional
    public boolean saveAll(List<SecedeUser> secedeUsers) {
        try {
            // Null or empty input returns false without touching the repository. A repository
            // exception is printed and also gives false.
            if(!CollectionUtils.isNotEmpty(secedeUsers)) {
                return false;
            }
            dao.getRepository().saveAll(secedeUsers);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public SecedeUser getSecedeUserByLoginName(String loginName) {
        return dao.getRepository().getSecedeUserByLoginName(loginName);
    }

    @Override
    public boolean isSecededLoginName(String loginName) {
        // True when the lookup finds any record for this login name.
        return getSecedeUserByLoginName(loginName) != null;
    }

    @Override
    public SecedeUser getSecedeUserByPersonalCode(String personalCode) {
        return dao.getRepository().getSecedeUserByPersonalCode(personalCode);
    }

    @Override
    @Transactional
    public void removePastIndividualInformation(String dateUntil) {
        // The date is passed to the repository as the unparsed string.
        dao.getRepository().removePastIndividualInformation(dateUntil);
    }

    @Override
    public boolean isDuplicatedPersonalCode(String unencodedPersonalCode) {
        // The plain code is encrypted first and the lookup runs on the result. It matches only if
        // stored codes hold the same form that getEncrypt returns for this input.
        String encoded = EncryptionService.getEncrypt(unencodedPersonalCode);
        SecedeUser secedeUser = getSecedeUserByPersonalCode(encoded);
        return secedeUser != null;
    }
}
