/*
 * Single-method contract for objects that expose a Date; Conversation returns its modified date.
 */
package ch.beekeeper.sdk.core.model;

import java.util.Date;

public interface HasDate {

    Date getDate();

}
