/*
 * Describes the properties of UserLoginTrace as typed Querydsl paths (failed count, id, IP
 * address, success flag and user id) so queries can filter or project login attempts by them. It
 * is a plain BeanPath, not an entity path, and holds no associations, so each constructor passes
 * type and metadata straight to the base class.
 */
package io.lanrara.common.security.data;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.BeanPath;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * QUserLoginTrace is a Querydsl query type for UserLoginTrace
 */
public class QUserLoginTrace extends BeanPath<UserLoginTrace<?>> {

    private static final long serialVersionUID = -1596649947L;

    /**
     * Shared default instance whose query variable is "userLoginTrace".
     */
    public static final QUserLoginTrace userLoginTrace = new QUserLoginTrace("userLoginTrace");

    public final NumberPath<Integer> failedCount = createNumber("failedCount", Integer.class);

    public final StringPath id = createString("id");

    public final StringPath ipAddress = createString("ipAddress");

    public final BooleanPath success = createBoolean("success");

    public final StringPath userId = createString("userId");

    public QUserLoginTrace(String variable) {
        // UserLoginTrace is generic, so its class literal is cast to a raw Class to fit the
        // BeanPath<UserLoginTrace<?>> type parameter.
        super((Class) UserLoginTrace.class, PathMetadataFactory.forVariable(variable));
    }

    public QUserLoginTrace(Path<? extends UserLoginTrace> path) {
        super((Class) path.getType(), path.getMetadata());
    }

    public QUserLoginTrace(PathMetadata metadata) {
        super((Class) UserLoginTrace.class, metadata);
    }

}
