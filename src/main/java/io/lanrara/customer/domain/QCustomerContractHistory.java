/*
 * Typed Querydsl paths for CustomerContractHistory: id, agree flag, previous contract date-time
 * and the contract the row belongs to, which leads on to the customer. The contract path is built
 * eagerly when the init set allows it and through customerContract() otherwise.
 */
package io.lanrara.customer.domain;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;

import java.time.LocalDateTime;

/**
 * QCustomerContractHistory is a Querydsl query type for CustomerContractHistory
 */
public class QCustomerContractHistory extends EntityPathBase<CustomerContractHistory> {

    private static final long serialVersionUID = 1123056111L;

    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QCustomerContractHistory customerContractHistory = new QCustomerContractHistory("customerContractHistory");

    public final BooleanPath agree = createBoolean("agree");

    /**
     * Null until set by the constructor or by customerContract().
     */
    protected QCustomerContract customerContract;

    public final NumberPath<Long> id = createNumber("id", Long.class);

    public final DateTimePath<LocalDateTime> previousContractDate = createDateTime("previousContractDate", LocalDateTime.class);

    public QCustomerContractHistory(String variable) {
        this(CustomerContractHistory.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QCustomerContractHistory(Path<? extends CustomerContractHistory> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QCustomerContractHistory(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QCustomerContractHistory(PathMetadata metadata, PathInits inits) {
        this(CustomerContractHistory.class, metadata, inits);
    }

    public QCustomerContractHistory(Class<? extends CustomerContractHistory> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // Passing inits.get("customerContract") carries the depth down. Under DIRECT2 the contract
        // is built with one level left, so history.customerContract.customer exists right away,
        // but that customer's name is left for name() to create.
        this.customerContract = inits.isInitialized("customerContract") ? new QCustomerContract(forProperty("customerContract"), inits.get("customerContract")) : null;
    }

    /**
     * Creates the contract path on demand, so callers get a non-null path even past the eager
     * depth.
     */
    public QCustomerContract customerContract() {
        if (customerContract == null) {
            customerContract = new QCustomerContract(forProperty("customerContract"));
        }
        return customerContract;
    }

}
