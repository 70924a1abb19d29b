/*
 * Typed Querydsl paths for CustomerContract: the agree flag, alias, id, a list of history rows and
 * the owning customer. The customer path is built in the constructor only when the init set covers
 * it, and otherwise on the first call to customer().
 */
package io.lanrara.customer.domain;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.ListPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;
import com.querydsl.core.types.dsl.StringPath;

/**
 * QCustomerContract is a Querydsl query type for CustomerContract
 */
public class QCustomerContract extends EntityPathBase<CustomerContract> {

    private static final long serialVersionUID = -149526811L;

    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QCustomerContract customerContract = new QCustomerContract("customerContract");

    public final BooleanPath agree = createBoolean("agree");

    public final StringPath contractAlias = createString("contractAlias");

    /**
     * May be null after construction; use customer() to read it.
     */
    protected QCustomer customer;

    public final ListPath<CustomerContractHistory, QCustomerContractHistory> customerContractHistories = this.<CustomerContractHistory, QCustomerContractHistory>createList("customerContractHistories", CustomerContractHistory.class, QCustomerContractHistory.class, PathInits.DIRECT2);

    public final NumberPath<Long> id = createNumber("id", Long.class);

    public QCustomerContract(String variable) {
        this(CustomerContract.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QCustomerContract(Path<? extends CustomerContract> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QCustomerContract(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QCustomerContract(PathMetadata metadata, PathInits inits) {
        this(CustomerContract.class, metadata, inits);
    }

    public QCustomerContract(Class<? extends CustomerContract> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // The nested set from inits.get("customer") carries the depth down. new
        // QCustomerContract("c") uses DIRECT2, so its customer gets the one remaining level and
        // builds customer.name, and nothing below that is built eagerly. Bounding the depth this
        // way keeps eager construction finite.
        this.customer = inits.isInitialized("customer") ? new QCustomer(forProperty("customer"), inits.get("customer")) : null;
    }

    /**
     * Built without an explicit init set, so the customer path follows the init rules of its
     * single-argument constructor.
     */
    public QCustomer customer() {
        if (customer == null) {
            customer = new QCustomer(forProperty("customer"));
        }
        return customer;
    }

}
