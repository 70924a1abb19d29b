/*
 * Exercises the /customer REST jobs on the started service, each test with its own freshly
 * registered customers and with admin or customer tokens taken from real sign-ins. Answers are
 * checked under "data" and "error", and effects the REST answers do not show are checked through
 * JDBC or through the notifications the recording event stub keeps. The xlsx export has no REST
 * mapping and goes through the in-process client instead. Unique login names keep tests apart,
 * since the database and the recorded notifications are not cleared between tests.
 */
package io.lanrara.customer.controller;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;

import io.lanrara.CustomerTestSupport;
import io.lanrara.stubs.RecordingEventClientService;

import java.io.InputStream;
import java.net.URI;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dhatim.fastexcel.reader.ReadableWorkbook;
import org.dhatim.fastexcel.reader.Row;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.springframework.http.HttpMethod.DELETE;
import static org.springframework.http.HttpMethod.GET;
import static org.springframework.http.HttpMethod.POST;
import static org.springframework.http.HttpMethod.PUT;

/**
 * The REST jobs under /customer, each on the started service with customers registered by the test.
 */
class CustomerControllerTest extends CustomerTestSupport {

    /**
     * A stub that keeps every notification the service sends; notified searches that list.
     */
    @Autowired
    RecordingEventClientService events;

    /**
     * An in-process client, used for the export that has no request mapping.
     */
    @Autowired
    io.lanrara.endpoint.customer.CustomerDirectService client;

    private boolean notified(String loginName, String template) {
        // A match needs both the login name and the template type; the list is never cleared, so
        // unique login names keep matches from other tests out.
        return events.getRecorded().stream().anyMatch(n -> loginName.equals(n.loginName()) && template.equals(n.templateType().getType()));
    }

    private JsonNode findById(String id, String token) {
        // Every lookup by id passes tenantAlias=main as a query parameter.
        return call(GET, "/customer/" + id + "?tenantAlias=main", null, token);
    }

    @Test
    void findsAndModifiesCustomerAndRefusesDuplicateEmail() {
        String login = uniqueLoginName(), other = uniqueLoginName();
        String id = register(login);
        register(other);
        String admin = adminToken();

        JsonNode found = findById(id, admin).get("data");
        assertThat(found.get("loginName").asText()).isEqualTo(login);
        assertThat(found.get("emailAddress").asText()).isEqualTo(login + "@example.com");

        // One PUT changes the name, email, phone, an attribute keyed by its name, and the active
        // flag.
        JsonNode modified = call(PUT, "/customer/" + id, Map.of(
                "name", Map.of("firstName", "Changed", "lastName", "Name"),
                "emailAddress", login + "@changed.com", "phoneNumber", "01012345678",
                "attributes", Map.of("color", Map.of("name", "color", "value", "blue")), "active", false), admin);
        assertThat(modified.get("data").asBoolean()).as(modified.toString()).isTrue();

        found = findById(id, admin).get("data");
        // The name was sent nested under "name", but the found customer has firstName at its top
        // level.
        assertThat(found.get("firstName").asText()).isEqualTo("Changed");
        assertThat(found.get("emailAddress").asText()).isEqualTo(login + "@changed.com");
        assertThat(found.get("phoneNumber").asText()).isEqualTo("01012345678");
        assertThat(found.get("customerAttributes").get("color").get("value").asText()).isEqualTo("blue");
        assertThat(found.get("active").asBoolean()).isFalse();

        // Setting another customer's email is refused with DUPLICATED_EMAILADDRESS.
        JsonNode duplicate = call(PUT, "/customer/" + id, Map.of("emailAddress", other + "@example.com"), admin);
        assertThat(duplicate.get("error").get("type").asText()).isEqualTo("DUPLICATED_EMAILADDRESS");
        // The refused update left the email from the earlier change in place.
        assertThat(findById(id, admin).get("data").get("emailAddress").asText()).isEqualTo(login + "@changed.com");
    }

    @Test
    void secedesCustomerKeepingSecedeUserAndNotifying() {
        String login = uniqueLoginName();
        String id = register(login);
        String admin = adminToken();

        // Secession is a DELETE with a JSON body: a list of customer ids, each with a content
        // text.
        JsonNode seceded = call(DELETE, "/customer", Map.of("data", List.of(Map.of("customerId", id, "content", "bye"))), admin);
        assertThat(seceded.get("data").asBoolean()).as(seceded.toString()).isTrue();

        // the customer row is archived (soft delete), not deleted: found by id it shows inactive, and it cannot sign in
        JsonNode archived = findById(id, admin).get("data");
        assertThat(archived.get("active").asBoolean()).isFalse();
        assertThat(archived.get("roles")).isEmpty();
        // path is used because a refused sign-in has no access token, and path gives a missing
        // node where get would give null.
        assertThat(signin("FRONT", login, PASSWORD).path("data").path("accessToken").isMissingNode()).isTrue();
        JdbcTemplate jdbc = jdbc();
        // The row is still there with IS_ARCHIVED set, and a T_SECEDE_USER row keeps its id and
        // login name.
        assertThat(jdbc.queryForObject("SELECT IS_ARCHIVED FROM T_CUSTOMER WHERE CUSTOMER_ID = ?", Boolean.class, id)).isTrue();
        assertThat(jdbc.queryForObject(
                "SELECT COUNT(*) FROM T_SECEDE_USER WHERE CUSTOMER_ID = ? AND LOGIN_NAME = ?", Integer.class, id, login)).isEqualTo(1);
        assertThat(notified(login, "CUSTOMER_SECEDED")).isTrue();
    }

    @Test
    void managesCustomerRolesAndAssignsThem() {
        String admin = adminToken();
        String customerId = register(uniqueLoginName());
        // An upper-cased unique login name after "ROLE_" makes an alias no other test uses.
        String alias = "ROLE_" + uniqueLoginName().toUpperCase();

        // Role add takes alias and name as query parameters and sends no body.
        JsonNode created = call(POST, "/customer/customer-role/add?alias=" + alias + "&name=Tester", null, admin).get("data");
        assertThat(created.get("alias").asText()).isEqualTo(alias);
        long roleId = created.get("id").asLong();

        // pageSize 1000 brings the new role into one page, and the list does not include
        // ROLE_USER.
        JsonNode list = call(POST, "/customer/customer-role", Map.of("pageSize", 1000), admin);
        assertThat(list.get("data").findValuesAsText("alias")).contains(alias).doesNotContain("ROLE_USER");

        JsonNode updated = call(PUT, "/customer/customer-role?id=" + roleId + "&alias=" + alias + "&name=Renamed", null, admin);
        assertThat(updated.get("data").asBoolean()).as(updated.toString()).isTrue();
        assertThat(call(GET, "/customer/customer-role/" + roleId, null, admin).get("data").get("name").asText()).isEqualTo("Renamed");

        JsonNode assigned = call(PUT, "/customer/" + customerId, Map.of("roles", List.of(alias)), admin);
        assertThat(assigned.get("data").asBoolean()).as(assigned.toString()).isTrue();
        assertThat(findById(customerId, admin).get("data").get("roles").toString()).contains(alias, "ROLE_USER");

        // After the role is deleted it is not found by id, and the customer keeps only ROLE_USER.
        JsonNode removed = call(DELETE, "/customer/customer-role?ids=" + roleId, null, admin);
        assertThat(removed.get("data").asBoolean()).as(removed.toString()).isTrue();
        assertThat(call(GET, "/customer/customer-role/" + roleId, null, admin).get("error").get("type").asText())
                .isEqualTo("CUSTOMER_ROLE_NOT_FOUND");
        assertThat(findById(customerId, admin).get("data").get("roles").toString()).doesNotContain(alias).contains("ROLE_USER");
    }

    @Test
    void managesCustomerAttributes() {
        String id = register(uniqueLoginName());
        String admin = adminToken();
        String base = "/customer/" + id + "/attribute";

        assertThat(call(POST, base + "/add", Map.of("name", "size", "value", "L"), admin).get("data").asBoolean()).isTrue();
        assertThat(call(POST, base + "/add", Map.of("name", "shoe", "value", "270"), admin).get("data").asBoolean()).isTrue();
        // Adding a name that exists already gives data false, not an error; renaming into a taken
        // name with PUT gives DUPLICATE_ATTRIBUTE_KEY instead.
        JsonNode dup = call(POST, base + "/add", Map.of("name", "size", "value", "M"), admin);
        assertThat(dup.get("data").asBoolean()).isFalse();

        // Attributes are listed by POST with the customer as parentId.
        JsonNode list = call(POST, base, Map.of("parentId", id), admin);
        assertThat(list.get("data").findValuesAsText("name")).containsExactlyInAnyOrder("size", "shoe");
        // With exactly two attributes, any item not named "size" is "shoe".
        long sizeId = 0, shoeId = 0;
        for (JsonNode attr : list.get("data")) {
            if (attr.get("name").asText().equals("size")) sizeId = attr.get("id").asLong();
            else shoeId = attr.get("id").asLong();
        }
        assertThat(call(GET, base + "/" + sizeId, null, admin).get("data").get("value").asText()).isEqualTo("L");

        assertThat(call(PUT, base, Map.of("id", sizeId, "name", "size", "value", "XL"), admin).get("data").asBoolean()).isTrue();
        assertThat(call(GET, base + "/" + sizeId, null, admin).get("data").get("value").asText()).isEqualTo("XL");
        // Renaming "shoe" to the taken name "size" is refused.
        assertThat(call(PUT, base, Map.of("id", shoeId, "name", "size", "value", "1"), admin).get("error").get("type").asText())
                .isEqualTo("DUPLICATE_ATTRIBUTE_KEY");

        // Deletion takes a list of attribute ids; afterwards only "shoe" is left.
        assertThat(call(DELETE, base, Map.of("attributeIds", List.of(sizeId)), admin).get("data").asBoolean()).isTrue();
        assertThat(call(GET, base + "/" + sizeId, null, admin).get("error").get("type").asText()).isEqualTo("CUSTOMER_ATTRIBUTE_NOT_FOUND");
        assertThat(call(POST, base, Map.of("parentId", id), admin).get("data").findValuesAsText("name")).containsExactly("shoe");
    }

    @Test
    void attributeOfAnotherCustomerIsNeitherFoundNorDeleted() {
        String id = register(uniqueLoginName()), other = register(uniqueLoginName());
        String admin = adminToken();
        call(POST, "/customer/" + other + "/attribute/add", Map.of("name", "size", "value", "L"), admin);
        // The id of the only attribute of the other customer.
        long attributeId = call(POST, "/customer/" + other + "/attribute", Map.of("parentId", other), admin).get("data").get(0).get("id").asLong();

        // Asking under the first customer's path for the other customer's attribute gives
        // CUSTOMER_ATTRIBUTE_NOT_FOUND.
        assertThat(call(GET, "/customer/" + id + "/attribute/" + attributeId, null, admin).get("error").get("type").asText())
                .isEqualTo("CUSTOMER_ATTRIBUTE_NOT_FOUND");
        call(DELETE, "/customer/" + id + "/attribute", Map.of("attributeIds", List.of(attributeId)), admin);
        assertThat(call(GET, "/customer/" + other + "/attribute/" + attributeId, null, admin).get("data").get("value").asText()).isEqualTo("L");
    }

    @Test
    void updatesAndListsContractAgreements() {
        String login = uniqueLoginName();
        String id = register(login, Map.of("tenantAlias", "main")).get("userId").asText();
        // The agreements are changed and listed with the customer's own token, not the admin's.
        String token = customerToken(login);

        JsonNode updated = call(PUT, "/customer/" + id + "/agreements",
                Map.of("agrees", Map.of("SERVICE_AGREEMENT", true, "MARKETING_AGREEMENT", false)), token);
        assertThat(updated.get("data").asBoolean()).as(updated.toString()).isTrue();
        // an agreement given before is changed, not added again
        var form = new io.lanrara.customer.data.ContractAgreementForm().addAgree("SERVICE_AGREEMENT", true);
        // ContractAgreementForm is sent here instead of a map and gives SERVICE_AGREEMENT again.
        assertThat(call(PUT, "/customer/" + id + "/agreements", form, token).get("data").asBoolean()).isTrue();
        // An empty agrees map is refused with AGREE_NOT_FOUND.
        assertThat(call(PUT, "/customer/" + id + "/agreements", Map.of("agrees", Map.of()), token)
                .get("error").get("type").asText()).isEqualTo("AGREE_NOT_FOUND");
        // Two rows: SERVICE and MARKETING, since the second SERVICE_AGREEMENT changed its row
        // instead of adding a third.
        assertThat(jdbc().queryForObject(
                "SELECT COUNT(*) FROM T_CUSTOMER_CONTRACT WHERE CUSTOMER_ID = ?", Integer.class, id)).isEqualTo(2);

        // The list holds all three agreements, including PRIVACY_AGREEMENT, which was never given
        // and so has a null agree.
        JsonNode list = call(POST, "/customer/" + id + "/agreements", Map.of(), token).get("data");
        Map<String, JsonNode> byAlias = new LinkedHashMap<>();
        list.forEach(a -> byAlias.put(a.get("alias").asText(), a));
        assertThat(byAlias).containsOnlyKeys("SERVICE_AGREEMENT", "PRIVACY_AGREEMENT", "MARKETING_AGREEMENT");
        assertThat(byAlias.get("SERVICE_AGREEMENT").get("agree").asBoolean()).isTrue();
        assertThat(byAlias.get("SERVICE_AGREEMENT").get("title").asText()).isEqualTo("서비스 이용약관");
        assertThat(byAlias.get("MARKETING_AGREEMENT").get("agree").asBoolean()).isFalse();
        assertThat(byAlias.get("PRIVACY_AGREEMENT").get("agree").isNull()).isTrue();
    }

    @Test
    void changesPasswordOnlyOfItselfResettingFailuresAndExtendsExpiry() {
        String login = uniqueLoginName(), other = uniqueLoginName();
        String id = register(login);
        register(other);
        // One wrong password raises failedLoginCount to 1.
        signin("FRONT", login, "Wrong0pass!");
        String admin = adminToken();
        assertThat(findById(id, admin).get("data").get("failedLoginCount").asInt()).isEqualTo(1);

        // The body is the new password as a raw JSON string; another customer's token on this id
        // gives NOT_MATCHED.
        JsonNode refused = call(PUT, "/customer/" + id + "/password", "Other0pass!", customerToken(other));
        assertThat(refused.get("error").get("type").asText()).isEqualTo("NOT_MATCHED");

        JsonNode changed = call(PUT, "/customer/" + id + "/password", "New0pass!x", customerToken(login));
        assertThat(changed.get("data").asBoolean()).as(changed.toString()).isTrue();
        // The successful change resets failedLoginCount to 0, and the new password then signs in.
        assertThat(findById(id, admin).get("data").get("failedLoginCount").asInt()).isZero();
        assertThat(signin("FRONT", login, "New0pass!x").get("data").get("accessToken").asText()).isNotEmpty();

        // With expiryDays=400 the SQL looks for AVAILABLE_UNTIL more than 399 days ahead, which
        // leaves a day for the time between the request and the query.
        JsonNode extended = call(PUT, "/customer/" + id + "/password/extend?expiryDays=400", null, admin);
        assertThat(extended.get("data").asBoolean()).as(extended.toString()).isTrue();
        assertThat(jdbc().queryForObject(
                "SELECT COUNT(*) FROM T_CUSTOMER_PASSWORD WHERE CUSTOMER_ID = ? AND AVAILABLE_UNTIL > NOW() + INTERVAL 399 DAY",
                Integer.class, id)).isEqualTo(1);
    }

    @Test
    void findsCustomerInformationMasked() {
        String login = uniqueLoginName();
        String id = register(login);

        // Sent with no token: the lookup by email finds the one customer and returns its login
        // name masked with "*".
        JsonNode list = call(POST, "/customer/request-auth", Map.of("emailAddress", login + "@example.com"), null);
        assertThat(list.get("data")).as(list.toString()).hasSize(1);
        assertThat(list.get("data").get(0).get("id").asText()).isEqualTo(id);
        assertThat(list.get("data").get(0).get("loginName").asText()).isNotEqualTo(login).contains("*");
    }

    @Test
    void exportsCustomersToAssetService() throws Exception {
        String login = uniqueLoginName();
        String id = register(login);
        LinkedHashMap<String, String> properties = new LinkedHashMap<>();
        properties.put("id", "ID");
        properties.put("loginName", "Login");

        // The CSV export goes through REST and returns a file: URL to the written asset.
        JsonNode csv = call(POST, "/customer/export", Map.of("searchForm", Map.of("loginName", login), "properties", properties), adminToken());
        String csvUrl = csv.get("data").asText();
        assertThat(csvUrl).as(csv.toString()).startsWith("file:");
        // Read as ms949; the header comes from the labels in map order, "ID,Login", followed by
        // one line of id and login.
        assertThat(Files.readString(Path.of(URI.create(csvUrl)), Charset.forName("ms949"))).contains("ID,Login", id + "," + login);

        // the xlsx export has no request mapping (CustomerController.createCustomerExportDataAndGetAssetUrl): in-process client,
        // here with the properties in another order than the default one
        properties.put("id", properties.remove("id"));
        var request = new io.lanrara.common.web.request.data.DataExportRequest<>(
                new io.lanrara.customer.data.CustomerSearchForm().withCustomerIds(List.of(id)), properties);
        String xlsxUrl = client.createCustomerExportDataAndGetAssetUrl(request).getData();
        List<List<String>> rows = new ArrayList<>();
        try (InputStream in = Files.newInputStream(Path.of(URI.create(xlsxUrl))); ReadableWorkbook wb = new ReadableWorkbook(in)) {
            for (Row row : wb.getFirstSheet().read()) {
                List<String> cells = new ArrayList<>();
                // Raw cell values are collected, and an empty cell is kept as null.
                row.forEach(c -> cells.add(c == null ? null : c.getRawValue()));
                rows.add(cells);
            }
        }
        // Two rows: the header and the one customer picked by id.
        assertThat(rows).hasSize(2);
        assertThat(rows.get(0)).containsExactly("Login", "ID");
        assertThat(rows.get(1)).containsExactly(login, id);
    }

    @Test
    void importsCustomersCountingDuplicates() {
        String existing = uniqueLoginName(), fresh = uniqueLoginName();
        register(existing);
        List<Map<String, Object>> forms = new ArrayList<>();
        for (String login : List.of(existing, fresh)) {
            // Both forms carry the same default fields as register, with an @import.com email;
            // only the second login is new.
            forms.add(Map.of("loginName", login, "password", PASSWORD, "emailAddress", login + "@import.com",
                    "name", Map.of("firstName", login), "siteAlias", "main"));
        }

        JsonNode result = call(POST, "/customer/import", Map.of("forms", forms), adminToken()).get("data");
        assertThat(result.get("total").asInt()).as(result.toString()).isEqualTo(2);
        assertThat(result.get("created").asInt()).isEqualTo(1);
        assertThat(result.get("failed").asInt()).isEqualTo(1);
        // Errors are keyed by login name; the already registered one is counted as failed with
        // "Duplicated".
        assertThat(result.get("errors").get(existing).asText()).isEqualTo("Duplicated");
        // The imported customer can sign in with PASSWORD.
        assertThat(customerToken(fresh)).isNotEmpty();
    }

    @Test
    void setsDormantOnAndOffWithNotifications() {
        String login = uniqueLoginName();
        String id = register(login);
        String admin = adminToken();

        // Turning dormant on sets the flag and sends CUSTOMER_DORMANT.
        JsonNode on = call(POST, "/customer/dormant", Map.of("customerIds", List.of(id), "dormant", true), admin);
        assertThat(on.get("data").asBoolean()).as(on.toString()).isTrue();
        assertThat(findById(id, admin).get("data").get("dormant").asBoolean()).isTrue();
        assertThat(notified(login, "CUSTOMER_DORMANT")).isTrue();

        JsonNode again = call(POST, "/customer/dormant", Map.of("customerIds", List.of(id), "dormant", true), admin);
        // Asking again to make an already dormant customer dormant gives CUSTOMER_NOT_FOUND.
        assertThat(again.get("error").get("type").asText()).isEqualTo("CUSTOMER_NOT_FOUND");

        // Turning dormant off clears the flag and sends CUSTOMER_DORMANT_RELEASE.
        JsonNode off = call(POST, "/customer/dormant", Map.of("customerIds", List.of(id), "dormant", false), admin);
        assertThat(off.get("data").asBoolean()).as(off.toString()).isTrue();
        assertThat(findById(id, admin).get("data").get("dormant").asBoolean()).isFalse();
        assertThat(notified(login, "CUSTOMER_DORMANT_RELEASE")).isTrue();
    }
}
