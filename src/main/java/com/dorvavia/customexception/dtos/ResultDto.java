package com.dorvavia.customexception.dtos;

/**
 * The JSON body of every error answer, e.g. {"success":false,"status":404,"detail":"...","data":null}.
 */
public record ResultDto(boolean success, int status, String detail, Object data) {
}
