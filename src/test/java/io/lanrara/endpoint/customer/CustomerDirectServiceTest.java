/*
 * Checks CustomerDirectService called in-process, with a current user put into
 * SecurityContextHolder by signedIn and removed after each test. Results come back as response
 * objects, read through getData and getError. Side effects are then checked with direct SQL on the
 * user, customer, secede, login-trace and contract tables. Customers are registered and signed in
 * over HTTP through the shared helpers, and then handled through the bean. Exports return a file:
 * URL, which the tests open as a zip and as a workbook to read cell values.
 */
package io.lanrara.endpoint.customer;

import static org.assertj.core.api.Assertions.assertThat;

import io.lanrara.CustomerTestSupport;
import io.lanrara.common.jpa.domain.embedded.Name;
import io.lanrara.common.security.auth.service.GatewayTokenAuthenticationService;
import io.lanrara.common.web.request.data.DataExportRequest;
import io.lanrara.customer.data.AdminCustomerCreateForm;
import io.lanrara.customer.data.ContractNotificationSearchForm;
import io.lanrara.customer.data.CustomerSearchForm;
import io.lanrara.customer.data.CustomerUpdateForm;
import io.lanrara.customer.data.DormantNotificationSearchForm;
import io.lanrara.customer.data.SecedeUserCreateForm;
import io.lanrara.customer.data.SecedeUserMultiForm;
import io.lanrara.customer.data.SecedeUserSearchForm;
import io.lanrara.customer.service.type.ContractNotificationType;
import io.lanrara.customer.service.type.DormantNotificationType;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * The in-process client API (bean rcmCustomerClientService), called with the current user set from a signed-in token
 * as the request filter does, and the user data (T_USER) that CustomerListener keeps in step.
 */
class CustomerDirectServiceTest extends CustomerTestSupport {

    /**
     * The client under test; its calls use whatever authentication the current thread holds.
     */
    @Autowired
    CustomerDirectService client;

    /**
     * Turns an access token into an authentication for signedIn, and shows whether a token still
     * authenticates at all.
     */
    @Autowired
    GatewayTokenAuthenticationService tokenService;

    /** Makes the token's user the current user, as BearerTokenAuthenticationFilter does for a request. */
    void signedIn(String accessToken) {
        // A new, empty context replaces the thread's current one instead of changing it.
        SecurityContext context = SecurityContextHolder.createEmptyContext();
        context.setAuthentication(tokenService.getAuthentication(accessToken));
        SecurityContextHolder.setContext(context);
    }

    /**
     * Runs after every test, so a user made current in one test is never current in the next.
     */
    @AfterEach
    void signOut() {
        SecurityContextHolder.clearContext();
    }

    Map<String, Object> userRow(String id) {
        // Returns the first T_USER row or null when there is none, so a removed user can be
        // asserted as null.
        List<Map<String, Object>> rows = jdbc().queryForList("SELECT * FROM T_USER WHERE USER_ID = ?", id);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The text of the cells of an exported workbook (the asset stand-in returns a file: URL). */
    static String xlsxText(String url) throws Exception {
        // Each zip entry is decoded as UTF-8 and appended; an xlsx file is a zip of XML parts, so
        // cell text shows up in the result for contains checks.
        StringBuilder text = new StringBuilder();
        // The URL becomes a path through URI, which works only for a file: URL.
        try (var zip = new ZipFile(Path.of(URI.create(url)).toFile())) {
            for (var entry : java.util.Collections.list(zip.entries())) {
                text.append(new String(zip.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        return text.toString();
    }

    @Test
    void changeActiveStatusEndsSessionsAndSyncsUser() {
        String loginName = uniqueLoginName();
        String id = register(loginName);
        String token = customerToken(loginName);

        // Turning a customer inactive returns true and reaches the user row, the earlier token and
        // any new sign-in.
        assertThat(client.changeActiveStatus(id, false).getData()).isTrue();

        assertThat(userRow(id).get("IS_AVAILABLE")).isEqualTo(false);
        // The token issued before deactivation no longer yields an authentication.
        assertThat(tokenService.getAuthentication(token)).isNull();
        assertThat(signin("FRONT", loginName, PASSWORD).path("data").path("accessToken").isMissingNode()).isTrue();
        // An unknown id answers CUSTOMER_NOT_FOUND instead of false.
        assertThat(client.changeActiveStatus("no-such-customer", true).getError().getType()).isEqualTo("CUSTOMER_NOT_FOUND");
    }

    @Test
    void listenerSyncsUserOnUpdateAndRemoval() {
        String loginName = uniqueLoginName();
        String id = register(loginName);

        // Only id, mail and name are set; the login name must remain as it was in T_USER.
        var update = new CustomerUpdateForm();
        update.setId(id);
        update.setEmailAddress(loginName + "@changed.example.com");
        update.setName(new Name("Changed", "Name"));
        assertThat(client.modifyCustomer(update).getData()).isTrue();
        Map<String, Object> user = userRow(id);
        assertThat(user.get("EMAIL_ADDRESS")).isEqualTo(loginName + "@changed.example.com");
        assertThat(user.get("LOGIN_NAME")).isEqualTo(loginName);
        assertThat((String) user.get("NAME")).contains("Changed");

        var secede = new SecedeUserCreateForm();
        secede.setCustomerId(id);
        // Seceding the customer deletes its T_USER row, so userRow returns null.
        assertThat(client.secedeCustomers(new SecedeUserMultiForm().addData(secede)).getData()).isTrue();
        assertThat(userRow(id)).isNull();
    }

    @Test
    void secedeUsersAreCreatedSearchedViewedAndExported() throws Exception {
        String first = uniqueLoginName();
        String firstId = register(first);
        String second = uniqueLoginName();
        String secondId = register(second);
        String third = uniqueLoginName();
        String thirdId = register(third);

        // The first customer is recorded by id with a reason; the other two go in one multi-form
        // call, one by login name and one by id.
        var one = new SecedeUserCreateForm();
        one.setCustomerId(firstId);
        one.setContent("moving away");
        assertThat(client.createSecedeUser(one).getData()).isTrue();

        var byName = new SecedeUserCreateForm();
        byName.setLoginName(second);
        var byId = new SecedeUserCreateForm();
        byId.setCustomerId(thirdId);
        assertThat(client.createSecedeUsers(new SecedeUserMultiForm().addData(byName).addData(byId)).getData()).isTrue();

        // Search by customer id; the first customer's record must be the only match and carry its
        // login name and reason.
        var search = new SecedeUserSearchForm();
        search.setCustomerId(firstId);
        var found = client.searchSecedeUsers(search);
        assertThat(found.getData()).singleElement().satisfies(dto -> {
            assertThat(dto.getLoginName()).isEqualTo(first);
            assertThat(dto.getContent()).isEqualTo("moving away");
        });
        // The record id from the search is used to view it back.
        var viewed = client.viewSecedeUser(found.getData().get(0).getId()).getData();
        assertThat(viewed.getCustomerId()).isEqualTo(firstId);
        search.setCustomerId(secondId);
        assertThat(client.searchSecedeUsers(search).getData()).singleElement()
                .satisfies(dto -> assertThat(dto.getLoginName()).isEqualTo(second));

        // An id of -1 answers NOT_FOUND, and a form with no customer gives CUSTOMER_ID_REQUIRED.
        assertThat(client.viewSecedeUser(-1L).getError().getType()).isEqualTo("NOT_FOUND");
        assertThat(client.createSecedeUser(new SecedeUserCreateForm()).getError().getType()).isEqualTo("CUSTOMER_ID_REQUIRED");

        search.setCustomerId(thirdId);
        // Insertion order gives the export columns loginName then customerId, which the row check
        // below relies on.
        var columns = new LinkedHashMap<String, String>(Map.of("loginName", "Login name"));
        columns.put("customerId", "Customer");
        String url = client.createSecedeUserExportDataAndGetAssetUrl(new DataExportRequest<>(search, columns)).getData();
        // The search is narrowed to the third customer, so the first must not appear.
        assertThat(xlsxText(url)).contains("Login name", third).doesNotContain(first);
        try (var wb = new org.dhatim.fastexcel.reader.ReadableWorkbook(Path.of(URI.create(url)).toFile())) {
            // Row 1 is the first data row after the header, and its raw values follow the column
            // order.
            assertThat(wb.getFirstSheet().read().get(1).stream().map(c -> c == null ? null : c.getRawValue())).containsExactly(third, thirdId);
        }
    }

    @Test
    void aCopyOfACustomerKeepsItsDataAndHasItsOwnRoles() {
        String loginName = uniqueLoginName();
        String id = register(loginName, Map.of("gender", "FEMALE", "birthDay", "19900301", "deviceType", "PC")).get("userId").asText();
        // Signed in as the customer itself before the entity is fetched.
        signedIn(customerToken(loginName));
        var customer = client.getCustomerEntity("main", id).getData();

        // The copy keeps birth date, gender and device, while a role added to it does not reach
        // the original.
        var copy = customer.clone();
        copy.addRole("ROLE_COPY");
        assertThat(List.of(copy.getBirthDay(), copy.getGender().getType(), copy.getDeviceType().getType())).containsExactly("19900301", "FEMALE", "PC");
        assertThat(customer.getRoles()).doesNotContain("ROLE_COPY");
    }

    @Test
    void personalCodeIsCheckedAndFound() {
        String loginName = uniqueLoginName();
        String id = register(loginName);
        // The code is built from the login name, so it is unique to this test.
        String ci = "CI-" + loginName;

        var update = new CustomerUpdateForm();
        update.setId(id);
        update.setPersonalCodes(Map.of("CI", ci));
        client.modifyCustomer(update);

        // A stored CI value counts as a duplicate and finds the customer, but the same value under
        // DI does not, and an unused value gives CUSTOMER_NOT_FOUND.
        assertThat(client.checkDuplicatePersonalCode("CI", ci).getData()).isTrue();
        assertThat(client.findCustomerByPersonalCode("CI", ci).getData().getLoginName()).isEqualTo(loginName);
        assertThat(client.checkDuplicatePersonalCode("DI", ci).getData()).isFalse();
        assertThat(client.findCustomerByPersonalCode("CI", "CI-none").getError().getType()).isEqualTo("CUSTOMER_NOT_FOUND");

        // a second change of the same code type replaces the value
        update.setPersonalCodes(Map.of("CI", ci + "-new"));
        client.modifyCustomer(update);
        // The old value is no longer found and the new one points to the same customer.
        assertThat(client.checkDuplicatePersonalCode("CI", ci).getData()).isFalse();
        assertThat(client.findCustomerByPersonalCode("CI", ci + "-new").getData().getId()).isEqualTo(id);
    }

    @Test
    void adminCreatesCustomerAndOthersAreRefused() {
        var form = new AdminCustomerCreateForm();
        String loginName = uniqueLoginName();
        form.setLoginName(loginName);
        form.setPassword(PASSWORD);
        form.setEmailAddress(loginName + "@example.com");
        form.setName(new Name(loginName, null));

        // With no current user the call answers NOT_SIGNED_IN, and as a plain customer
        // PERMISSION_DENIED.
        assertThat(client.createCustomerByAdmin(form).getError().getType()).isEqualTo("NOT_SIGNED_IN");
        String other = uniqueLoginName();
        register(other);
        signedIn(customerToken(other));
        assertThat(client.createCustomerByAdmin(form).getError().getType()).isEqualTo("PERMISSION_DENIED");

        // the admin signs in on a site: the new customer is registered there
        signedIn(call(HttpMethod.POST, "/customer/authentication/signin", Map.of("siteType", "ADMIN", "loginName", "admin",
                "password", "admin1234!", "siteAlias", "main"), null).get("data").get("accessToken").asText());
        // On success the data is the new customer's id, and a sign-in with the new name returns
        // that id.
        var created = client.createCustomerByAdmin(form);
        assertThat(created.getError()).isNull();
        String id = created.getData();
        assertThat(signin("FRONT", loginName, PASSWORD).get("data").get("userId").asText()).isEqualTo(id);
    }

    @Test
    void pastPersonalDataOfSecededUsersIsRemoved() {
        String seceded = uniqueLoginName();
        String secededId = register(seceded);
        String kept = uniqueLoginName();
        String keptId = register(kept);
        var secede = new SecedeUserCreateForm();
        secede.setCustomerId(secededId);
        client.secedeCustomers(new SecedeUserMultiForm().addData(secede));
        var notDeleted = new SecedeUserCreateForm();
        notDeleted.setCustomerId(keptId);
        client.createSecedeUser(notDeleted);

        // With a cutoff of today, the seceded row still holds its login name.
        assertThat(client.removePastIndividualInformationInSecedeUser(LocalDate.now().toString()).getData()).isTrue();
        assertThat(jdbc().queryForObject("SELECT LOGIN_NAME FROM T_SECEDE_USER WHERE CUSTOMER_ID = ?", String.class, secededId))
                .isEqualTo(seceded);

        // With a cutoff of tomorrow, the login name gets a prefix, the personal code becomes a
        // prefix plus the id, and mail and first name in T_CUSTOMER are nulled; the kept
        // customer's record is unchanged.
        assertThat(client.removePastIndividualInformationInSecedeUser(LocalDate.now().plusDays(1).toString()).getData()).isTrue();
        Map<String, Object> row = jdbc().queryForMap("SELECT s.LOGIN_NAME, s.PERSONAL_CODE, c.EMAIL_ADDRESS, c.FIRST_NAME "
                + "FROM T_SECEDE_USER s JOIN T_CUSTOMER c ON c.CUSTOMER_ID = s.CUSTOMER_ID WHERE s.CUSTOMER_ID = ?", secededId);
        assertThat(row.get("LOGIN_NAME")).isEqualTo("seceded-user_" + seceded);
        assertThat(row.get("PERSONAL_CODE")).isEqualTo("DELETED_TIME_LIMIT_" + secededId);
        assertThat(row.get("EMAIL_ADDRESS")).isNull();
        assertThat(row.get("FIRST_NAME")).isNull();
        assertThat(jdbc().queryForObject("SELECT LOGIN_NAME FROM T_SECEDE_USER WHERE CUSTOMER_ID = ?", String.class, keptId))
                .isEqualTo(kept);
    }

    @Test
    void dormantAndContractNotificationTargets() {
        String loginName = uniqueLoginName();
        // A marketing agreement is given at sign-up, so the customer has a contract row to
        // backdate.
        String id = register(loginName, Map.of("agreements", Map.of("MARKETING_AGREEMENT", true))).get("userId").asText();
        // The sign-in is only to write a login-trace row for the next update to move back; the
        // token is not used.
        customerToken(loginName);
        // Sets the last sign-in exactly the notice's number of months back, at 10:00.
        LocalDate dormantDay = LocalDate.now().minusMonths(DormantNotificationType.DORMANT_NOTIFICATION.getMonths());
        jdbc().update("UPDATE T_CUSTOMER_LOGIN_TRACE SET DATE_CREATED = ? WHERE USER_ID = ?", dormantDay.atTime(10, 0), id);
        LocalDate contractDay = LocalDate.now().minusMonths(ContractNotificationType.MARKETING_NOTIFICATION.getMonths());
        // Contract created the notice's months back with no update date, so only the creation date
        // decides.
        jdbc().update("UPDATE T_CUSTOMER_CONTRACT SET DATE_CREATED = ?, DATE_UPDATED = NULL WHERE CUSTOMER_ID = ?", contractDay.atTime(10, 0), id);

        var dormant = new DormantNotificationSearchForm();
        dormant.setDormantNotificationType(DormantNotificationType.DORMANT_NOTIFICATION);
        // A large page keeps the customer from falling onto a later page among other customers.
        dormant.setPageSize(1000);
        // The customer is a target for the dormant notice but not for DORMANT_PROCESS, and a null
        // type answers DORMANT_NOTIFICATION_TYPE_NOT_FOUND.
        assertThat(client.getDormantCustomers(dormant).getData()).extracting("id").contains(id);
        dormant.setDormantNotificationType(DormantNotificationType.DORMANT_PROCESS);
        assertThat(client.getDormantCustomers(dormant).getData()).extracting("id").doesNotContain(id);
        dormant.setDormantNotificationType(null);
        assertThat(client.getDormantCustomers(dormant).getError().getType()).isEqualTo("DORMANT_NOTIFICATION_TYPE_NOT_FOUND");

        var contracts = new ContractNotificationSearchForm().withContractNotificationType(ContractNotificationType.MARKETING_NOTIFICATION);
        contracts.setPageSize(1000);
        // It is a target for the marketing notice but not the privacy notice, and a null type
        // answers CONTRACT_NOTIFICATION_TYPE_NOT_FOUND.
        assertThat(client.getCustomerContracts(contracts).getData()).extracting("customerId").contains(id);
        contracts.setContractNotificationType(ContractNotificationType.PRIVACY_NOTIFICATION);
        assertThat(client.getCustomerContracts(contracts).getData()).extracting("customerId").doesNotContain(id);
        contracts.setContractNotificationType(null);
        assertThat(client.getCustomerContracts(contracts).getError().getType()).isEqualTo("CONTRACT_NOTIFICATION_TYPE_NOT_FOUND");
    }

    @Test
    void customerExportWritesTheSelectedCustomers() throws Exception {
        String loginName = uniqueLoginName();
        String id = register(loginName);
        String other = uniqueLoginName();
        register(other);
        var columns = new LinkedHashMap<String, String>();
        columns.put("id", "ID");
        columns.put("loginName", "Login name");
        var request = new DataExportRequest<>(new CustomerSearchForm(), columns);
        // The search form is empty, so the selected ids alone limit the export to this customer.
        request.setSelectedItemIds(List.of(id));

        String url = client.createCustomerExportDataAndGetAssetUrl(request).getData();
        // The other customer must not appear in the file.
        assertThat(xlsxText(url)).contains("Login name", loginName).doesNotContain(other);
    }
}
