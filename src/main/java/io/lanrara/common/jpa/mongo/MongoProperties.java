package io.lanrara.common.jpa.mongo;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.apache.commons.lang3.StringUtils;

/**
 * Where a MongoDB database is: either a full connection string ({@code uri}, with the database in its path) or
 * host, port, database and optional credentials.
 */
public class MongoProperties {

    private String uri;
    private String host;
    private Integer port;
    private String database;
    private String username;
    private String password;

    /**
     * The connection string: the uri when set, else one made of the other settings.
     */
    public String getConnectionString() {
        // A non-blank uri wins; host, port, database and credentials are then ignored.
        if (StringUtils.isNotBlank(uri)) {
            return uri;
        }
        StringBuilder sb = new StringBuilder("mongodb://");
        if (StringUtils.isNotBlank(username)) {
            // Encoded so that '@', ':' or '/' in a credential can't break the string: "a@b"
            // becomes "a%40b", and a space becomes '+'.
            sb.append(URLEncoder.encode(username, StandardCharsets.UTF_8));
            // A null password gives "user@" with no colon; an empty one gives "user:@".
            if (password != null) {
                sb.append(':').append(URLEncoder.encode(password, StandardCharsets.UTF_8));
            }
            sb.append('@');
        }
        return sb.append(host).append(':').append(port).append('/').append(database).toString();
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public String getDatabase() {
        return database;
    }

    public void setDatabase(String database) {
        this.database = database;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
