/*
 * Rewrites the code and version parts of one table name, using the named groups of a
 * TableNamePattern to locate them. After a successful replacement, the pattern is rebuilt with the
 * new value and a fresh matcher is made over the changed name. Because of this, calls can be
 * chained, for example replaceCode followed by replaceVersion.
 */
package com.dorsadex.odf.bundle.versions.api.model.update.liquibase;

import com.dorsadex.odf.bundle.versions.api.model.DataStoreNamingFormat;

import java.util.regex.Matcher;

import org.apache.commons.lang3.StringUtils;

public class TableNameMatcher {

    final static String CODE_GROUP_NAME = "code";
    final static String VERSION_GROUP_NAME = "version";

    private TableNamePattern pattern;
    private Matcher matcher;
    private String tableName;

    TableNameMatcher(TableNamePattern pattern, String tableName) {
        this.tableName = tableName;
        this.pattern = pattern;
        this.matcher = pattern.getPattern().matcher(tableName);
    }

    String getTableName() {
        return tableName;
    }

    TableNameMatcher replaceCode(String newCode) {
        matcher = replaceGroup(DataStoreNamingFormat.normalizeFormat(newCode), CODE_GROUP_NAME)
                ? pattern.getVersion()
                    .map(version -> new TableNamePattern(pattern.getPatternString(), newCode, version))
                    .orElseGet(() -> new TableNamePattern(pattern.getPatternString(), newCode))
                    .getPattern()
                    .matcher(tableName)
                : matcher;
        return this;
    }

    TableNameMatcher replaceVersion(String newVersion) {
        // The version is replaced only when the pattern was built with one.
        matcher = (pattern.getVersion().isPresent() && replaceGroup(DataStoreNamingFormat.normalizeFormat(newVersion), VERSION_GROUP_NAME))
                ? new TableNamePattern(pattern.getPatternString(), pattern.getCode(), newVersion).getPattern().matcher(tableName)
                : matcher;
        return this;
    }

    /**
     * A blank or unmatched group leaves the name unchanged. For example, if the code group spans 0
     * to 3 in abc_orders and the replacement is xyz, the name becomes xyz_orders. A Matcher reads
     * the string it was created on, so after tableName changes, the callers build a new one.
     */
    private boolean replaceGroup(String replacement, String groupName) {
        if(matcher.find() && StringUtils.isNotBlank(matcher.group(groupName))) {
            final int codeGroupStart = matcher.start(groupName);
            final int codeGroupFinish = matcher.end(groupName);
            tableName = new StringBuilder(tableName)
                    .replace(codeGroupStart, codeGroupFinish, replacement)
                    .toString();
            return true;
        }

        return false;
    }

}
