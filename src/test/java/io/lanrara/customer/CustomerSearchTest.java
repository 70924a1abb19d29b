/*
 * Runs the admin customer search over REST on customers registered for each test, once with the
 * default Hibernate Search provider and once after switching the static provider setting to JPA
 * and back. A random marker used as the first name keeps each test's three customers apart from
 * the other rows in the shared database, and only the first of them gets a "grade" attribute,
 * which shows that attributes travel with search results. Other tests read rows through JDBC to
 * check that a password hash cannot be searched and that updating a customer also updates its user
 * row.
 */
package io.lanrara.customer;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;

import io.lanrara.CustomerTestSupport;
import io.lanrara.common.configuration.platform.DataProviderConfig;
import io.lanrara.common.configuration.platform.SearchProvider;
import io.lanrara.common.search.data.HibernateSearchContext;
import io.lanrara.common.web.request.data.DefaultSearchForm;
import io.lanrara.customer.domain.Customer;
import io.lanrara.customer.service.CustomerService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

/**
 * The admin's customer search (POST /customer) on real customers in MariaDB: on Hibernate Search (the default
 * provider, HibernateSearchContext) and on JPA (SimpleSearchContext); and the customer listener's sync of the user data.
 */
class CustomerSearchTest extends CustomerTestSupport {

    /**
     * Used only by the syncUpdatedAt test; the other tests go through REST.
     */
    @Autowired
    CustomerService customerService;

    /** registers three customers whose first name is a fresh marker; returns their ids, in the order registered */
    private List<String> registerThree(String marker) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // The extra "name" replaces the default name map, so all three share the marker as
            // first name, with last names L0, L1 and L2.
            ids.add(register(uniqueLoginName(), Map.of("name", Map.of("firstName", marker, "lastName", "L" + i))).get("userId").asText());
        }
        // Only the first customer gets grade=gold; assertAttribute later looks for it in the
        // search results.
        JsonNode added = call(HttpMethod.POST, "/customer/" + ids.get(0) + "/attribute/add", Map.of("name", "grade", "value", "gold"), adminToken());
        assertThat(added.get("data").asBoolean()).as(added.toString()).isTrue();
        return ids;
    }

    /** the first customer's attribute is in its item of the result */
    private static void assertAttribute(JsonNode result, String id) {
        // If the id is not in the result, item stays null and the assertion below throws, which
        // fails the test.
        JsonNode item = null;
        for (JsonNode candidate : result.get("data")) {
            if (candidate.get("id").asText().equals(id)) item = candidate;
        }
        // A JSON pointer reaches the attribute value inside the customerAttributes map of the
        // item.
        assertThat(item.at("/customerAttributes/grade/value").asText()).as(result.toString()).isEqualTo("gold");
    }

    private JsonNode search(Map<String, Object> form) {
        JsonNode result = call(HttpMethod.POST, "/customer", form, adminToken());
        // Every search in these tests must answer with a null error; the whole body is shown if it
        // does not.
        assertThat(result.get("error").isNull()).as(result.toString()).isTrue();
        return result;
    }

    private static List<String> values(JsonNode result, String field) {
        List<String> values = new ArrayList<>();
        result.get("data").forEach(item -> values.add(item.get(field).asText()));
        return values;
    }

    private static String marker() {
        // "m" plus 12 hex digits, 13 characters in all, so only this test's customers carry it.
        return "m" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
    }

    @Test
    void hibernateSearchFindsByTermFieldAndIdsWithSortAndPaging() {
        // Precondition: with the test properties the default search provider is Hibernate Search.
        assertThat(DataProviderConfig.getSearchProvider()).isEqualTo(SearchProvider.HIBERNATE);
        String marker = marker();
        List<String> ids = registerThree(marker);

        // The term is characters 1 to 9 of the marker, without its leading "m", so the term search
        // still finds all three by part of their first name; 3 hits at pageSize 2 gives ceil(3/2)
        // = 2 pages.
        JsonNode page0 = search(Map.of("searchTerm", marker.substring(1, 10), "sort", List.of("loginName DESC"), "pageSize", 2));
        assertThat(page0.get("totalCount").asLong()).isEqualTo(3);
        assertThat(page0.get("totalPage").asLong()).isEqualTo(2);
        // Page numbers start at 0, so page 1 holds the one remaining hit, here found with the full
        // marker.
        JsonNode page1 = search(Map.of("searchTerm", marker, "sort", List.of("loginName DESC"), "pageSize", 2, "page", 1));
        List<String> loginNames = new ArrayList<>(values(page0, "loginName"));
        loginNames.addAll(values(page1, "loginName"));
        // Both pages together are in descending login-name order, so the sort is applied across
        // pages, not only within each page.
        assertThat(loginNames).hasSize(3).isSortedAccordingTo(java.util.Comparator.reverseOrder());
        assertThat(page0.get("data").get(0).get("name").get("firstName").asText()).isEqualTo(marker);

        // The firstName field and customerIds both apply, which leaves only customers 0 and 2 of
        // the three.
        JsonNode byIds = search(Map.of("firstName", marker, "customerIds", List.of(ids.get(0), ids.get(2))));
        assertThat(values(byIds, "id")).containsExactlyInAnyOrder(ids.get(0), ids.get(2));
        assertAttribute(byIds, ids.get(0));
        // A value one character longer than the stored first name matches nothing.
        assertThat(search(Map.of("firstName", marker + "x")).get("totalCount").asLong()).isZero();
    }

    @Test
    void jpaSearchFindsByTermFieldAndIdsWithSortAndPaging() {
        String marker = marker();
        List<String> ids = registerThree(marker);
        SearchProvider provider = DataProviderConfig.getSearchProvider();
        boolean mongo = DataProviderConfig.useMongoDB();
        new DataProviderConfig("JPA", mongo); // the setting platform.config.provider.search=JPA, for this test only
        // The finally block puts back the provider and MongoDB flag read above, so the switch to
        // JPA does not reach the other tests in the same context.
        try {
            // Newest first by creation time, so page 0 holds the last two registered, ids 2 then
            // 1, and page 1 holds id 0.
            JsonNode page0 = search(Map.of("searchTerm", marker.substring(1, 10), "sort", List.of("created.createdAt DESC"), "pageSize", 2));
            assertThat(page0.get("totalCount").asLong()).isEqualTo(3);
            assertThat(page0.get("totalPage").asLong()).isEqualTo(2);
            assertThat(values(page0, "id")).containsExactly(ids.get(2), ids.get(1));
            JsonNode page1 = search(Map.of("searchTerm", marker, "sort", List.of("created.createdAt DESC"), "pageSize", 2, "page", 1));
            assertThat(values(page1, "id")).containsExactly(ids.get(0));

            JsonNode byIds = search(Map.of("firstName", marker, "customerIds", List.of(ids.get(0), ids.get(2)), "sort", List.of("loginName")));
            assertThat(values(byIds, "id")).containsExactlyInAnyOrder(ids.get(0), ids.get(2));
            assertAttribute(byIds, ids.get(0));
            assertThat(values(byIds, "loginName")).isSorted();
            assertThat(search(Map.of("firstName", marker + "x")).get("totalCount").asLong()).isZero();
        } finally {
            new DataProviderConfig(provider.name(), mongo);
        }
    }

    @Test
    void passwordHashIsNotSearchable() {
        String id = register(uniqueLoginName());
        // Reads the stored password hash directly, because no REST answer shows it.
        String hash = jdbc().queryForObject("SELECT PASSWORD FROM T_CUSTOMER_PASSWORD WHERE CUSTOMER_ID = ?", String.class, id);
        DefaultSearchForm form = new DefaultSearchForm().withSearchTerm(hash);
        // The search context is built directly, with "password" among the fields, and still finds
        // nothing for the hash.
        assertThat(new HibernateSearchContext<>(Customer.class, form, new String[]{"loginName", "password"}).getResult().getTotalCount()).isZero();
    }

    @Test
    void syncUpdatedAtReportsItsSuccess() {
        // A freshly registered id is enough for syncUpdatedAt to report true.
        assertThat(customerService.syncUpdatedAt(register(uniqueLoginName()))).isTrue();
    }

    @Test
    void customerUpdateSyncsUserData() {
        String loginName = uniqueLoginName();
        String id = register(loginName);
        // An admin update that changes only the name; the customer listener is expected to copy it
        // to T_USER.
        JsonNode result = call(HttpMethod.PUT, "/customer/" + id, Map.of("name", Map.of("firstName", "Renamed", "lastName", "Kim")), adminToken());
        assertThat(result.get("data").asBoolean()).as(result.toString()).isTrue();

        // The T_USER row has the customer's id as its USER_ID; the login name stays the same and
        // the stored NAME contains the new first name.
        Map<String, Object> user = jdbc().queryForMap("SELECT LOGIN_NAME, NAME FROM T_USER WHERE USER_ID = ?", id);
        assertThat(user.get("LOGIN_NAME")).isEqualTo(loginName);
        assertThat((String) user.get("NAME")).contains("Renamed");
    }
}
