/*
 * Pairs two maps of XSD complex type definitions, one for entity types and one for complex types,
 * fixed at construction.
 */
package com.tibco.csdltoxsd;

import java.util.Map;

import org.eclipse.xsd.XSDComplexTypeDefinition;

public class CsdlToXsdResult {
    private final Map<String, XSDComplexTypeDefinition> entityTypes;
    private final Map<String, XSDComplexTypeDefinition> complexTypes;

    /**
     * The given maps are stored without copying, and the getters return those same instances, so
     * changes made on either side are visible to the other.
     */
    CsdlToXsdResult(Map<String, XSDComplexTypeDefinition> entityTypes,
                    Map<String, XSDComplexTypeDefinition> complexTypes) {
        this.entityTypes = entityTypes;
        this.complexTypes = complexTypes;
    }

    public Map<String, XSDComplexTypeDefinition> getEntityTypes() {
        return entityTypes;
    }

    public Map<String, XSDComplexTypeDefinition> getComplexTypes() {
        return complexTypes;
    }
}
