package org.ow2.petals.microkernel.api.system.repository;

import java.io.File;
import java.io.IOException;

import org.ow2.petals.microkernel.api.system.repository.exception.ComponentAlreadyExistsException;
import org.ow2.petals.microkernel.api.system.repository.exception.ServiceAssemblyAlreadyExistsException;
import org.ow2.petals.microkernel.api.system.repository.exception.SharedLibraryAlreadyExistsException;

/**
 * Installs and removes components, shared libraries and service assemblies in the repository
 * directory. An add moves the given unpacked archive directory into the repository and returns
 * the directory it was installed to. A remove deletes the whole entry, and fails with a
 * FileNotFoundException when there is none.
 */
public interface RepositoryService {

    File addComponent(String componentName, File componentDirectory)
            throws IOException, ComponentAlreadyExistsException;

    File addSharedLibrary(String sharedLibraryName, String version, File sharedLibraryDirectory)
            throws IOException, SharedLibraryAlreadyExistsException;

    File addServiceAssembly(String serviceAssemblyName, File serviceAssemblyDirectory)
            throws IOException, ServiceAssemblyAlreadyExistsException;

    void removeComponent(String componentName) throws IOException;

    void removeSharedLibrary(String sharedLibraryName, String version) throws IOException;

    void removeServiceAssembly(String serviceAssemblyName) throws IOException;
}
