/*
 * Checks startup against MariaDB: the tables are created, running the role initializer again still
 * leaves one ROLE_USER row, and the admin create fields fall back to their defaults.
 */
package io.lanrara.customer;

import static org.assertj.core.api.Assertions.assertThat;

import io.lanrara.CustomerTestSupport;
import io.lanrara.customer.config.CustomerSettings;
import io.lanrara.customer.initializer.RoleInitializer;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The service starts against MariaDB: Hibernate made the tables, the role initializer stored ROLE_USER once.
 */
class StartupTest extends CustomerTestSupport {

    @Autowired
    RoleInitializer roleInitializer;

    @Autowired
    CustomerSettings customerSettings;

    @Test
    void startsWithTablesAndStoresRoleUserOnce() throws Exception {
        JdbcTemplate jdbc = jdbc();
        // SHOW TABLES lists the tables that ddl-auto=create made when the context started.
        assertThat(jdbc.queryForList("SHOW TABLES", String.class)).contains("T_CUSTOMER", "T_CUSTOMER_ROLE", "T_SECEDE_USER");

        // The initializer already ran at startup, so this second run with null arguments checks
        // that it does not add a second ROLE_USER.
        roleInitializer.run(null);

        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM T_CUSTOMER_ROLE WHERE ALIAS = 'ROLE_USER'", Integer.class)).isEqualTo(1);
    }

    @Test
    void adminCreateFieldsLeftUnsetGiveTheDefaultFields() {
        // No create-admin fields are set in the test properties, so these are the default fields.
        assertThat(customerSettings.getCreateAdminFields()).contains("loginName", "firstName", "password", "emailAddress");
    }
}
