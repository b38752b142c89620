/*
 * Collects YAML object schemas packed in JAR files into a map from a "schema/…" path to the file's
 * text. readSchemasFromMavenProject narrows the runtime classpath to existing .jar files and
 * merges the per-jar maps. readSchemasFromJar picks entries by name, rekeys them and loads them as
 * UTF-8. It keeps only entries whose parsed package name matches the key's directory. On duplicate
 * keys, both toMap calls keep the value seen first, because the merge function returns its first
 * argument, which is the existing value.
 */
package com.dorsadex.odf.bundle.versions.api.project;

import com.dorsadex.devtools.schema.ObjectSchema;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.collections4.keyvalue.DefaultMapEntry;
import org.apache.commons.io.IOUtils;
import org.apache.maven.artifact.DependencyResolutionRequiredException;
import org.apache.maven.project.MavenProject;

public class SchemaReader {
    private SchemaReader() {
    }

    public static Map<String, String> readSchemasFromMavenProject(MavenProject mavenProject) {
        try {
            // Class directories such as the build output folder fail the regular-file check and
            // are skipped.
            return mavenProject.getRuntimeClasspathElements()
                    .stream().map(path -> FileSystems.getDefault().getPath(path))
                    .filter(path -> Files.isRegularFile(path) && path.getFileName().toString().toLowerCase().endsWith(".jar"))
                    .map(SchemaReader::readSchemasFromJar)
                    .flatMap(schemasMap -> schemasMap.entrySet().stream())
                    .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (newContent, oldContent) -> newContent));
        } catch (DependencyResolutionRequiredException e) {
            // The checked resolution exception is rethrown unchecked, so callers get no partial
            // map.
            throw new RuntimeException(e);
        }
    }

    public static Map<String, String> readSchemasFromJar(Path jarPath) {
        try (JarFile jarFile = new JarFile(jarPath.toFile())) {
            return Collections.list(jarFile.entries()).stream()
                    .filter(entry -> {
                        String name = entry.getName().toLowerCase();
                        // The name is lowercased first, and && binds tighter than ||. An entry
                        // passes if it starts with "schema" and ends with ".yaml", or if "schema"
                        // appears after at least one non-space character before a ".yaml" ending;
                        // for example "com/acme/order-schema.yaml" passes through the regex.
                        return name.startsWith("schema") && name.endsWith(".yaml") || Pattern
                                .compile("^\\S+([\\w-.])*schema([\\w-.])*\\.yaml$").matcher(name).matches();
                    })
                    .map(jarEntry -> new DefaultMapEntry<String, String>(
                            "schema/" + jarEntry.getName().replaceFirst("^schemas?/", ""),
                            getSchemaContent(jarFile, jarEntry)
                    ))
                    .filter(SchemaReader::validateObjectSchema)
                    .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (newContent, oldContent) -> newContent));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static String getSchemaContent(JarFile jarFile, JarEntry entry) {
        try (InputStream stream = jarFile.getInputStream(entry)) {
            return IOUtils.toString(stream, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static boolean validateObjectSchema(DefaultMapEntry<String, String> entry) {
        try {
            ObjectSchema objectSchema = ObjectSchema.parseString(entry.getValue(), "");
            // For package "com.acme.order" the key must start with "schema/com/acme/order/". The
            // ".yaml" check here is case-sensitive, so an entry named "X.YAML" passes the filter
            // but is dropped here.
            return entry.getKey().startsWith(String.format("schema/%s/", objectSchema.getPackageName().replaceAll("\\.", "/"))) && entry.getKey().endsWith(".yaml");
        } catch (Exception e) {
            // Any parse failure silently drops the entry.
            return false;
        }
    }
}
