/*
 * Declares a final class with no constants or other members.
 */
package com.hihonor.notes.settings.services;

public final class ServicesConstants {
}
