/* Stand-in for the stylus feature layer's load callback (outside code, not served): the view's data has finished loading. */
package com.hihonor.featurelayer.sharedfeature.stylus.custom;

public interface ILoadDataFinishListener {
    void loadDataFinish();
}
