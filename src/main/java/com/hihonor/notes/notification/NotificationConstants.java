/*
 * Declares a final class with no members.
 */
package com.hihonor.notes.notification;

public final class NotificationConstants {
}
