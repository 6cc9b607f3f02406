/*
 * Checked exception holding only a message; only this package can construct it.
 */
package com.tibco.csdltoxsd;

public class CsdlToXsdExeption extends Exception {
    private static final long serialVersionUID = 12923533088675273L;

    CsdlToXsdExeption(String message) {
        super(message);
    }
}
