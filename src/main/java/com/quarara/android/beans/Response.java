/*
 * Groups success and token-validity flags, nonce, token and error text as private fields.
 */
package com.quarara.android.beans;

public class Response {
	private Boolean isSuccess;
	private Boolean isTokenValid;
	private String Nonce;
	private String Token;
	private String error;
}
