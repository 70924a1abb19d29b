package io.lanrara.common.jpa.multitenant;


import org.springframework.data.jpa.repository.support.JpaRepositoryFactoryBean;
import org.springframework.data.repository.Repository;

/**
 * Factory of the service's JPA repositories. The service keeps all tenants in one database (entities carry their
 * tenant alias), so the repositories are the plain Spring Data JPA ones.
 */
public class MultiTenantJpaRepositoryFactoryBean<T extends Repository<S, ID>, S, ID>
        extends JpaRepositoryFactoryBean<T, S, ID> {

    /**
     * Passes the repository interface to the parent and adds no behaviour, so repositories act as
     * plain Spring Data JPA ones.
     */
    public MultiTenantJpaRepositoryFactoryBean(Class<? extends T> repositoryInterface) {
        super(repositoryInterface);
    }
}
