/*
 * Stand-in for the root of the JBI descriptor model (jbi.xml) of an outside library, which is not
 * served here: only the members that the project calls.
 */
package org.ow2.petals.jbi.descriptor.original.generated;

public class Jbi {

    private Component component;

    public Component getComponent() {
        return this.component;
    }

    public void setComponent(final Component component) {
        this.component = component;
    }
}
