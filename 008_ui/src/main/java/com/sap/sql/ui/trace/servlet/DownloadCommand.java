/*
 * Streams a zip download that holds the selected traces as XML. Each global trace id is split into
 * a prefix and a node, and its records are fetched in pages of MAX_RECS, then written into one zip
 * entry per id. The zip also gets a commented DTD and a README that maps ids to file names. If no
 * ids were chosen, the command sets bRedirect and returns the back target without writing any
 * output. Fetch time and XML time are summed in StopWatch totals and logged at the end.
 */
package com.sap.sql.ui.trace.servlet;

import com.sap.sql.ui.lib.SysInfo;
import com.sap.sql.ui.trace.lib.Record;
import com.sap.sql.ui.trace.lib.RemoteHelper;
import com.sap.sql.ui.trace.lib.SQLTraceException;
import com.sap.sql.ui.trace.lib.SQLTraceList;
import com.sap.sql.ui.trace.lib.StopWatch;
import com.sap.sql.ui.trace.lib.XmlHelper;
import com.sap.tc.logging.Location;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DownloadCommand implements Command {

    private static final Location TRACE = Location.getLocation(DownloadCommand.class);

	/**
	 * Page size for each remote fetch, so a long trace is read in several calls rather than one
	 * large list.
	 */
	private static final int MAX_RECS = 750;
	private static final String MIME_TYPE_ZIP = "application/zip";
    private static final String README = "README.TXT";
    private static final String ZIP_FILE_NAME = "SQLTraceDownload.zip";
	private static final String DTD_FILE_NAME = "sqltrace.dtd";
    private static final String XML_EXTENSION = ".xml";
	
    /**
     * Stays false when the zip was written, because the response body already holds the download;
     * it is set to true only on the no-selection path.
     */
    private boolean bRedirect = false;
	private String back;
	RemoteHelper rh = new RemoteHelper();

    /**
     * Totals in StopWatch units that add up across every id and every page, and across later calls
     * on the same instance, since they are never reset.
     */
    private long sumXmlZip = 0;
    private long sumGetList = 0;
    private StopWatch sw = new StopWatch();

	public DownloadCommand(String back){
		this.back = back;
	}

	public boolean isRedirect(){
		return bRedirect;
	}

	public String execute(HttpServletRequest req, HttpServletResponse res, String node)
        throws SQLTraceException {
		TRACE.pathT("Entering execute().");
        SQLTraceList.PartialTraceList tl = null;
		
        String[] globalTraceIds = req.getParameterValues("globalTraceIds");
        if (globalTraceIds == null  || globalTraceIds.length == 0) {
			bRedirect = true;
			return back;
		}
		
		ServletOutputStream out = null;
		ZipOutputStream zout = null;
        try {
			// Content type and Content-Disposition are set before getOutputStream is called, so
			// the headers are in place before any zip bytes are written.
			res.setBufferSize(8192);
            res.setContentType(MIME_TYPE_ZIP); 
			res.setHeader("Content-Disposition", "attachment;filename=" + ZIP_FILE_NAME);
			out = res.getOutputStream();
            zout = new ZipOutputStream(out);
			Map fMap = new HashMap();
    int pos;
            String prefix;
            String fileName;
            String nodeToGetTlFrom;
            XmlHelper xml;
    Iterator it;
            String prevGUID;
            long prevTs;
    BufferedWriter w;
            for (int i = 0; i < globalTraceIds.length; i++) {
        TRACE.pathT("DownloadCommand: Starting to process " + globalTraceIds[i]);
                // global trace id has the form "<prefix>?<node>"
                pos = globalTraceIds[i].indexOf("?");
                prefix = globalTraceIds[i].substring(0, pos);
        TRACE.debugT("Prefix is " + prefix + ".");
                nodeToGetTlFrom = globalTraceIds[i].substring(pos+1);
                sw.start();
                tl = getFirstList(nodeToGetTlFrom, prefix);
                sumGetList += sw.stop();
                // When the first fetch returns null, no zip entry and no README line are created
                // for that id.
                if (tl != null) {
                    fileName = globalTraceIds[i].replace('?','_') + XML_EXTENSION;
                    fMap.put(globalTraceIds[i], fileName);
            zout.putNextEntry(new ZipEntry(fileName));
                    xml = new XmlHelper(zout);
                    // Each pass writes one page and then asks for the next one, starting after the
                    // last record's GUID and timestamp. The loop ends when the list reports
                    // isTraceFinished.
                    do {
                        it = tl.recList.iterator();
            sw.start();
                        while (it.hasNext()) {
                            xml.addRecord((Record) it.next());
                        }
            sumXmlZip += sw.stop();
                        zout.flush();
			
                        if (!tl.isTraceFinished) {
							prevGUID = tl.lastRecordGuid;
							prevTs = tl.lastRecordTs;
            sw.start();
							tl = getNextList(nodeToGetTlFrom, prefix, prevGUID, prevTs);
            sumGetList += sw.stop();
                        } else {
                            tl = null;
                        }
                    } while (null != tl);
                    // The XML document is ended before its zip entry is closed, so each entry is a
                    // complete document.
                    xml.endDocument();
            zout.closeEntry();
        }
            }
			zout.putNextEntry(new ZipEntry(DTD_FILE_NAME));
            // The BufferedWriter wraps zout directly, so it has to be flushed before each
            // closeEntry; otherwise buffered text would land in the wrong entry or be lost. The
            // same writer is reused for the README.
            w = new BufferedWriter(new OutputStreamWriter(zout));
            w.write(XmlHelper.getCommentedDtd());
			w.flush();
			zout.closeEntry();
            zout.putNextEntry(new ZipEntry(README));
            addReadmeContents(w, fMap);
			w.flush();
			zout.closeEntry();
            // finish writes the zip's central directory; without it the archive cannot be read.
            zout.finish();
            out.flush();
            out.close();
        } catch(Exception e) {
            // A best-effort close of the partial zip. If zout was never created, the resulting
            // NullPointerException is caught here and logged like any other close failure.
            try {
                zout.closeEntry();
        zout.finish();
            } catch (Exception e2) {
        TRACE.catching(e2);
    }
            throw new SQLTraceException(TRACE, "0000", 
                new Object[] {"Error creating list download."}, e);
        }
        TRACE.infoT("sumXmlZip = " + sumXmlZip);
        TRACE.infoT("sumGetList = " + sumGetList);
  		TRACE.debugT("Returning ." + back);
		return back;
    }

    /**
     * The first page passes a null GUID and a timestamp of 0, so reading starts at the beginning
     * of the trace.
     */
    private SQLTraceList.PartialTraceList getFirstList(String node, String prefix)
    throws Exception {
		return rh.getTraceList(node, MAX_RECS,
							    prefix, null, null, 0, true);
	} 
	
	private SQLTraceList.PartialTraceList getNextList(String node, String prefix, String prevGUID, long prevTs)
    throws Exception {
		return rh.getTraceList(node, MAX_RECS,
							    prefix, null, prevGUID, prevTs, true);
	}

    /**
     * Writes a header, the system id and fixed notes about the format. A table of id and file name
     * follows only when at least one trace was written. fMap is a HashMap, so the order of the
     * rows is not fixed.
     */
    private void addReadmeContents(BufferedWriter w, Map fMap) throws IOException {
		Date d = new Date();
		w.write(README + " for SQL Trace Download, " + d.toString());
		w.newLine();
		w.write("System Id           : " + SysInfo.getSid());
		w.newLine();
        w.write("SQLTrace XML version: 1.0");
		w.newLine();
		w.newLine();
		w.write("Note:");
		w.newLine();
        w.write("o Every SQLTrace XML file contains the SQLTrace DTD");
        w.newLine();
        w.write("o Additionally, a commented DTD is available as ");
		w.write(DTD_FILE_NAME);
		w.newLine();
        w.write("o SQLTrace XML is supposed to be processed by a standard XML parser.");
		w.newLine();
        w.write("  o Formatting not relevant to an XML parser (whitespace, comments, case)");
		w.newLine();
        w.write("    is subject to change at any time.");
		w.newLine();
        w.write("  o Text content, in particular statement texts, is well-formed in XML");
		w.newLine();
        w.write("    sense, but otherwise passed on from the issuing application as is,");
		w.newLine();
        w.write("    with minimum required XML escapes (&lt; &gt; &amp;) applied.");
		w.newLine();
        w.write("o Regarding versioning of the XML format:");
		w.newLine();
        w.write("  o Future XML versions may comprise compatible changes such as");
		w.newLine();
        w.write("    o reordering elements (as far as earlier DTD permits), removal of");
		w.newLine();
        w.write("      optional elements, making optional elements mandatory");
		w.newLine();
        w.write("    o reordering of attributes, removal of optional attributes,");
		w.newLine();
        w.write("      making optional attributes mandatory, additional attribute values");
		w.newLine();
        w.write("  o Upon any such change, a new SQLTrace XML format version shall be");
		w.newLine();
        w.write("    shipped, with a higher version number.");
		w.newLine();
		w.newLine();
		if (fMap == null || fMap.isEmpty())
			return;
		Iterator it = fMap.keySet().iterator();
		w.write("Global Trace Id (Time stamp?Cluster node id) | File Name in downloaded zip file");
		w.newLine();
		while (it.hasNext()) {
			Object key = it.next();
			w.write(key + " | " + fMap.get(key));
			w.newLine();
		}
	}
}
