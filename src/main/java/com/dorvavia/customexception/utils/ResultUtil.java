/*
 * Builds ResultDto values for error responses from an HTTP status and a detail message.
 */
package com.dorvavia.customexception.utils;

import com.dorvavia.customexception.dtos.ResultDto;

import org.springframework.http.HttpStatus;
import org.springframework.http.HttpStatusCode;

public class ResultUtil {

    /**
     * Both overloads pass false, the status's integer code from value(), the detail and a null
     * last argument, so HttpStatus.NOT_FOUND gives code 404.
     */
    public static ResultDto ResultDtoException(HttpStatus httpStatus, String detail){
        return new ResultDto(false, httpStatus.value(), detail, null);
    }

    public static ResultDto ResultDtoException(HttpStatusCode httpStatus, String detail){
        return new ResultDto(false, httpStatus.value(), detail, null);
    }

}
