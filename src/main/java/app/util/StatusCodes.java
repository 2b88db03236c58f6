/*
 * Shared success status value, 200.
 */
package app.util;

public class StatusCodes {
    public static final Integer successCode = 200;
}
