/*
 * Lets a controller set the locale of the current thread's LocaleContextHolder from a bare
 * language code such as "en".
 */
package com.dorvavia.customexception.configuration;

import java.util.Locale;

import org.springframework.context.i18n.LocaleContextHolder;

public class BaseController {

    public void setLocale(String lang) {

        LocaleContextHolder.setLocale(new Locale(lang));

    }

}
