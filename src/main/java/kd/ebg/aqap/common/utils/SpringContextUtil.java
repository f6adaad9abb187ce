/*
 * Holds the Spring ApplicationContext in a static field so code outside Spring can look up beans.
 */
package kd.ebg.aqap.common.utils;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

@Component
public class SpringContextUtil implements ApplicationContextAware {

    private static ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        context = applicationContext;
    }

    public static <T> T getBean(Class<T> clazz) {
        // Until Spring has created this component, context is null and this throws
        // NullPointerException.
        return context.getBean(clazz);
    }
}
