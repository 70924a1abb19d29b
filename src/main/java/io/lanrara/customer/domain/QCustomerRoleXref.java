/*
 * Typed Querydsl paths for CustomerRoleXref, a link row holding an id, a customer and a customer
 * role. Both association paths follow the same rule: the constructor builds them when the init set
 * names them, and otherwise their accessor creates them on the first call and then reuses them.
 */
package io.lanrara.customer.domain;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;

/**
 * QCustomerRoleXref is a Querydsl query type for CustomerRoleXref
 */
public class QCustomerRoleXref extends EntityPathBase<CustomerRoleXref> {

    private static final long serialVersionUID = 150955140L;

    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QCustomerRoleXref customerRoleXref = new QCustomerRoleXref("customerRoleXref");

    protected QCustomer customer;

    protected QCustomerRole customerRole;

    public final NumberPath<Long> id = createNumber("id", Long.class);

    public QCustomerRoleXref(String variable) {
        this(CustomerRoleXref.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QCustomerRoleXref(Path<? extends CustomerRoleXref> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QCustomerRoleXref(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QCustomerRoleXref(PathMetadata metadata, PathInits inits) {
        this(CustomerRoleXref.class, metadata, inits);
    }

    public QCustomerRoleXref(Class<? extends CustomerRoleXref> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        this.customer = inits.isInitialized("customer") ? new QCustomer(forProperty("customer"), inits.get("customer")) : null;
        // Unlike customer, the role path gets no nested init set, so how deep it builds its own
        // paths is left to its single-argument constructor.
        this.customerRole = inits.isInitialized("customerRole") ? new QCustomerRole(forProperty("customerRole")) : null;
    }

    public QCustomer customer() {
        if (customer == null) {
            customer = new QCustomer(forProperty("customer"));
        }
        return customer;
    }

    /**
     * Lazily creates the role path under the property "customerRole" of this link path.
     */
    public QCustomerRole customerRole() {
        if (customerRole == null) {
            customerRole = new QCustomerRole(forProperty("customerRole"));
        }
        return customerRole;
    }

}
