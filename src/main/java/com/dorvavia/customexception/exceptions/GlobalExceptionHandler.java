/*
 * Turns exceptions thrown from controllers into ResponseEntity objects whose body comes from
 * ResultUtil.ResultDtoException, pairing an HTTP status with a message. Spring picks the handler
 * whose listed type is nearest the thrown type. DataNotFound and Conflict therefore go to their
 * own methods, the listed NewException subclasses to exceptionHandler, and NewException itself or
 * unlisted subclasses such as ServiceError to handleNewException. Most handlers send the
 * exception's own message and fall back to a localized text from the MessageByLocalComponent held
 * here.
 */
package com.dorvavia.customexception.exceptions;

import com.dorvavia.customexception.configuration.MessageByLocalComponent;
import com.dorvavia.customexception.dtos.ResultDto;
import com.dorvavia.customexception.utils.ResultUtil;

import java.sql.SQLException;
import java.util.concurrent.CompletionException;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.context.request.WebRequest;
import org.springframework.web.servlet.NoHandlerFoundException;

@RestControllerAdvice
public class GlobalExceptionHandler {

  private static final Logger log = LoggerFactory.getLogger(GlobalExceptionHandler.class);
  /**
   * Created with new rather than injected, and setLanguage is never called on it here, so every
   * fallback text comes in the component's default language.
   */
  private final MessageByLocalComponent messageByLocalComponent = new MessageByLocalComponent();

  @ExceptionHandler(HttpMessageNotReadableException.class)
  public ResponseEntity<ResultDto> httpMessageNotReadableException(Exception exception) {

    log.info(exception.getMessage(), exception);
    // Status 400 is written both in the body and on the response; an empty parser message falls
    // back to the localized "Invalid value" text.
    return new ResponseEntity<>(
        ResultUtil.ResultDtoException(HttpStatus.BAD_REQUEST,
            !exception.getMessage().isEmpty() ? exception.getMessage() :
                messageByLocalComponent.getMessage("Invalid value")), HttpStatus.BAD_REQUEST);
  }

  @ExceptionHandler(SQLException.class)
  public ResponseEntity<ResultDto> sqlException(SQLException exception) {

    log.info(exception.getMessage(), exception);
    // The database error's own text is sent when present; otherwise the generic localized server
    // error is used, with status 500.
    return new ResponseEntity<>(
        ResultUtil.ResultDtoException(HttpStatus.INTERNAL_SERVER_ERROR,
            !exception.getMessage().isEmpty() ? exception.getMessage() :
                messageByLocalComponent.getMessage("internal.server.server.err.msg")),
        HttpStatus.INTERNAL_SERVER_ERROR);
  }

  @ExceptionHandler(MethodArgumentNotValidException.class)
  public ResponseEntity<ResultDto> methodArgumentNotValidException(
      MethodArgumentNotValidException exception) {

    log.info(exception.getMessage(), exception);
    // Each field error's default message is treated as a message key and resolved; for example,
    // keys "name.required" and "age.min" give "<name text> \n <age text>".
    String message = exception.getBindingResult().getFieldErrors().stream()
            .map(fieldError -> {
              String errorMessage = messageByLocalComponent.getMessage(fieldError.getDefaultMessage());
              log.info(errorMessage);
              return errorMessage;
            }).collect(Collectors.joining(" \n "));
    // With no field errors (for example, only object-level errors), the joined string is empty and
    // the "invalid value" key is resolved instead.
    return new ResponseEntity<>(
        ResultUtil.ResultDtoException(HttpStatus.BAD_REQUEST,
            !message.isEmpty() ? message : messageByLocalComponent.getMessage("invalid value")),
        HttpStatus.BAD_REQUEST);

  }

  /**
   * The NewException subclasses listed here match exactly, so this handler takes them over
   * handleNewException. Their stored status is used here too.
   */
  @ExceptionHandler({CustomException.class, CustomException.AuthorizationFailed.class,
      CustomException.BadRequest.class, CustomException.Edit.class, CustomException.Forbidden.class,
      CustomException.InputParamNotValid.class, CustomException.NotFound.class,
      CustomException.Post.class, CustomException.ServerError.class,
      CustomException.ValidationFailure.class, CompletionException.class,
      CustomException.ExpiredJwtException.class})
  public ResponseEntity<Object> exceptionHandler(Exception e, WebRequest request) {
    // Logged at error level before unwrapping, so the outer exception and its stack trace are kept
    // in the log.
    log.error(e.getMessage(), e);
    String message;
    // The cause is examined when present, so a CompletionException wrapping a NewException reports
    // the inner exception's status and message rather than a generic 500.
    Throwable exception = e.getCause() != null ? e.getCause() : e;
    ResponseStatus httpStatusAnnotation = getExceptionErrorCode(exception);
    // A NewException's stored status wins, then a @ResponseStatus annotation. Else the response
    // is 500.
    HttpStatus httpStatus = exception instanceof CustomException.NewException newException
        ? newException.getStatusCode() :
        httpStatusAnnotation != null ? httpStatusAnnotation.value() : HttpStatus.INTERNAL_SERVER_ERROR;
    // BaseException messages were already localized when built, so they are sent as they are; any
    // other type gets the generic localized server error and its own text is not exposed.
    if (exception instanceof BaseException) {
      message = exception.getMessage();
      // everything after '#' is replaced by the out-of-service message
      if (message != null && message.contains("#")) {
        log.info(exception.getMessage(), exception);
        // Example: the message "Payment failed#timeout" is sent as "Payment failed" followed by
        // the out-of-service text.
        message = message.split("#")[0] + messageByLocalComponent.getMessage("out.of.service.err.msg");
      }
    } else {
      log.info(exception.getMessage(), exception);
      message = messageByLocalComponent.getMessage("internal.server.server.err.msg");
    }
    return new ResponseEntity<>(ResultUtil.ResultDtoException(httpStatus, message), httpStatus);
  }

  private ResponseStatus getExceptionErrorCode(Throwable exception) {
    return AnnotationUtils.findAnnotation(exception.getClass(), ResponseStatus.class);
  }

  @ExceptionHandler({CustomException.DataNotFound.class})
  public final ResponseEntity<Object> handleItemNotFoundExceptions(Exception exception) {
    log.error(exception.getMessage(), exception);
    return new ResponseEntity<>(
        ResultUtil.ResultDtoException(HttpStatus.BAD_REQUEST,
            !exception.getMessage().isEmpty() ? exception.getMessage()
                : messageByLocalComponent.getMessage("data.not.found")),
        HttpStatus.BAD_REQUEST);
  }

  @ExceptionHandler({CustomException.Conflict.class})
  public final ResponseEntity<ResultDto> handleConflictExceptions(Exception exception) {
    log.error(exception.getMessage(), exception);
    return new ResponseEntity<>(
        ResultUtil.ResultDtoException(HttpStatus.CONFLICT,
            !exception.getMessage().isEmpty() ? exception.getMessage()
                : messageByLocalComponent.getMessage("your.data.conflicted")), HttpStatus.CONFLICT);
  }

  @ExceptionHandler({CustomException.NewException.class})
  public final ResponseEntity<ResultDto> handleNewException(CustomException.NewException exception) {
    log.error("exception.getMessage()", exception);
    HttpStatus httpStatus = exception.getStatusCode();
    // A null or empty message falls back to the generic localized server error text.
    var message = exception.getMessage() != null && !exception.getMessage().isEmpty() ?
        exception.getMessage() :
        messageByLocalComponent.getMessage("internal.server.server.err.msg");
    return new ResponseEntity<>(
        ResultUtil.ResultDtoException(httpStatus, message), httpStatus);
  }

  @ExceptionHandler({CustomException.NewHttpClientException.class})
  public final ResponseEntity<ResultDto> handleHttpClientException(HttpClientErrorException exception) {
    log.error(exception.getMessage(), exception);
    var message = exception.getMessage() != null && !exception.getMessage().isEmpty() ?
        exception.getMessage() :
        messageByLocalComponent.getMessage("internal.server.server.err.msg");
    return new ResponseEntity<>(
        ResultUtil.ResultDtoException(exception.getStatusCode(), message), exception.getStatusCode());
  }

  @Order
  @ExceptionHandler(NoHandlerFoundException.class)
  public ResponseEntity<ResultDto> handleNotFoundError(NoHandlerFoundException exception) {
    log.error(exception.getMessage(), exception);
    // Converts the exception's status code, 404 for a request with no matching handler, into the
    // HttpStatus enum that ResultDtoException takes.
    HttpStatus httpStatus = HttpStatus.resolve(exception.getStatusCode().value());
    return new ResponseEntity<>(
        ResultUtil.ResultDtoException(httpStatus, !exception.getMessage().isEmpty() ?
            exception.getMessage() :
            messageByLocalComponent.getMessage("internal.server.server.err.msg")), httpStatus);
  }

}
