/*
 * Factory that builds a composite component whose type has no interfaces and which has no content
 * description. The component comes from FractalHelper's shared Julia bootstrap.
 */
package juliac;

import org.objectweb.fractal.api.Component;
import org.objectweb.fractal.api.factory.InstantiationException;
import org.objectweb.fractal.api.type.InterfaceType;
import org.objectweb.fractal.julia.type.BasicComponentType;
import org.ow2.petals.microkernel.api.server.FractalHelper;

/**
 * Creates an empty composite component with no external interface.
 */
public class compositeFCb62 {

    public Component newFcInstance() throws InstantiationException {
        return FractalHelper.createComponent(new BasicComponentType(new InterfaceType[] {}), "composite", null);
    }
}
