package io.lanrara.customer.security;

import static org.assertj.core.api.Assertions.assertThat;

import io.lanrara.CustomerTestSupport;
import io.lanrara.customer.dao.mongo.MongoCustomerLoginTraceRepository;
import io.lanrara.customer.service.CustomerLoginTraceService;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.MongoVersion;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.stream.StreamSupport;

import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * The Mongo login-trace branch (platform.config.provider.mongo: true) on mongo-java-server. Own Spring context; it runs
 * after the classes sharing the common one (junit-platform.properties orders by @Order) since the platform's static
 * helpers follow the last context started.
 */
@Order(Integer.MAX_VALUE)
class CustomerLoginTraceMongoTest extends CustomerTestSupport {

    /** The driver needs wire version 8 (MongoDB 4.2); the library's newest version constant reports 7. */
    private static final MongoVersion MONGO_4_2 = new MongoVersion() {
        public List<Integer> getVersionArray() { return List.of(4, 2, 0); }
        public int getWireVersion() { return 8; }
    };

    private static final MongoServer server = new MongoServer(new MemoryBackend().version(MONGO_4_2));

    @DynamicPropertySource
    static void mongo(DynamicPropertyRegistry registry) {
        // bind() with no arguments takes a free port, and the URI is built from that port.
        InetSocketAddress address = server.bind();
        registry.add("platform.config.provider.mongo", () -> "true");
        registry.add("spring.datasource.rcm-mongo.customer.uri", () -> "mongodb://127.0.0.1:" + address.getPort() + "/customer");
    }

    @Autowired
    MongoCustomerLoginTraceRepository repository;

    @Autowired
    CustomerLoginTraceService loginTraceService;

    @Test
    void signInStoresItsTraceInMongoNotInTheJpaTable() {
        String name = uniqueLoginName();
        String id = register(name);
        assertThat(signin("FRONT", name, PASSWORD).path("data").path("userId").asText()).isEqualTo(id);

        // Traces are filtered by user id because the in-memory store is shared by both tests in
        // this class.
        var traces = StreamSupport.stream(repository.findAll().spliterator(), false).filter(t -> id.equals(t.getUserId())).toList();
        assertThat(traces).hasSize(1);
        assertThat(traces.get(0).isSuccess()).isTrue();
        assertThat(traces.get(0).getCreatedAt()).isNotNull();
        // Under the Mongo provider the JPA trace table gets no row for this sign-in.
        assertThat(jdbc().queryForObject("SELECT COUNT(*) FROM T_CUSTOMER_LOGIN_TRACE WHERE USER_ID = ?",
                Integer.class, id)).isZero();

        // the last trace is read back from Mongo: the failed count goes up over two failures (1, then 2)
        signin("FRONT", name, "wrong-password");
        signin("FRONT", name, "wrong-password");
        assertThat(loginTraceService.getLatestFailedCount(id)).isEqualTo(2);
    }

    @Test
    void aFailedFirstSignInCountsOneFailure() {
        String name = uniqueLoginName();
        String id = register(name);
        // With no earlier trace in Mongo, the first failure must count as one.
        signin("FRONT", name, "wrong-password");
        assertThat(loginTraceService.getLatestFailedCount(id)).isEqualTo(1);
    }
}
