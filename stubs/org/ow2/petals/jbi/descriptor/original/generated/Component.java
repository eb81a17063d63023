/*
 * Stand-in for the component element of the JBI descriptor model of an outside library, which is
 * not served here: only the members that the project calls.
 */
package org.ow2.petals.jbi.descriptor.original.generated;

public class Component {

    private ComponentType type;

    public ComponentType getType() {
        return this.type;
    }

    public void setType(final ComponentType type) {
        this.type = type;
    }
}
