/* Stand-in for the stylus feature layer's tool box view (outside code, not served): the engine's own tool box, which this app does not show (it has its own tool bar). */
package com.hihonor.featurelayer.sharedfeature.note.view;

public interface IHnToolBoxView {
}
