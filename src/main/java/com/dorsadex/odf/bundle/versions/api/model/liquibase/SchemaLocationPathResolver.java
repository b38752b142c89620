/*
 * Rewrites the relative schemaLocation entries of the XML files under a changelog folder so they
 * point from that folder, and later writes the original values back. The constructor scans every
 * .xml file below the folder once and keeps each file's namespace-to-location pairs. Both resolve
 * and rollback work from that single snapshot. Only files with at least one relative location are
 * written, and each write replaces that file's schemaLocation value with the pairs joined by
 * spaces.
 */
package com.dorsadex.odf.bundle.versions.api.model.liquibase;

import com.dorsadex.odf.bundle.versions.utils.FileContentUtils;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

public class SchemaLocationPathResolver {
    private final Path rootChangelogFolder;
    /**
     * Maps each XML file to its original namespace-to-location pairs; a file without a
     * schemaLocation attribute maps to an empty map.
     */
    private final Map<File, Map<String, String>> dependentSchemas;

    public SchemaLocationPathResolver(Path changelogPath) {
        this.rootChangelogFolder = changelogPath.getParent();

        this.dependentSchemas = findXmlFiles(rootChangelogFolder).stream()
                .collect(Collectors.toMap(file -> file, this::getSchemas));
    }

    public void resolveRelativePathsInDependentFiles() {
        dependentSchemas.forEach((file, schemas) -> {
            // Locations that are not relative are dropped here, so only relative entries are
            // rewritten; absolute ones are written back unchanged through the copy.
            Map<String, Path> relativeSchemas = schemas.entrySet().stream()
                    .filter(schemaEntry -> isRelativeUri(schemaEntry.getValue()))
                    .collect(Collectors.toMap(Map.Entry::getKey, entry -> Paths.get(entry.getValue())));

            if (!relativeSchemas.isEmpty()) {
                Map<String, String> resolvedSchemas = new HashMap<>(schemas);
                relativeSchemas.forEach((namespace, path) -> {
                    // A relative location is resolved from the folder of the file that declares
                    // it. Example: with root /r, file /r/a/b.xml declaring x.xsd resolves to
                    // /r/a/x.xsd and is stored as a/x.xsd.
                    File schemaFile = new File(file.getParent(), path.toString());
                    // A missing schema file throws and ends the pass, leaving any remaining files
                    // unprocessed.
                    if (!schemaFile.exists()) {
                        throw new IllegalStateException(String.format("File %s with schema not exist.", schemaFile.getAbsolutePath()));
                    }
                    resolvedSchemas.put(namespace, rootChangelogFolder.relativize(schemaFile.toPath()).toString());
                });
                updateSchemaLocationProperty(file, resolvedSchemas);
            }
        });
    }

    public void rollbackSchemaLocationChanges() {
        dependentSchemas.forEach((file, schemas) -> {
            // Recomputes from the stored originals which files had relative locations, and writes
            // the stored pairs back to exactly those files.
            Map<String, Path> relativeSchemas = schemas.entrySet().stream()
                    .filter(schemaEntry -> isRelativeUri(schemaEntry.getValue()))
                    .collect(Collectors.toMap(Map.Entry::getKey, entry -> Paths.get(entry.getValue())));

            if (!relativeSchemas.isEmpty()) {
                updateSchemaLocationProperty(file, schemas);
            }
        });
    }

    private Map<String, String> getSchemas(File xmlFile) {
        return findSchemaLocationPropertyValue(FileContentUtils.read(xmlFile)).map(schemaLocation -> {
            // The attribute holds pairs of namespace and location separated by whitespace, so "ns1
            // a.xsd ns2 b.xsd" gives {ns1=a.xsd, ns2=b.xsd}. An odd trailing token is dropped, and
            // a namespace listed twice makes toMap throw.
            String[] split = schemaLocation.split("\\s+");
            return IntStream.range(0, split.length / 2).boxed().collect(Collectors.toMap(index -> split[index * 2], index -> split[index * 2 + 1]));
        }).orElse(Collections.emptyMap());
    }

    private void updateSchemaLocationProperty(File file, Map<String, String> schemas) {
        String content = FileContentUtils.read(file);
        Optional<String> schemaLocation = findSchemaLocationPropertyValue(content);
        if (!schemaLocation.isPresent()) {
            throw new IllegalStateException("Can not find schema location property value");
        } else {
            // Backslashes in locations become forward slashes. Pairs are joined in map iteration
            // order, so the written order can differ from the file's original order.
            FileContentUtils.write(file,
                    content.replaceFirst(schemaLocation.get(),
                            schemas.entrySet().stream()
                                    .map(entry -> String.format("%s %s", entry.getKey(), entry.getValue().replaceAll("\\\\", "/")))
                                    .collect(Collectors.joining(" "))
                    )
            );
        }
    }

    private boolean isRelativeUri(String uri) {
        try {
            new URL(uri).toURI();
            return false;
        } catch (MalformedURLException | URISyntaxException e) {
            try {
                return !new URI(uri).isAbsolute();
            } catch (URISyntaxException ex) {
                throw new IllegalStateException(ex);
            }
        }
    }

    private Optional<String> findSchemaLocationPropertyValue(String content) {
        // With DOTALL, the greedy leading .* backtracks from the end of the content, so the value
        // returned is that of the last schemaLocation attribute in the file.
        Matcher matcher = Pattern.compile("^.*schemaLocation=\"([^\"]*)\".*$", Pattern.MULTILINE | Pattern.DOTALL).matcher(content);
        if (matcher.find()) {
            return Optional.of(matcher.group(1));
        }
        return Optional.empty();
    }

    private static List<File> findXmlFiles(Path rootPath) {
        // Walks the whole tree below the root, subfolders included; the .xml suffix check is
        // case-sensitive.
        try (Stream<Path> stream = Files.walk(rootPath)) {
            return stream
                    .filter(file -> !Files.isDirectory(file) && file.toString().endsWith(".xml"))
                    .map(Path::toFile)
                    .collect(Collectors.toList());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
