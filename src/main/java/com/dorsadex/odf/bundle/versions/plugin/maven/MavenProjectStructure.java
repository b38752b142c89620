/*
 * Holds the root module, the asset bundle package module and the detected BCB projects, and
 * exposes the project-level checks run against them. The constructor rejects any package module
 * that is not pom-packaged with a meta info JSON file in its main resources or build output. The
 * version check gathers versions from all three sources into a result object. The resource,
 * package XML and bundle project checks each delegate to a new helper built over the package
 * module and, where needed, the BCB list.
 */
package com.dorsadex.odf.bundle.versions.plugin.maven;

import com.dorsadex.odf.bundle.versions.api.model.MetaInfoJson;
import com.dorsadex.odf.bundle.versions.api.project.validation.BpZipProjectXmlValidation;
import com.dorsadex.odf.bundle.versions.api.project.validation.BundleResources;
import com.dorsadex.odf.bundle.versions.api.project.validation.PackageXmlValidation;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.project.MavenProject;

public class MavenProjectStructure {

    private final MavenProject rootModule;
    private final MavenProject packageModule;
    private final BcbMavenProjects bcbList;

    public MavenProjectStructure(MavenProject rootModule, MavenProject packageModule, BcbMavenProjects bcbs) throws MojoExecutionException {
        if (isPackageProject(packageModule)) {
            this.rootModule = rootModule;
            this.packageModule = packageModule;
            this.bcbList = bcbs;
        } else {
            throw new MojoExecutionException("Wrong 'bundle-versions-maven-plugin' plugin configuration. " +
                    "Plugin should be used in asset bundle module.");
        }
    }

    public MavenProject getRootModule() {
        return rootModule;
    }

    public BcbMavenProjects getBcbProjects() {
        return bcbList;
    }

    public MavenProject getPackageModule() {
        return packageModule;
    }

    /**
     * Verify all POM versions i.e. root module, package module and BCB(s) are same.
     *
     * @return the validation result holding the collected POM versions
     */
    public PomVersionValidationResult validatePomVersions() {
        String rootPomVersion = getRootModule().getVersion();
        String packagePomVersion = getPackageModule().getVersion();

        Map<String, String> bcbInfo = new HashMap<>();
        // Keyed by artifact id, so two BCBs sharing an id contribute only the version seen last.
        getBcbProjects().getAsMavenProjects().forEach(
            bcb -> bcbInfo.put(bcb.getArtifactId(), bcb.getVersion())
        );
        PomVersionValidationResult pomVersionValidationResult = new PomVersionValidationResult(rootPomVersion, packagePomVersion, bcbInfo);
        // Runs the comparison, which logs every version followed by an info or error summary.
        pomVersionValidationResult.validatePomVersionsInProject();
        return pomVersionValidationResult;
    }

    public boolean isResourcesFileNamesValid() {
        // A new helper is created on every call, so nothing is cached between checks.
        return new BundleResources(packageModule).isResourcesFileNamesValid();
    }

    public boolean isVersionInResourcesFileNamesValid() {
        return new BundleResources(packageModule).isVersionInResourcesFileNamesValid();
    }

    public boolean isPackageXmlFileValid() {
        return new PackageXmlValidation(packageModule, bcbList).isPackageXmlFileValid();
    }

    public boolean isBpZipProjectValid() {
        return new BpZipProjectXmlValidation(bcbList, packageModule).isProjectXmlValid();
    }

    private boolean isPackageProject(MavenProject project) {
        // Both conditions must hold; e.g. a jar-packaged module that has the meta info file still
        // fails.
        boolean isPomPackaging = "pom".equals(project.getPackaging());
        boolean containsMetaInfoResources = MavenProjectUtils.containMainResourcesOrTarget(project, this::isMetaInfoJson);
        return isPomPackaging && containsMetaInfoResources;
    }

    private boolean isMetaInfoJson(Path filePath) {
        return MetaInfoJson.INFO_FILE_NAME.equals(filePath.getFileName().toString());
    }
}
