/*
 * Runtime exception whose message is resolved at construction. The given key is looked up through
 * a new MessageByLocalComponent in the language of the thread's current locale. Its {} and []
 * placeholders then become %s and are filled from the arguments by String.format. getMessage
 * returns that stored text instead of RuntimeException's own.
 */
package com.dorvavia.customexception.exceptions;

import com.dorvavia.customexception.configuration.MessageByLocalComponent;
import com.dorvavia.customexception.utils.Language;

import org.springframework.context.i18n.LocaleContext;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

@Component
public class BaseException extends RuntimeException {
  private String message;
  private MessageByLocalComponent messageByLocalComponent;

  /**
   * Leaves the message null, so getMessage returns null for instances made this way.
   */
  public BaseException() {
    super();
  }

  public BaseException(String msg, Object... args) {
    messageByLocalComponent = new MessageByLocalComponent();
    LocaleContext local = LocaleContextHolder.getLocaleContext();
    // Without a locale context the component keeps its default language.
    if (local != null )
    messageByLocalComponent.setLanguage(Language.init(local.getLocale().getLanguage()));
    message = format(msg, args);
  }

  @Override
  public String getMessage() {
    return message;
  }

  private String format(String msg, Object... args) {
    msg = messageByLocalComponent.getMessage(msg);
    // Example: resolved text "id {} not in []" with args 5 and 7 becomes "id %s not in %s" and
    // then "id 5 not in 7".
    msg = msg.replace("{}", "%s");
    msg = msg.replace("[]", "%s");
    return String.format(msg, args);
  }
}
