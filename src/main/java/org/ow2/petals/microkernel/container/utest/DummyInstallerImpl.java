package org.ow2.petals.microkernel.container.utest;

import org.objectweb.fractal.fraclet.annotations.Component;
import org.objectweb.fractal.fraclet.annotations.Interface;
import org.ow2.petals.jbi.descriptor.original.generated.Jbi;
import org.ow2.petals.microkernel.api.container.Installer;

/**
 * An installer whose JBI descriptor is set from outside, in its field jbiDescriptor.
 */
@Component(provides = @Interface(name = "service", signature = Installer.class))
public class DummyInstallerImpl implements Installer {

    private Jbi jbiDescriptor;

    public Jbi getJbiDescriptor() {
        return this.jbiDescriptor;
    }
}
