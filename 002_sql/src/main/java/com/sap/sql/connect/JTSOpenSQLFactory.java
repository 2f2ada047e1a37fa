package com.sap.sql.connect;

import com.sap.sql.services.OpenSQLServicesStarter;

/**
 * Central initializing class of the JTS.
 */
public class JTSOpenSQLFactory {

	static {
		JTSDataSourceInit.init();
	}

	static {
		// initialize OpenSQLServicesImpl
		OpenSQLServicesStarter.startup();
	}

	/**
	 * Subclass used only to reach setDataSourcePool.
	 */
	static class JTSDataSourceInit extends JTSDataSource {
		static void init() {
			JTSDataSource.setDataSourcePool(JTSDataSourcePool.getInstance());
		}
	}

}
