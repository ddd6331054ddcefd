package com.syrerio.dmunix.ep.providers;

/**
 * <p>This class implements a nosuch name error exception.</p>
 */

public class NoSuchName extends Exception {

    /**
     *  Constructor with a message string.
     */
    public NoSuchName(String errorDescr) {
        // The description becomes the detail message returned by getMessage.
        super(errorDescr);
    }

    /**
     *   Constructor without a message string.
     */
    public NoSuchName() {
        // Leaves the detail message null.
        super();
    }
}
