/*
 * Builds the Maven project tree from a root directory, descending into every declared module whose
 * directory exists. It keeps only the projects that hold an XML file under a configs/main path in
 * their main resources or build output. The filtered list is computed once in the constructor and
 * returned unchanged by the getter.
 */
package com.dorsadex.odf.bundle.versions.plugin.maven;

import com.dorsadex.odf.bundle.versions.plugin.maven.model.MavenProjectProvider;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.maven.project.MavenProject;

public class BcbMavenProjects {

    private final List<MavenProject> bcbs;

    public BcbMavenProjects(File rootProjectDirectory, MavenProjectProvider mavenProjectBuilder) {
        bcbs = collectModules(rootProjectDirectory, mavenProjectBuilder)
                .stream()
                .filter(this::isBcbProject)
                .collect(Collectors.toList());
    }

    /**
     * Pre-order walk: each project is added before its modules, so the root comes first; module
     * names with no matching directory are skipped silently.
     */
    private List<MavenProject> collectModules(File rootMavenProjectDirectory, MavenProjectProvider mavenProjectBuilder) {
        List<MavenProject> result = new ArrayList<>();
        MavenProject rootMavenProject = mavenProjectBuilder.build(rootMavenProjectDirectory);

        List<String> modules = rootMavenProject.getModules();
        result.add(rootMavenProject);

        for (String moduleName : modules) {
            File moduleDirectory = new File(rootMavenProjectDirectory, moduleName);
            if (moduleDirectory.exists()) {
                result.addAll(collectModules(moduleDirectory, mavenProjectBuilder));
            }
        }
        return result;
    }

    public List<MavenProject> getAsMavenProjects() {
        return bcbs;
    }

    private boolean isBcbProject(MavenProject mavenProject) {
        return Optional.of(mavenProject)
                .map(project -> MavenProjectUtils.containMainResourcesOrTarget(project, this::isBotTask))
                .orElse(Boolean.FALSE);
    }

    private boolean isBotTask(Path filePath) {
        // Plain substring test on the relative path using the platform separator, e.g.
        // configs/main/task.xml matches while configs/task.xml does not.
        return filePath.normalize().toString().contains(Paths.get("configs", "main").normalize().toString())
                && filePath.getFileName().toString().endsWith(".xml");
    }

}
