/*
 * Body for UserService.updateCurrentUser that carries only an id and a password.
 */
package ch.beekeeper.sdk.core.client.v2.dto;

public class PasswordUser {

    public final String id;

    public final String password;

    public PasswordUser(String id, String password) {
        this.id = id;
        this.password = password;
    }

}
