/*
 * Stand-in for the component types of the JBI descriptor model of an outside library, which is not
 * served here: only the constants that the project uses.
 */
package org.ow2.petals.jbi.descriptor.original.generated;

public enum ComponentType {
    BINDING_COMPONENT,
    SERVICE_ENGINE
}
