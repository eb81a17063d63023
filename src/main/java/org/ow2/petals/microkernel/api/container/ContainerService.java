package org.ow2.petals.microkernel.api.container;

/**
 * Tells the kind of a JBI component from the descriptor of the installer bound for it.
 */
public interface ContainerService {

    /**
     * @return true only when an installer is bound for that component and its descriptor declares
     *         a binding component
     */
    boolean isBindingComponent(String componentName);

    /**
     * @return true only when an installer is bound for that component and its descriptor declares
     *         a service engine
     */
    boolean isServiceEngine(String componentName);
}
