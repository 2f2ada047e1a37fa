package com.sap.sql.connect;

import com.sap.sql.setup.SetupManager;

/**
 * Central initializing class of the JTS.
 */
public class JTSOpenSQLFactory {

	static {
		JTSDataSourceInit.init();
	}

	static {
		// initialize OpenSQLServicesImpl (and the SQL trace, as every start of the layer does)
		SetupManager.setupAll();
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
