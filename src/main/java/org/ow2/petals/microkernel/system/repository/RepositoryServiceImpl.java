/*
 * Keeps the JBI repository on the file system as the content of a Fractal primitive component. The
 * configuration client must be bound before startFc, which reads the repository path and keeps it
 * as a File. Every add and remove first goes through getEntryDirectory, which checks that this
 * directory exists. An add refuses an entry that already exists, then creates the work directory
 * and moves the archive into install. A remove deletes the entry recursively.
 */
package org.ow2.petals.microkernel.system.repository;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.objectweb.fractal.api.control.BindingController;
import org.objectweb.fractal.api.control.LifeCycleController;
import org.objectweb.fractal.fraclet.annotations.Component;
import org.objectweb.fractal.fraclet.annotations.Interface;
import org.objectweb.fractal.fraclet.annotations.Requires;
import org.ow2.petals.microkernel.api.configuration.ConfigurationService;
import org.ow2.petals.microkernel.api.jbi.management.JbiArchiveType;
import org.ow2.petals.microkernel.api.system.repository.RepositoryService;
import org.ow2.petals.microkernel.api.system.repository.exception.ComponentAlreadyExistsException;
import org.ow2.petals.microkernel.api.system.repository.exception.ServiceAssemblyAlreadyExistsException;
import org.ow2.petals.microkernel.api.system.repository.exception.SharedLibraryAlreadyExistsException;

/**
 * The repository directory, taken from the configuration service at start, holds each entry in
 * &lt;repository&gt;/&lt;kind&gt;/&lt;entry&gt;/, with its unpacked archive in install and an
 * empty work directory beside it. The kinds are components, shared-libraries (an entry a name and
 * version) and service-assemblies.
 */
@Component(provides = @Interface(name = "service", signature = RepositoryService.class))
public class RepositoryServiceImpl implements RepositoryService, BindingController, LifeCycleController {

    /**
     * This is the only client interface, matched by name in listFc, lookupFc, bindFc and unbindFc.
     */
    private static final String CONFIGURATION = "configuration";

    private static final String COMPONENTS_DIRNAME = "components";

    private static final String SHARED_LIBRARIES_DIRNAME = "shared-libraries";

    private static final String SERVICE_ASSEMBLIES_DIRNAME = "service-assemblies";

    private static final String INSTALL_DIRNAME = "install";

    private static final String WORK_DIRNAME = "work";

    @Requires(name = CONFIGURATION)
    private ConfigurationService configurationService;

    /**
     * This stays null until startFc, so an add or remove before start fails in getEntryDirectory.
     */
    private File repositoryDirectory;

    /**
     * The service methods never read this state; it is only reported through getFcState.
     */
    private String fcState = LifeCycleController.STOPPED;

    /**
     * A null path in the configuration makes the File constructor throw NullPointerException, and
     * the component then stays STOPPED.
     */
    private void start() {
        this.repositoryDirectory = new File(
                this.configurationService.getContainerConfiguration().getRepositoryDirectoryPath());
    }

    public File addComponent(final String componentName, final File componentDirectory)
            throws IOException, ComponentAlreadyExistsException {
        // The existence check comes first, so a duplicate throws before anything on disk changes.
        final File entryDirectory = getEntryDirectory(COMPONENTS_DIRNAME, componentName);
        if (entryDirectory.exists()) {
            throw new ComponentAlreadyExistsException(componentName);
        }
        return install(entryDirectory, componentDirectory);
    }

    public File addSharedLibrary(final String sharedLibraryName, final String version,
            final File sharedLibraryDirectory) throws IOException, SharedLibraryAlreadyExistsException {
        // A shared library's entry is named from its name and version. For example, "lib" with
        // "1.0" gives shared-libraries/lib-1.0.
        final File entryDirectory = getEntryDirectory(SHARED_LIBRARIES_DIRNAME, sharedLibraryName + "-" + version);
        if (entryDirectory.exists()) {
            throw new SharedLibraryAlreadyExistsException(sharedLibraryName, version);
        }
        return install(entryDirectory, sharedLibraryDirectory);
    }

    public File addServiceAssembly(final String serviceAssemblyName, final File serviceAssemblyDirectory)
            throws IOException, ServiceAssemblyAlreadyExistsException {
        final File entryDirectory = getEntryDirectory(SERVICE_ASSEMBLIES_DIRNAME, serviceAssemblyName);
        if (entryDirectory.exists()) {
            throw new ServiceAssemblyAlreadyExistsException(serviceAssemblyName);
        }
        return install(entryDirectory, serviceAssemblyDirectory);
    }

    public void removeComponent(final String componentName) throws IOException {
        // The kind and the quoted name only feed the message when the entry is missing.
        remove(getEntryDirectory(COMPONENTS_DIRNAME, componentName), JbiArchiveType.COMPONENT_TYPE,
                "'" + componentName + "'");
    }

    public void removeSharedLibrary(final String sharedLibraryName, final String version) throws IOException {
        remove(getEntryDirectory(SHARED_LIBRARIES_DIRNAME, sharedLibraryName + "-" + version),
                JbiArchiveType.SL_TYPE, "'" + sharedLibraryName + "' version '" + version + "'");
    }

    public void removeServiceAssembly(final String serviceAssemblyName) throws IOException {
        remove(getEntryDirectory(SERVICE_ASSEMBLIES_DIRNAME, serviceAssemblyName), JbiArchiveType.SA_TYPE,
                "'" + serviceAssemblyName + "'");
    }

    /**
     * @throws IOException
     *             when the repository directory does not exist
     */
    private File getEntryDirectory(final String kindDirname, final String entryDirname) throws IOException {
        // isDirectory is false both for a missing path and for a regular file, and both cases
        // throw here.
        if (!this.repositoryDirectory.isDirectory()) {
            throw new IOException("The repository directory does not exist: "
                    + this.repositoryDirectory.getAbsolutePath());
        }
        // For example, repository /repo, kind "components" and entry "bc1" give
        // /repo/components/bc1. That path is not created here.
        return new File(new File(this.repositoryDirectory, kindDirname), entryDirname);
    }

    /**
     * Moves the archive directory to the install directory of the entry, and creates its work
     * directory.
     */
    private static File install(final File entryDirectory, final File archiveDirectory) throws IOException {
        // forceMkdir also creates the entry and kind directories. Because this runs before the
        // move, a failed move leaves the entry behind, and a later add of the same name then
        // throws the already-exists exception.
        FileUtils.forceMkdir(new File(entryDirectory, WORK_DIRNAME));
        final File installDirectory = new File(entryDirectory, INSTALL_DIRNAME);
        // FileUtils renames the directory when it can, or copies it and deletes the source. Either
        // way the source is gone afterwards, and the method throws if install already exists.
        FileUtils.moveDirectory(archiveDirectory, installDirectory);
        return installDirectory;
    }

    private static void remove(final File entryDirectory, final JbiArchiveType type, final String entryDescription)
            throws IOException {
        // For example, a missing component "bc1" gives "No COMPONENT_TYPE 'bc1' in the repository:
        // /repo/components/bc1", since the enum prints its constant name.
        if (!entryDirectory.exists()) {
            throw new FileNotFoundException("No " + type + " " + entryDescription + " in the repository: "
                    + entryDirectory.getAbsolutePath());
        }
        // This deletes the install and work directories together with the entry itself.
        FileUtils.deleteDirectory(entryDirectory);
    }

    public String[] listFc() {
        return new String[] { CONFIGURATION };
    }

    public Object lookupFc(final String clientItfName) {
        return CONFIGURATION.equals(clientItfName) ? this.configurationService : null;
    }

    /**
     * Names other than "configuration" are ignored. The value is only cast, and it is first read
     * at the next start.
     */
    public void bindFc(final String clientItfName, final Object serverItf) {
        if (CONFIGURATION.equals(clientItfName)) {
            this.configurationService = (ConfigurationService) serverItf;
        }
    }

    public void unbindFc(final String clientItfName) {
        if (CONFIGURATION.equals(clientItfName)) {
            this.configurationService = null;
        }
    }

    public String getFcState() {
        return this.fcState;
    }

    /**
     * start runs before the state changes, so if reading the configuration throws, the state stays
     * STOPPED.
     */
    public void startFc() {
        start();
        this.fcState = LifeCycleController.STARTED;
    }

    /**
     * Stopping keeps the repository directory. A later startFc reads the configuration again and
     * may point somewhere else.
     */
    public void stopFc() {
        this.fcState = LifeCycleController.STOPPED;
    }
}
