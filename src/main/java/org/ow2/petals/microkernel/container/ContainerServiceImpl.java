/*
 * Tells whether a named JBI component is a binding component or a service engine. It does this
 * through the installers bound on its "installers-..." collection interface. The class acts as its
 * own BindingController: bindFc stores three single references and files each installer under its
 * full client name in a map. Each query builds the key "installers-" plus the component name and
 * reads that installer's descriptor at call time. So a descriptor set after binding is still seen.
 */
package org.ow2.petals.microkernel.container;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.objectweb.fractal.api.control.BindingController;
import org.objectweb.fractal.fraclet.annotations.Component;
import org.objectweb.fractal.fraclet.annotations.Interface;
import org.objectweb.fractal.fraclet.annotations.Requires;
import org.objectweb.fractal.fraclet.types.Cardinality;
import org.objectweb.fractal.fraclet.types.Contingency;
import org.ow2.petals.jbi.descriptor.original.generated.ComponentType;
import org.ow2.petals.jbi.descriptor.original.generated.Jbi;
import org.ow2.petals.microkernel.api.communication.JMXService;
import org.ow2.petals.microkernel.api.container.ContainerController;
import org.ow2.petals.microkernel.api.container.ContainerService;
import org.ow2.petals.microkernel.api.container.Installer;
import org.ow2.petals.microkernel.api.jbi.management.MBeanNameBuilder;

/**
 * Answers the kind of a JBI component from the descriptor of the installer bound for it under
 * "installers-" plus its name, read at the time of the call.
 */
@Component(provides = @Interface(name = "service", signature = ContainerService.class))
public class ContainerServiceImpl implements ContainerService, BindingController {

    private static final String CONTAINER_CONTROLLER = "containerController";

    private static final String JMX = "jmx";

    private static final String MBEAN_NAME_BUILDER = "mbean-name-builder";

    private static final String INSTALLERS = "installers";

    /**
     * Only client names with this prefix are stored as installers by bindFc, and the queries build
     * their keys with it.
     */
    private static final String INSTALLERS_PREFIX = INSTALLERS + "-";

    @Requires(name = CONTAINER_CONTROLLER)
    private ContainerController containerController;

    @Requires(name = JMX)
    private JMXService jmx;

    @Requires(name = MBEAN_NAME_BUILDER)
    private MBeanNameBuilder mbeanNameBuilder;

    /**
     * The bound installers, by client interface name.
     */
    @Requires(name = INSTALLERS, cardinality = Cardinality.COLLECTION, contingency = Contingency.OPTIONAL, signature = Installer.class)
    private final Map<String, Installer> installers = new HashMap<>();

    public boolean isBindingComponent(final String componentName) {
        // When no installer or descriptor is found the type is null, which matches neither
        // constant, so both queries answer false.
        return getComponentType(componentName) == ComponentType.BINDING_COMPONENT;
    }

    public boolean isServiceEngine(final String componentName) {
        return getComponentType(componentName) == ComponentType.SERVICE_ENGINE;
    }

    /**
     * @return the type that the descriptor of the installer bound for that component declares, or
     *         null when there is no such installer or descriptor
     */
    private ComponentType getComponentType(final String componentName) {
        // For example, the component "bc1" is looked up under the key "installers-bc1".
        final Installer installer = this.installers.get(INSTALLERS_PREFIX + componentName);
        if (installer == null) {
            return null;
        }
        final Jbi jbiDescriptor = installer.getJbiDescriptor();
        // Both a missing descriptor and a descriptor without a component element lead to null
        // rather than an exception.
        if (jbiDescriptor == null || jbiDescriptor.getComponent() == null) {
            return null;
        }
        return jbiDescriptor.getComponent().getType();
    }

    /**
     * The bound installer names come first, in HashMap order, followed by the three fixed names.
     * The bare collection name "installers" is never listed.
     */
    public String[] listFc() {
        final List<String> names = new ArrayList<>(this.installers.keySet());
        names.addAll(List.of(CONTAINER_CONTROLLER, JMX, MBEAN_NAME_BUILDER));
        return names.toArray(new String[0]);
    }

    /**
     * Any name other than the three fixed ones is looked up among the installers, which gives null
     * when nothing is bound under it.
     */
    public Object lookupFc(final String clientItfName) {
        if (CONTAINER_CONTROLLER.equals(clientItfName)) {
            return this.containerController;
        } else if (JMX.equals(clientItfName)) {
            return this.jmx;
        } else if (MBEAN_NAME_BUILDER.equals(clientItfName)) {
            return this.mbeanNameBuilder;
        }
        return this.installers.get(clientItfName);
    }

    /**
     * Binding a name that is already bound replaces the old installer. A name without the prefix
     * that matches none of the three is silently ignored. A server interface of the wrong type
     * throws ClassCastException.
     */
    public void bindFc(final String clientItfName, final Object serverItf) {
        if (CONTAINER_CONTROLLER.equals(clientItfName)) {
            this.containerController = (ContainerController) serverItf;
        } else if (JMX.equals(clientItfName)) {
            this.jmx = (JMXService) serverItf;
        } else if (MBEAN_NAME_BUILDER.equals(clientItfName)) {
            this.mbeanNameBuilder = (MBeanNameBuilder) serverItf;
        } else if (clientItfName.startsWith(INSTALLERS_PREFIX)) {
            this.installers.put(clientItfName, (Installer) serverItf);
        }
    }

    /**
     * Any name other than the three fixed ones is removed from the installer map, and removing an
     * absent name does nothing.
     */
    public void unbindFc(final String clientItfName) {
        if (CONTAINER_CONTROLLER.equals(clientItfName)) {
            this.containerController = null;
        } else if (JMX.equals(clientItfName)) {
            this.jmx = null;
        } else if (MBEAN_NAME_BUILDER.equals(clientItfName)) {
            this.mbeanNameBuilder = null;
        } else {
            this.installers.remove(clientItfName);
        }
    }
}
