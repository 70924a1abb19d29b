/*
 * Base class for the integration tests: it boots the whole service on a random port, pointed at a
 * local MariaDB test database whose tables are created at start and at a local-heap search
 * directory, and Spring injects the REST client, JSON mapper and data source into every subclass.
 * Subclasses do each request through call, which sends JSON with an optional bearer token and
 * parses the reply body whether the request succeeded or not. register builds a default
 * registration form, signin returns the raw answer, and customerToken and adminToken pull the
 * access token out of a successful sign-in.
 */
package io.lanrara;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;
import java.util.UUID;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The started service on a random port, against the MariaDB database customer_test (tables made anew per context),
 * with the REST calls the tests make as a user would.
 */
@SpringBootTest(classes = MicroCustomerApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
        "platform.config.datasource.customer.url=jdbc:mariadb://127.0.0.1:3306/customer_test",
        "platform.config.datasource.customer.ddl-auto=create",
        "platform.config.search.directory-type=local-heap"})
public abstract class CustomerTestSupport {

    // Every customer made by register gets this password, which lets customerToken sign them in
    // without the test keeping it.
    public static final String PASSWORD = "Passw0rd!x";

    @Autowired
    protected TestRestTemplate rest;

    @Autowired
    protected ObjectMapper objectMapper;

    @Autowired
    protected DataSource dataSource;

    /** The test database, for what the REST answers do not show. */
    protected JdbcTemplate jdbc() {
        // Each call wraps the same injected DataSource in a new template, so tests can read rows
        // straight from the tables the service writes.
        return new JdbcTemplate(dataSource);
    }

    protected static String uniqueLoginName() {
        // Gives "u" plus the first 10 hex digits of a random UUID, 11 characters in all; tests
        // share one database per context, so unique names keep their rows and search hits apart.
        return "u" + UUID.randomUUID().toString().replace("-", "").substring(0, 10);
    }

    protected JsonNode call(HttpMethod method, String path, Object body, String token) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        // register and signin pass null, so their requests go without an Authorization header.
        if (token != null) headers.setBearerAuth(token);
        // The body is read as a String whatever the status; TestRestTemplate does not throw on 4xx
        // or 5xx, so error answers reach the tests and can be checked under "error".
        String response = rest.exchange(path, method, new HttpEntity<>(body, headers), String.class).getBody();
        try {
            // A reply with no body is parsed as an empty object instead of being handed to
            // readTree as null.
            return objectMapper.readTree(response == null ? "{}" : response);
        } catch (Exception e) {
            // A body that is not JSON ends the test, and the raw body becomes the exception
            // message.
            throw new IllegalStateException(response, e);
        }
    }

    /**
     * Registers a customer and returns the response's data (userId, username ...).
     */
    protected JsonNode register(String loginName, Map<String, Object> extra) {
        // The defaults go into a mutable copy because Map.of is immutable; putAll then lets extra
        // replace whole entries, so passing "name" swaps out the entire default name map, not only
        // firstName.
        Map<String, Object> form = new java.util.HashMap<>(Map.of("loginName", loginName, "password", PASSWORD,
                "emailAddress", loginName + "@example.com", "name", Map.of("firstName", loginName), "siteAlias", "main"));
        form.putAll(extra);
        // Only the "data" part is returned; if the answer has no such field, the result is null.
        return call(HttpMethod.POST, "/customer/authentication/register", form, null).get("data");
    }

    protected String register(String loginName) {
        return register(loginName, Map.of()).get("userId").asText();
    }

    protected JsonNode signin(String siteType, String loginName, String password) {
        return call(HttpMethod.POST, "/customer/authentication/signin",
                Map.of("siteType", siteType, "loginName", loginName, "password", password), null);
    }

    protected String customerToken(String loginName) {
        // Expects the sign-in to succeed; if it fails, the chain of get calls throws instead of
        // returning an empty token.
        return signin("FRONT", loginName, PASSWORD).get("data").get("accessToken").asText();
    }

    protected String adminToken() {
        // Uses fixed ADMIN credentials, so an account "admin" with this password has to exist in
        // the test database.
        return signin("ADMIN", "admin", "admin1234!").get("data").get("accessToken").asText();
    }
}
