package example.ui;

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
import java.lang.management.ManagementFactory;
import java.util.Collections;

/**
 * Does the servlet container's part for the monitoring servlets: runs the web application in
 * 008_ui/src/main/webapp in Jetty, with the JNDI names the servlets look up ("jmx": the platform
 * MBean server) and the logins of the web application's realm file (WEB-INF/realm.properties).
 * The application server the container stands for tells the layer so through the system
 * property SAP_J2EE_Engine_Version.
 * <p>
 * Arguments: [port (8080)] [web application folder (008_ui/src/main/webapp)]
 */
public class MonitorHost {

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		String webapp = args.length > 1 ? args[1] : "008_ui/src/main/webapp";
		Server server = start(port, webapp);
		System.out.println("Monitoring servlets on http://localhost:" + port + "/");
		server.join();
	}

	public static Server start(int port, String webapp) throws Exception {
		if (System.getProperty("SAP_J2EE_Engine_Version") == null)
			System.setProperty("SAP_J2EE_Engine_Version", "7.0");

		Server server = new Server(port);
		new Resource("jmx", ManagementFactory.getPlatformMBeanServer());

		WebAppContext context = new WebAppContext(new File(webapp).getAbsolutePath(), "/");
		context.getSecurityHandler().setLoginService(
				new HashLoginService("Monitoring", new File(webapp, "WEB-INF/realm.properties").getAbsolutePath()));
		// the JSP engine
		context.setAttribute("org.eclipse.jetty.containerInitializers",
				Collections.singletonList(new ContainerInitializer(new JettyJasperInitializer(), null)));
		context.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
		context.addBean(new ServletContainerInitializersStarter(context), true);
		server.setHandler(context);
		server.start();
		return server;
	}
}
