/*
 * Names the two document areas that machine step updates search, each carrying the XPath segment
 * placed after "//" in the search expression.
 */
package com.dorsadex.odf.bundle.versions.api.model.update;

public enum UpdateType {
    BUSINESS_PROCESS("runs"),
    USE_CASE("objectContainer/compositeWorkSetting");

    private final String xpathPrefix;

    UpdateType(String xpathPrefix) {
        this.xpathPrefix = xpathPrefix;
    }

    public String getXpathPrefix() {
        return xpathPrefix;
    }
}
