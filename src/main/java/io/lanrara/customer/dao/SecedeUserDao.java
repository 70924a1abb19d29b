/*
 * Named Spring bean wrapping the seceded-user repository. The protected field is also visible to
 * subclasses, and the getter exposes it to other callers.
 */
package io.lanrara.customer.dao;

import org.springframework.stereotype.Repository;

@Repository("rcmSecedeUserDao")
public class SecedeUserDao {
    protected final SecedeUserRepository repository;
    public SecedeUserDao(SecedeUserRepository repository) {
        this.repository = repository;
    }

    public SecedeUserRepository getRepository() {
        return repository;
    }
}
