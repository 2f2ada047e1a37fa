/*
 * Drives the SQLJ translator end to end in temporary folders. Sources, taken from the test
 * resources or written by the test, are translated by TranslatorApi against the XML catalog and
 * compiled with the system javac. The resulting classes are then loaded into a fresh
 * URLClassLoader and run against the shared Java DB server. Translation errors and warnings land
 * in the messages list through the log, so tests compare them as text. Other tests run the
 * resource build file through Ant and the Sqlj task directly, and check ClassMapper's status codes
 * and line rewriting and LogMapper's mapping of javac output back to .sqlj lines.
 */
package com.sap.sql.sqlj.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sap.sql.connect.OpenSQLDataSource;
import com.sap.sql.sqlj.framework.ide.TranslationLog;
import com.sap.sql.testutil.JavaDbServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.tools.ToolProvider;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The SQLJ translator: .sqlj files translated with TranslatorApi against an XML catalog, the Java
 * written compiled with javac and run on Java DB through the SQLJ runtime; the Ant tasks; the
 * mappers of class files and javac messages back to .sqlj lines.
 */
public class SqljTranslatorTest {

    /**
     * A path relative to the working directory, so the tests expect to run from the project root,
     * where pom.xml also lies.
     */
    private static final File RES = new File("src/test/resources/com/sap/sql/sqlj/tools");
    /**
     * The catalog location in the form the translator takes: the xml/file/ prefix followed by the
     * absolute path of catalog.xml.
     */
    private static final String CATALOG = "xml/file/" + new File(RES, "catalog.xml").getAbsolutePath();

    /**
     * A Rule rather than a ClassRule, so each test gets a fresh folder for its written sources and
     * outputs.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Errors and warnings as "line.column: message". */
    private final List<String> messages = new ArrayList<String>();

    private final TranslationLog log = new TranslationLog() {
        public void logError(String m, int line, int col, int endLine, int endCol) {
            messages.add(line + "." + col + ": " + m);
        }

        public void logWarning(String m, int line, int col, int endLine, int endCol) {
            messages.add(line + "." + col + ": " + m);
        }

        public void logInfo(String m, int line, int col, int endLine, int endCol) {
        }
    };

    /** Translates the .sqlj files of dir into out. */
    private void translate(File dir, File out, String... units) {
        // The test classpath lets the runtime classes resolve, dir is the sourcepath and out the
        // output folder. Each unit is a path relative to dir, so "demo/Emp.sqlj" yields
        // out/demo/Emp.java.
        TranslatorApi translator = new TranslatorApi(CATALOG, log);
        translator.setClasspath(System.getProperty("java.class.path"));
        translator.setSourcepath(dir.getPath());
        translator.setOutputDirectory(out.getPath());
        for (String unit : units) {
            translator.addUnit(new File(dir, unit));
        }
        translator.translate();
    }

    /** Compiles the Java files into classes and gives javac's messages. */
    private static String javac(File classes, File... files) {
        List<String> args = new ArrayList<String>();
        args.add("-d");
        args.add(classes.getPath());
        args.add("-cp");
        args.add(System.getProperty("java.class.path"));
        for (File f : files) {
            args.add(f.getPath());
        }
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        // With null streams javac falls back to System.in and System.out, and its diagnostics go
        // to err, so an empty string means a clean compile.
        ToolProvider.getSystemJavaCompiler().run(null, null, err, args.toArray(new String[0]));
        return err.toString();
    }

    private File writeSqlj(String name, String text) throws Exception {
        // Written sources land in src/demo, matching their package demo, and the translate calls
        // pass that folder as the sourcepath.
        File f = new File(tmp.getRoot(), "src/demo/" + name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f;
    }

    /** Emp.sqlj translated into out and compiled into a new class folder. */
    private File empClasses(File out) throws Exception {
        // Expects no messages and empty javac output, so any translation or compile problem fails
        // here and shows its text.
        translate(RES, out, "demo/Emp.sqlj");
        assertEquals("[]", messages.toString());
        // A new folder on each call, so two calls in one test never share classes.
        File classes = tmp.newFolder();
        assertEquals("", javac(classes, new File(out, "demo/Emp.java")));
        return classes;
    }

    private static Object call(Class<?> cls, String name, Object... args) throws Exception {
        // Invokes the first public method with that name as a static method and ignores overloads.
        // An exception thrown inside arrives wrapped in an InvocationTargetException.
        for (Method m : cls.getMethods()) {
            if (m.getName().equals(name)) {
                return m.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    @Test
    public void translatedContextIteratorSelectIntoAndUpdateRunOnJavaDb() throws Exception {
        File classes = empClasses(tmp.newFolder());
        // Drops and recreates EMP, so each run starts from the three rows inserted below.
        try (Connection con = JavaDbServer.connect("sqljtr"); Statement st = con.createStatement()) {
            JavaDbServer.executeQuietly(con, "DROP TABLE EMP");
            st.execute("CREATE TABLE EMP (ID INT NOT NULL PRIMARY KEY, NAME VARCHAR(20) NOT NULL, SAL INT)");
            st.execute("INSERT INTO EMP VALUES (1, 'Ann', 100), (2, 'Bob', 200), (3, 'Cid', 300)");
        }
        // The data source for the SQLJ context uses the same database and the same catalog as the
        // translation.
        OpenSQLDataSource ds = JavaDbServer.dataSource("sqljtr", 1, new File(RES, "catalog.xml"));

        // The loader holds only the class folder, so the SQLJ runtime and the data source classes
        // come from its parent, the system class loader.
        try (URLClassLoader loader = new URLClassLoader(new URL[] {classes.toURI().toURL()})) {
            Class<?> emp = loader.loadClass("demo.Emp");
            // Ctx is the connection context declared in Emp.sqlj, nested as Emp$Ctx, and it wraps
            // a connection of the data source.
            Object ctx = loader.loadClass("demo.Emp$Ctx").getConstructor(Connection.class)
                .newInstance(ds.getConnection());
            assertEquals("Bob", call(emp, "name", ctx, 2));
            // The three inserted salaries sum to 600, so the 800 read below over a separate
            // connection shows that the update reached the table.
            assertEquals(2, call(emp, "raise", ctx, 250, 300));
            // Each row appears as its id, a space, its name and a semicolon.
            assertEquals("1 Ann;2 Bob;3 Cid;", call(emp, "names", ctx));
            try (Connection con = JavaDbServer.connect("sqljtr"); Statement st = con.createStatement()) {
                java.sql.ResultSet rs = st.executeQuery("SELECT SUM(SAL) FROM EMP");
                rs.next();
                assertEquals(800, rs.getInt(1));
            }
            // Called reflectively because Ctx exists only in the loaded classes.
            ctx.getClass().getMethod("close").invoke(ctx);
        }
    }

    @Test
    public void unknownColumnIsReportedAtItsSqljLine() throws Exception {
        File src = writeSqlj("Bad.sqlj", "package demo;\n\npublic class Bad\n{\n    #sql public static context Ctx;\n\n"
            + "    void bonus(Ctx ctx, int id) throws java.sql.SQLException\n    {\n"
            + "        #sql [ctx] { UPDATE EMP SET BONUS = 1 WHERE ID = :id };\n    }\n}\n");
        File out = tmp.newFolder();
        translate(src.getParentFile(), out, "Bad.sqlj");
        assertEquals(1, messages.size());
        assertTrue(messages.get(0), messages.get(0).startsWith("9.37: file "));
        assertTrue(messages.get(0), messages.get(0).contains("BONUS"));
        // Exactly one error, and no Java file is written for the failing unit.
        assertFalse(new File(out, "demo/Bad.java").exists());
    }

    @Test
    public void mismatchedHostVariableTypeIsReportedWithItsText() throws Exception {
        // A Hashtable host variable: two messages are expected, and the second names item 1, its
        // type and the name h.
        File src = writeSqlj("Map.sqlj", "package demo;\n\npublic class Map\n{\n    #sql public static context Ctx;\n\n"
            + "    void sal(Ctx ctx, java.util.Hashtable h) throws java.sql.SQLException\n    {\n"
            + "        #sql [ctx] { UPDATE EMP SET SAL = :h };\n    }\n}\n");
        translate(src.getParentFile(), tmp.newFolder(), "Map.sqlj");
        assertEquals(2, messages.size());
        assertTrue(messages.get(1), messages.get(1).endsWith(": Unsupported Java type in SELECT list item: 1, java.util.Hashtable, h."));
        // No message may say that something was not found, so the Hashtable type itself resolves.
        assertFalse(messages.toString(), messages.toString().contains("not found"));
    }

    @Test
    public void hostExpressionsWithAnUnknownNameAreReported() throws Exception {
        // Each expression uses the undeclared name nosuch in a different form: comparison, cast,
        // index, unary minus and relational. Each one gets its own file, its own class U0 to U4
        // and a new output folder.
        String[] exprs = {"nosuch == 1", "(int) nosuch", "nosuch[0]", "-nosuch", "nosuch < 1"};
        for (int i = 0; i < exprs.length; i++) {
            // Cleared on each round, because the log only appends.
            messages.clear();
            File src = writeSqlj("U" + i + ".sqlj", "package demo;\n\npublic class U" + i + "\n{\n"
                + "    #sql public static context Ctx;\n\n    void sal(Ctx ctx) throws java.sql.SQLException\n    {\n"
                + "        #sql [ctx] { UPDATE EMP SET SAL = :(" + exprs[i] + ") };\n    }\n}\n");
            translate(src.getParentFile(), tmp.newFolder(), "U" + i + ".sqlj");
            // Only the first message is checked, and each form must report an invalid type for
            // item 1.
            assertTrue(exprs[i] + " " + messages, messages.get(0).endsWith(": Invalid Java type for SELECT list item: 1."));
        }
    }

    /** The build file of README on Emp.sqlj with the given catalog. */
    private static Project ant(File catalog, File gen, File classes) {
        // The user properties are the inputs of the resource build.xml: catalog, source root,
        // generated Java, class output and classpath. They are set before configureProject parses
        // the file, so the targets see them.
        Project project = new Project();
        project.init();
        project.setUserProperty("catalog", catalog.getAbsolutePath());
        project.setUserProperty("src", RES.getAbsolutePath());
        project.setUserProperty("gen", gen.getPath());
        project.setUserProperty("classes", classes.getPath());
        project.setUserProperty("classpath", System.getProperty("java.class.path"));
        ProjectHelper.configureProject(project, new File(RES, "build.xml"));
        return project;
    }

    @Test
    public void antBuildTranslatesCompilesAndMapsTheClasses() throws Exception {
        File gen = tmp.newFolder("gen");
        File classes = tmp.newFolder("classes");
        ant(new File(RES, "catalog.xml"), gen, classes).executeTarget("compile");
        assertTrue(new File(gen, "demo/Emp.java").isFile());
        // the classmapper task has mapped it already
        assertEquals(-1, ClassMapper.mainStatus(new File(classes, "demo/Emp.class").getPath(),
            new File(gen, "demo/Emp.java").getPath()));

        // An empty catalog has no EMP, so translating Emp.sqlj fails and the translate target
        // throws a BuildException with the message checked.
        File noEmp = tmp.newFile("noemp.xml");
        Files.write(noEmp.toPath(), "<catalog/>".getBytes("UTF-8"));
        try {
            ant(noEmp, tmp.newFolder(), classes).executeTarget("translate");
            fail();
        } catch (BuildException e) {
            assertEquals("Translation failed.", e.getMessage());
        }
    }

    @Test
    public void antTaskOnOneSrcfileFailsOnTranslationErrors() throws Exception {
        File noEmp = tmp.newFile("noemp.xml");
        Files.write(noEmp.toPath(), "<catalog/>".getBytes("UTF-8"));
        Project project = new Project();
        project.init();
        // The task is set up in code on one srcfile instead of through a build file. setProject
        // comes first because the Path objects use the same project.
        com.sap.sql.sqlj.anttask.Sqlj sqlj = new com.sap.sql.sqlj.anttask.Sqlj();
        sqlj.setProject(project);
        sqlj.setCatalogpath(new org.apache.tools.ant.types.Path(project, noEmp.getAbsolutePath()));
        sqlj.setOutputdirectory(tmp.newFolder());
        sqlj.setClasspath(new org.apache.tools.ant.types.Path(project, System.getProperty("java.class.path")));
        sqlj.setSrcfile(new File(RES, "demo/Emp.sqlj"));
        try {
            sqlj.execute();
            fail();
        } catch (BuildException e) {
            assertEquals("Translation failed.", e.getMessage());
        }
    }

    @Test
    public void classMapperRewritesLineNumbersToTheSqljLines() throws Exception {
        File out = tmp.newFolder();
        File classes = empClasses(out);
        File java = new File(out, "demo/Emp.java");
        String emp = new File(classes, "demo/Emp.class").getPath();
        // Status codes in order: 0 for the first mapping and -1 once the class is already mapped.
        // It is 2 when the second argument is not the generated Java file, pom.xml here, and 6
        // when the class path, with an x appended, names no file.
        assertEquals(0, ClassMapper.mainStatus(emp, java.getPath()));
        assertEquals(-1, ClassMapper.mainStatus(emp, java.getPath()));
        assertEquals(2, ClassMapper.mainStatus(emp, new File("pom.xml").getPath()));
        assertEquals(6, ClassMapper.mainStatus(emp + "x", java.getPath()));

        try (URLClassLoader loader = new URLClassLoader(new URL[] {classes.toURI().toURL()})) {
            call(loader.loadClass("demo.Emp"), "raise", null, 1, 2);
            fail();
        } catch (InvocationTargetException e) {
            StackTraceElement at = e.getCause().getStackTrace()[0];
            assertEquals("Emp.sqlj", at.getFileName());
            assertEquals(20, at.getLineNumber());
        }
    }

    @Test
    public void logMapperMapsJavacMessagesToSqljLines() throws Exception {
        File src = writeSqlj("Log.sqlj", "package demo;\n\npublic class Log\n{\n    #sql public static context Ctx;\n\n"
            + "    int name(Ctx ctx) throws java.sql.SQLException\n    {\n        String name;\n"
            + "        #sql [ctx] { SELECT NAME INTO :name FROM EMP WHERE ID = 1 };\n"
            + "        return name;\n    }\n}\n");
        File out = tmp.newFolder();
        translate(src.getParentFile(), out, "Log.sqlj");
        assertEquals("[]", messages.toString());
        File java = new File(out, "demo/Log.java");
        String javac = javac(tmp.newFolder(), java);
        // javac starts each message with the Java file path and a colon, the form that LogMapper
        // reads.
        assertTrue(javac, javac.startsWith(java.getPath() + ":"));

        ByteArrayOutputStream mapped = new ByteArrayOutputStream();
        // LogMapper reads javac's output from the stream and writes the mapped text, and false is
        // expected here. The first mapped line names Log.sqlj beside the Java file and gives the
        // .sqlj line of the return.
        assertFalse(LogMapper.main(new ByteArrayInputStream(javac.getBytes()), new PrintStream(mapped, true)));
        String first = mapped.toString().split("\n")[0];
        assertTrue(first, first.startsWith(new File(out, "demo/Log.sqlj").getPath() + ":11: error: incompatible types"));
    }

    @Test
    public void logMapperPassesOnMessagesOfAMissingJavaFile() throws Exception {
        // No such Java file exists, so there is nothing to map by and the line must come out
        // unchanged.
        String missing = new File(tmp.getRoot(), "demo/Missing.java").getPath() + ":3: error: cannot find symbol\n";
        ByteArrayOutputStream mapped = new ByteArrayOutputStream();
        LogMapper.main(new ByteArrayInputStream(missing.getBytes()), new PrintStream(mapped, true));
        assertEquals(missing, mapped.toString());
    }
}
