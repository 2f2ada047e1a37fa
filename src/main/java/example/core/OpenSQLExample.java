package example.core;

import com.sap.security.core.server.secstorefs.SecStoreFS;
import com.sap.sql.connect.OpenSQLConnectInfo;
import com.sap.sql.connect.datasource.DBDataSource;
import com.sap.sql.manager.OpenSQLManager;
import com.sap.sql.services.OpenSQLPublicServices;

import java.io.File;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import org.apache.derby.drda.NetworkServerControl;

/**
 * Does the application server's part for the database-access layer: starts Java DB's network
 * server on localhost in this VM, writes the connect info of the system data source into the
 * secure store with OpenSQLConnectInfo, starts the layer with OpenSQLManager.init, and runs a few
 * native SQL statements on a connection of the system data source (an Open SQL connection, whose
 * checked statements need a catalog that Java DB has no reader for).
 *
 * Arguments: [port] (default 1527).
 */
public class OpenSQLExample {

    private static final String SID = "JDB";

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 1527;
        // A new temporary directory holds both Java DB's databases and the secure store, so every
        // run starts from nothing.
        File globalDir = Files.createTempDirectory("opensql-example").toFile();

        // Java DB's network server, in this VM
        System.setProperty("derby.system.home", new File(globalDir, "derby").getPath());
        // derby.system.home has to be set before this, because Java DB reads its home when the
        // server starts.
        NetworkServerControl server = new NetworkServerControl(InetAddress.getByName("localhost"), port);
        server.start(new PrintWriter(System.err));
        // Waits for the server to answer for up to about 10 seconds: 101 pings, 100 ms apart. The
        // last failure is rethrown.
        for (int i = 0; ; i++) {
            try {
                server.ping();
                break;
            } catch (Exception e) {
                if (i == 100) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }

        try {
            // the secure store of the system, with the connect info of jdbc/pool/<SID>
            System.setProperty("SAPSYSTEMNAME", SID);
            System.setProperty("sys.global.dir", globalDir.getPath());
            File data = new File(globalDir, "security/data/SecStore.properties");
            File key = new File(globalDir, "security/data/SecStore.key");
            data.getParentFile().mkdirs();
            // createNewFile leaves existing files alone. Otherwise it creates them empty for
            // SecStoreFS to use.
            data.createNewFile();
            key.createNewFile();
            SecStoreFS.setSID(SID);
            SecStoreFS.setDefaultFilenames(data.getPath(), key.getPath());
            OpenSQLConnectInfo info = new OpenSQLConnectInfo("org.apache.derby.jdbc.ClientDriver",
                "jdbc:derby://localhost:" + port + "/example;create=true", "app", "app");
            info.setDataSourceName("jdbc/pool/" + SID);
            // Binds under jdbc/pool/JDB, the system data source that getSystemDataSource returns
            // below.
            info.bind();

            // Java DB is not among the supported databases: name it as the code reads it
            System.setProperty("opensql.unsupported.database", "JAVADB");

            OpenSQLManager manager = OpenSQLManager.getInstance();
            manager.init(new Properties(), 1);
            try {
                DBDataSource ds = manager.getSystemDataSource();
                Connection con = ds.getConnection();
                try {
                    // These are native statements, because checked Open SQL statements need a
                    // catalog that Java DB has no reader for.
                    Statement st = OpenSQLPublicServices.createNativeStatement(con);
                    st.executeUpdate("CREATE TABLE EXAMPLE_PERSON (ID INTEGER NOT NULL PRIMARY KEY, NAME VARCHAR(40))");
                    st.close();
                    PreparedStatement ins = OpenSQLPublicServices.prepareNativeStatement(con, "INSERT INTO EXAMPLE_PERSON (ID, NAME) VALUES (?, ?)");
                    // IDs 1 to 3 are inserted in this order, so the SELECT with ID >= 1 prints all
                    // three names.
                    String[] names = { "Ada", "Grace", "Linus" };
                    for (int i = 0; i < names.length; i++) {
                        ins.setInt(1, i + 1);
                        ins.setString(2, names[i]);
                        ins.executeUpdate();
                    }
                    ins.close();
                    PreparedStatement sel = OpenSQLPublicServices.prepareNativeStatement(con, "SELECT ID, NAME FROM EXAMPLE_PERSON WHERE ID >= ? ORDER BY ID");
                    sel.setInt(1, 1);
                    ResultSet rs = sel.executeQuery();
                    while (rs.next()) {
                        System.out.println(rs.getInt(1) + " " + rs.getString(2));
                    }
                    rs.close();
                    sel.close();
                } finally {
                    con.close();
                }
                System.out.println(manager.getInfoReport());
            } finally {
                // Runs even when a statement fails, and before the network server stops in the
                // outer finally.
                manager.shutdown();
            }
        } finally {
            server.shutdown();
        }
    }
}
