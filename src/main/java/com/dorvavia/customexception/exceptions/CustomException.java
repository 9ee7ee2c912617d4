/*
 * Groups the application's exception types as nested classes of CustomException. Each named
 * subclass of NewException fixes an HTTP status and passes the message key and format arguments on
 * to BaseException, which resolves them to localized text. NewException stores that status so
 * GlobalExceptionHandler can put it on the response. NewHttpClientException stands apart: it
 * extends Spring's HttpClientErrorException, so a client error's status and status text can be
 * rethrown under a type that has its own handler.
 */
package com.dorvavia.customexception.exceptions;

import org.springframework.http.HttpStatus;
import org.springframework.http.HttpStatusCode;
import org.springframework.stereotype.Component;
import org.springframework.web.client.HttpClientErrorException;

@Component
public class CustomException extends BaseException {

  public static class NotFound extends NewException {

    public NotFound(String msg, Object... args) {
      super(msg, HttpStatus.NOT_FOUND, args);
    }
  }

  public static class ValidationFailure extends NewException {

    public ValidationFailure(String msg, Object... args) {
      super(msg, HttpStatus.BAD_REQUEST, args);
    }
  }

  public static class BadRequest extends NewException {

    public BadRequest(String msg, Object... args) {
      super(msg, HttpStatus.BAD_REQUEST, args);
    }
  }

  public static class AuthorizationFailed extends NewException {

    public AuthorizationFailed(String msg, Object... args) {
      super(msg, HttpStatus.UNAUTHORIZED, args);
    }
  }

  public static class Forbidden extends NewException {

    public Forbidden(String msg, Object... args) {
      super(msg, HttpStatus.FORBIDDEN, args);
    }
  }

  /**
   * Answers with 407 Proxy Authentication Required, not the 401 that AuthorizationFailed uses.
   */
  public static class ExpiredJwtException extends NewException {
    public ExpiredJwtException(String msg, Object... args) {
      super(msg, HttpStatus.PROXY_AUTHENTICATION_REQUIRED, args);
    }
  }

  public static class Post extends NewException {

    public Post(String msg, Object... args) {
      super(msg, HttpStatus.BAD_REQUEST, args);
    }
  }

  public static class InputParamNotValid extends NewException {

    public InputParamNotValid(String msg, Object... args) {
      super(msg, HttpStatus.BAD_REQUEST, args);
    }
  }

  /**
   * Carries 400, unlike NotFound, which carries 404.
   */
  public static class DataNotFound extends NewException {

    public DataNotFound(String msg, Object... args) {
      super(msg, HttpStatus.BAD_REQUEST, args);
    }
  }

  public static class Edit extends NewException {

    public Edit(String msg, Object... args) {
      super(msg, HttpStatus.BAD_REQUEST, args);
    }
  }

  public static class Conflict extends NewException {

    public Conflict(String msg, Object... args) {
      super(msg, HttpStatus.CONFLICT, args);
    }
  }

  public static class ServerError extends NewException {

    public ServerError(String msg, Object... args) {
      super(msg, HttpStatus.INTERNAL_SERVER_ERROR, args);
    }

  }

  public static class ServiceError extends NewException {

    public ServiceError(String msg, Object... args) {
      super(msg, HttpStatus.EXPECTATION_FAILED, args);
    }

  }

  /**
   * Base of every named exception above, and also thrown directly with any status, as
   * ResourceController does with 404.
   */
  public static class NewException extends BaseException {

    /**
     * Set only by the constructors and read through getStatusCode.
     */
    HttpStatus statusCode;

    /**
     * The other exception's message text is used as the lookup key for the localized message, not
     * shown word for word.
     */
    public NewException(Exception exception, HttpStatus statusCode, Object... args) {
      super(exception.getMessage(), args);
      this.statusCode = statusCode;
    }

    public NewException(String msg, HttpStatus statusCode, Object... args) {
      super(msg, args);
      this.statusCode = statusCode;
    }

    public HttpStatus getStatusCode() {
      return statusCode;
    }
  }

  /**
   * Not a BaseException, so no message lookup happens: the status text is used as given.
   */
  public static class NewHttpClientException extends HttpClientErrorException {


    public NewHttpClientException(HttpStatusCode statusCode, String statusText) {
      super(statusCode, statusText);
    }
    /**
     * Copies only the status code and status text from the given exception; its response body and
     * headers are not passed on.
     */
    public NewHttpClientException(HttpClientErrorException exception) {
      super(exception.getStatusCode(), exception.getStatusText());
    }

  }

}
