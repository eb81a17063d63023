package org.ow2.petals.microkernel.util;

import java.io.File;

/**
 * Base of the tests that work in Maven's directories, from the project's root.
 */
public abstract class AbstractMavenTest {

    /**
     * Maven's build directory, where the tests write.
     */
    protected final File targetDir = new File("target").getAbsoluteFile();

    /**
     * The data that the tests read.
     */
    protected final File testResourcesDir = new File("src/test/resources").getAbsoluteFile();
}
