/*
 * Holds the error message that the server returns in an error body.
 */
package ch.beekeeper.sdk.core.client.v2.dto;

public class ErrorResponse {

    public String error;

}
