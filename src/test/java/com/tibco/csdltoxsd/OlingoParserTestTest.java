/*
 * Captures what OlingoParserTest.main prints for sample.xml and compares it with the expected type
 * tree, line by line.
 */
package com.tibco.csdltoxsd;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class OlingoParserTestTest {
    @Test
    public void printsTheTypeTreeOfSampleXml() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // Autoflush is on so all output reaches the buffer before it is read.
        System.setOut(new PrintStream(out, true));
        try {
            OlingoParserTest.main(new String[0]);
        } finally {
            // Restoring stdout in finally keeps later tests printing normally even if main throws.
            System.setOut(stdout);
        }
        // Nested complex properties are indented four more spaces per level. The trailing empty
        // string makes the text end with a line separator.
        assertEquals(String.join(System.lineSeparator(),
                "Schema, ns=Sample",
                "    EntityType, name=Customer",
                "        Property, name:ID type=Edm.Int32",
                "        Property, name:Name type=Edm.String",
                "        Property, name:Balance type=Edm.Decimal",
                "        Property, name:Address type=Sample.Address",
                "            Property, name:Street type=Edm.String",
                "            Property, name:Location type=Sample.GeoLocation",
                "                Property, name:Latitude type=Edm.Double",
                "                Property, name:Longitude type=Edm.Double",
                "        Property, name:Emails type=Edm.String, collection", ""), out.toString());
    }
}
