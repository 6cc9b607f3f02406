/*
 * Parses the CSDL document sample.xml, loaded from the classpath next to this class, with Olingo's
 * MetadataParser, then prints an indented tree of each schema namespace, each entity type name and
 * each property with its type. Properties whose type resolves to a complex type through the
 * provider are expanded recursively, one indentation level deeper per level of nesting.
 */
package com.tibco.csdltoxsd;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

import javax.xml.stream.XMLStreamException;

import org.apache.olingo.commons.api.edm.FullQualifiedName;
import org.apache.olingo.commons.api.edm.provider.CsdlComplexType;
import org.apache.olingo.commons.api.edm.provider.CsdlEntityType;
import org.apache.olingo.commons.api.edm.provider.CsdlProperty;
import org.apache.olingo.commons.api.edm.provider.CsdlSchema;
import org.apache.olingo.commons.api.ex.ODataException;
import org.apache.olingo.server.core.MetadataParser;
import org.apache.olingo.server.core.SchemaBasedEdmProvider;

public class OlingoParserTest {
    public static void main(String[] args) {
        MetadataParser parser=new MetadataParser();
        Reader csdl = new InputStreamReader(OlingoParserTest.class.getResourceAsStream("sample.xml"));
        SchemaBasedEdmProvider provider = null;
        try {
            provider = parser.buildEdmProvider(csdl);
            List<CsdlSchema> schemas = provider.getSchemas();
            for (CsdlSchema schema : schemas) {
                System.out.println("Schema, ns="+schema.getNamespace());
                List<CsdlEntityType> entityTypes = schema.getEntityTypes();
                for (CsdlEntityType entityType : entityTypes) {
                    System.out.println("    EntityType, name="+entityType.getName());
                    List<CsdlProperty> properties = entityType.getProperties();
                    for (CsdlProperty property : properties) {
                        // Nesting 2 places properties one level below the entity type line, which
                        // carries one four-space indent.
                        traverseProperty(property, provider, schema, 2);
                    }
                }
            }
        } catch (XMLStreamException e) {
            // Parsing and lookup failures are only printed, and main then returns normally.
            e.printStackTrace();
        } catch (ODataException e) {
            e.printStackTrace();
        }
    }

    private static void traverseProperty(CsdlProperty property, SchemaBasedEdmProvider provider, CsdlSchema schema, int nesting) throws ODataException {
        // The constructor argument is only an initial capacity; four spaces are appended per
        // nesting level, so nesting 3 gives twelve spaces.
        StringBuilder sb = new StringBuilder(nesting);
        for (int i = 0; i < nesting; i++) {
            sb.append("    ");
        }

        String indent = sb.toString();
        String typeName = property.getType();

        System.out.print(indent);
        System.out.println("Property, name:" + property.getName() + " type=" + typeName + (property.isCollection()?", collection":""));
        // A non-null result means the property's type names a complex type, so its properties are
        // printed beneath this one at nesting + 1.
        CsdlComplexType complexType = provider.getComplexType(new FullQualifiedName(typeName));
        if (complexType != null) {
            List<CsdlProperty> properties = complexType.getProperties();
            for (CsdlProperty p : properties)
                traverseProperty(p, provider, schema, nesting + 1);
        }
    }
}
