/*
 * Turns a table-name template containing {$use_case_code}, {$entity_name} and optionally
 * {$version} tokens into a compiled regex that recognises names built from one specific code and
 * version. The constructor checks the template, then puts the code and version in as named groups
 * and the entity token as a catch-all group. TableNameMatcher instances are created through
 * matcher() and read the pattern and its parts back through the package-private getters.
 */
package com.dorsadex.odf.bundle.versions.api.model.update.liquibase;

import com.dorsadex.odf.bundle.versions.api.model.DataStoreNamingFormat;

import java.util.Objects;
import java.util.Optional;
import java.util.regex.Pattern;

public class TableNamePattern {

	private static final String VALIDATION_ERROR_FORMAT = "\"versioned_data_store_name_pattern\" does not contain required \"%s\" token";

	private static final String USE_CASE_CODE_TOKEN = "{$use_case_code}";

	private static final String ENTITY_NAME_TOKEN = "{$entity_name}";

	private static final String VERSION_TOKEN = "{$version}";

	private static final String VARIABLE_GROUP_FORMAT = "(?<%s>%s)";

	/**
	 * The entity group needs one word character followed by at least one more character, so a
	 * one-character entity name never matches.
	 */
	private static final String ENTITY_NAME_GROUP_TOKEN = "(?<entity>[\\w].+)";

	private final Pattern pattern;

	private final String patternString;

	private final String code;

	private final Optional<String> version;


	public TableNamePattern(String patternString, String code) {
		this(patternString, code, null);
	}

	/**
	 * Checks run in order: code token, entity token, then the version token only when a version
	 * was given, so a template without {$version} is accepted for the non-versioned case.
	 */
	public TableNamePattern(String patternString, String code, String version) {
		this.patternString = Objects.requireNonNull(patternString);
		this.code = DataStoreNamingFormat.normalizeFormat(Objects.requireNonNull(code));
		this.version = Optional.ofNullable(version).map(DataStoreNamingFormat::normalizeFormat);
		if (!patternString.contains(USE_CASE_CODE_TOKEN)) {
			throw new IllegalArgumentException(String.format(VALIDATION_ERROR_FORMAT, USE_CASE_CODE_TOKEN));
		}
		if (!patternString.contains(ENTITY_NAME_TOKEN)) {
			throw new IllegalArgumentException(String.format(VALIDATION_ERROR_FORMAT, ENTITY_NAME_TOKEN));
		}
		if (!patternString.contains(VERSION_TOKEN) && this.version.isPresent()) {
			throw new IllegalArgumentException(String.format(VALIDATION_ERROR_FORMAT, VERSION_TOKEN));
		}
		Optional<String> versionGroupToken = this.version
				.map(v -> String.format(VARIABLE_GROUP_FORMAT, TableNameMatcher.VERSION_GROUP_NAME, v));

		// For template uc_{$use_case_code}_{$entity_name}_v{$version} with normalized code C and
		// version V, the regex becomes uc_(?<code group>C)_(?<entity>[\w].+)_v(?<version group>V),
		// with both group names taken from TableNameMatcher.
		String regex = patternString
				.replace(
					USE_CASE_CODE_TOKEN,
					String.format(VARIABLE_GROUP_FORMAT, TableNameMatcher.CODE_GROUP_NAME, this.code)
				)
				.replace(ENTITY_NAME_TOKEN, ENTITY_NAME_GROUP_TOKEN);
		pattern = Pattern.compile(
			versionGroupToken
					.map(token -> regex.replace(VERSION_TOKEN, token))
					.orElse(regex)
		);
	}

	TableNameMatcher matcher(String tableName) {
		return new TableNameMatcher(this, tableName);
	}

	Pattern getPattern() {
		return pattern;
	}

	String getPatternString() {
		return patternString;
	}

	String getCode() {
		return code;
	}

	Optional<String> getVersion() {
		return version;
	}

}
