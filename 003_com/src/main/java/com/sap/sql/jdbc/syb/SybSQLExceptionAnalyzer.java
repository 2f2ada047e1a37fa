/*
 * Maps a SQLException chain to one integer category by walking each linked exception and raising
 * or replacing the category from the base class's adjusted category, the SQLState, or the vendor
 * error code.
 */
package com.sap.sql.jdbc.syb;

import com.sap.sql.jdbc.basic.AbstractSQLExceptionAnalyzer;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Analyzer of SQLExceptions.
 */
public class SybSQLExceptionAnalyzer
		extends AbstractSQLExceptionAnalyzer
{
	/**
	 * Creates a new exception analyzer.
	 * 
	 */
	public SybSQLExceptionAnalyzer(Connection con)
	{
		super(con);
		vendorName = "SYBASE";
	}

	@Override
	public int getCategory(SQLException exception)
	{
		SQLException sex;
		int category = 0, adjustedCategory;
		String state;
		int errcode;
		boolean nxt;

		// Follows getNextException; once the category reaches 9, 8 or 6, the remaining links are
		// still visited but ignored, so those values are final.
		for (sex = exception; sex != null; sex = sex.getNextException())
		{
			if (category != 9 && category != 8
					&& category != 6)
			{
				state = sex.getSQLState();
				errcode = sex.getErrorCode();
				nxt = false;
				// A null SQLState becomes a placeholder that matches none of the checks below, so
				// only the error code decides.
				if (state == null)
					state = "*****";
				adjustedCategory = getAdjustedCategory(errcode);
				// A value of 10 from getAdjustedCategory means no adjustment; an adjusted value is
				// used only if it raises the category.
				if (adjustedCategory != 10)
				{
					if (category < adjustedCategory)
					{
						category = adjustedCategory;
						nxt = true;
					}
				}
				if (!nxt)
				{
					if (state.startsWith("00"))
					{
						nxt = true;
					}
					else if (state.startsWith("08"))
					{
						category = 9;
						nxt = true;
					}
					else if (state.equals("22003"))
					{
						// Categories up to 7 become 2, so this can also lower a 3 or a 7 to 2.
						if (category <= 7)
							category = 2;
						nxt = true;
					}
					else if (state.equals("JZ0C1") && errcode == 0)
					{
						category = 9;
						nxt = true;
					}
				}
				if (!nxt)
				{
					// categorize by the Sybase error code
					switch (errcode)
					{
						case 1105:
							category = 8;
							break;
						case 1205:
							// deadlock
							category = 6;
							break;
						case 8207:
							category = 8;
							break;
						case 8424:
							category = 8;
							break;
						case 9537:
							category = 8;
							break;
						case 9538:
							category = 8;
							break;
						case 9539:
							category = 8;
							break;
						case 14126:
							category = 8;
							break;

						case 3621:
							// statement aborted: category stays unchanged
							break;
						case 208:
						case 2706:
						case 4701:
						case 4902:
						case 3701:
							// Example, assuming no adjusted category: codes 207 then 208 move the
							// category from 0 to 3 to 4, and a later 2601 leaves the 4 unchanged.
							if (category == 0 || category == 1
									|| category == 2
									|| category == 3)
								category = 4;
							break;
						case 207:
							if (category == 0 || category == 1
									|| category == 2)
								category = 3;
							break;
						case 10840:
							category = 8;
							break;
						case 701:
						case 712:
						case 708:
						case 9540:
						case 9816:
						case 11015:
						case 11047:
							category = 8;
							break;
						case 6002:
						case 6005:
							category = 9;
							break;

						case 1204:
						case 1582:
						case 3626:
						case 2843:
						case 4980:
						case 4096:
						case 4228:
							category = 8;
							break;

						case 1913:
						case 2714:
							/* object already exists */
							if (category == 0 || category == 1 || category == 2 || category == 3)
								category = 5;
							break;

						case 2601:
							/* catch unique constraint */
							if (category == 0)
								category = 1;
							break;

						default:
							// Unlisted codes set 7 only when nothing was recorded before.
							if (category == 0)
							{
								category = 7;
							}
							break;

					}

				}
			}
		}

		// Stays 0 when, for example, the only link has a SQLState starting with 00 and no adjusted
		// category.
		return category;
	}
}
