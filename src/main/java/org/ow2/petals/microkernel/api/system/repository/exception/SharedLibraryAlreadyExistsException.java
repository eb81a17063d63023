/*
 * Checked exception thrown by addSharedLibrary when the entry directory named name-version already
 * exists. Name and version are kept apart, so two versions of one library are separate entries and
 * only an exact repeat raises this.
 */
package org.ow2.petals.microkernel.api.system.repository.exception;

/**
 * The repository already holds a shared library of that name and version.
 */
public class SharedLibraryAlreadyExistsException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String sharedLibraryName;

    private final String version;

    public SharedLibraryAlreadyExistsException(final String sharedLibraryName, final String version) {
        super("The shared library '" + sharedLibraryName + "' version '" + version
                + "' already exists in the repository");
        this.sharedLibraryName = sharedLibraryName;
        this.version = version;
    }

    public String getSharedLibraryName() {
        return this.sharedLibraryName;
    }

    public String getVersion() {
        return this.version;
    }
}
