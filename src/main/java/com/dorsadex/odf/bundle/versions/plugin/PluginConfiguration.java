/*
 * Declares a public class with no fields or methods.
 */
package com.dorsadex.odf.bundle.versions.plugin;

public class PluginConfiguration {
}
