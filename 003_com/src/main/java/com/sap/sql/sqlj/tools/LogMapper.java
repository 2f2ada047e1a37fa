/*
 * Rewrites compiler diagnostics read from a stream so that positions in generated .java files
 * point to the matching .sqlj source, and copies every line to a print stream. main looks for a
 * "name.java:" or "name.java(" reference in each line, parses the line and column range, maps it
 * through a SourceMapper obtained from getSourceMapper, and rebuilds the reference with the .sqlj
 * suffix. It then blanks out comment markers left in quoted source text. SourceMappers are cached
 * per file name in a static table shared by all calls.
 */
package com.sap.sql.sqlj.tools;

import com.sap.tc.logging.Location;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.PrintStream;
import java.util.Hashtable;

public class LogMapper
{
	private static final String SQLJ_SUFFIX = ".sqlj";
	private static final String JAVA_SUFFIX = ".java";
	private static final String TMP_FILE = "JavacWrapper.tmp";

	private static final Location LOCATION = Location.getLocation(LogMapper.class);

	private static final boolean verbose = false;
	private static final boolean Verbose = false;

	// line number info format styles
	private static final int NONE = 0;
	private static final int JDK_STYLE = 1;
	private static final int MICROSOFT_STYLE = 2;

	/**
	 * Keyed by file name without the .java suffix; the value is either a loaded SourceMapper or
	 * the FALSE sentinel for a file with no mappings.
	 */
	private static Hashtable m_smapper = new Hashtable();
	/**
	 * A separate instance compared by identity in getSourceMapper, so only this object marks a
	 * file as having no mappings.
	 */
	private static Boolean FALSE = new Boolean(false);

	/**
	 * Returns false when the last printed line contains " error" after its first character,
	 * otherwise true, including when reading fails.
	 */
	public static boolean main(InputStream is, PrintStream ps)
	{
		boolean errorSeen = false;

		String lastLine = null;

		try
		{
			InputStreamReader isr = new InputStreamReader(is);
			LineNumberReader lr = new LineNumberReader(isr);

			String s = null;

			// position of the log message file being searched within this line
			int pos = 0;

			// Both suffixes are six characters long, so pos + fileSuffix.length() also finds the
			// first digit in the parenthesized style.
			String fileSuffix = JAVA_SUFFIX + ":";
			String fileSuffixMSoft = JAVA_SUFFIX + "(";

			try
			{
				lastLine = s;

				s = lr.readLine();

				// error can be reported before going into the loop
				if (!errorSeen && s != null && s.startsWith("Total ") && s.indexOf(" error") > 0)
				{
					errorSeen = true;
				}

				String file = null;
				SourceMapper sm = null;

				while (s != null)
				{
					int style = NONE;

					// first find if the line refers to a file with JAVA_SUFFIX extension.
					pos = s.indexOf(fileSuffix);
					// pos > 0 requires at least one character of file name before the suffix; the
					// colon form is chosen when both forms appear.
					if (pos > 0)
					{
						style = JDK_STYLE;
					} else
					{
						pos = s.indexOf(fileSuffixMSoft);
						if (pos > 0)
						{
							style = MICROSOFT_STYLE;
						}
					}

					// if the line refers to a file with JAVA_SUFFIX extension.
					if (pos > 0)
					{
						// For "Foo.java:12: msg" this gives "Foo", which later receives the .sqlj
						// suffix.
						file = s.substring(0, pos);

						// if a SourceMapper with mappings is available for this file
						if ((file != null) && (sm = getSourceMapper(file)) != null)
						{
							int pos2 = 0;

							if (style == JDK_STYLE)
							{
								pos2 = s.indexOf(":", pos + fileSuffix.length());
							}
							else
							{
								pos2 = s.indexOf(")", pos + fileSuffixMSoft.length());
							}

							if (pos2 > 0)
							{
								// range keeps the closing ':' or ')', so each digit loop below
								// stops on a non-digit inside range. For "Foo.java:12.5-12.9: x",
								// range is "12.5-12.9:", giving sline 12, scol 5, eline 12 and
								// ecol 9.
								String range = s.substring(pos + fileSuffix.length(), pos2 + 1);

								String rangeInfo = "";

								int idx = 0;

								int sline = 0;
								// Without a column, scol stays 1 and ecol copies it.
								int scol = 1;
								int eline = 0;
								int ecol = 0;

								// if column info present
								boolean column_seen = false;

								char ch = range.charAt(idx++);

								// extract start line number
								while (('0' <= ch && ch <= '9'))
								{
									sline *= 10;
									sline += (ch - '0');
									ch = range.charAt(idx++);
								}

								// if startcol present
								if (style == JDK_STYLE && ch == '.' || style == MICROSOFT_STYLE && ch == ',')
								{

									column_seen = true;
									scol = 0;

									// extract start col number
									ch = range.charAt(idx++);

									while (('0' <= ch && ch <= '9'))
									{
										scol *= 10;
										scol += (ch - '0');
										ch = range.charAt(idx++);
									}
								}

								// set end line
								eline = sline;

								// if end line present
								if (style == JDK_STYLE && ch == '-')
								{

									eline = 0;

									// extract end line number
									ch = range.charAt(idx++);

									while (('0' <= ch && ch <= '9'))
									{
										eline *= 10;
										eline += (ch - '0');
										ch = range.charAt(idx++);
									}
								}

								// set end col
								ecol = scol;

								// if end col present
								if (style == JDK_STYLE && ch == '.')
								{
									column_seen = true;
									ecol = 0;

									// extract end col number
									ch = range.charAt(idx++);

									while (('0' <= ch && ch <= '9'))
									{
										ecol *= 10;
										ecol += (ch - '0');
										ch = range.charAt(idx++);
									}
								}

								// tgtLineToSrc sets the state that the four getters below read, so
								// it must run before them.
								sm.tgtLineToSrc(sline, scol, eline, ecol);

								int orig_sline = sm.startLine();
								int orig_scol = sm.startCol();
								int orig_eline = sm.endLine();
								int orig_ecol = sm.endCol();

								// The end is always dropped in the parenthesized style, and
								// otherwise only when the mapped start and end are the same point.
								// The column is dropped only if, in addition, the input had none,
								// so "Foo.java:12:" becomes "Foo.sqlj:N:".
								boolean suppress_end = (style == MICROSOFT_STYLE) ? true : ((orig_sline == orig_eline) && (orig_scol == orig_ecol));
								boolean suppress_column = (style == JDK_STYLE) ? (suppress_end && !column_seen) : false;

								String origRange = String.valueOf(orig_sline);

								if (style == MICROSOFT_STYLE)
								{
									origRange += "," + String.valueOf(orig_scol);

									// For "Foo.java(12,5): msg" this produces "Foo.sqlj(L,C):
									// msg", with L and C as the mapped start.
									s = file + SQLJ_SUFFIX + "(" + origRange + ")" + rangeInfo + s.substring(pos2 + 1);
								}
								else
								{
									// Note: the absence of ecol/sline/scol implies a warning has no column/line info

									if (!suppress_column)
									{
										origRange += "." + String.valueOf(orig_scol);
									}

									if (!suppress_end)
									{
										origRange += "-" + String.valueOf(orig_eline);

										if (!suppress_column)
										{
											origRange += "." + String.valueOf(orig_ecol);
										}
									}

									s = file + SQLJ_SUFFIX + ":" + origRange + ":" + rangeInfo + s.substring(pos2 + 1);
								}
							}
						}
					}

					// blank out /*$*/ and /*line^col*/ markers
					if (s.indexOf("/*") >= 0 && s.indexOf("*/") >= 0)
					{
						char[] carr = s.toCharArray();
						int j = -1;
						// Stopping i before length - 5 keeps the fixed lookahead up to carr[i + 4]
						// in bounds, and the bounded digit scans keep carr[m + 1] in bounds.
						int l = s.length() - 5;
						for (int i = 0; i < l; i++)
						{
							if (carr[i] == '/' && carr[i + 1] == '*')
							{
								if (carr[i + 2] == '$' && carr[i + 3] == '*' && carr[i + 4] == '/')
								{
									j = i + 4;
								}
								else
								{
									int m = i + 2;
									if (isDigit(carr[m]))
									{
										for (; m < l - 3 && isDigit(carr[m]); m++)
										{
											;
										}

										if (carr[m] == '^')
										{
											m++;
											if (isDigit(carr[m]))
											{
												for (; m < l - 2 && isDigit(carr[m]); m++)
												{
													;
												}
												if (carr[m] == '*' && carr[m + 1] == '/')
												{
													j = m + 1;
												}
											}
										}
									}
								}
							}
							// j is positive only after a complete marker ending at j was found at
							// i; scanning resumes right after that marker.
							if (j > 0)
							{
								for (int k = i; k <= j; k++)
								{
									carr[k] = ' ';
								}
								i = j;
								j = -1;
							}
						}
						s = String.valueOf(carr);
					}

					// print the line
					ps.println(s);

					lastLine = s;

					s = lr.readLine();
				}
			} catch (IOException exn)
			{
				LOCATION.catching(exn);
			}

			if (lr != null)
				lr.close();
			if (isr != null)
				isr.close();

		} catch (IOException e)
		{
			LOCATION.catching(e);
		}

		// Only the final printed line is checked, for example a closing "1 error" summary.
		if (lastLine != null && lastLine.indexOf(" error") > 0)
		{
			return false;
		}
		return true;
	}

	private static boolean isDigit(char c)
	{
		return ('0' <= c && c <= '9');
	}

	/**
	 * Each file name is loaded from file + ".java" at most once. Later calls return the cached
	 * mapper, or null when the cache holds FALSE because the file was unreadable or had no
	 * mappings.
	 */
	private static SourceMapper getSourceMapper(String file)
	{
		Object o = m_smapper.get(file);
		if (o == null)
		{
			SourceMapper m_sm = new SourceMapper(file + JAVA_SUFFIX);

			// size() throws unless the file constructor completed; an unreadable file is therefore
			// treated as a file with no mappings.
			int size;
			try
			{
				size = m_sm.size();
			} catch (RuntimeException e)
			{
				LOCATION.catching(e);
				size = 0;
			}
			if (size == 0)
			{
				m_smapper.put(file, FALSE);
				return null;
			}
			else
			{
				m_smapper.put(file, m_sm);
				return m_sm;
			}
		}
		if (o == FALSE)
		{
			return null;
		}
		else
		{
			return (SourceMapper) o;
		}
	}
}
