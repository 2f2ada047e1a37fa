package example.ui;

import com.sap.sql.connect.datasource.DSDescriptor;
import com.sap.sql.connect.datasource.DSDescriptorImpl;
import com.sap.sql.jdbc.ConfigurationStore;
import com.sap.sql.manager.OpenSQLManager;

import org.apache.derby.drda.NetworkServerControl;
import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.plus.jndi.Resource;
import org.eclipse.jetty.security.HashLoginService;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;

import java.io.File;
import java.io.PrintWriter;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Properties;

/**
 * Does the servlet container's part for the monitoring servlets: runs the web application in
 * 008_ui/src/main/webapp in Jetty with what the servlets look up -- "jmx", the platform MBean
 * server; "jdbc/SAP/BC_UME", an Open SQL data source of the layer (created through
 * OpenSQLManager) on the Java DB database of the given URL, whose tables the catalog
 * example/ui/catalog.xml describes -- and the logins of the web application's realm file
 * (WEB-INF/realm.properties). Like the application server it stands for, it tells the layer that
 * it runs in the server (system property SAP_J2EE_Engine_Version) and names Java DB as a
 * database the layer may use (opensql.unsupported.database). The working directory holds the
 * server's files: the SQL trace (log/sqltrace) and the data source manager's file of systems
 * (systems.properties, created empty when missing). Without a database URL it starts Java DB's
 * network server on localhost:1527 in its VM (databases in the working directory's derby) with
 * the database monitor. On either database it creates the table BC_SYNCLOG when it is missing.
 * <p>
 * Arguments: [port (8080)] [URL of a Java DB network server database, or ""] [web application folder
 * (008_ui/src/main/webapp)]
 */
public class MonitorHost {

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		// An empty second argument also starts the local Java DB, just like no argument.
		String url = args.length > 1 && args[1].length() > 0 ? args[1] : startJavaDb();
		createTables(url);
		String webapp = args.length > 2 ? args[2] : "008_ui/src/main/webapp";
		Server server = start(port, url, webapp);
		System.out.println("Monitoring servlets on http://localhost:" + port + "/");
		// Blocks until the server is stopped.
		server.join();
	}

	private static String startJavaDb() throws Exception {
		System.setProperty("derby.system.home", new File("derby").getAbsolutePath());
		// Fixed port 1527, with no wait for readiness here. createTables retries its first
		// connection instead.
		NetworkServerControl server = new NetworkServerControl(InetAddress.getByName("localhost"), 1527);
		server.start(new PrintWriter(System.err));
		return "jdbc:derby://localhost:1527/monitor;create=true";
	}

	/** Creates the table BC_SYNCLOG that the sync log page reads, when it is missing. */
	private static void createTables(String url) throws Exception {
		// Up to 101 tries, 100 ms apart (about 10 seconds), because a server just started may not
		// accept connections yet. The last SQLException is rethrown.
		for (int i = 0; ; i++) {
			try (Connection con = DriverManager.getConnection(url, "app", "app")) {
				// Looks in schema APP, the default schema of user app, under the upper-case name,
				// which is how Java DB stores unquoted names.
				if (!con.getMetaData().getTables(null, "APP", "BC_SYNCLOG", null).next())
					con.createStatement().execute(
							"CREATE TABLE BC_SYNCLOG (TIMESTMP BIGINT NOT NULL PRIMARY KEY, VMID INT NOT NULL, NOTEBOOK BLOB)");
				return;
			} catch (SQLException e) {
				if (i == 100)
					throw e;
				Thread.sleep(100);
			}
		}
	}

	public static Server start(int port, String url, String webapp) throws Exception {
		// Each property is set only when unset, so values given on the command line are kept.
		if (System.getProperty("SAP_J2EE_Engine_Version") == null)
			System.setProperty("SAP_J2EE_Engine_Version", "7.0");
		if (System.getProperty("opensql.unsupported.database") == null)
			System.setProperty("opensql.unsupported.database", "JAVADB");
		// Leaves an existing file untouched; otherwise it creates an empty one.
		new File("systems.properties").createNewFile();

		// the data source BC_UME: Open SQL with the table buffer, on the catalog of its tables, pooled
		Properties properties = new Properties();
		// catalog.xml has to be a plain file beside this class, because new File accepts only
		// file: URIs.
		properties.setProperty("com.sap.sql.catalog.reader.uri",
				"file://" + new File(MonitorHost.class.getResource("catalog.xml").toURI()).getPath());
		properties.setProperty("com.sap.sql.tablebuffer.manager.active", "true");
		// Stored under BC_UME before the data source of that name is created below.
		ConfigurationStore.setDataSourceProperties("BC_UME", properties);
		DSDescriptor ume = new DSDescriptorImpl()
				.setDataSourceInfo("BC_UME", "UME data source", DSDescriptor.SQL_TYPE_OPEN_SQL)
				.setConnectionInfo("org.apache.derby.jdbc.ClientDriver", url, "app", "app", new Properties())
				.setConnectionPoolInfo(true, 10, 1, -1, -1, -1);

		Server server = new Server(port);
		// Both resources are registered before the web application starts, so its lookups find
		// them.
		new Resource("jmx", ManagementFactory.getPlatformMBeanServer());
		new Resource("jdbc/SAP/BC_UME",
				OpenSQLManager.getInstance().createDataSource(ume, MonitorHost.class.getClassLoader(), null));

		WebAppContext context = new WebAppContext(new File(webapp).getAbsolutePath(), "/");
		context.getSecurityHandler().setLoginService(
				new HashLoginService("Monitoring", new File(webapp, "WEB-INF/realm.properties").getAbsolutePath()));
		// the JSP engine
		context.setAttribute("org.eclipse.jetty.containerInitializers",
				Collections.singletonList(new ContainerInitializer(new JettyJasperInitializer(), null)));
		// Jasper reads an InstanceManager from this context attribute when it creates JSP
		// servlets.
		context.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
		context.addBean(new ServletContainerInitializersStarter(context), true);
		server.setHandler(context);
		server.start();
		return server;
	}
}
