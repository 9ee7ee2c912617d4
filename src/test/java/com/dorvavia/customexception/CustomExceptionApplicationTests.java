/*
 * Checks that error texts are resolved from the 'messages' bundle in the caller's language. The
 * HTTP test compares the whole ResultDto body. The locale test moves the thread's
 * LocaleContextHolder through BaseController.setLocale. The service test reads the raw exception
 * message before any handler sees it.
 */
package com.dorvavia.customexception;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.dorvavia.customexception.configuration.BaseController;
import com.dorvavia.customexception.configuration.TestService;
import com.dorvavia.customexception.exceptions.CustomException;

import java.util.Locale;
import java.util.ResourceBundle;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.i18n.LocaleContext;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.test.json.JsonCompareMode;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
class CustomExceptionApplicationTests {

  @Autowired
  private MockMvc mockMvc;

  @Autowired
  private TestService testService;

  /**
   * Reads the bundle directly rather than through Spring's MessageSource, so expectations come
   * from the same property files. getString throws MissingResourceException for an absent key,
   * which fails the test early.
   */
  private static String text(String key, String lang) {
    return ResourceBundle.getBundle("messages", new Locale(lang)).getString(key);
  }

  @Test
  void getApiAnswersNotFoundInTheRequestLanguage() throws Exception {
    // No Accept-Language header is sent, yet the expected body carries the Persian text, so
    // Persian is the default. STRICT mode also rejects any extra field.
    mockMvc.perform(get("/api"))
        .andExpect(status().isNotFound())
        .andExpect(content().json("{\"success\":false,\"status\":404,\"detail\":\""
            + text("error 2", "fa") + "\",\"data\":null}", JsonCompareMode.STRICT));
    mockMvc.perform(get("/api").header("Accept-Language", "en-US"))
        .andExpect(jsonPath("$.detail").value(text("error 2", "en")));
  }

  @Test
  void exceptionTextFollowsTheLocaleOfTheThread() {
    // The locale context is bound to the test thread, so it is saved here and restored in finally.
    // Otherwise a leftover "en" or "de" would leak into later tests on the same thread.
    LocaleContext found = LocaleContextHolder.getLocaleContext();
    try {
      new BaseController().setLocale("en");
      assertEquals(text("error 2", "en"), new CustomException.NotFound("error 2").getMessage());
      assertEquals("Item 7 missing in box",
          new CustomException.NotFound("Item {} missing in []", 7, "box").getMessage());
      // A language with no bundle of its own is expected to give the Persian text, as is a reset
      // context below.
      new BaseController().setLocale("de");
      assertEquals(text("error 2", "fa"), new CustomException.NotFound("error 2").getMessage());
      LocaleContextHolder.resetLocaleContext();
      assertEquals(text("error 2", "fa"), new CustomException.NotFound("error 2").getMessage());
    } finally {
      LocaleContextHolder.setLocaleContext(found);
    }
  }

  @Test
  void testServiceThrowsConflictWithAnEmptyMessage() {
    // Outside a request the Conflict keeps its empty message. Through the /test/conflict route the
    // handler answers this same call with its own conflict text instead.
    CustomException.Conflict conflict = assertThrows(CustomException.Conflict.class, testService::test);
    assertEquals("", conflict.getMessage());
  }
}
