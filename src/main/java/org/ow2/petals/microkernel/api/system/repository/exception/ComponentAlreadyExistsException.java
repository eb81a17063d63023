/*
 * Checked exception thrown by addComponent when the component's entry directory already exists. It
 * keeps the name for callers and puts it in the message.
 */
package org.ow2.petals.microkernel.api.system.repository.exception;

/**
 * The repository already holds a component of that name.
 */
public class ComponentAlreadyExistsException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String componentName;

    public ComponentAlreadyExistsException(final String componentName) {
        super("The component '" + componentName + "' already exists in the repository");
        this.componentName = componentName;
    }

    public String getComponentName() {
        return this.componentName;
    }
}
