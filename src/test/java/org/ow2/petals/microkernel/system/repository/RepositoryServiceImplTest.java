/*
 * Exercises RepositoryServiceImpl against real folders under the build target area. Each test
 * builds its own home folder, starts the service on a repository folder inside it, and copies a
 * sample archive from the test resources. It then adds or removes a component, shared library or
 * service assembly. The service receives its repository path only through a mocked
 * ConfigurationService, injected by reflection in createRepositoryService, which also calls start;
 * so every test goes through that helper before touching the service. Three assertion helpers
 * check the on-disk layout a successful add leaves; failure cases check the exception type and
 * what its message contains.
 */
package org.ow2.petals.microkernel.system.repository;

import com.ebmwebsourcing.easycommons.lang.reflect.ReflectionHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;

import org.apache.commons.io.FileUtils;
import org.easymock.EasyMock;
import org.easymock.IAnswer;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.ow2.petals.microkernel.api.configuration.ConfigurationService;
import org.ow2.petals.microkernel.api.configuration.ContainerConfiguration;
import org.ow2.petals.microkernel.api.jbi.management.JbiArchiveType;
import org.ow2.petals.microkernel.api.system.repository.RepositoryService;
import org.ow2.petals.microkernel.api.system.repository.exception.ComponentAlreadyExistsException;
import org.ow2.petals.microkernel.api.system.repository.exception.ServiceAssemblyAlreadyExistsException;
import org.ow2.petals.microkernel.api.system.repository.exception.SharedLibraryAlreadyExistsException;
import org.ow2.petals.microkernel.util.AbstractMavenTest;

/**
 * targetDir and testResourcesDir are inherited from AbstractMavenTest; the tests only read them to
 * build their own paths.
 */
public class RepositoryServiceImplTest extends AbstractMavenTest {

    /**
     * COMPONENT_NAME, SA_NAME and SL_NAME hold the same value, so every kind of archive is copied
     * from one sample folder, and each layout check looks for a jar named after that same value.
     */
    private static final String COMPONENT_NAME = "petals-se-helloworld";

    private static final String SA_NAME = "petals-se-helloworld";

    private static final String SL_NAME = "petals-se-helloworld";

    /**
     * The same version string is passed to addSharedLibrary and removeSharedLibrary, and the
     * duplicate and missing cases expect it back in the exception; both calls must keep using this
     * one constant.
     */
    private static final String SL_VERSION = "1.0.0";

    /**
     * Name of the repository folder made inside each test's home folder; the layout checks require
     * every installation root to lie beneath it.
     */
    private static final String REPOSITORY_DIRNAME = "repository";

    /**
     * Root of the sample archives. Tests copy from it into their own home folder instead of
     * passing it to the service, so the shared sample itself is never handed over.
     */
    private File archiveSourceDir;

    /**
     * Runs before each test, so archiveSourceDir is always derived from the inherited
     * testResourcesDir.
     */
    @BeforeEach
    public void setArchiveSourceDir() throws Exception {
        this.archiveSourceDir = new File(this.testResourcesDir, "repository-service");
    }

    /**
     * Returns a started RepositoryServiceImpl whose only supplied dependency is the configuration
     * mock, so any configuration the service reads answers with the given repository path. Tests
     * that delete the repository afterwards rely on the service having been started while the
     * folder still existed.
     */
    private RepositoryService createRepositoryService(final String repositoryDirectory) throws Exception {
        // A default EasyMock mock: a call that was not recorded below fails instead of returning a
        // default value.
        final ConfigurationService configurationServiceMock = EasyMock.createMock(ConfigurationService.class);
        // Recorded without a times() clause, so EasyMock expects this call once. The answer runs
        // at call time rather than when recorded.
        EasyMock.expect(configurationServiceMock.getContainerConfiguration())
        .andAnswer(new IAnswer<ContainerConfiguration>() {
            @Override
            public ContainerConfiguration answer() throws Throwable {
                // A fresh ContainerConfiguration is built on each answer, with only the repository
                // path set; every other setting keeps the class's own defaults.
                final ContainerConfiguration contCfg = new ContainerConfiguration();
                // repositoryDirectory is captured by the anonymous class, which is why the
                // parameter is final.
                contCfg.setRepositoryDirectoryPath(repositoryDirectory);
                return contCfg;
            }
        });
        // Switches the mock from record to replay mode; without it the service's call would be
        // recorded as a new expectation instead of getting the answer.
        EasyMock.replay(configurationServiceMock);

        // Created directly with no container, so the dependency injection and the start call are
        // done by hand below.
        final RepositoryService repositorySvc = new RepositoryServiceImpl();
        // Writes the mock into the field named configurationService by reflection. The string must
        // match the field's name in RepositoryServiceImpl, or the lookup fails at run time instead
        // of at compile time.
        ReflectionHelper.setFieldValue(repositorySvc, "configurationService", configurationServiceMock);
        // getDeclaredMethod only finds a no-argument start declared on the runtime class itself,
        // not one it inherits.
        final Method methodStart = repositorySvc.getClass().getDeclaredMethod("start");
        // Lifts the access check for this Method object, since start may not be public.
        methodStart.setAccessible(true);
        // Any exception thrown by start arrives wrapped in an InvocationTargetException; the
        // helper's throws clause lets it propagate and fail the test.
        methodStart.invoke(repositorySvc);
        return repositorySvc;
    }

    /**
     * Installation of a Component
     */
    @Test
    public void testAddComponent_000() throws Exception {
        // Each test uses a folder under targetDir named after itself, so no two tests share
        // repository state.
        final File testHomeDir = new File(this.targetDir, "testAddComponent_000");

        // old test execution clean up
        if (testHomeDir.exists()) {
            // Leftovers from an earlier run must be removed first: mkdirs below returns false when
            // the folder already exists, and the assertion on it would then fail.
            try {
                FileUtils.deleteDirectory(testHomeDir);
            } catch (final IOException e) {
                // A failed deletion stops the test here, rather than letting stale files from the
                // last run skew the checks.
                Assertions.fail("Unable to clean previous test execution.");
            }
        }

        // prepare the repository
        final File repositoryHomeDir = new File(testHomeDir, REPOSITORY_DIRNAME);
        // mkdirs creates testHomeDir and the repository folder in one call and returns true only
        // if it created the last folder, so this also confirms the cleanup worked.
        Assertions.assertTrue(repositoryHomeDir.mkdirs());

        // The service is configured with the absolute path, the same form the layout helpers use
        // in their startsWith comparison.
        final RepositoryService repositorySvc = createRepositoryService(repositoryHomeDir.getAbsolutePath());

        // prepare the component to add
        final File componentDir = new File(testHomeDir, "component");
        // The service works on this copy in the test's own folder; the sample under
        // archiveSourceDir stays untouched.
        FileUtils.copyDirectory(new File(this.archiveSourceDir, COMPONENT_NAME), componentDir);

        // install the component
        final File installationRoot = repositorySvc.addComponent(COMPONENT_NAME, componentDir);

        // assertions
        assertComponentInstallationRoot(installationRoot, repositoryHomeDir);
    }

    /**
     * Checks the layout a successful addComponent must leave. The returned folder is named install
     * and lies inside the repository, with a sibling work folder. It holds META-INF/jbi.xml and
     * the component's jar, and the install folder's parent sits directly in a folder named
     * components. For example, repository/components/X/install passes for any X the service
     * chooses.
     */
    private static void assertComponentInstallationRoot(final File installationRoot, final File repositoryHomeDir) {
        Assertions.assertNotNull(installationRoot);
        // Existence is asserted before the content checks, so a missing root is reported here
        // rather than as a missing META-INF.
        Assertions.assertTrue(installationRoot.exists());
        // A string prefix test on absolute paths: the root must be spelled out beneath the
        // configured repository path.
        Assertions.assertTrue(installationRoot.getAbsolutePath()
                .startsWith(repositoryHomeDir.getAbsolutePath()));
        // Also a string test, so only the last characters of the path are compared.
        Assertions.assertTrue(installationRoot.getAbsolutePath()
                .endsWith("install"));
        // The work folder is looked up next to install, not inside it.
        Assertions.assertTrue(new File(installationRoot.getParentFile(), "work").exists());
        Assertions.assertTrue(new File(installationRoot, "META-INF").exists());
        Assertions.assertTrue(new File(new File(installationRoot, "META-INF"), "jbi.xml").exists());
        // The jar name is built from COMPONENT_NAME, so it must match the jar file in the sample
        // archive.
        Assertions.assertTrue(new File(installationRoot, COMPONENT_NAME + ".jar").exists());
        // getParent returns a String, so this endsWith is a suffix test on the path of install's
        // grandparent.
        Assertions.assertTrue(installationRoot.getParentFile()
                .getParent()
                .endsWith("components"));
    }

    /**
     * Try to Install twice the same Component.
     */
    @Test
    public void testAddComponent_001() throws Exception {
        // Duplicate install: the first add must succeed and pass the layout check, then a second
        // add under the same name must throw.
        final File testHomeDir = new File(this.targetDir, "testAddComponent_001");

        // old test execution clean up
        if (testHomeDir.exists()) {
            try {
                FileUtils.deleteDirectory(testHomeDir);
            } catch (final IOException e) {
                Assertions.fail("Unable to clean previous test execution.");
            }
        }

        // prepare the repository
        final File repositoryHomeDir = new File(testHomeDir, REPOSITORY_DIRNAME);
        // As in every test, a true result here also shows the previous run's folder was removed.
        Assertions.assertTrue(repositoryHomeDir.mkdirs());

        final RepositoryService repositorySvc = createRepositoryService(repositoryHomeDir.getAbsolutePath());

        // prepare the component to add
        final File componentDir = new File(testHomeDir, "component");
        // This copy goes to the first add; a second copy is made from the same sample later, so
        // the second attempt is given an existing source folder and only the name clash is left to
        // trigger the exception.
        FileUtils.copyDirectory(new File(this.archiveSourceDir, COMPONENT_NAME), componentDir);

        // install the component for the first time
        final File installationRoot = repositorySvc.addComponent(COMPONENT_NAME, componentDir);

        // assertions
        assertComponentInstallationRoot(installationRoot, repositoryHomeDir);

        // prepare again the component to add (the previous one has been moved)
        FileUtils.copyDirectory(new File(this.archiveSourceDir, COMPONENT_NAME), componentDir);

        // try to Install the component for the second time
        final ComponentAlreadyExistsException expectedException = Assertions.assertThrows(ComponentAlreadyExistsException.class,
                () -> repositorySvc.addComponent(COMPONENT_NAME, componentDir),
                "The exception " + ComponentAlreadyExistsException.class.getName() + " is not raised");

        // assertions
        Assertions.assertEquals(COMPONENT_NAME, expectedException.getComponentName());
        // Both the accessor and the message text are checked, so changing the exception's message
        // format can break this test.
        Assertions.assertTrue(expectedException.getMessage()
                .contains(COMPONENT_NAME));
    }

    /**
     * Install a Component but the Repository does not exist.
     */
    @Test
    public void testAddComponent_003() throws Exception {
        // The repository exists when the service starts and is deleted afterwards; the add then
        // runs on a started service whose target folder is missing.
        final File testHomeDir = new File(this.targetDir, "testAddComponent_003");

        // old test execution clean up
        if (testHomeDir.exists()) {
            try {
                FileUtils.deleteDirectory(testHomeDir);
            } catch (final IOException e) {
                Assertions.fail("Unable to clean previous test execution.");
            }
        }

        // prepare the repository
        final File repositoryHomeDir = new File(testHomeDir, REPOSITORY_DIRNAME);
        Assertions.assertTrue(repositoryHomeDir.mkdirs());

        final RepositoryService repositorySvc = createRepositoryService(repositoryHomeDir.getAbsolutePath());

        // prepare the component to add
        final File componentDir = new File(testHomeDir, "component");
        // The component copy lies outside the repository folder, so deleting the repository below
        // leaves the source intact and the only missing piece is the target.
        FileUtils.copyDirectory(new File(this.archiveSourceDir, COMPONENT_NAME), componentDir);

        // delete the repository
        try {
            // deleteDirectory removes only the repository folder; testHomeDir and the component
            // copy remain.
            FileUtils.deleteDirectory(repositoryHomeDir);
        } catch (final IOException e) {
            Assertions.fail("Unable to delete the repository folder.");
        }

        // install the component
        final Exception expectedException = Assertions.assertThrows(IOException.class,
                () -> repositorySvc.addComponent(COMPONENT_NAME, componentDir),
                "The exception " + IOException.class.getName() + " is not raised");

        // assertions
        Assertions.assertTrue(expectedException.getMessage()
                .contains(repositoryHomeDir.getAbsolutePath()));
    }

    /**
     * Install of a Shared Library
     */
    @Test
    public void testAddSharedLibrary_000() throws Exception {
        // Shared library counterpart of the component install test; addSharedLibrary also takes
        // the version.
        final File testHomeDir = new File(this.targetDir, "testAddSharedLibrary_000");

        // old test execution clean up
        if (testHomeDir.exists()) {
            try {
                FileUtils.deleteDirectory(testHomeDir);
            } catch (final IOException e) {
                Assertions.fail("Unable to clean previous test execution.");
            }
        }

        // prepare the repository
        final File repositoryHomeDir = new File(testHomeDir, REPOSITORY_DIRNAME);
        Assertions.assertTrue(repositoryHomeDir.mkdirs());

        final RepositoryService repositorySvc = createRepositoryService(repositoryHomeDir.getAbsolutePath());

        // prepare the shared library to add
        final File slDir = new File(testHomeDir, "sl");
        // Shared library tests copy the same sample folder as the component tests, because SL_NAME
        // equals COMPONENT_NAME.
        FileUtils.copyDirectory(new File(this.archiveSourceDir, SL_NAME), slDir);

        // install the shared library
        final File installationRoot = repositorySvc.addSharedLibrary(SL_NAME, SL_VERSION, slDir);

        // assertions
        assertSharedLibraryInstallationRoot(installationRoot, repositoryHomeDir);
    }

    /**
     * Same rules as the component check, except that the install folder's parent must sit in a
     * folder named shared-libraries. The version passed to addSharedLibrary is not checked
     * anywhere in the path.
     */
    private static void assertSharedLibraryInstallationRoot(final File installationRoot, final File repositoryHomeDir) {
        Assertions.assertNotNull(installationRoot);
        Assertions.assertTrue(installationRoot.exists());
        Assertions.assertTrue(installationRoot.getAbsolutePath()
                .startsWith(repositoryHomeDir.getAbsolutePath()));
        Assertions.assertTrue(installationRoot.getAbsolutePath()
                .endsWith("install"));
        Assertions.assertTrue(new File(installationRoot.getParentFile(), "work").exists());
        Assertions.assertTrue(new File(installationRoot, "META-INF").exists());
        Assertions.assertTrue(new File(new File(installationRoot, "META-INF"), "jbi.xml").exists());
        // The jar checked is named after SL_NAME only, without the version.
        Assertions.assertTrue(new File(installationRoot, SL_NAME + ".jar").exists());
        Assertions.assertTrue(installationRoot.getParentFile()
                .getParent()
                .endsWith("shared-libraries"));
    }

    /**
     * Try to Install twice the same Shared Library.
     */
    @Test
    public void testAddSharedLibrary_001() throws Exception {
        // Duplicate shared library: the same name and version are added twice, with a fresh copy
        // of the sample before the second attempt.
        final File testHomeDir = new File(this.targetDir, "testAddSharedLibrary_001");

        // old test execution clean up
        if (testHomeDir.exists()) {
            try {
                FileUtils.deleteDirectory(testHomeDir);
            } catch (final IOException e) {
                Assertions.fail("Unable to clean previous test execution.");
            }
        }

        // prepare the repository
        final File repositoryHomeDir = new File(testHomeDir, REPOSITORY_DIRNAME);
        Assertions.assertTrue(repositoryHomeDir.mkdirs());

        final RepositoryService repositorySvc = createRepositoryService(repositoryHomeDir.getAbsolutePath());

        // prepare the shared library to add
        final File slDir = new File(testHomeDir, "sl");
        // The second copy later goes to this same slDir path, so the test expects the first add to
        // have left nothing blocking the copy there.
        FileUtils.copyDirectory(new File(this.archiveSourceDir, SL_NAME), slDir);

        // install the shared library for the first time
        final File installationRoot = repositorySvc.addSharedLibrary(SL_NAME, SL_VERSION, slDir);

        // assertions
        assertSharedLibraryInstallationRoot(installationRoot, repositoryHomeDir);

        // prepare again the shared library to add (the previous one has been moved)
        FileUtils.copyDirectory(new File(this.archiveSourceDir, SL_NAME), slDir);

        // try to Install the shared library for the second time
        final SharedLibraryAlreadyExistsException expectedException = Assertions.assertThrows(
                SharedLibraryAlreadyExistsException.class,
                () -> repositorySvc.addSharedLibrary(SL_NAME, SL_VERSION, slDir),
                "The exception " + SharedLibraryAlreadyExistsException.class.getName() + " is not raised");

        // assertions
        Assertions.assertEquals(SL_NAME, expectedException.getSharedLibraryName());
        // The exception must report back exactly the version string given to addSharedLibrary.
        Assertions.assertEquals(SL_VERSION, expectedException.getVersion());
        Assertions.assertTrue(expectedException.getMessage()
                .contains(SL_NAME));
        // Name and version must both appear in the message text, not only through the accessors.
        Assertions.assertTrue(expectedException.getMessage()
                .contains(SL_VERSION));
    }

    /**
     * Install a Shared Library but the Repository does not exist.
     */
    @Test
    public void testAddSharedLibrary_003() throws Exception {
        // Shared library variant of the missing-repository case: started service, repository
        // deleted, then an add that must fail with an IOException whose message holds the
        // repository path.
        final File testHomeDir = new File(this.targetDir, "testAddSharedLibrary_003");

        // old test execution clean up
        if (testHomeDir.exists()) {
            try {
                FileUtils.deleteDirectory(testHomeDir);
            } catch (final IOException e) {
                Assertions.fail("Unable to clean previous test execution.");
            }
        }

        // prepare the repository
        final File repositoryHomeDir = new File(testHomeDir, REPOSITORY_DIRNAME);
        Assertions.assertTrue(repositoryHomeDir.mkdirs());

        final RepositoryService repositorySvc = createRepositoryService(repositoryHomeDir.getAbsolutePath());

        // prepare the shared library to add
        final File slDir = new File(testHomeDir, "sl");
        // The shared library copy sits outside the repository, so the deletion below removes only
        // the target.
        FileUtils.copyDirectory(new File(this.archiveSourceDir, SL_NAME), slDir);

        // delete the repository
        try {
            FileUtils.deleteDirectory(repositoryHomeDir);
        } catch (final IOException e) {
            Assertions.fail("Unbale to delete the repository folder.");
        }

        // install the shared library
        final Exception expectedException = Assertions.assertThrows(IOException.class,
                () -> repositorySvc.addSharedLibrary(SL_NAME, SL_VERSION, slDir),
                "The exception " + IOException.class.getName() + " is not raised");

        // assertions
        Assertions.assertTrue(expectedException.getMessage()
                .contains(repositoryHomeDir.getAbsolutePath()));
    }

    /**
     * Installation of a Service Assembly
     */
    @Test
    public void testAddServiceAssembly_000() throws Exception {
        // Service assembly counterpart of the component install test; only the method called and
        // the expected parent folder differ.
        final File testHomeDir = new File(this.targetDir, "testAddServiceAssembly_000");

        // old test execution clean up
        if (testHomeDir.exists()) {
            try {
                FileUtils.deleteDirectory(testHomeDir);
            } catch (final IOException e) {
                Assertions.fail("Unable to clean previous test execution.");
            }
        }

        // prepare the repository
        final File repositoryHomeDir = new File(testHomeDir, REPOSITORY_DIRNAME);
        Assertions.assertTrue(repositoryHomeDir.mkdirs());

        final RepositoryService repositorySvc = createRepositoryService(repositoryHomeDir.getAbsolutePath());

        // prepare the service assembly to add
        final File saDir = new File(testHomeDir, "sa");
        FileUtils.copyDirectory(new File(this.archiveSourceDir, SA_NAME), saDir);

        // install the service assembly
        final File installationRoot = repositorySvc.addServiceAssembly(SA_NAME, saDir);

        // assertions
        assertServiceAssemblyInstallationRoot(installationRoot, repositoryHomeDir);
    }

    /**
     * Service assembly layout check: the install folder's parent must sit in a folder named
     * service-assemblies, and the jar checked is named after SA_NAME.
     */
    private static void assertServiceAssemblyInstallationRoot(final File installationRoot, final File repositoryHomeDir) {
        Assertions.assertNotNull(installationRoot);
        Assertions.assertTrue(installationRoot.exists());
        Assertions.assertTrue(installationRoot.getAbsolutePath()
                .startsWith(repositoryHomeDir.getAbsolutePath()));
        Assertions.assertTrue(installationRoot.getAbsolutePath()
                .endsWith("install"));
        Assertions.assertTrue(new File(installationRoot.getParentFile(), "work").exists());
        Assertions.assertTrue(new File(installationRoot, "META-INF").exists());
        Assertions.assertTrue(new File(new File(installationRoot, "META-INF"), "jbi.xml").exists());
        Assertions.assertTrue(new File(installationRoot, SA_NAME + ".jar").exists());
        Assertions.assertTrue(installationRoot.getParentFile()
                .getParent()
                .endsWith("service-assemblies"));
    }

    /**
     * Try to Install twice the same Service Assembly.
     */
    @Test
    public void testAddServiceAssembly_001() throws Exception {
        // Duplicate service assembly: same pattern as the component case, checked with
        // ServiceAssemblyAlreadyExistsException and its getServiceAssemblyName accessor.
        final File testHomeDir = new File(this.targetDir, "testAddServiceAssembly_001");

        // old test execution clean up
        if (testHomeDir.exists()) {
            try {
                FileUtils.deleteDirectory(testHomeDir);
            } catch (final IOException e) {
                Assertions.fail("Unable to clean previous test execution.");
            }
        }

        // prepare the repository
        final File repositoryHomeDir = new File(testHomeDir, REPOSITORY_DIRNAME);
        Assertions.assertTrue(repositoryHomeDir.mkdirs());

        final RepositoryService repositorySvc = createRepositoryService(repositoryHomeDir.getAbsolutePath());

        // prepare the service assembly to add
        final File saDir = new File(testHomeDir, "sa");
        // This first copy goes to the first add; the copy before the second attempt reuses the
        // same saDir path.
        FileUtils.copyDirectory(new File(this.archiveSourceDir, SA_NAME), saDir);

        // install the service assembly for the first time
        final File installationRoot = repositorySvc.addServiceAssembly(SA_NAME, saDir);

        // assertions
        assertServiceAssemblyInstallationRoot(installationRoot, repositoryHomeDir);

        // prepare again the service assembly to add (the previous one has been moved)
        FileUtils.copyDirectory(new File(this.archiveSourceDir, SA_NAME), saDir);

        // try to Install the service assembly for the second time
        final ServiceAssemblyAlreadyExistsException expectedException = Assertions.assertThrows(ServiceAssemblyAlreadyExistsException.class,
                () -> repositorySvc.addServiceAssembly(SA_NAME, saDir),
                "The exception " + ServiceAssemblyAlreadyExistsException.class.getName() + " is not raised");

        // assertions
        Assertions.assertEquals(SA_NAME, expectedException.getServiceAssemblyName());
        // The message text must contain the assembly name as well as the accessor returning it.
        Assertions.assertTrue(expectedException.getMessage()
                .contains(SA_NAME));
    }

    /**
     * Install a Service Assembly but the Repository does not exist.
     */
    @Test
    public void testAddServiceAssembly_003() throws Exception {
        // Service assembly variant of the missing-repository case; the IOException message must
        // contain the repository's absolute path.
        final File testHomeDir = new File(this.targetDir, "testAddServiceAssembly_003");

        // old test execution clean up
        if (testHomeDir.exists()) {
            try {
                FileUtils.deleteDirectory(testHomeDir);
            } catch (final IOException e) {
                Assertions.fail("Unable to clean previous test execution.");
            }
        }

        // prepare the repository
        final File repositoryHomeDir = new File(testHomeDir, REPOSITORY_DIRNAME);
        Assertions.assertTrue(repositoryHomeDir.mkdirs());

        final RepositoryService repositorySvc = createRepositoryService(repositoryHomeDir.getAbsolutePath());

        // prepare the service assembly to add
        final File saDir = new File(testHomeDir, "sa");
        // The assembly copy is made before the repository is deleted and lives outside it.
        FileUtils.copyDirectory(new File(this.archiveSourceDir, SA_NAME), saDir);

        // delete the repository
        try {
            FileUtils.deleteDirectory(repositoryHomeDir);
        } catch (final IOException e) {
            Assertions.fail("Unbale to delete the repository folder.");
        }

        // install the service assembly
        final Exception expectedException = Assertions.assertThrows(IOException.class,
                () -> repositorySvc.addServiceAssembly(SA_NAME, saDir),
                "The exception " + IOException.class.getName() + " is not raised");

        // assertions
        Assertions.assertTrue(expectedException.getMessage()
                .contains(repositoryHomeDir.getAbsolutePath()));
    }

    /**
     * Try to remove a Component which does not exist.
     */
    @Test
    public void testRemoveComponent_000() throws Exception {
        // Removing from a freshly started, empty repository must fail with FileNotFoundException.
        final File testHomeDir = new File(this.targetDir, "testRemoveComponent_000");

        // old test execution clean up
        if (testHomeDir.exists()) {
            try {
                FileUtils.deleteDirectory(testHomeDir);
            } catch (final IOException e) {
                Assertions.fail("Unable to clean previous test execution.");
            }
        }

        // prepare the repository
        final File repositoryHomeDir = new File(testHomeDir, REPOSITORY_DIRNAME);
        Assertions.assertTrue(repositoryHomeDir.mkdirs());

        // Nothing is added, so the repository folder exists but holds nothing under
        // COMPONENT_NAME.
        final RepositoryService repositorySvc = createRepositoryService(repositoryHomeDir.getAbsolutePath());

        // try to remove the UNEXISTING component
        final Exception expectedException = Assertions.assertThrows(FileNotFoundException.class,
                () -> repositorySvc.removeComponent(COMPONENT_NAME),
                "The exception " + FileNotFoundException.class.getName() + " is not raised");

        // assertions
        Assertions.assertTrue(expectedException.getMessage()
                .contains(COMPONENT_NAME));
        // The message must also contain the text of JbiArchiveType.COMPONENT_TYPE, so the kind of
        // archive can be told from the message alone.
        Assertions.assertTrue(expectedException.getMessage()
                .contains(JbiArchiveType.COMPONENT_TYPE.toString()));
    }

    /**
     * Remove a Component.
     */
    @Test
    public void testRemoveComponent_001() throws Exception {
        // Add then remove: after a successful removal the components folder must still exist and
        // hold no entries.
        final File testHomeDir = new File(this.targetDir, "testRemoveComponent_001");

        // old test execution clean up
        if (testHomeDir.exists()) {
            try {
                FileUtils.deleteDirectory(testHomeDir);
            } catch (final IOException e) {
                Assertions.fail("Unable to clean previous test execution.");
            }
        }

        // prepare the repository
        final File repositoryHomeDir = new File(testHomeDir, REPOSITORY_DIRNAME);
        Assertions.assertTrue(repositoryHomeDir.mkdirs());

        final RepositoryService repositorySvc = createRepositoryService(repositoryHomeDir.getAbsolutePath());

        // prepare the component to add
        final File componentDir = new File(testHomeDir, "component");
        // After removal, the test counts the entries in installationRoot's grandparent, the
        // components folder. list() returns null if that folder is gone, which would raise a
        // NullPointerException instead of a failed count.
        FileUtils.copyDirectory(new File(this.archiveSourceDir, COMPONENT_NAME), componentDir);

        // install the component
        final File installationRoot = repositorySvc.addComponent(COMPONENT_NAME, componentDir);

        // assertions
        assertComponentInstallationRoot(installationRoot, repositoryHomeDir);

        // remove the component
        repositorySvc.removeComponent(COMPONENT_NAME);

        // assertions
        Assertions.assertEquals(0, installationRoot.getParentFile()
                .getParentFile()
                .list().length,
                "Remaining component in the repository");
    }

    /**
     * Try to remove a Component when the Repository is removed.
     */
    @Test
    public void testRemoveComponent_002() throws Exception {
        // The repository is deleted right after start and nothing was ever added; the removal must
        // fail with an IOException whose message holds the repository path.
        final File testHomeDir = new File(this.targetDir, "testRemoveComponent_002");

        // old test execution clean up
        if (testHomeDir.exists()) {
            try {
                FileUtils.deleteDirectory(testHomeDir);
            } catch (final IOException e) {
                Assertions.fail("Unable to clean previous test execution.");
            }
        }

        // prepare the repository
        final File repositoryHomeDir = new File(testHomeDir, REPOSITORY_DIRNAME);
        Assertions.assertTrue(repositoryHomeDir.mkdirs());

        final RepositoryService repositorySvc = createRepositoryService(repositoryHomeDir.getAbsolutePath());

        // delete the repository
        try {
            // assertThrows accepts subclasses, so a FileNotFoundException also passes the type
            // check here. The repository path in the message is what separates this case from the
            // missing-archive case.
            FileUtils.deleteDirectory(repositoryHomeDir);
        } catch (final IOException e) {
            Assertions.fail("Unbale to delete the repository folder.");
        }

        // Remove the component
        final Exception expectedException = Assertions.assertThrows(IOException.class,
                () -> repositorySvc.removeComponent(COMPONENT_NAME),
                "The exception " + IOException.class.getName() + " is not raised");

        // assertions
        Assertions.assertTrue(expectedException.getMessage()
                .contains(repositoryHomeDir.getAbsolutePath()));
    }

    /**
     * Try to remove a Shared Library which does not exist.
     */
    @Test
    public void testRemoveSharedLibrary_000() throws Exception {
        // For shared libraries, the missing-archive message must name the library, its version and
        // the text of JbiArchiveType.SL_TYPE.
        final File testHomeDir = new File(this.targetDir, "testRemoveSharedLibrary_000");

        // old test execution clean up
        if (testHomeDir.exists()) {
            try {
                FileUtils.deleteDirectory(testHomeDir);
            } catch (final IOException e) {
                Assertions.fail("Unable to clean previous test execution.");
            }
        }

        // prepare the repository
        final File repositoryHomeDir = new File(testHomeDir, REPOSITORY_DIRNAME);
        Assertions.assertTrue(repositoryHomeDir.mkdirs());

        // The service starts on an empty repository, so no shared library exists under this name
        // and version.
        final RepositoryService repositorySvc = createRepositoryService(repositoryHomeDir.getAbsolutePath());

        // try to remove the UNEXISTING shared library
        final Exception expectedException = Assertions.assertThrows(FileNotFoundException.class,
                () -> repositorySvc.removeSharedLibrary(SL_NAME, SL_VERSION),
                "The exception " + FileNotFoundException.class.getName() + " is not raised");

        // assertions
        Assertions.assertTrue(expectedException.getMessage()
                .contains(SL_NAME));
        Assertions.assertTrue(expectedException.getMessage()
                .contains(SL_VERSION));
        Assertions.assertTrue(expectedException.getMessage()
                .contains(JbiArchiveType.SL_TYPE.toString()));
    }

    /**
     * Remove a Shared Library.
     */
    @Test
    public void testRemoveSharedLibrary_001() throws Exception {
        // Removal is addressed by name and version; the pair used for the add must find the
        // installation and leave the shared-libraries folder existing and empty.
        final File testHomeDir = new File(this.targetDir, "testRemoveSharedLibrary_001");

        // old test execution clean up
        if (testHomeDir.exists()) {
            try {
                FileUtils.deleteDirectory(testHomeDir);
            } catch (final IOException e) {
                Assertions.fail("Unable to clean previous test execution.");
            }
        }

        // prepare the repository
        final File repositoryHomeDir = new File(testHomeDir, REPOSITORY_DIRNAME);
        Assertions.assertTrue(repositoryHomeDir.mkdirs());

        final RepositoryService repositorySvc = createRepositoryService(repositoryHomeDir.getAbsolutePath());

        // prepare the shared library to add
        final File slDir = new File(testHomeDir, "sl");
        // The emptiness check after removal counts the entries of the shared-libraries folder, the
        // grandparent of installationRoot.
        FileUtils.copyDirectory(new File(this.archiveSourceDir, SL_NAME), slDir);

        // install the shared library
        final File installationRoot = repositorySvc.addSharedLibrary(SL_NAME, SL_VERSION, slDir);

        // assertions
        assertSharedLibraryInstallationRoot(installationRoot, repositoryHomeDir);

        // remove the shared library
        repositorySvc.removeSharedLibrary(SL_NAME, SL_VERSION);

        // assertions
        Assertions.assertEquals(0, installationRoot.getParentFile()
                .getParentFile()
                .list().length,
                "Remaining shared library in the repository");
    }

    /**
     * Try to remove a Shared Library when the Repository is removed.
     */
    @Test
    public void testRemoveSharedLibrary_002() throws Exception {
        // Shared library variant of removal from a deleted repository; only the message's
        // repository path distinguishes it from the missing-archive case.
        final File testHomeDir = new File(this.targetDir, "testRemoveSharedLibrary_002");

        // old test execution clean up
        if (testHomeDir.exists()) {
            try {
                FileUtils.deleteDirectory(testHomeDir);
            } catch (final IOException e) {
                Assertions.fail("Unable to clean previous test execution.");
            }
        }

        // prepare the repository
        final File repositoryHomeDir = new File(testHomeDir, REPOSITORY_DIRNAME);
        Assertions.assertTrue(repositoryHomeDir.mkdirs());

        final RepositoryService repositorySvc = createRepositoryService(repositoryHomeDir.getAbsolutePath());

        // delete the repository
        try {
            FileUtils.deleteDirectory(repositoryHomeDir);
        } catch (final IOException e) {
            Assertions.fail("Unbale to delete the repository folder.");
        }

        // Remove the shared library
        final Exception expectedException = Assertions.assertThrows(IOException.class,
                () -> repositorySvc.removeSharedLibrary(SL_NAME, SL_VERSION),
                "The exception " + IOException.class.getName() + " is not raised");

        // assertions
        Assertions.assertTrue(expectedException.getMessage()
                .contains(repositoryHomeDir.getAbsolutePath()));
    }

    /**
     * Try to remove a Service Assembly which does not exist.
     */
    @Test
    public void testRemoveServiceAssembly_000() throws Exception {
        // Missing service assembly: the message must contain SA_NAME and the text of
        // JbiArchiveType.SA_TYPE.
        final File testHomeDir = new File(this.targetDir, "testRemoveServiceAssembly_000");

        // old test execution clean up
        if (testHomeDir.exists()) {
            try {
                FileUtils.deleteDirectory(testHomeDir);
            } catch (final IOException e) {
                Assertions.fail("Unable to clean previous test execution.");
            }
        }

        // prepare the repository
        final File repositoryHomeDir = new File(testHomeDir, REPOSITORY_DIRNAME);
        Assertions.assertTrue(repositoryHomeDir.mkdirs());

        // Nothing is added before the removal, so the service-assemblies area holds nothing under
        // SA_NAME.
        final RepositoryService repositorySvc = createRepositoryService(repositoryHomeDir.getAbsolutePath());

        // try to remove the UNEXISTING service assembly
        final Exception expectedException = Assertions.assertThrows(FileNotFoundException.class,
                () -> repositorySvc.removeServiceAssembly(SA_NAME),
                "The exception " + FileNotFoundException.class.getName() + " is not raised");

        // assertions
        Assertions.assertTrue(expectedException.getMessage()
                .contains(SA_NAME));
        Assertions.assertTrue(expectedException.getMessage()
                .contains(JbiArchiveType.SA_TYPE.toString()));
    }

    /**
     * Remove a Service Assembly.
     */
    @Test
    public void testRemoveServiceAssembly_001() throws Exception {
        // Add then remove a service assembly; afterwards the service-assemblies folder must still
        // exist and hold no entries.
        final File testHomeDir = new File(this.targetDir, "testRemoveServiceAssembly_001");

        // old test execution clean up
        if (testHomeDir.exists()) {
            try {
                FileUtils.deleteDirectory(testHomeDir);
            } catch (final IOException e) {
                Assertions.fail("Unable to clean previous test execution.");
            }
        }

        // prepare the repository
        final File repositoryHomeDir = new File(testHomeDir, REPOSITORY_DIRNAME);
        Assertions.assertTrue(repositoryHomeDir.mkdirs());

        final RepositoryService repositorySvc = createRepositoryService(repositoryHomeDir.getAbsolutePath());

        // prepare the service assembly to add
        final File saDir = new File(testHomeDir, "sA");
        // The source folder's name plays no part in the layout checks, which look only at the
        // returned installation root.
        FileUtils.copyDirectory(new File(this.archiveSourceDir, SA_NAME), saDir);

        // install the service assembly
        final File installationRoot = repositorySvc.addServiceAssembly(SA_NAME, saDir);

        // assertions
        assertServiceAssemblyInstallationRoot(installationRoot, repositoryHomeDir);

        // remove the service assembly
        repositorySvc.removeServiceAssembly(SA_NAME);

        // assertions
        Assertions.assertEquals(0, installationRoot.getParentFile()
                .getParentFile()
                .list().length,
                "Remaining service assembly in the repository");
    }

    /**
     * Try to remove a Service Assembly when the Repository is removed.
     */
    @Test
    public void testRemoveServiceAssembly_002() throws Exception {
        // Service assembly variant of removal from a deleted repository; the IOException message
        // must contain the repository's absolute path.
        final File testHomeDir = new File(this.targetDir, "testRemoveServiceAssembly_002");

        // old test execution clean up
        if (testHomeDir.exists()) {
            try {
                FileUtils.deleteDirectory(testHomeDir);
            } catch (final IOException e) {
                Assertions.fail("Unable to clean previous test execution.");
            }
        }

        // prepare the repository
        final File repositoryHomeDir = new File(testHomeDir, REPOSITORY_DIRNAME);
        Assertions.assertTrue(repositoryHomeDir.mkdirs());

        final RepositoryService repositorySvc = createRepositoryService(repositoryHomeDir.getAbsolutePath());

        // delete the repository
        try {
            // The repository is deleted after start, so the removal runs on a started service
            // whose folder is gone.
            FileUtils.deleteDirectory(repositoryHomeDir);
        } catch (final IOException e) {
            Assertions.fail("Unbale to delete the repository folder.");
        }

        // Remove the service assembly
        final Exception expectedException = Assertions.assertThrows(IOException.class,
                () -> repositorySvc.removeServiceAssembly(SA_NAME),
                "The exception " + IOException.class.getName() + " is not raised");

        // assertions
        Assertions.assertTrue(expectedException.getMessage()
                .contains(repositoryHomeDir.getAbsolutePath()));
    }
}
