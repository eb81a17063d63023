package org.ow2.petals.microkernel.api.container;

import org.ow2.petals.jbi.descriptor.original.generated.Jbi;

/**
 * The installer of one JBI component, bound to the container service under "installers-" plus
 * the component name.
 */
public interface Installer {

    /**
     * @return the JBI descriptor of the component, or null when none is known yet
     */
    Jbi getJbiDescriptor();
}
