/* Stand-in for the stylus feature layer's page adapter callback (outside code, not served); the app hands it on and hears nothing through it yet. */
package com.hihonor.featurelayer.sharedfeature.stylus.custom;

public interface IPageAdapterListener {
}
