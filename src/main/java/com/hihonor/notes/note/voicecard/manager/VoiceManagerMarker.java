/*
 * Declares an empty final class that has no fields and no methods.
 */
package com.hihonor.notes.note.voicecard.manager;

public final class VoiceManagerMarker {
}
