/*
 * Service whose test method always throws a Conflict exception built from an empty message key,
 * while test1 does nothing.
 */
package com.dorvavia.customexception.configuration;

import com.dorvavia.customexception.exceptions.CustomException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TestService {
    @Autowired
    MessageByLocalComponent messageByLocalComponent;

    public void test () {
        throw new CustomException.Conflict("");
    }
    public void test1 () {
    }
}
