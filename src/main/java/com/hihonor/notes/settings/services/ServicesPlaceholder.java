/*
 * Declares an empty final class with no fields, methods or behaviour.
 */
package com.hihonor.notes.settings.services;

public final class ServicesPlaceholder {
}
