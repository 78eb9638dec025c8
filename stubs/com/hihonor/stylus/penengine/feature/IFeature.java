/* Stand-in for the pen engine's feature marker (outside code, not served): a feature the pen engine can load. */
package com.hihonor.stylus.penengine.feature;

public interface IFeature {
}
