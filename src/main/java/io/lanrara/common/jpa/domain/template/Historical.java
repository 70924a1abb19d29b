package io.lanrara.common.jpa.domain.template;

/**
 * An entity recording something that happened; such records are listed most recent first
 * (see {@link io.lanrara.common.jpa.domain.comparator.HistoricalComparator}).
 */
public interface Historical<T> extends EssentialEntity<T> {
}
