/*
 * Empty MongoDB document type with no fields.
 */
package io.lanrara.customer.domain.mongo;

import org.springframework.data.mongodb.core.mapping.Document;

@Document
public class Anonymous {

}
