/*
 * Checks the XsdUtils helpers that CsdlToXsd relies on: particle bounds and built-in versus
 * derived simple types.
 */
package com.tibco.csdltoxsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDSimpleTypeDefinition;
import org.junit.Test;

public class XsdUtilsTest {
    @Test
    public void particleLeavesBoundsOfOneUnsetAndNegativeMaxIsUnbounded() {
        XSDParticle one = XsdUtils.createParticle(1, 1);
        // Bounds of 1 are left unset, so they fall back to the XSD default and write no
        // attributes.
        assertFalse(one.isSetMinOccurs());
        assertFalse(one.isSetMaxOccurs());

        // Any negative maximum, not only -1, becomes UNBOUNDED.
        XSDParticle many = XsdUtils.createParticle(0, -5);
        assertEquals(0, many.getMinOccurs());
        assertEquals(XSDParticle.UNBOUNDED, many.getMaxOccurs());
    }

    @Test
    public void simpleTypeIsTheBuiltInOneUnlessRestricted() {
        XSDSchema schema = XsdUtils.createSchema("urn:t");
        // Passing no pattern and no facets must yield the shared built-in type, not a copy.
        assertSame(XsdUtils.getSimpleType(schema, "string"),
                XsdUtils.createSimpleType(schema, "string", null, null, null, null));

        XSDSimpleTypeDefinition derived = XsdUtils.createSimpleType(schema, "decimal", "[0-9.]+", 20, 18, 4);
        assertNull(derived.getName());
        assertSame(XsdUtils.getSimpleType(schema, "decimal"), derived.getBaseTypeDefinition());
        List<String> facets = derived.getFacetContents().stream()
                .map(f -> f.getFacetName() + "=" + f.getLexicalValue()).collect(Collectors.toList());
        // The facet order is fixed as maxLength, totalDigits, fractionDigits, then pattern,
        // whatever order the arguments come in.
        assertEquals(List.of("maxLength=20", "totalDigits=18", "fractionDigits=4", "pattern=[0-9.]+"), facets);
    }
}
