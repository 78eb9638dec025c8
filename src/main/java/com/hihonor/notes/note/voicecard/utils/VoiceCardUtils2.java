/*
 * Empty final utility class with no members or constructors declared.
 */
package com.hihonor.notes.note.voicecard.utils;

public final class VoiceCardUtils2 {
}
