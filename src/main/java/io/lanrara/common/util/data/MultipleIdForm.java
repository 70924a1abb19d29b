package io.lanrara.common.util.data;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A request naming several entities by id (e.g. ?ids=1&ids=2 or {"ids": [1, 2]}).
 */
public class MultipleIdForm implements Serializable {

    private Long[] ids;

    public MultipleIdForm withIds(Long... ids) {
        // Keeps the array as given. withIds() with no arguments stores an empty array, not null.
        this.ids = ids;
        return this;
    }

    public Long[] getIds() {
        return ids;
    }

    public void setIds(Long[] ids) {
        this.ids = ids;
    }

    @Override
    public String toString() {
        // Arrays.toString prints "null" for a null array.
        return "MultipleIdForm{ids=" + Arrays.toString(ids) + "}";
    }
}
