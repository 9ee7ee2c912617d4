/*
 * Drives the global exception handler end to end. The nested Routes controller, imported into the
 * test context, throws one exception per route, and each test reads the status and detail of the
 * JSON answer. The expect helper sends a GET and checks the HTTP status, the body's status field
 * and its detail together. Expected texts come from the Persian bundle, since no request sets a
 * language.
 */
package com.dorvavia.customexception.exceptions;

import static org.hamcrest.Matchers.startsWith;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.dorvavia.customexception.configuration.TestService;

import java.sql.SQLException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.CompletionException;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Import;
import org.springframework.core.MethodParameter;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.validation.BeanPropertyBindingResult;
import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@SpringBootTest
@AutoConfigureMockMvc
@Import(GlobalExceptionHandlerTests.Routes.class)
class GlobalExceptionHandlerTests {

  /**
   * Plays an application built on these exceptions: each route throws one of them.
   */
  @RestController
  @RequestMapping("/test")
  static class Routes {

    @Autowired
    private TestService testService;

    @GetMapping("/{name}")
    public void raise(@PathVariable String name) throws Exception {
      // Each branch yields a Throwable that is thrown at once, so the method never returns
      // normally. The path segment picks the exception.
      throw switch (name) {
        // The test expects {} and [] filled in order from the arguments, giving "Item 7 missing in
        // box".
        case "notFound" -> new CustomException.NotFound("Item {} missing in []", 7, "box");
        // Expected to answer 400 with "Payment" followed by the bundle text for
        // out.of.service.err.msg.
        case "outOfService" -> new CustomException.BadRequest("Payment#timeout");
        // Not one of the custom types. The expected answer is 500 with the generic internal text
        // rather than the cause's "boom".
        case "completion" -> new CompletionException(new IllegalStateException("boom"));
        case "dataNotFound" -> new CustomException.DataNotFound("");
        case "serviceError" -> new CustomException.ServiceError("Service down");
        // An empty message with a stored 502 is expected to keep the status but take the generic
        // internal text.
        case "newException" -> new CustomException.NewException("", HttpStatus.BAD_GATEWAY);
        // The expected detail is "418 teapot": the status code followed by the given text.
        case "teapot" -> new CustomException.NewHttpClientException(HttpStatus.I_AM_A_TEAPOT, "teapot");
        case "sql" -> new SQLException("db down");
        // Any other segment, such as emptySql, lands here with an empty message.
        default -> new SQLException("");
      };
    }

    @GetMapping("/conflict")
    public void conflict() {
      // Leaves the Conflict thrown by TestService.test to the handler rather than the test.
      testService.test();
    }

    @PostMapping("/json")
    public void json(@RequestBody Map<String, Object> body) {
    }

    @GetMapping("/invalid")
    public void invalid(@RequestParam(defaultValue = "") List<String> keys) throws Exception {
      // Each key becomes a FieldError whose default message is the key itself, and the handler is
      // expected to resolve it as a bundle key.
      BindingResult result = new BeanPropertyBindingResult(keys, "keys");
      keys.forEach(key -> result.addError(new FieldError("keys", key, key)));
      // MethodArgumentNotValidException needs a MethodParameter, so this one points at the first
      // parameter of this method.
      throw new MethodArgumentNotValidException(
          new MethodParameter(getClass().getMethod("invalid", List.class), 0), result);
    }
  }

  @Autowired
  private MockMvc mockMvc;

  private static String text(String key) {
    return ResourceBundle.getBundle("messages", new Locale("fa")).getString(key);
  }

  private void expect(String path, int status, String detail) throws Exception {
    mockMvc.perform(get(path))
        .andExpect(status().is(status))
        .andExpect(jsonPath("$.status").value(status))
        .andExpect(jsonPath("$.detail").value(detail));
  }

  @Test
  void unknownRouteIsNotFound() throws Exception {
    // With no route matched, the handler answers 404 and names the method and path.
    expect("/nothing", 404, "No endpoint GET /nothing.");
  }

  @Test
  void listedTypesAnswerWithTheirStoredStatus() throws Exception {
    expect("/test/notFound", 404, "Item 7 missing in box");
    expect("/test/outOfService", 400, "Payment" + text("out.of.service.err.msg"));
    expect("/test/completion", 500, text("internal.server.server.err.msg"));
  }

  @Test
  void dataNotFoundAndConflictFallBackToTheirOwnText() throws Exception {
    expect("/test/dataNotFound", 400, text("data.not.found"));
    expect("/test/conflict", 409, text("your.data.conflicted"));
  }

  @Test
  void newExceptionsAnswerWithTheirStoredStatus() throws Exception {
    expect("/test/serviceError", 417, "Service down");
    expect("/test/newException", 502, text("internal.server.server.err.msg"));
    expect("/test/teapot", 418, "418 teapot");
  }

  @Test
  void malformedJsonAnswersWithTheParserText() throws Exception {
    // A lone "{" cannot be parsed. The detail is checked only by prefix because the rest comes
    // from the JSON parser.
    mockMvc.perform(post("/test/json").contentType(MediaType.APPLICATION_JSON).content("{"))
        .andExpect(status().isBadRequest())
        .andExpect(jsonPath("$.detail").value(startsWith("JSON parse error")));
  }

  @Test
  void invalidArgumentsJoinTheirFieldTexts() throws Exception {
    // Two keys give their two resolved texts joined by " \n ". With no keys, below, the test
    // expects the single "invalid value" text.
    expect("/test/invalid?keys=data.not.found,your.data.conflicted", 400,
        text("data.not.found") + " \n " + text("your.data.conflicted"));
    expect("/test/invalid", 400, text("invalid value"));
  }

  @Test
  void sqlExceptionsAnswerWithTheirMessageOrTheGenericText() throws Exception {
    // A non-empty SQLException message is passed through. An empty one falls back to the generic
    // text, still with 500.
    expect("/test/sql", 500, "db down");
    expect("/test/emptySql", 500, text("internal.server.server.err.msg"));
  }
}
