/*
 * Sorts Auditable entities newest first, breaking ties by id only when both are EssentialEntity
 * instances.
 */
package io.lanrara.common.jpa.domain.comparator;

import io.lanrara.common.jpa.domain.template.Auditable;
import io.lanrara.common.jpa.domain.template.EssentialEntity;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Comparator;

/**
 * Orders entities most recent first: by creation time, descending (not yet stored ones first), then by id, descending.
 */
public class HistoricalComparator implements Comparator<Auditable<?>>, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * nullsFirst wraps the reversed order, so a null creation time sorts before every set time.
     */
    private static final Comparator<LocalDateTime> TIME = Comparator.nullsFirst(Comparator.<LocalDateTime>reverseOrder());
    private static final Comparator<Long> ID = Comparator.nullsFirst(Comparator.<Long>reverseOrder());

    @Override
    public int compare(Auditable<?> o1, Auditable<?> o2) {
        int result = TIME.compare(o1.getCreatedAt(), o2.getCreatedAt());
        // Equal times with ids 7 and 3 put 7 first; if either entity is not an EssentialEntity,
        // equal times compare as 0.
        if (result == 0 && o1 instanceof EssentialEntity<?> e1 && o2 instanceof EssentialEntity<?> e2) {
            result = ID.compare(e1.getId(), e2.getId());
        }
        return result;
    }
}
