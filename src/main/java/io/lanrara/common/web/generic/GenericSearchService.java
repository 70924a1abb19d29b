package io.lanrara.common.web.generic;

import io.lanrara.common.configuration.ApplicationContextHolder;
import io.lanrara.common.jpa.domain.data.AttributeDTO;
import io.lanrara.common.jpa.domain.template.Attribute;

import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityManagerFactory;
import jakarta.persistence.ManyToOne;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.search.engine.backend.metamodel.IndexDescriptor;
import org.hibernate.search.mapper.orm.Search;
import org.springframework.orm.jpa.EntityManagerFactoryUtils;

/**
 * Search helpers shared by the services listing entities of type D with search forms of type S.
 */
public interface GenericSearchService<D, S> {

    /**
     * The attributes (name -> attribute) belonging to one entity, read from the Hibernate Search index of the
     * attribute entity.
     *
     * @param attributeClass      the attribute entity, e.g. CustomerAttribute
     * @param customFieldParentId the index field of the attribute holding the owner's id; when blank (or not a field
     *                            of the index) the field named after the attribute's @ManyToOne owner + "Id" is used,
     *                            e.g. "customerId"
     * @param parentId            the id of the owning entity
     */
    default <A extends Attribute<?>> Map<String, AttributeDTO> getCustomFieldAttributesUsingDTO(
            Class<A> attributeClass, String customFieldParentId, Object parentId) {
        Map<String, AttributeDTO> attributes = new LinkedHashMap<>();
        // A null owner id gives an empty map without touching the index.
        if (parentId == null) {
            return attributes;
        }

        EntityManagerFactory emf = ApplicationContextHolder.getBean(EntityManagerFactory.class);
        // Reuses the entity manager bound to the current transaction, if there is one. Only an
        // entity manager opened here is closed in finally.
        EntityManager em = EntityManagerFactoryUtils.getTransactionalEntityManager(emf);
        boolean ownEntityManager = em == null;
        if (ownEntityManager) {
            em = emf.createEntityManager();
        }
        try {
            IndexDescriptor index = Search.mapping(emf).indexedEntity(attributeClass).indexManager().descriptor();
            String parentField = null;
            // The first candidate that exists in the index wins. The explicit name comes first,
            // then @ManyToOne owners from the class up to its superclasses.
            for (String candidate : parentFieldCandidates(attributeClass, customFieldParentId)) {
                if (index.field(candidate).isPresent()) {
                    parentField = candidate;
                    break;
                }
            }
            if (parentField == null) {
                throw new IllegalStateException("No owner id field in the index of " + attributeClass.getName());
            }

            final String field = parentField;
            List<A> hits = Search.session(em).search(attributeClass)
                    .where(f -> f.match().field(field).matching(parentId))
                    .fetchAllHits();
            for (A attribute : hits) {
                // Two hits with the same name keep the first position and the last hit's values.
                attributes.put(attribute.getName(), new AttributeDTO()
                        .withId(attribute.getId()).withName(attribute.getName()).withValue(attribute.getValue())
                        .withCustomField(attribute.getCustomField())
                        .withCreatedAt(attribute.getCreatedAt()).withUpdatedAt(attribute.getUpdatedAt()));
            }
            return attributes;
        } finally {
            if (ownEntityManager) {
                em.close();
            }
        }
    }

    private static List<String> parentFieldCandidates(Class<?> attributeClass, String customFieldParentId) {
        List<String> candidates = new ArrayList<>();
        if (StringUtils.isNotBlank(customFieldParentId)) {
            // Trimmed, because the name is matched exactly against index fields.
            candidates.add(customFieldParentId.trim());
        }
        // Walks superclasses so that an owner declared in a parent class is also found. Object is
        // skipped.
        for (Class<?> type = attributeClass; type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.isAnnotationPresent(ManyToOne.class)) {
                    candidates.add(field.getName() + "Id");
                }
            }
        }
        return candidates;
    }
}
