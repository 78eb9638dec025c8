/* Stand-in for the stylus feature layer's note engine (outside code, not served): the engine of a handwritten note, handed to the app's presenters. */
package com.hihonor.featurelayer.sharedfeature.note;

public interface IHnNoteEngine {
}
