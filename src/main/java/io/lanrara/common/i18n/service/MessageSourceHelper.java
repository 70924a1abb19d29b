package io.lanrara.common.i18n.service;

import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

/**
 * Static access to the application's MessageSource, for code that is not a bean (forms, entities).
 * Messages are resolved for the locale of the current request; a code without a message resolves to itself.
 */
@Component
public class MessageSourceHelper {

    /**
     * Static so that non-bean code can reach it. Set when Spring creates this bean, and null
     * before that.
     */
    private static volatile MessageSource messageSource;

    public MessageSourceHelper(MessageSource messageSource) {
        MessageSourceHelper.messageSource = messageSource;
    }

    public static String getMessage(String code, Object... args) {
        if (code == null) {
            return null;
        }
        MessageSource source = messageSource;
        if (source == null) {
            // Before the bean exists, the code itself comes back unformatted and the args are
            // ignored.
            return code;
        }
        return source.getMessage(code, args, code, LocaleContextHolder.getLocale());
    }
}
