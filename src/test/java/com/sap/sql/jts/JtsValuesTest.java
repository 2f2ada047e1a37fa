/*
 * Checks the Java-side evaluation of the JTS without the kernel: LIKE matching, and the conversion
 * of host values to the class their column asks for. JTSHostVars holds numbered values, including
 * LOB streams and readers and typed NULLs, and get with a target class converts a stored value,
 * narrowing or truncating numbers and reading streams into arrays or strings. Failing cases are
 * covered too: values that cannot be converted, unset or out-of-range host variables, and NULL
 * host values or literals that the visitors refuse for a column or type.
 */
package com.sap.sql.jts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sap.sql.catalog.ntab.NametabColumnData;
import com.sap.sql.catalog.ntab.NametabTableData;
import com.sap.sql.tree.impl.HostVariableImpl;
import com.sap.sql.tree.impl.NullValueImpl;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Types;
import java.util.ArrayList;

import org.junit.Test;

/**
 * What the JTS evaluates in Java, without the kernel: LIKE patterns, and the host values of its
 * statements converted to the Java class of their column (JTSHostVars through JTSTypeConverter),
 * LOB values included, which its prepared statements keep as JTSByteArrayInputStream and
 * JTSCharArrayReader.
 */
public class JtsValuesTest {

    @Test
    public void likePatterns() {
        // '_' matches exactly one character, so "ABC" matches and "ABBC" does not; a null escape
        // means no escape character.
        assertTrue(JTSLikePredicateEvaluator.match("A_C", "ABC", null));
        assertFalse(JTSLikePredicateEvaluator.match("A_C", "ABBC", null));
        assertTrue(JTSLikePredicateEvaluator.match("A%B%C", "AXXBYYC", null));
        assertFalse(JTSLikePredicateEvaluator.match("A%B%C", "AXXBYY", null));
        // A pattern with no trailing '%' must match up to the end of the value, so "%B" fails on
        // "ABC".
        assertFalse(JTSLikePredicateEvaluator.match("%B", "ABC", null));
        // '%' gives characters back when the rest does not match at first
        assertTrue(JTSLikePredicateEvaluator.match("%aba", "ababa", null));
        // '%' also matches an empty run, so it matches the empty string.
        assertTrue(JTSLikePredicateEvaluator.match("%", "", null));
        // an escaped '%' stands for itself
        assertTrue(JTSLikePredicateEvaluator.match("10!%", "10%", Character.valueOf('!')));
        assertFalse(JTSLikePredicateEvaluator.match("10!%", "100", Character.valueOf('!')));
        // After "a%" the value must end in a literal '%', which "abc" does not.
        assertFalse(JTSLikePredicateEvaluator.match("a%!%", "abc", Character.valueOf('!')));
    }

    @Test
    public void hostValuesConvertedToTheirColumnsClass() throws Exception {
        // Six host variables, numbered from 1 as in JDBC; each is set once below with a different
        // kind of value.
        JTSHostVars vars = new JTSHostVars(6);
        vars.set(1, Integer.valueOf(300));
        vars.set(2, Double.valueOf(7.9));
        vars.set(3, new JTSByteArrayInputStream(new byte[] { 1, 2, 3 }));
        vars.set(4, new JTSCharArrayReader("text".toCharArray()));
        vars.set(5, "chars");
        vars.setNull(6, java.sql.Types.INTEGER);

        // 300 fits in a short, so it converts unchanged.
        assertEquals(Short.valueOf((short) 300), vars.get(1, Short.class));
        // 300 does not fit in a byte; narrowing keeps the low 8 bits, 300 - 256 = 44.
        assertEquals(Byte.valueOf((byte) 44), vars.get(1, Byte.TYPE));
        assertEquals(new BigDecimal("300"), vars.get(1, BigDecimal.class));
        // BigDecimal equality includes the scale, so 7.9 must become "7.9" with scale 1, as
        // through its decimal string, and not the long binary expansion of the double.
        assertEquals(new BigDecimal("7.9"), vars.get(2, BigDecimal.class));
        // Conversion to an integral type truncates: 7.9 becomes 7, not 8.
        assertEquals(BigInteger.valueOf(7), vars.get(2, BigInteger.class));
        assertEquals(Integer.valueOf(7), vars.get(2, Integer.class));
        // When the stored value already has the asked class, the same object comes back with no
        // conversion.
        assertSame(vars.get(1), vars.get(1, Integer.class));

        // The LOB stream and reader are read into arrays, and a reader can also be read into a
        // String.
        assertArrayEquals(new byte[] { 1, 2, 3 }, (byte[]) vars.get(3, byte[].class));
        assertArrayEquals("text".toCharArray(), (char[]) vars.get(4, char[].class));
        assertEquals("text", vars.get(4, String.class));
        assertArrayEquals("chars".toCharArray(), (char[]) vars.get(5, char[].class));
        // A typed NULL reads as null whatever class is asked for.
        assertNull(vars.get(6, Integer.class));

        // The clone has its own values, so setting a value in the copy leaves the original at 300.
        JTSHostVars copy = (JTSHostVars) vars.clone();
        copy.set(1, Integer.valueOf(1));
        assertEquals(Integer.valueOf(300), vars.get(1));
    }

    @Test
    public void hostValuesThatCannotBeConverted() throws Exception {
        JTSHostVars vars = new JTSHostVars(2);
        // A numeric string is not parsed, so converting "12" to Integer is refused.
        vars.set(1, "12");
        try {
            vars.get(1, Integer.class);
            fail("string converted to a number");
        } catch (JTSRTIllegalArgumentException expected) {
        }
        try {
            // Variable 2 was never set; the failure records which index was undefined.
            vars.get(2);
            fail("unset host variable read");
        } catch (JTSGetObjectException expected) {
            assertEquals(2, vars.indexOfUndefined());
        }
        try {
            // Index 3 is beyond the two variables this instance was created with.
            vars.set(3, "x");
            fail("host variable 3 of 2 set");
        } catch (JTSRTIndexOutOfBoundsException expected) {
        }
    }

    @Test
    public void nullValuesTheRsqlStatementsCannotTake() throws Exception {
        NametabColumnData k = new NametabColumnData(new NametabTableData(null, "T", 'T', 'T', 1, 1, 0, 0, ' ', true,
                false, true, 4, false, null), "K", 1, 1, 172, 4, 4, 0, 1, 0, 0, false); // INT4
        // The one host variable holds an INTEGER NULL, which the operand preparations below must
        // refuse.
        JTSHostVars vars = new JTSHostVars(1);
        vars.setNull(1, Types.INTEGER);
        // The visitor gets the host values, so host variable 1 in the operands resolves to that
        // NULL.
        JTSVisitor where = new JTSVisitor(new ArrayList());
        where.setHostVals(vars);
        // Three uses of NULL: the host variable against column K, the host variable against type
        // DATE, and a NULL literal inserted into K; each must throw JTSRTIllegalArgumentException.
        for (Runnable use : new Runnable[] { () -> where.prepareRightOperand(new HostVariableImpl(1), k),
                () -> where.prepareRightOperand(new HostVariableImpl(1), Types.DATE),
                () -> new JTSInsertVisitor(new ArrayList()).addInsertValue(new NullValueImpl(), k) }) {
            try {
                use.run();
                fail("NULL taken");
            } catch (JTSRTIllegalArgumentException expected) {
            }
        }
    }
}
