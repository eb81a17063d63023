/*
 * Checked exception thrown by addServiceAssembly when the assembly's entry directory already
 * exists. Nothing is moved in that case, and the name is kept for callers.
 */
package org.ow2.petals.microkernel.api.system.repository.exception;

/**
 * The repository already holds a service assembly of that name.
 */
public class ServiceAssemblyAlreadyExistsException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String serviceAssemblyName;

    public ServiceAssemblyAlreadyExistsException(final String serviceAssemblyName) {
        super("The service assembly '" + serviceAssemblyName + "' already exists in the repository");
        this.serviceAssemblyName = serviceAssemblyName;
    }

    public String getServiceAssemblyName() {
        return this.serviceAssemblyName;
    }
}
