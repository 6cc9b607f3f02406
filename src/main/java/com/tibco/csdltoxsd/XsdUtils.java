/*
 * Static factory helpers that build Eclipse XSD model objects through XSDFactory.eINSTANCE: a
 * schema with its XML Schema prefix mapping, particles, complex types, sequence and choice groups,
 * element declarations and simple types. The objects are returned unattached to any schema, so
 * callers must assemble them. The facet-taking createSimpleType resolves its base type through
 * getSimpleType and builds a new restriction only when a constraint is given.
 */
package com.tibco.csdltoxsd;

import java.util.Map;

import org.eclipse.emf.common.util.EList;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDCompositor;
import org.eclipse.xsd.XSDConstrainingFacet;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDFactory;
import org.eclipse.xsd.XSDFractionDigitsFacet;
import org.eclipse.xsd.XSDMaxLengthFacet;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDPatternFacet;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDSimpleTypeDefinition;
import org.eclipse.xsd.XSDTotalDigitsFacet;
import org.eclipse.xsd.XSDTypeDefinition;

public class XsdUtils {
    public static XSDSchema createSchema(String targetNs) {
        XSDSchema schema = XSDFactory.eINSTANCE.createXSDSchema();
        schema.setTargetNamespace(targetNs);

        // Mapping the schema-for-schema prefix to the XML Schema namespace lets references to
        // built-in types be written with that prefix.
        Map<String, String> qNamePrefixToNamespaceMap = schema.getQNamePrefixToNamespaceMap();
        qNamePrefixToNamespaceMap.put(
                schema.getSchemaForSchemaQNamePrefix(),
                "http://www.w3.org/2001/XMLSchema"
        );

        // Rebuilds the schema's DOM element from the model, so the namespace and prefix set above
        // are reflected in it.
        schema.updateElement();
        return schema;
    }

    public static XSDParticle createParticle(int minOccurs, int maxOccurs) {
        XSDParticle particle = XSDFactory.eINSTANCE.createXSDParticle();
        // 1 is the XSD default for both bounds, so it is left unset; any negative maxOccurs
        // becomes -1, which Eclipse XSD treats as unbounded, so (0, -5) gives minOccurs 0 and an
        // unbounded maxOccurs.
        if (minOccurs != 1)
            particle.setMinOccurs(minOccurs);
        if (maxOccurs != 1)
            particle.setMaxOccurs(maxOccurs < 0 ? -1 : maxOccurs);

        return particle;
    }

    public static XSDComplexTypeDefinition createComplexType(String name, String targetNs) {
        XSDComplexTypeDefinition xsdType = XSDFactory.eINSTANCE.createXSDComplexTypeDefinition();
        // A null namespace leaves the type's namespace unset.
        if (targetNs != null)
            xsdType.setTargetNamespace(targetNs);

        xsdType.setName(name);
        return xsdType;
    }

    public static XSDModelGroup createSequence() {
        XSDModelGroup mg = XSDFactory.eINSTANCE.createXSDModelGroup();
        mg.setCompositor(XSDCompositor.SEQUENCE_LITERAL);
        return mg;
    }

    public static XSDModelGroup createChoice() {
        XSDModelGroup mg = XSDFactory.eINSTANCE.createXSDModelGroup();
        mg.setCompositor(XSDCompositor.CHOICE_LITERAL);
        return mg;
    }

    public static XSDElementDeclaration createTypedElement(XSDTypeDefinition type, boolean anon) {
        XSDElementDeclaration e = XSDFactory.eINSTANCE.createXSDElementDeclaration();
        // With anon true the type is inlined as the element's anonymous type; otherwise the
        // element refers to it as its type definition.
        if (anon)
            e.setAnonymousTypeDefinition(type);
        else
            e.setTypeDefinition(type);
        return e;
    }

    public static XSDSimpleTypeDefinition getSimpleType(XSDSchema schema, String name) {
        // Looks up a built-in type by local name, such as string or decimal, in the
        // schema-for-schema of the given schema.
        XSDSchema schemaForSchema = schema.getSchemaForSchema();
        return schemaForSchema.resolveSimpleTypeDefinition("http://www.w3.org/2001/XMLSchema", name);
    }

    public static XSDSimpleTypeDefinition createSimpleType(String targetNs) {
        XSDSimpleTypeDefinition t = XSDFactory.eINSTANCE.createXSDSimpleTypeDefinition();
        if (targetNs != null)
            t.setTargetNamespace(targetNs);
        return t;
    }

    public static XSDSimpleTypeDefinition createSimpleType(XSDSchema schema, String xsdTypeName, String pattern,
                                                           Integer maxLength, Integer precision, Integer scale) {
        XSDSimpleTypeDefinition baseType = getSimpleType(schema, xsdTypeName);
        // With no constraint, the built-in type itself is returned rather than a derived one.
        if (maxLength == null && precision == null && scale == null && pattern == null)
            return baseType;

        // The derived type has no name and takes the schema's target namespace. Each non-null
        // argument adds one facet: maxLength, precision as totalDigits, scale as fractionDigits,
        // and pattern. For example, decimal with precision 10 and scale 2 yields totalDigits 10
        // and fractionDigits 2.
        XSDSimpleTypeDefinition derivedType = createSimpleType(schema.getTargetNamespace());
        derivedType.setBaseTypeDefinition(baseType);

        EList<XSDConstrainingFacet> facetContents = derivedType.getFacetContents();
        if (maxLength != null) {
            XSDMaxLengthFacet facet = XSDFactory.eINSTANCE.createXSDMaxLengthFacet();
            facet.setLexicalValue(String.valueOf(maxLength));
            facetContents.add(facet);
        }

        if (precision != null) {
            XSDTotalDigitsFacet facet = XSDFactory.eINSTANCE.createXSDTotalDigitsFacet();
            facet.setLexicalValue(String.valueOf(precision));
            facetContents.add(facet);
        }

        if (scale != null) {
            XSDFractionDigitsFacet facet = XSDFactory.eINSTANCE.createXSDFractionDigitsFacet();
            facet.setLexicalValue(String.valueOf(scale));
            facetContents.add(facet);
        }

        if (pattern != null) {
            XSDPatternFacet facet = XSDFactory.eINSTANCE.createXSDPatternFacet();
            facet.setLexicalValue(pattern);
            facetContents.add(facet);
        }

        return derivedType;
    }
}
