/*
 * Records the running activator in a static field and its bundle in an instance field; start sets
 * both and stop clears both, so getDefault answers null outside that span.
 */
package com.renritor.db.teradata.internal;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * The plug-in's bundle activator; it keeps the started instance and its bundle.
 */
public class TeradataActivator implements BundleActivator {

    /**
     * Static, so getDefault serves callers that hold no reference to the instance.
     */
    private static TeradataActivator plugin;
    private Bundle bundle;

    public static TeradataActivator getDefault() {
        return plugin;
    }

    public Bundle getBundle() {
        return bundle;
    }

    @Override
    public void start(BundleContext context) {
        bundle = context.getBundle();
        plugin = this;
    }

    @Override
    public void stop(BundleContext context) {
        plugin = null;
        bundle = null;
    }
}
