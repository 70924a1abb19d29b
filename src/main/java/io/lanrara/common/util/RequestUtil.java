package io.lanrara.common.util;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public final class RequestUtil {

    // headers set by proxies and load balancers, most common first
    private static final String[] CLIENT_IP_HEADERS = {
            "X-Forwarded-For", "X-Real-IP", "Proxy-Client-IP", "WL-Proxy-Client-IP", "HTTP_CLIENT_IP", "HTTP_X_FORWARDED_FOR"
    };

    private RequestUtil() {
    }

    /**
     * The address of the client of the current HTTP request (the first address of a proxy chain),
     * or null outside of a request.
     */
    public static String getClientIp() {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        // Outside a servlet request, for example in a scheduled job, there is no client, so this
        // gives null.
        if (!(attributes instanceof ServletRequestAttributes)) {
            return null;
        }
        HttpServletRequest request = ((ServletRequestAttributes) attributes).getRequest();
        for (String header : CLIENT_IP_HEADERS) {
            String value = request.getHeader(header);
            // Blank and "unknown" values are skipped, and the next header is tried.
            if (value != null && !value.isBlank() && !"unknown".equalsIgnoreCase(value.trim())) {
                // "client, proxy1, proxy2" -> "client".
                return value.split(",")[0].trim();
            }
        }
        // With none of the headers set, this is the socket peer. Behind a proxy, that is the
        // proxy's address.
        return request.getRemoteAddr();
    }
}
