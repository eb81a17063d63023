/*
 * Checks FractalHelper's recursive name lookup on a two-level assembly: an outer composite holding
 * a composite built from ContainerServiceRoot's definition, which itself contains JMXServiceImpl.
 */
package org.ow2.petals.microkernel.api.server;

import juliac.compositeFCb62;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;
import org.objectweb.fractal.api.Component;
import org.objectweb.fractal.api.control.ContentController;
import org.objectweb.fractal.util.Fractal;
import org.ow2.petals.microkernel.container.ContainerServiceRoot;

public class FractalHelperTest {

    /**
     * A component is found below a nested composite, and an unknown name gives null.
     */
    @Test
    public void getRecursiveComponentByName_searchesNestedComposites() throws Exception {
        final Component outer = new compositeFCb62().newFcInstance();
        final Component inner = FractalHelper.createCompositeComponent(ContainerServiceRoot.class.getName());
        // Passing an empty Binding array wires none of inner's interfaces, because the lookup
        // below needs only containment.
        FractalHelper.addComponent(inner, outer, "inner", new Binding[] {});
        final ContentController outerCC = Fractal.getContentController(outer);

        final Component found = FractalHelper.getRecursiveComponentByName(outerCC, "JMXServiceImpl");
        Assertions.assertNotNull(found);
        // Checking the first super component proves that the match came from inner's content, one
        // level below outer, and not from outer itself.
        Assertions.assertSame(inner, Fractal.getSuperController(found).getFcSuperComponents()[0]);
        Assertions.assertNull(FractalHelper.getRecursiveComponentByName(outerCC, "no-such-component"));
    }
}
