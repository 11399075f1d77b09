/*
 * Holds the id of a renamed conversation together with its new name.
 */
package ch.beekeeper.sdk.core.client.v2.dto;

public class RenamedConversation {

    public int id;
    public String name;

}
