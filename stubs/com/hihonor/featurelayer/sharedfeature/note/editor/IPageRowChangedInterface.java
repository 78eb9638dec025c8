/* Stand-in for the stylus feature layer's page row change callback (outside code, not served). */
package com.hihonor.featurelayer.sharedfeature.note.editor;

public interface IPageRowChangedInterface {
}
