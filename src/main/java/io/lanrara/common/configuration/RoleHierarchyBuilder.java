package io.lanrara.common.configuration;

import java.util.ArrayList;
import java.util.List;

import org.springframework.security.access.hierarchicalroles.RoleHierarchy;
import org.springframework.security.access.hierarchicalroles.RoleHierarchyImpl;

/**
 * Builds a {@link RoleHierarchy} from "role includes these roles" entries, e.g.
 * {@code new RoleHierarchyBuilder.Builder().role("ROLE_ADMIN", List.of("ROLE_CUSTOMER")).build()}.
 */
public final class RoleHierarchyBuilder {

    private RoleHierarchyBuilder() {
    }

    public static class Builder {

        private final List<String> lines = new ArrayList<>();

        /** the role is granted each of the included roles as well */
        public Builder role(String role, List<String> includedRoles) {
            // One "role > included" line per included role; an empty list adds no line, so the
            // role gets nothing extra.
            for (String included : includedRoles) {
                lines.add(role + " > " + included);
            }
            return this;
        }

        public RoleHierarchy build() {
            // Names are used exactly as given; no ROLE_ prefix is added.
            return RoleHierarchyImpl.fromHierarchy(String.join("\n", lines));
        }
    }
}
