/*
 * Runs the command-line checker on a temporary file of statements and inspects what it prints to
 * standard output. run swaps System.out for a buffer and restores it in finally even when main
 * throws, then keeps the captured text with line ends turned into \n, so the assertions hold on
 * any platform.
 */
package com.sap.sql.sqlparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The command-line checker CommonSQLStatement.main(file) parses and checks each line;
 * errors print between >>> and <<<. Without a catalog only the syntactic checks run; a line
 * without errors prints nothing and the run goes on to the last line.
 */
public class CommonSQLStatementMainTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String output;

	private void run(String... args) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try {
			CommonSQLStatement.main(args);
		} finally {
			System.setOut(out);
			output = new String(buffer.toByteArray(), StandardCharsets.UTF_8).replace("\r\n", "\n");
		}
	}

	@Test
	public void errorsOfEachLinePrintBetweenMarksToTheLastLine() throws Exception {
		File file = folder.newFile("statements.sql");
		Files.write(file.toPath(), Arrays.asList(
			"SELECT A FROM",
			"SELECT A FROM T WHERE B = 'x",
			"SELECT ? FROM T",
			"SELECT A FROM T WHERE A = ?",
			"SELECT #"), StandardCharsets.UTF_8);
		run(file.getPath());
		// Splitting with limit -1 gives one piece more than there are marks, so exactly four of
		// the five lines printed an error block.
		assertEquals(4, output.split(">>>\n", -1).length - 1);
		assertTrue(output, output.contains(">>>\nSELECT A FROM T WHERE B = 'x\n<<<\n"
			+ CommonSQLParserException.class.getName() + ": - 1:27 - String literal 'x is not closed.\n"));
		assertTrue(output, output.contains(">>>\nSELECT ? FROM T\n<<<\n"
			+ CommonSQLParserException.class.getName() + ": - 1:8 - A host variable must not be used in a select list.\n"));
		// For this line only the echoed statement is checked, not the message after it.
		assertTrue(output, output.contains(">>>\nSELECT #\n<<<\n"));
		// With no argument, main prints a usage line instead of reading a file.
		run();
		assertEquals("excaxtly one file name required\n", output);
	}
}
