/*
 * Typed Querydsl paths for SecedeUser: id, customer id, login name and personal code, all plain
 * scalar paths. With no associations it needs no PathInits, so each constructor passes its type
 * and metadata straight to EntityPathBase.
 */
package io.lanrara.customer.domain;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * QSecedeUser is a Querydsl query type for SecedeUser
 */
public class QSecedeUser extends EntityPathBase<SecedeUser> {

    private static final long serialVersionUID = 809602741L;

    /**
     * Default instance with query variable "secedeUser"; create another with new QSecedeUser(name)
     * when a query needs this type twice, as in a self join.
     */
    public static final QSecedeUser secedeUser = new QSecedeUser("secedeUser");

    public final StringPath customerId = createString("customerId");

    public final NumberPath<Long> id = createNumber("id", Long.class);

    public final StringPath loginName = createString("loginName");

    public final StringPath personalCode = createString("personalCode");

    public QSecedeUser(String variable) {
        super(SecedeUser.class, PathMetadataFactory.forVariable(variable));
    }

    public QSecedeUser(Path<? extends SecedeUser> path) {
        super(path.getType(), path.getMetadata());
    }

    public QSecedeUser(PathMetadata metadata) {
        super(SecedeUser.class, metadata);
    }

}
