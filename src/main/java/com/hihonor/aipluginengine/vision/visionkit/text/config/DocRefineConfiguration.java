/*
 * Builds the shared vision settings for document detection or refinement. Nothing is added to
 * VisionConfiguration except a process-mode default. fromBundle copies five client keys (app_type,
 * process_mode, client_pkg_name, client_state, client_version) into a Builder. Builder.build then
 * passes that builder to the private constructor, which hands it to the superclass.
 */
package com.hihonor.aipluginengine.vision.visionkit.text.config;

import android.os.Bundle;

import com.hihonor.aipluginengine.vision.visionkit.common.VisionConfiguration;

/**
 * Document refine configuration parameters
 *
 */

public class DocRefineConfiguration extends VisionConfiguration {
    /**
     * Document detection function
     */
    public static final int DOCREFINE_FUNC_DETECT =0;

    /**
     * Document refine function
     */
    public static final int DOCREFINE_FUNC_REFINE =1;

    /**
     * Create configuration from bundle
     *
     * @param bundle Parameter bundle
     * @return DocRefineConfiguration
     */
    public static DocRefineConfiguration fromBundle(Bundle bundle) {
        // A null bundle yields the builder defaults unchanged, including process mode 0.
        if (null == bundle) {
            return new DocRefineConfiguration.Builder().build();
        }
        // Absent keys read as 0 from getInt and null from getString, so a sparse bundle still
        // builds without error.
        DocRefineConfiguration.Builder builder = new Builder()
                .setAppType(bundle.getInt("app_type"))
                .setProcessMode(bundle.getInt("process_mode"))
                .setClientPkgName(bundle.getString("client_pkg_name"))
                .setClientState(bundle.getInt("client_state"))
                .setClientVersion(bundle.getString("client_version"));
        return builder.build();
    }

    /**
     * Private, so instances come only from Builder.build or fromBundle.
     */
    private DocRefineConfiguration(Builder builder) {
        super(builder);
    }

    /**
     * Parameter builder
     *
     */
    public static class Builder extends VisionConfiguration.Builder<Builder> {
        public Builder() {
            super();
            // Set after super() so this configuration's process mode starts at 0 whatever the
            // parent constructor assigned.
            this.mProcessMode = 0;
        }

        /**
         * Returning the concrete type keeps inherited setters chainable up to this class's
         * build().
         */
        @Override
        protected DocRefineConfiguration.Builder self() {
            return this;
        }

        public DocRefineConfiguration build() {
            return new DocRefineConfiguration(this);
        }
    }
}
