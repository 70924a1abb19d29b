/*
 * Drives the customer authentication endpoints end to end through the `call` helper and reads the
 * JSON envelope of each answer: `data` on success, or a null `data` with `error.type` on failure.
 * The tests register customers, sign in with right and wrong passwords, and read the
 * failed-attempt count from CustomerLoginTraceService between calls. They also change passwords
 * after backdating history rows with raw SQL, which needs the JPA cache cleared before the next
 * request. Other tests rotate and revoke tokens, and check that sign-in fails for a deactivated
 * customer. Every test makes its own login names with uniqueLoginName.
 */
package io.lanrara.customer.security;

import static org.assertj.core.api.Assertions.assertThat;

import io.lanrara.CustomerTestSupport;
import io.lanrara.customer.service.CustomerLoginTraceService;
import io.lanrara.endpoint.cms.ProfileClientService;
import io.lanrara.notification.service.type.NotificationTemplateType;
import io.lanrara.stubs.RecordingEventClientService;

import com.fasterxml.jackson.databind.JsonNode;

import jakarta.persistence.EntityManagerFactory;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

/**
 * Registration, sign-in (customer and admin stand-in), token refresh and sign-out over HTTP, with the JPA login trace
 * and the registered-customer notification.
 */
class CustomerAuthenticationTest extends CustomerTestSupport {

    /**
     * Read directly after each sign-in attempt, since the HTTP answer does not carry the
     * failed-attempt count.
     */
    @Autowired
    CustomerLoginTraceService loginTraceService;

    /**
     * Holds the notifications sent while the context runs; the registration test looks for its own
     * customer among them.
     */
    @Autowired
    RecordingEventClientService events;

    /**
     * Lets the test confirm that registering also created a profile whose name is the login name.
     */
    @Autowired
    ProfileClientService profiles;

    /**
     * Its second-level cache is evicted after the JDBC update, because that update bypasses JPA
     * and cached entities would still show the old password dates.
     */
    @Autowired
    EntityManagerFactory entityManagerFactory;

    /**
     * GET of one customer with an empty tenantAlias parameter; the given token decides the answer,
     * so a revoked token yields `error.type` NOT_SIGNED_IN instead of `data`.
     */
    private JsonNode customer(String id, String token) {
        return call(HttpMethod.GET, "/customer/" + id + "?tenantAlias=", null, token);
    }

    @Test
    void registersCustomersWithNotificationAndProfileAndRefusesATakenLoginName() {
        String first = uniqueLoginName();
        String second = uniqueLoginName();
        // register returns the new customer id; two registrations must give two distinct,
        // non-blank ids.
        String firstId = register(first);
        String secondId = register(second);
        assertThat(firstId).isNotBlank().isNotEqualTo(secondId);
        // anySatisfy rather than a size check, since the recorder may already hold notifications
        // from other registrations.
        assertThat(events.getRecorded()).anySatisfy(n -> {
            assertThat(n.userId()).isEqualTo(firstId);
            assertThat(n.templateType()).isEqualTo(NotificationTemplateType.CUSTOMER_REGISTERED);
        });
        assertThat(profiles.findProfileByUserId(secondId).getData().getName()).isEqualTo(second);

        // Each row is a login name and the local part of a mail address: the same name, the same
        // name in upper case (so the name check ignores case), and a fresh name with the second
        // customer's mail, which must clash on the address instead.
        String[][] taken = {{first, "other" + first}, {first.toUpperCase(), "other" + first}, {uniqueLoginName(), second}};
        for (String[] nameAndMail : taken) {
            JsonNode again = call(HttpMethod.POST, "/customer/authentication/register", Map.of("loginName", nameAndMail[0],
                    "password", PASSWORD, "emailAddress", nameAndMail[1] + "@example.com",
                    "name", Map.of("firstName", "x"), "siteAlias", "main"), null);
            assertThat(again.path("data").isNull()).as(nameAndMail[0]).isTrue();
            // The expected type follows the mail part: row three reuses the second customer's
            // address and gets DUPLICATED_EMAILADDRESS, while rows one and two use the unused
            // "other" address and get DUPLICATED_LOGIN_NAME.
            assertThat(again.path("error").path("type").asText())
                    .isEqualTo(nameAndMail[1].equals(second) ? "DUPLICATED_EMAILADDRESS" : "DUPLICATED_LOGIN_NAME");
        }
    }

    @Test
    void signsInWithTheRightPasswordAndCountsFailedAttempts() {
        String name = uniqueLoginName();
        String id = register(name);

        // A successful sign-in returns an access token, a refresh token and the user id, and
        // leaves the latest failed count at zero.
        JsonNode token = signin("FRONT", name, PASSWORD).get("data");
        assertThat(token.path("accessToken").asText()).isNotBlank();
        assertThat(token.path("refreshToken").asText()).isNotBlank();
        assertThat(token.path("userId").asText()).isEqualTo(id);
        assertThat(loginTraceService.getLatestFailedCount(id)).isZero();

        // Each wrong password adds one to the latest failed count, so two failures read 1 and then
        // 2.
        JsonNode wrong = signin("FRONT", name, "Wr0ngPass!");
        assertThat(wrong.path("data").isNull()).isTrue();
        assertThat(wrong.path("error").path("type").asText()).isEqualTo("PASSWORD_NOT_MATCHED");
        assertThat(loginTraceService.getLatestFailedCount(id)).isEqualTo(1);
        signin("FRONT", name, "Wr0ngPass!");
        assertThat(loginTraceService.getLatestFailedCount(id)).isEqualTo(2);

        // A right password with the name in upper case still finds the customer and resets the
        // count to zero; an unknown name fails as USER_NOT_FOUND, not as a password error.
        assertThat(signin("FRONT", name.toUpperCase(), PASSWORD).path("data").path("userId").asText()).isEqualTo(id);
        assertThat(loginTraceService.getLatestFailedCount(id)).isZero();
        assertThat(signin("FRONT", uniqueLoginName(), PASSWORD).path("error").path("type").asText()).isEqualTo("USER_NOT_FOUND");
    }

    @Test
    void refusesAPasswordUsedWithinTheLast180Days() {
        String name = uniqueLoginName();
        String id = register(name);
        String token = customerToken(name);
        // Three changes in a row, each sent as a bare string body with the customer's own token,
        // fill the password history.
        for (String password : new String[]{"Second0pass!", "Third0pass!", "Fourth0pass!"}) {
            call(HttpMethod.PUT, "/customer/" + id + "/password", password, token);
        }
        // the first two passwords were set 200 days ago
        jdbc().update("UPDATE T_CUSTOMER_PASSWORD SET DATE_CREATED = NOW() - INTERVAL 200 DAY WHERE CUSTOMER_ID = ? ORDER BY CUSTOMER_PASSWORD_ID LIMIT 2", id);
        // Without this, the next request could read password rows from the cache with their old,
        // recent dates.
        entityManagerFactory.getCache().evictAll();
        // Third0pass! is refused, so its history row was not among the two that were moved 200
        // days back.
        JsonNode reused = call(HttpMethod.PUT, "/customer/" + id + "/password", "Third0pass!", token);
        assertThat(reused.path("error").path("type").asText()).as(reused.toString()).isEqualTo("DUPLICATE_PASSWORD_IS_NOT_PERMITTED");
    }

    @Test
    void updatingToAStoredPhoneMakesItTheDefault() {
        String id = register(uniqueLoginName());
        String admin = adminToken();
        // Sets number A, then B, then A again; reading back A shows that choosing a number already
        // stored makes it the reported one, not B.
        for (String phone : new String[]{"01011112222", "01033334444", "01011112222"}) {
            call(HttpMethod.PUT, "/customer/" + id, Map.of("phoneNumber", phone), admin);
        }
        assertThat(customer(id, admin).path("data").path("phoneNumber").asText()).isEqualTo("01011112222");
    }

    @Test
    void refreshGivesANewAccessTokenAndSignOutEndsIt() {
        String name = uniqueLoginName();
        String id = register(name);
        JsonNode token = signin("FRONT", name, PASSWORD).get("data");
        String access = token.get("accessToken").asText();
        assertThat(customer(id, access).path("data").path("id").asText()).isEqualTo(id);

        // A refresh needs the current access token together with its refresh token.
        Map<String, String> refresh = Map.of("accessToken", access, "refreshToken", token.get("refreshToken").asText());
        JsonNode renewed = call(HttpMethod.POST, "/customer/authentication/refresh", refresh, null).path("data");
        String newAccess = renewed.path("accessToken").asText();
        // The new access token differs, and the old one is rejected from then on with
        // NOT_SIGNED_IN.
        assertThat(newAccess).isNotBlank().isNotEqualTo(access);
        assertThat(renewed.path("userId").asText()).isEqualTo(id);
        assertThat(customer(id, access).path("error").path("type").asText()).isEqualTo("NOT_SIGNED_IN");
        // Sending the same pair a second time gives INVALID_TOKEN, so each refresh pair works only
        // once.
        assertThat(call(HttpMethod.POST, "/customer/authentication/refresh", refresh, null).path("error").path("type").asText())
                .isEqualTo("INVALID_TOKEN");
        assertThat(customer(id, newAccess).path("data").path("id").asText()).isEqualTo(id);

        // Sign-out takes the access token in the body with no bearer token and answers the text
        // "Success" in `data`.
        JsonNode out = call(HttpMethod.POST, "/customer/authentication/signout", Map.of("accessToken", newAccess), null);
        assertThat(out.path("data").asText()).isEqualTo("Success");
        assertThat(customer(id, newAccess).path("error").path("type").asText()).isEqualTo("NOT_SIGNED_IN");
        // Signing out the same token again answers "Fail" in `data` instead of an error type.
        assertThat(call(HttpMethod.POST, "/customer/authentication/signout", Map.of("accessToken", newAccess), null)
                .path("data").asText()).isEqualTo("Fail");
    }

    @Test
    void adminStandInSignsInWithTheSettingsAccountOnly() {
        String id = register(uniqueLoginName());
        // The admin token can read any customer; an ADMIN sign-in with a wrong password gives
        // PASSWORD_NOT_MATCHED, and any login name other than admin gets no `data`.
        assertThat(customer(id, adminToken()).path("data").path("id").asText()).isEqualTo(id);
        assertThat(signin("ADMIN", "admin", "wrong").path("error").path("type").asText()).isEqualTo("PASSWORD_NOT_MATCHED");
        assertThat(signin("ADMIN", "someone", "admin1234!").path("data").isNull()).isTrue();
    }
}
