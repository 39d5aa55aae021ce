/*
 * Declares a response type that adds nothing to the fields it inherits from BaseResponse.
 */
package com.uz24.immigration.api.response;

public class GetCodeResponse extends BaseResponse {
}
