/*
 * Parses a CSDL metadata document with Olingo's MetadataParser and builds one XSD schema per CSDL
 * schema, holding one complex type for each entity type and complex type. convert works in two
 * passes. First, createType makes an empty named type for every structural type and records its
 * CSDL source in an insertion-ordered map. Then fillType turns each source's properties into a
 * sequence of elements. createElement resolves each property type either to one of the created
 * complex types, found by its Namespace.Name key, or to an Edm primitive that xsdTypeName maps
 * onto an XSD built-in simple type. Parse failures, unknown types and unknown primitive names all
 * surface as CsdlToXsdExeption.
 */
package com.tibco.csdltoxsd;

import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.stream.XMLStreamException;

import org.apache.olingo.commons.api.edm.provider.CsdlComplexType;
import org.apache.olingo.commons.api.edm.provider.CsdlEntityType;
import org.apache.olingo.commons.api.edm.provider.CsdlProperty;
import org.apache.olingo.commons.api.edm.provider.CsdlSchema;
import org.apache.olingo.commons.api.edm.provider.CsdlStructuralType;
import org.apache.olingo.commons.api.ex.ODataException;
import org.apache.olingo.server.core.MetadataParser;
import org.apache.olingo.server.core.SchemaBasedEdmProvider;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDSimpleTypeDefinition;

/** Converts the entity and complex types of a CSDL document into XSD complex types. */
public class CsdlToXsd {
    /**
     * This regex becomes the pattern facet of Edm.Guid properties, whose base type is string. It
     * accepts five hyphen-separated hex groups of 8, 4, 4, 4 and 12 digits, in either case.
     */
    private static final String GUID_PATTERN =
            "[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}";

    /**
     * Each CSDL schema becomes one XSD schema that holds its types. The result's maps are keyed by
     * Namespace.Name, in document order.
     */
    public static CsdlToXsdResult convert(Reader csdl) throws CsdlToXsdExeption {
        Map<String, XSDComplexTypeDefinition> entityTypes = new LinkedHashMap<>();
        // Only this map is handed to fillType, so a property type can resolve to a complex type
        // but never to an entity type.
        Map<String, XSDComplexTypeDefinition> complexTypes = new LinkedHashMap<>();
        // Pairs each created XSD type with its CSDL source for the second pass. Insertion order
        // means types are filled in document order, with a schema's entity types before its
        // complex types.
        Map<XSDComplexTypeDefinition, CsdlStructuralType> sources = new LinkedHashMap<>();
        try {
            SchemaBasedEdmProvider provider = new MetadataParser().buildEdmProvider(csdl);
            // All types are created first, so a property can refer to a complex type that stands
            // later in the document.
            for (CsdlSchema schema : provider.getSchemas()) {
                // The target namespace is the CSDL namespace string itself, for example "Sample".
                XSDSchema xsdSchema = XsdUtils.createSchema(schema.getNamespace());
                for (CsdlEntityType entityType : schema.getEntityTypes())
                    entityTypes.put(schema.getNamespace() + "." + entityType.getName(), createType(xsdSchema, entityType, sources));
                for (CsdlComplexType complexType : schema.getComplexTypes())
                    complexTypes.put(schema.getNamespace() + "." + complexType.getName(), createType(xsdSchema, complexType, sources));
            }
            // This runs only after every type exists, so Customer can refer to Address even though
            // Address is declared later.
            for (Map.Entry<XSDComplexTypeDefinition, CsdlStructuralType> source : sources.entrySet())
                fillType(source.getKey(), source.getValue(), complexTypes);
        } catch (XMLStreamException | ODataException e) {
            // Only the message is carried into the new exception.
            throw new CsdlToXsdExeption(e.getMessage());
        }
        return new CsdlToXsdResult(entityTypes, complexTypes);
    }

    private static XSDComplexTypeDefinition createType(XSDSchema xsdSchema, CsdlStructuralType type,
                                                       Map<XSDComplexTypeDefinition, CsdlStructuralType> sources) {
        XSDComplexTypeDefinition xsdType = XsdUtils.createComplexType(type.getName(), xsdSchema.getTargetNamespace());
        // Adding the type to the schema first lets fillType reach the schema through
        // xsdType.getSchema() when it creates simple types.
        xsdSchema.getContents().add(xsdType);
        sources.put(xsdType, type);
        return xsdType;
    }

    /** One element per property, in property order, in a sequence. */
    private static void fillType(XSDComplexTypeDefinition xsdType, CsdlStructuralType type,
                                 Map<String, XSDComplexTypeDefinition> complexTypes) throws CsdlToXsdExeption {
        XSDModelGroup sequence = XsdUtils.createSequence();
        for (CsdlProperty property : type.getProperties()) {
            XSDElementDeclaration element = createElement(xsdType.getSchema(), property, complexTypes);
            element.setName(property.getName());
            // Nullable gives minOccurs 0, otherwise 1; a collection gives maxOccurs -1, which
            // XsdUtilsTest shows becomes UNBOUNDED. For example, a nullable collection such as
            // Emails yields 0..unbounded.
            XSDParticle particle = XsdUtils.createParticle(property.isNullable() ? 0 : 1, property.isCollection() ? -1 : 1);
            particle.setContent(element);
            sequence.getContents().add(particle);
        }
        // With bounds of 1 and 1, XsdUtilsTest shows both bounds are left unset, so the wrapping
        // particle writes no occurrence attributes.
        XSDParticle content = XsdUtils.createParticle(1, 1);
        content.setContent(sequence);
        xsdType.setContent(content);
    }

    private static XSDElementDeclaration createElement(XSDSchema schema, CsdlProperty property,
                                                       Map<String, XSDComplexTypeDefinition> complexTypes) throws CsdlToXsdExeption {
        String typeName = property.getType();
        // Complex types are looked up first, by the property's fully qualified type name. A match
        // yields an element that refers to the shared named type (false means not anonymous)
        // rather than a copy.
        XSDComplexTypeDefinition complexType = complexTypes.get(typeName);
        if (complexType != null)
            return XsdUtils.createTypedElement(complexType, false);
        // Anything else without the Edm. prefix fails here, for example an enum type such as
        // T.Color.
        if (!typeName.startsWith("Edm."))
            throw new CsdlToXsdExeption("Property " + property.getName() + ": type " + typeName + " is neither a complex type nor a primitive type");

        CsdlPrimitiveType primitiveType;
        try {
            primitiveType = CsdlPrimitiveType.getFromFullyQualifiedName(typeName);
        } catch (RuntimeException e) {
            // The lookup's message is kept, so a miscased name like Edm.int32 is reported together
            // with its property.
            throw new CsdlToXsdExeption("Property " + property.getName() + ": " + e.getMessage());
        }
        // Precision and scale only reach decimals. MaxLength is passed for every primitive, so a
        // Precision on Edm.DateTimeOffset is dropped.
        boolean decimal = primitiveType == CsdlPrimitiveType.Decimal;
        // XsdUtilsTest shows that with no pattern and no facets this returns the built-in type
        // itself, and otherwise an unnamed type derived from it.
        XSDSimpleTypeDefinition simpleType = XsdUtils.createSimpleType(schema, xsdTypeName(primitiveType),
                primitiveType == CsdlPrimitiveType.Guid ? GUID_PATTERN : null, property.getMaxLength(),
                decimal ? property.getPrecision() : null, decimal ? property.getScale() : null);
        // A derived type has no name and lives inside the element; a built-in one is referred to.
        return XsdUtils.createTypedElement(simpleType, simpleType.getName() == null);
    }

    /**
     * Binary and Stream both map to base64Binary. Any name not listed falls to string.
     */
    private static String xsdTypeName(CsdlPrimitiveType type) {
        switch (type) {
            case Int16: return "short";
            case Int32: return "int";
            case Int64: return "long";
            case Decimal: return "decimal";
            case Boolean: return "boolean";
            case Binary:
            case Stream: return "base64Binary";
            case Byte: return "unsignedByte";
            case SByte: return "byte";
            case Single: return "float";
            case Double: return "double";
            case Date: return "date";
            case Duration: return "duration";
            case TimeOfDay: return "time";
            case DateTimeOffset: return "dateTime";
            // String, Guid and every Geography and Geometry type
            default: return "string";
        }
    }
}
