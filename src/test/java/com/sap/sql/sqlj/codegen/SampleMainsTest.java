/*
 * Runs the translator's main and the mains of the two sample iterator classes with standard output
 * captured, then checks the text. The translator prints its version id first, and the samples
 * print the Java source of a generated named iterator and a generated positioned iterator.
 */
package com.sap.sql.sqlj.codegen;

import static org.junit.Assert.assertTrue;

import com.sap.sql.sqlj.tools.TranslatorApi;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** The mains of the SQLJ translator as written: its version and the two sample iterators. */
public class SampleMainsTest {

    @Test
    public void mainsPrintTheVersionAndTheSampleIterators() throws Exception {
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush is on, and the finally block restores the original stream even when a main
        // throws.
        System.setOut(new PrintStream(out, true));
        try {
            TranslatorApi.main(new String[0]);
            NameBindCursor.main(new String[0]);
            PosBindCursor.main(new String[0]);
        } finally {
            System.setOut(stdout);
        }
        String text = out.toString();
        assertTrue(text, text.startsWith("$Id: //tc/jdbi/dev/src/java/com/sap/sql/sqlj/tools/TranslatorApi.java#23 $"));
        // The generated text puts a space before the newline after the class name, so the expected
        // strings keep that space.
        assertTrue(text, text.contains("class TestCurs \nextends com.sap.sql.sqlj.runtime.ref.ResultSetIterImpl\n"
            + "implements sqlj.runtime.NamedIterator"));
        assertTrue(text, text.contains("  public java.sql.Date startDate() "));
        assertTrue(text, text.contains("public class TestCurs \nextends com.sap.sql.sqlj.runtime.ref.ResultSetIterImpl\n"
            + "implements sqlj.runtime.PositionedIterator"));
        assertTrue(text, text.contains("  public byte[] getCol4() "));
    }
}
