/* Stand-in for the pen engine's recognition callback (outside code, not served): told when the recognized content changes. */
package com.hihonor.stylus.penengine.feature.listener;

public interface IRecgListener {
    void onContentChanged(String content);
}
