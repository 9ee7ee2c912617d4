/*
 * Resolves a message key to text in a chosen language by building a Locale from the Language's
 * lang and country fields and asking a MessageSource from MessageConfig; the language starts as
 * Language.Fa until setLanguage changes it.
 */
package com.dorvavia.customexception.configuration;

import com.dorvavia.customexception.utils.Language;

import java.util.Locale;

import org.springframework.context.MessageSource;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@ComponentScan
@Configuration
public class MessageByLocalComponent {
  private Language language = Language.Fa;

  public String getMessage(String messageKey) {
    Locale locale = new Locale(language.lang, language.country);
    // A fresh MessageConfig and MessageSource are built on each call, so this works even on
    // instances made with new rather than taken from the Spring context.
    MessageSource messageSource = new MessageConfig().messageSource();
    return messageSource.getMessage(messageKey, null, locale);
  }

  public void setLanguage(final Language language) {
    this.language = language;
  }
}
