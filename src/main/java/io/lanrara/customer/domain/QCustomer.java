/*
 * Exposes Customer's columns and associations as typed Querydsl paths: scalar fields, an enum
 * gender, dormancy flag and time, six collection paths (addresses, contracts, personal codes,
 * phones, passwords and role links), a String-keyed attribute map and an embedded name. Every
 * constructor ends in the three-argument one, which asks a PathInits set whether to build the name
 * path at once. When it is not built there, name() creates it on first call.
 */
package io.lanrara.customer.domain;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.ComparablePath;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.ListPath;
import com.querydsl.core.types.dsl.MapPath;
import com.querydsl.core.types.dsl.PathInits;
import com.querydsl.core.types.dsl.SetPath;
import com.querydsl.core.types.dsl.StringPath;

import io.lanrara.common.jpa.domain.embedded.QName;
import io.lanrara.customer.service.type.GenderType;

import java.time.LocalDateTime;

/**
 * QCustomer is a Querydsl query type for Customer
 */
public class QCustomer extends EntityPathBase<Customer> {

    private static final long serialVersionUID = 1170298035L;

    /**
     * Init set used for root variables; DIRECT2 lets nested paths be built eagerly up to two
     * property levels below this one, while deeper ones stay lazy.
     */
    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QCustomer customer = new QCustomer("customer");

    public final StringPath birthDay = createString("birthDay");

    /**
     * Each collection's element query type gets its own DIRECT2 init set instead of inheriting
     * this path's set.
     */
    public final SetPath<CustomerAddress, QCustomerAddress> customerAddresses = this.<CustomerAddress, QCustomerAddress>createSet("customerAddresses", CustomerAddress.class, QCustomerAddress.class, PathInits.DIRECT2);

    /**
     * No init set is passed for the map's value query type.
     */
    public final MapPath<String, CustomerAttribute, QCustomerAttribute> customerAttributes = this.<String, CustomerAttribute, QCustomerAttribute>createMap("customerAttributes", String.class, CustomerAttribute.class, QCustomerAttribute.class);

    public final ListPath<CustomerContract, QCustomerContract> customerContracts = this.<CustomerContract, QCustomerContract>createList("customerContracts", CustomerContract.class, QCustomerContract.class, PathInits.DIRECT2);

    public final ListPath<CustomerPersonalCode, QCustomerPersonalCode> customerPersonalCodes = this.<CustomerPersonalCode, QCustomerPersonalCode>createList("customerPersonalCodes", CustomerPersonalCode.class, QCustomerPersonalCode.class, PathInits.DIRECT2);

    public final SetPath<CustomerPhone, QCustomerPhone> customerPhones = this.<CustomerPhone, QCustomerPhone>createSet("customerPhones", CustomerPhone.class, QCustomerPhone.class, PathInits.DIRECT2);

    public final BooleanPath dormant = createBoolean("dormant");

    public final DateTimePath<LocalDateTime> dormantAt = createDateTime("dormantAt", LocalDateTime.class);

    public final StringPath emailAddress = createString("emailAddress");

    public final ComparablePath<GenderType> gender = createComparable("gender", GenderType.class);

    public final StringPath id = createString("id");

    public final StringPath loginName = createString("loginName");

    /**
     * Protected and non-final because it may still be null after construction; read it through
     * name().
     */
    protected QName name;

    public final ListPath<CustomerPassword, QCustomerPassword> passwords = this.<CustomerPassword, QCustomerPassword>createList("passwords", CustomerPassword.class, QCustomerPassword.class, PathInits.DIRECT2);

    public final StringPath phoneNumber = createString("phoneNumber");

    public final ListPath<CustomerRoleXref, QCustomerRoleXref> roles = this.<CustomerRoleXref, QCustomerRoleXref>createList("roles", CustomerRoleXref.class, QCustomerRoleXref.class, PathInits.DIRECT2);

    public QCustomer(String variable) {
        this(Customer.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QCustomer(Path<? extends Customer> path) {
        // PathInits.getFor picks the init set from where the metadata sits in the path tree, with
        // INITS as the set for the root.
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QCustomer(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QCustomer(PathMetadata metadata, PathInits inits) {
        this(Customer.class, metadata, inits);
    }

    public QCustomer(Class<? extends Customer> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // isInitialized("name") is true under DIRECT2, so new QCustomer("customer") builds the
        // name path here; under a set that leaves out "name" it stays null.
        this.name = inits.isInitialized("name") ? new QName(forProperty("name")) : null;
    }

    /**
     * Returns the embedded name path, creating it on the first call when the constructor skipped
     * it; later calls return that same instance.
     */
    public QName name() {
        if (name == null) {
            name = new QName(forProperty("name"));
        }
        return name;
    }

}
