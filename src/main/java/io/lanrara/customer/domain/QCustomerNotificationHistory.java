/*
 * Typed Querydsl paths for CustomerNotificationHistory: id, the NotificationType and
 * NotificationTemplateType enums, sent and received flags, the received date-time and the customer
 * the record belongs to. All constructors reach the three-argument form, which uses the PathInits
 * set to decide whether the customer path is created at once. When it is not, customer() creates
 * it later. Through customer() a query can filter or join on any Customer path, such as the login
 * name.
 */
package io.lanrara.customer.domain;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.ComparablePath;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;

import io.lanrara.common.jpa.domain.type.NotificationType;
import io.lanrara.notification.service.type.NotificationTemplateType;

import java.time.LocalDateTime;

/**
 * QCustomerNotificationHistory is a Querydsl query type for CustomerNotificationHistory
 */
public class QCustomerNotificationHistory extends EntityPathBase<CustomerNotificationHistory> {

    private static final long serialVersionUID = 152829302L;

    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QCustomerNotificationHistory customerNotificationHistory = new QCustomerNotificationHistory("customerNotificationHistory");

    /**
     * Set by the constructor or lazily by customer(); the field itself may be null.
     */
    protected QCustomer customer;

    public final NumberPath<Long> id = createNumber("id", Long.class);

    /**
     * Enums are mapped as comparable paths, which offer equality and ordering predicates.
     */
    public final ComparablePath<NotificationTemplateType> notificationTemplateType = createComparable("notificationTemplateType", NotificationTemplateType.class);

    public final ComparablePath<NotificationType> notificationType = createComparable("notificationType", NotificationType.class);

    public final BooleanPath received = createBoolean("received");

    public final DateTimePath<LocalDateTime> receivedAt = createDateTime("receivedAt", LocalDateTime.class);

    public final BooleanPath sent = createBoolean("sent");

    public QCustomerNotificationHistory(String variable) {
        this(CustomerNotificationHistory.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QCustomerNotificationHistory(Path<? extends CustomerNotificationHistory> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QCustomerNotificationHistory(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QCustomerNotificationHistory(PathMetadata metadata, PathInits inits) {
        this(CustomerNotificationHistory.class, metadata, inits);
    }

    public QCustomerNotificationHistory(Class<? extends CustomerNotificationHistory> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // With the default DIRECT2 set, the customer path is built here with one level of its own,
        // so customer.name is also ready. A caller-supplied set that leaves out "customer" leaves
        // the field null.
        this.customer = inits.isInitialized("customer") ? new QCustomer(forProperty("customer"), inits.get("customer")) : null;
    }

    /**
     * Returns the customer path, creating it on first use and reusing it afterwards.
     */
    public QCustomer customer() {
        if (customer == null) {
            customer = new QCustomer(forProperty("customer"));
        }
        return customer;
    }

}
