/*
 * Maps an OData CSDL primitive type name to one of these constants, which are spelled exactly like
 * the CSDL type names so that valueOf can match them.
 */
package com.tibco.csdltoxsd;

/** Enum class of all possible primitive types of the OData CSDL */
enum CsdlPrimitiveType {
    Int16,
    Int32,
    Int64,
    Decimal,
    Boolean,
    Binary,
    Byte,
    SByte,
    Single,
    Stream,
    String,
    Date,
    Duration,
    Double,
    TimeOfDay,
    DateTimeOffset,
    Geography,
    GeographyPoint,
    GeographyLineString,
    GeographyPolygon,
    GeographyMultiPoint,
    GeographyMultiLineString,
    GeographyMultiPolygon,
    GeographyCollection,
    Geometry,
    GeometryPoint,
    GeometryLineString,
    GeometryPolygon,
    GeometryMultiPoint,
    GeometryMultiLineString,
    GeometryMultiPolygon,
    GeometryCollection,
    Guid;

    public static CsdlPrimitiveType getFromFullyQualifiedName(String edmName) {
        CsdlPrimitiveType value;
        try {
            // The first four characters are dropped without checking that they are the Edm.
            // prefix, so Edm.Int32 becomes Int32; valueOf is case-sensitive.
            value = valueOf(edmName.substring("Edm.".length()));
        } catch (IllegalArgumentException e) {
            value = null;
        }
        // Unknown names are reported as a RuntimeException rather than an
        // IllegalArgumentException.
        if (value == null)
            throw new RuntimeException("\"" + edmName + "\" is not a known primitive CSDL type!");
        return value;
    }
}
