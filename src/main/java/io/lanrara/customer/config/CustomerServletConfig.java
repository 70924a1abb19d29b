/*
 * Turns on Spring MVC and scans components under io.lanrara.customer, only when the customer flag
 * is true and monolithic is false. It adds no MVC customisations of its own.
 */
package io.lanrara.customer.config;

import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@ConditionalOnExpression("${platform.config.microservice.customer:false} && !${platform.config.microservice.monolithic:false}")
@Configuration
@EnableWebMvc
@ComponentScan({"io.lanrara.customer"})
public class CustomerServletConfig implements WebMvcConfigurer {

}
