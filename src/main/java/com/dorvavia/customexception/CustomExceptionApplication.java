/*
 * Boots the Spring application context from this class, so component scanning covers this package
 * and every subpackage beneath it.
 */
package com.dorvavia.customexception;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class CustomExceptionApplication {

    public static void main(String[] args) {
        SpringApplication.run(CustomExceptionApplication.class, args);


    }

}
