/*
 * Works in a wiped per-test directory under target and installs a copy of a sample component from
 * the test resources. The configuration reports only the repository path, and the test checks the
 * install location, the moved files and the cleanup on removal.
 */
package org.ow2.petals.microkernel.system.repository;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;
import org.objectweb.fractal.api.Component;
import org.objectweb.fractal.util.Fractal;
import org.ow2.petals.microkernel.api.configuration.ConfigurationService;
import org.ow2.petals.microkernel.api.configuration.ContainerConfiguration;
import org.ow2.petals.microkernel.api.server.FractalHelper;
import org.ow2.petals.microkernel.api.system.repository.RepositoryService;
import org.ow2.petals.microkernel.util.AbstractMavenTest;

/**
 * The repository service as the microkernel assembles it: a Fractal component whose configuration
 * is bound through its client interface and whose start reads the repository path.
 */
public class RepositoryServiceComponentTest extends AbstractMavenTest {

    private static final String COMPONENT_NAME = "petals-se-helloworld";

    @Test
    public void addAndRemoveComponentThroughFractal() throws Exception {
        final File testHomeDir = new File(this.targetDir, "RepositoryServiceComponentTest");
        // Deleting first clears any files from an earlier run, so the mkdirs assertion below
        // passes only on a freshly created directory.
        FileUtils.deleteDirectory(testHomeDir);
        final File repositoryHomeDir = new File(testHomeDir, "repository");
        Assertions.assertTrue(repositoryHomeDir.mkdirs());
        final File componentDir = new File(testHomeDir, "component");
        // A copy is needed because addComponent consumes its source, and the assertion below
        // expects componentDir to be gone afterwards.
        FileUtils.copyDirectory(new File(this.testResourcesDir, "repository-service/" + COMPONENT_NAME), componentDir);

        final Component repositoryComponent = FractalHelper.createPrimitiveComponent(RepositoryServiceImpl.class);
        // ConfigurationService is given as a lambda, so each call builds a new
        // ContainerConfiguration that holds only the repository path.
        final ConfigurationService configurationService = () -> {
            final ContainerConfiguration containerConfiguration = new ContainerConfiguration();
            containerConfiguration.setRepositoryDirectoryPath(repositoryHomeDir.getAbsolutePath());
            return containerConfiguration;
        };
        // The binding has to come before startComponent, which reads this configuration.
        Fractal.getBindingController(repositoryComponent).bindFc("configuration", configurationService);
        FractalHelper.startComponent(repositoryComponent);
        final RepositoryService repositoryService = (RepositoryService) repositoryComponent.getFcInterface("service");

        final File installationRoot = repositoryService.addComponent(COMPONENT_NAME, componentDir);
        // With repositoryHomeDir at target/RepositoryServiceComponentTest/repository, the expected
        // root is repository/components/petals-se-helloworld/install.
        Assertions.assertEquals(new File(repositoryHomeDir, "components/" + COMPONENT_NAME + "/install"),
                installationRoot);
        Assertions.assertTrue(new File(installationRoot, "META-INF/jbi.xml").exists());
        Assertions.assertFalse(componentDir.exists());

        repositoryService.removeComponent(COMPONENT_NAME);
        // Removal deletes the component's whole directory, the install folder's parent, and not
        // only install itself.
        Assertions.assertFalse(installationRoot.getParentFile().exists());
    }
}
