package com.dorsadex.odf.bundle.versions.plugin;

import com.dorsadex.odf.bundle.versions.api.model.ModelDataProvider;
import com.dorsadex.odf.bundle.versions.api.model.PomProperties;
import com.dorsadex.odf.bundle.versions.api.model.ProductionModelDataProvider;
import com.dorsadex.odf.bundle.versions.api.project.MavenProjectDetails;
import com.dorsadex.odf.bundle.versions.api.project.OdfProject;
import com.dorsadex.odf.bundle.versions.api.project.ProjectDetails;
import com.dorsadex.odf.bundle.versions.plugin.maven.BcbMavenProjects;
import com.dorsadex.odf.bundle.versions.plugin.maven.MavenProjectStructure;
import com.dorsadex.odf.bundle.versions.plugin.maven.model.MavenProjectProvider;

import java.io.File;
import java.util.Objects;

import org.apache.maven.execution.MavenSession;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.project.MavenProject;
import org.apache.maven.project.ProjectBuilder;
import org.codehaus.plexus.component.annotations.Component;
import org.codehaus.plexus.component.annotations.Requirement;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements the main logic of the bundle versions update.
 * The "init()" method builds the root and the current projects and prepares the project structure.
 */
@Component(role = BundleVersioning.class)
public class ProductionBundleVersioning implements BundleVersioning {

    private static final Logger logger = LoggerFactory.getLogger(ProductionBundleVersioning.class);

    /**
     * Created with the component rather than injected, so every init call on this instance shares
     * the same provider.
     */
    private final ModelDataProvider modelDataProvider = new ProductionModelDataProvider();

    /**
     * Injected projectBuilder: used to build project.
     * Make sure projectBuilder was injected, before the init() method is called.
     */
    @Requirement
    private ProjectBuilder projectBuilder;

    /**
     * Injected mavenSession: used to build project.
     * Make sure mavenSession was injected, before the init() method is called.
     */
    @Requirement
    private MavenSession mavenSession;

    private MavenProjectStructure mavenProjectStructure;

    private ProjectDetails rootProjectDetails;

    /**
     * The object is created in init() method.
     */
    private OdfProject odfProject;

    public ProductionBundleVersioning() {
        // Default constructor is required to comply with plexus component instantiation model.
        // Dependencies are injected by plexus.
    }

    /**
     * Package-private so code in this package can supply the builder and session without plexus
     * injection.
     */
    ProductionBundleVersioning(ProjectBuilder projectBuilder, MavenSession mavenSession) {
        this.projectBuilder = projectBuilder;
        this.mavenSession = mavenSession;
    }

    @Override
    public void init(
            File rootProjectDirectory,
            MavenProject project,
            DependencyResolver dependencyResolver,
            boolean schemaValidate,
            boolean mappingUpdate
    ) throws MojoExecutionException {

        // Both projects are rebuilt through the project builder instead of reusing the injected
        // project. The current project is rebuilt from the directory holding its POM, so
        // project.getFile() must be non-null.
        MavenProjectProvider mavenProjectBuilder = new MavenProjectProvider(projectBuilder, mavenSession);
        MavenProject currentProject = mavenProjectBuilder.build(project.getFile().getParentFile());
        // The root project backs both the version comparison in areChangesRequired and the project
        // structure.
        MavenProject rootProject = mavenProjectBuilder.build(rootProjectDirectory);
        this.rootProjectDetails = new MavenProjectDetails(rootProject);

        // BCB projects are located under the root directory and built with the same provider.
        this.mavenProjectStructure = new MavenProjectStructure(rootProject, currentProject, new BcbMavenProjects(rootProjectDirectory, mavenProjectBuilder));
        // odfProject stays null until this line runs, so every other method here requires init to
        // have completed.
        this.odfProject = new OdfProject(mavenProjectStructure, modelDataProvider, dependencyResolver, schemaValidate, mappingUpdate);
    }

    /**
     * validatePomVersions runs first. The two checks after it report their result only through
     * debug logging and do not stop the update.
     */
    @Override
    public void validateProjectBeforeUpdate() {
        // validate pom versions
        mavenProjectStructure.validatePomVersions();

        //validate whether files inside assets directory contain correct _v_${project.version} in file name
        boolean assetBundleFileNamingValidation = mavenProjectStructure.isResourcesFileNamesValid();
        logger.debug("All asset bundle files have been checked for _v_${project.version} in file name and  result ofvalidation is {}", assetBundleFileNamingValidation);

        //validate whether all bcb paths given in package.xml file of assembly directory are correct or not
        if (mavenProjectStructure.isPackageXmlFileValid()) {
            logger.debug("Checked all the all the bcb paths in package.xml file of assembly directory and package.xml is valid");
        } else {
            logger.debug("Checked all the all the bcb paths in package.xml file of assembly directory and package.xml is invalid");
        }
    }

    /**
     * Objects.equals treats two nulls as equal, so a property missing on both sides never triggers
     * an update. A difference in any one of the three properties is enough.
     */
    @Override
    public boolean areChangesRequired() {
        // comparing common props
        return !Objects.equals(odfProject.getVersion(),
                rootProjectDetails.calculateCurrentVersion())
                || !Objects.equals(odfProject.getUsecaseCode(),
                PomProperties.getUsecaseCode(rootProjectDetails))
                || !Objects.equals(odfProject.getDataModelVersion(),
                PomProperties.getDataModelVersion(this.rootProjectDetails));
    }

    /**
     * Delegates all file changes to odfProject. Schema validation and mapping update follow the
     * flags given to init.
     */
    @Override
    public void updateVersions() {
        odfProject.applyUpdates();
    }

    /**
     * Both checks run after the update and report only through debug logging. Neither result is
     * returned or thrown.
     */
    @Override
    public void validateProjectAfterUpdate() {
        //validate whether files inside assets directory contain correct version number in file name
        boolean assetBundleFilesVersionIsValid = mavenProjectStructure.isVersionInResourcesFileNamesValid();
        logger.debug("All asset bundle files have been checked for correct version number in the file name and"
                + " result of validation is {}", assetBundleFilesVersionIsValid);

        //validate whether inside bp_zip directory the gavc and inclusionCode in project.xml file is correct or not
        boolean bpZipProjectXmlValidation = mavenProjectStructure.isBpZipProjectValid();
        logger.debug("All project.xml files inside business process zip have been validated for gavc and inclusionCode"
                + " tags and result of validation is {}", bpZipProjectXmlValidation);

    }
}
