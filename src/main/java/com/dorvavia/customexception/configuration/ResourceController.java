/*
 * Serves GET /api, which never returns normally: it throws a NewException with message key "error
 * 2" and status 404, which GlobalExceptionHandler's handleNewException turns into a 404 result
 * body.
 */
package com.dorvavia.customexception.configuration;

import com.dorvavia.customexception.exceptions.CustomException;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api")
public class ResourceController extends BaseController {

    private final TestService testService;

    @GetMapping
    public void getResourceById() {
        throw new CustomException.NewException("error 2", HttpStatus.NOT_FOUND);
    }

    /**
     * TestService arrives by constructor injection; setLocale is inherited from BaseController.
     */
    public ResourceController(final TestService testService) {
        this.testService = testService;
    }
}
