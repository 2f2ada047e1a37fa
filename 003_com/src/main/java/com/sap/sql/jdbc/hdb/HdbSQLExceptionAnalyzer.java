/*
 * Maps database error codes from an exception and the exceptions linked to it into categories, in
 * two forms. computeCategories walks the getCause chain and gathers a set of SQLExceptionCategory
 * values plus a class hint. getCategory walks the getNextException chain and reduces it to one
 * integer that never decreases along the chain. Both methods first ask the inherited lookups
 * getAdjustedCategories and getAdjustedCategory. They fall back to a fixed code table only when
 * those give nothing usable, and the two tables put many codes in matching groups.
 */
package com.sap.sql.jdbc.hdb;

import com.sap.sql.exception.SQLExceptionCategories;
import com.sap.sql.exception.SQLExceptionCategory;
import com.sap.sql.jdbc.basic.AbstractSQLExceptionAnalyzer;
import com.sap.sql.jdbc.exception.ExceptionCategories;

import java.sql.Connection;
import java.sql.SQLException;

public class HdbSQLExceptionAnalyzer extends AbstractSQLExceptionAnalyzer {
	public HdbSQLExceptionAnalyzer(final Connection connection) {
		super(connection);
		// vendorName is inherited state assigned only after super(connection) has returned, so the
		// superclass constructor runs before it holds this value.
		vendorName = "HDB";
	}

	@Override
	public ExceptionCategories computeCategories(final SQLException exception) {
		// One result object collects categories from every level of the cause chain, and nothing
		// is reset between levels, so each cause adds to what the outer exceptions contributed.
		final ExceptionCategories categories = new ExceptionCategories();
		SQLException sqlex = exception;
		while (sqlex != null) {
			final int dbcode = sqlex.getErrorCode();
			// Categories from getAdjustedCategories replace the built-in table for this code: when
			// the set is non-empty, the switch below is skipped for this level.
			final SQLExceptionCategories adCats = getAdjustedCategories(dbcode);
			if (!adCats.isEmpty()) {
				for (SQLExceptionCategory adCat : adCats) {
					categories.add(adCat);
				}
				// The first non-null hint met along the chain wins; a null hint from an outer
				// level leaves the slot open for a cause further down.
				if (categories.getSqlExceptionClassHint() == null) {
					categories.setSqlExceptionClassHint(adCats
							.getSqlExceptionClassHint());
				}
			} else {
				// Each group adds one transience category plus, except for the recoverable group,
				// one category naming the kind of failure; for example, code 130 adds
				// NON_TRANSIENT and INTEGRITY_CONSTRAINT_VIOLATION.
				switch (dbcode) {
				/* connection and environment problems */
				case 2:
				case 3:
				case 7:
				case 11:
				case 128:
				case 585:
					categories.add(SQLExceptionCategory.NON_TRANSIENT);
					categories
							.add(SQLExceptionCategory.DB_ADMINISTRATOR_REQUIRED);
					break;
				/* data error */
				case 6:
				case 8:
				case 9:
				case 266:
				case 273:
				case 280:
				case 286:
				case 287:
				case 291:
				case 292:
				case 293:
				case 298:
				case 300:
				case 302:
				case 303:
				case 304:
				case 305:
				case 306:
				case 307:
				case 312:
				case 314:
				case 316:
				case 317:
				case 318:
				case 319:
				case 320:
				case 323:
				case 327:
				case 336:
				case 339:
				case 340:
				case 341:
				case 342:
				case 343:
				case 348:
				case 364:
				case 369:
				case 370:
				case 384:
				case 582:
				case 584:
				case 586:
				case 588:
				case 589:
				case 590:
				case 592:
				case 594:
				case 595:
				case 1281:
				case 1282:
				case 1283:
				case 1299:
				case 1300:
				case 1301:
				case 1803:
					categories.add(SQLExceptionCategory.NON_TRANSIENT);
					categories.add(SQLExceptionCategory.DATA);
					break;
				/* unknown DB object */
				case 10:
				case 258:
				case 259:
				case 261:
				case 263:
				case 264:
				case 313:
				case 315:
				case 321:
				case 325:
				case 328:
				case 331:
				case 332:
				case 361:
				case 362:
				case 378:
				case 379:
				case 383:
				case 394:
					categories.add(SQLExceptionCategory.NON_TRANSIENT);
					categories.add(SQLExceptionCategory.DB_OBJECT_UNKNOWN);
					break;
				/* transaction rollback */
				case 129:
				case 131:
				case 132:
				case 133:
					categories.add(SQLExceptionCategory.TRANSIENT);
					categories
							.add(SQLExceptionCategory.TRANSACTION_ROLLBACK);
					break;
				/* data integrity constraint violated */
				case 130:
				case 285:
				case 294:
				case 295:
				case 296:
				case 297:
				case 299:
				case 301:
				case 349:
				case 351:
				case 360:
				case 366:
				case 368:
				case 2049:
					categories.add(SQLExceptionCategory.NON_TRANSIENT);
					categories
							.add(SQLExceptionCategory.INTEGRITY_CONSTRAINT_VIOLATION);
					break;
				/* syntax error or access rule violation */
				case 257:
				case 265:
				case 267:
				case 269:
				case 270:
				case 275:
				case 276:
				case 277:
				case 278:
				case 279:
				case 281:
				case 282:
				case 283:
				case 284:
				case 309:
				case 310:
				case 335:
				case 337:
				case 338:
				case 355:
				case 578:
				case 2050:
				case 2051:
				case 2305:
				case 2306:
					categories.add(SQLExceptionCategory.NON_TRANSIENT);
					categories.add(SQLExceptionCategory.SYNTAX_ERROR);
					break;
				/* column unknown */
				case 260:
				case 268:
				case 272:
				case 274:
				case 308:
				case 311:
				case 333:
				case 350:
				case 359:
				case 363:
				case 365:
				case 367:
					categories.add(SQLExceptionCategory.NON_TRANSIENT);
					categories.add(SQLExceptionCategory.COLUMN_UNKNOWN);
					break;
				/* DB object exists */
				case 271:
				case 288:
				case 289:
				case 290:
				case 322:
				case 324:
				case 329:
				case 330:
				case 357:
				case 358:
				case 1284:
					categories.add(SQLExceptionCategory.NON_TRANSIENT);
					categories.add(SQLExceptionCategory.DB_OBJECT_EXISTS);
					break;
				/* invalid authorisation */
				case 334:
				case 1797:
				case 1802:
				case 1804:
					categories.add(SQLExceptionCategory.NON_TRANSIENT);
					categories
							.add(SQLExceptionCategory.INVALID_AUTHORISATION);
					break;
				/* recoverable errors */
				case 580:
				case 583:
				case 587:
				case 591:
				case 1024:
				case 1025:
				case 1026:
				case 1027:
					categories.add(SQLExceptionCategory.RECOVERABLE);
					break;
				// Any code not listed, including 0, ends up here and gets the same pair as the
				// connection and environment group.
				default:
					/*
					 * default category: report non-transient problem for admin
					 */
					categories.add(SQLExceptionCategory.NON_TRANSIENT);
					categories
							.add(SQLExceptionCategory.DB_ADMINISTRATOR_REQUIRED);
				}
			}
			/* follow the chain of SQLException causes */
			if (sqlex.getCause() instanceof SQLException) {
				sqlex = (SQLException) sqlex.getCause();
			} else {
				sqlex = null;
			}
		}
		return categories;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.sap.sql.jdbc.basic.SQLExceptionAnalyzer#getCategory(java.sql.SQLException)
	 */
	@Override
	public int getCategory(SQLException exception) {
		// A null exception yields 7 without consulting any table.
		if (exception == null) {
			return 7;
		}
		// category never decreases: each step either keeps it or replaces it with a larger value.
		int category = 0;
		SQLException sqlex = exception;
		while (sqlex != null) {
			final int dbcode = sqlex.getErrorCode();
			final int adjustedCategory = getAdjustedCategory(dbcode);
			// The built-in table is used when getAdjustedCategory returns 10, or when the adjusted
			// value would not raise category; a higher adjusted value is taken directly. Example:
			// with 10 returned for every code, a chain of 271 then 260 gives 1 and then 3, and a
			// further 580 lifts the result to 9.
			if ((adjustedCategory == 10)
					|| (category >= adjustedCategory)) {
				// These groups use the same codes as the matching groups in computeCategories, and
				// the connection and environment codes share 8 with the default branch.
				switch (dbcode) {
				case 2:
				case 3:
				case 7:
				case 11:
				case 128:
				case 585:
					if (category < 8) {
						category = 8;
					}
					break;
				case 10:
				case 258:
				case 259:
				case 261:
				case 263:
				case 264:
				case 313:
				case 315:
				case 321:
				case 325:
				case 328:
				case 331:
				case 332:
				case 361:
				case 362:
				case 378:
				case 379:
				case 383:
				case 394:
					if (category < 4) {
						category = 4;
					}
					break;
				// Only 131 to 133 are mapped here, so 129 reaches the default branch and gets 8.
				case 131:
				case 132:
				case 133:
					if (category < 6) {
						category = 6;
					}
					break;
				case 260:
				case 268:
				case 272:
				case 274:
				case 308:
				case 311:
				case 333:
				case 350:
				case 359:
				case 363:
				case 365:
				case 367:
					if (category < 3) {
						category = 3;
					}
					break;
				case 271:
				case 288:
				case 289:
				case 290:
				case 322:
				case 324:
				case 329:
				case 330:
				case 357:
				case 358:
				case 1284:
					if (category < 1) {
						category = 1;
					}
					break;
				// 314 and 341 come from the data-error group of computeCategories; the other
				// data-error codes reach the default branch and get 8.
				case 314:
				case 341:
					if (category < 2) {
						category = 2;
					}
					break;
				case 580:
				case 583:
				case 587:
				case 591:
				case 1024:
				case 1025:
				case 1026:
				case 1027:
					if (category < 9) {
						category = 9;
					}
					break;
				default:
					if (category < 8) {
						category = 8;
					}
				}
			} else {
				// Reached only when the adjusted value is not 10 and is greater than the current
				// category.
				category = adjustedCategory;
			}
			sqlex = sqlex.getNextException();
		}
		return category;
	}
}
