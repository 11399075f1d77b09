/*
 * Carries an HTTP status code and the server's message, or code 0 with a cause for failures that
 * are not HTTP errors. The helper methods classify the error by its code.
 */
package ch.beekeeper.sdk.core.client.v2;

public class BeekeeperServiceException extends Exception {

	private final int code;
	private final String message;

	public BeekeeperServiceException(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public BeekeeperServiceException(String message, Throwable copy) {
		super(message, copy);
		// Code 0 marks a failure that is not an HTTP error, and isHttpError reports false for it.
		this.code = 0;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	@Override
	public String getMessage() {
		return message;
	}

	public boolean isBadRequest() {
		return code == 400;
	}

	public boolean isConflict() {
		return code == 409;
	}

	public boolean isAuthenticationError() {
		return code == 401;
	}

    public boolean isHttpError() {
        return code != 0;
    }
}
