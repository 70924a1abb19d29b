/*
 * Spring Data MongoDB repository for login trace documents with string ids and Querydsl predicate
 * queries. It is guarded by a property expression that evaluates to true when the mongo provider
 * property is absent.
 */
package io.lanrara.customer.dao.mongo;

import io.lanrara.customer.domain.mongo.CustomerLoginTrace;

import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.data.querydsl.QuerydslPredicateExecutor;

@ConditionalOnExpression("${platform.config.provider.mongo:true}")
public interface MongoCustomerLoginTraceRepository extends MongoRepository<CustomerLoginTrace, String>, QuerydslPredicateExecutor<CustomerLoginTrace> {
}
