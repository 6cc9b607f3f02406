/*
 * Exercises convert end to end: on a sample resource, on small inline documents, and on failing
 * input. elements walks the exact nesting fillType builds: the type's content particle, then the
 * sequence model group, then one particle per element declaration. convertProperties wraps the
 * given Property XML in complex type C of namespace T, next to an enum Color, and returns the
 * converted T.C.
 */
package com.tibco.csdltoxsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDSimpleTypeDefinition;
import org.junit.Test;

public class CsdlToXsdTest {
    private static List<XSDElementDeclaration> elements(XSDComplexTypeDefinition type) {
        // These casts fail if fillType stops wrapping the sequence in a particle.
        XSDModelGroup sequence = (XSDModelGroup) ((XSDParticle) type.getContent()).getContent();
        return sequence.getContents().stream().map(p -> (XSDElementDeclaration) p.getContent()).collect(Collectors.toList());
    }

    private static XSDComplexTypeDefinition convertProperties(String properties) throws CsdlToXsdExeption {
        return CsdlToXsd.convert(new StringReader("<edmx:Edmx xmlns:edmx=\"http://docs.oasis-open.org/odata/ns/edmx\" Version=\"4.0\">"
                + "<edmx:DataServices><Schema xmlns=\"http://docs.oasis-open.org/odata/ns/edm\" Namespace=\"T\">"
                + "<EnumType Name=\"Color\"><Member Name=\"Red\"/></EnumType><ComplexType Name=\"C\">" + properties
                + "</ComplexType></Schema></edmx:DataServices></edmx:Edmx>")).getComplexTypes().get("T.C");
    }

    @Test
    public void convertsSampleXml() throws Exception {
        // sample.xml is read from the classpath beside this class, using the platform default
        // charset.
        CsdlToXsdResult result = CsdlToXsd.convert(new InputStreamReader(getClass().getResourceAsStream("sample.xml")));
        assertEquals(List.of("Sample.Customer"), List.copyOf(result.getEntityTypes().keySet()));
        // The order of the keys follows declaration order in the document.
        assertEquals(List.of("Sample.Address", "Sample.GeoLocation"), List.copyOf(result.getComplexTypes().keySet()));
        XSDComplexTypeDefinition customer = result.getEntityTypes().get("Sample.Customer");
        XSDComplexTypeDefinition address = result.getComplexTypes().get("Sample.Address");
        // Both types are in namespace Sample, so they share one XSD schema.
        assertTrue(customer.getSchema().getContents().contains(address));

        List<XSDElementDeclaration> elements = elements(customer);
        assertEquals(List.of("ID", "Name", "Balance", "Address", "Emails"),
                elements.stream().map(XSDElementDeclaration::getName).collect(Collectors.toList()));
        // A minOccurs of 1 is left unset by createParticle, so this reads the default.
        assertEquals(1, ((XSDParticle) elements.get(0).getContainer()).getMinOccurs());
        assertEquals("int", elements.get(0).getTypeDefinition().getName());
        XSDParticle emails = (XSDParticle) elements.get(4).getContainer();
        // Emails is a collection that is not required, so its bounds are 0 and unbounded.
        assertEquals(0, emails.getMinOccurs());
        assertEquals(XSDParticle.UNBOUNDED, emails.getMaxOccurs());
        // Address stands later in the document than Customer and is referred to, not copied.
        assertSame(address, elements.get(3).getTypeDefinition());
        assertNull(elements.get(3).getAnonymousTypeDefinition());

        // Balance is a Decimal with precision 18 and scale 4, so its type is anonymous, derived
        // from decimal, with facets 18 and 4.
        XSDSimpleTypeDefinition balance = (XSDSimpleTypeDefinition) elements.get(2).getAnonymousTypeDefinition();
        assertEquals("decimal", balance.getBaseTypeDefinition().getName());
        assertEquals(18, balance.getTotalDigitsFacet().getValue());
        assertEquals(4, balance.getFractionDigitsFacet().getValue());
    }

    @Test
    public void guidGetsAPatternAndPrecisionCountsForDecimalOnly() throws Exception {
        List<XSDElementDeclaration> elements = elements(convertProperties(
                "<Property Name=\"G\" Type=\"Edm.Guid\"/><Property Name=\"At\" Type=\"Edm.DateTimeOffset\" Precision=\"3\"/>"));
        XSDSimpleTypeDefinition guid = (XSDSimpleTypeDefinition) elements.get(0).getAnonymousTypeDefinition();
        assertEquals("string", guid.getBaseTypeDefinition().getName());
        assertEquals("[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}",
                guid.getPatternFacets().get(0).getLexicalValue());
        // With no facet, the element refers to the built-in dateTime instead of holding an
        // anonymous type.
        assertNull(elements.get(1).getAnonymousTypeDefinition());
        assertEquals("dateTime", elements.get(1).getTypeDefinition().getName());
    }

    @Test
    public void errorsBecomeCsdlToXsdExeption() {
        // Malformed XML fails inside the parser and is rethrown as CsdlToXsdExeption.
        assertThrows(CsdlToXsdExeption.class, () -> CsdlToXsd.convert(new StringReader("<edmx:Edmx Version=\"4.0\"><oops")));
        CsdlToXsdExeption e = assertThrows(CsdlToXsdExeption.class,
                () -> convertProperties("<Property Name=\"P\" Type=\"T.Color\"/>"));
        assertTrue(e.getMessage(), e.getMessage().contains("T.Color"));
        // The primitive name must match in case.
        e = assertThrows(CsdlToXsdExeption.class, () -> convertProperties("<Property Name=\"P\" Type=\"Edm.int32\"/>"));
        // This text comes from CsdlPrimitiveType's lookup, passed through by createElement.
        assertTrue(e.getMessage(), e.getMessage().contains("\"Edm.int32\" is not a known primitive CSDL type"));
    }
}
