package org.ow2.petals.microkernel.api.server;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.objectweb.fractal.api.Component;
import org.objectweb.fractal.api.NoSuchInterfaceException;
import org.objectweb.fractal.api.Type;
import org.objectweb.fractal.api.control.ContentController;
import org.objectweb.fractal.api.control.IllegalBindingException;
import org.objectweb.fractal.api.control.IllegalContentException;
import org.objectweb.fractal.api.control.IllegalLifeCycleException;
import org.objectweb.fractal.api.factory.Factory;
import org.objectweb.fractal.api.factory.InstantiationException;
import org.objectweb.fractal.api.type.InterfaceType;
import org.objectweb.fractal.api.type.TypeFactory;
import org.objectweb.fractal.fraclet.annotations.Interface;
import org.objectweb.fractal.fraclet.annotations.Requires;
import org.objectweb.fractal.fraclet.types.Constants;
import org.objectweb.fractal.julia.Julia;
import org.objectweb.fractal.julia.factory.ChainedInstantiationException;
import org.objectweb.fractal.util.Fractal;

/**
 * The one door to the Fractal runtime (Julia): creates, assembles, starts and finds components.
 */
public final class FractalHelper {

    private static Component bootstrap;

    private FractalHelper() {
    }

    private static synchronized Component getBootstrap() throws InstantiationException {
        if (bootstrap == null) {
            bootstrap = new Julia().newFcInstance();
        }
        return bootstrap;
    }

    /**
     * Instantiates the Factory class of that name and returns the component it creates.
     */
    public static Component createCompositeComponent(final String factoryClassName) throws InstantiationException {
        final Factory factory;
        try {
            factory = (Factory) Class.forName(factoryClassName).getDeclaredConstructor().newInstance();
        } catch (final ReflectiveOperationException | ClassCastException e) {
            throw new ChainedInstantiationException(e, null, "Cannot instantiate the factory " + factoryClassName);
        }
        return factory.newFcInstance();
    }

    /**
     * Creates a primitive component with that content class, its type read from the class's
     * annotations: the interfaces that its Fraclet Component provides, and a client interface for
     * each of its fields annotated with Requires.
     */
    public static Component createPrimitiveComponent(final Class<?> contentClass) throws InstantiationException {
        try {
            final TypeFactory typeFactory = Fractal.getTypeFactory(getBootstrap());
            final List<InterfaceType> interfaceTypes = new ArrayList<>();
            final org.objectweb.fractal.fraclet.annotations.Component component = contentClass
                    .getAnnotation(org.objectweb.fractal.fraclet.annotations.Component.class);
            if (component != null) {
                for (final Interface provided : component.provides()) {
                    interfaceTypes.add(typeFactory.createFcItfType(provided.name(), provided.signature().getName(),
                            false, false, false));
                }
            }
            for (final Field field : contentClass.getDeclaredFields()) {
                final Requires required = field.getAnnotation(Requires.class);
                if (required != null) {
                    // An unset signature is Constants.class: the field's type is meant
                    final Class<?> signature = required.signature() == Constants.class ? field.getType()
                            : required.signature();
                    interfaceTypes.add(typeFactory.createFcItfType(required.name(), signature.getName(), true,
                            required.contingency().isOptional(), required.cardinality().isCollection()));
                }
            }
            return createComponent(typeFactory.createFcType(interfaceTypes.toArray(new InterfaceType[0])),
                    "primitive", contentClass.getName());
        } catch (final NoSuchInterfaceException e) {
            throw new ChainedInstantiationException(e, null, "The Fractal bootstrap has no type factory");
        }
    }

    /**
     * Asks Julia's generic factory for a component of that type, controller and content
     * descriptions.
     */
    public static Component createComponent(final Type type, final String controllerDesc, final Object contentDesc)
            throws InstantiationException {
        try {
            return Fractal.getGenericFactory(getBootstrap()).newFcInstance(type, controllerDesc, contentDesc);
        } catch (final NoSuchInterfaceException e) {
            throw new ChainedInstantiationException(e, null, "The Fractal bootstrap has no generic factory");
        }
    }

    public static void startComponent(final Component component)
            throws IllegalLifeCycleException, NoSuchInterfaceException {
        Fractal.getLifeCycleController(component).startFc();
    }

    /**
     * Names the component, adds it to the parent composite and makes each binding on it.
     */
    public static void addComponent(final Component component, final Component parent, final String name,
            final Binding[] bindings) throws NoSuchInterfaceException, IllegalContentException,
            IllegalLifeCycleException, IllegalBindingException {
        Fractal.getNameController(component).setFcName(name);
        Fractal.getContentController(parent).addFcSubComponent(component);
        for (final Binding binding : bindings) {
            Fractal.getBindingController(component).bindFc(binding.getClientInterfaceName(),
                    binding.getServerInterface());
        }
    }

    /**
     * @return the sub-component of that name at any depth, or null when there is none
     */
    public static Component getRecursiveComponentByName(final ContentController contentController,
            final String name) throws NoSuchInterfaceException {
        for (final Component sub : contentController.getFcSubComponents()) {
            if (name.equals(Fractal.getNameController(sub).getFcName())) {
                return sub;
            }
            final ContentController subContentController;
            try {
                subContentController = Fractal.getContentController(sub);
            } catch (final NoSuchInterfaceException e) {
                // a primitive component: nothing below it
                continue;
            }
            final Component found = getRecursiveComponentByName(subContentController, name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
