<%@ page import="java.net.URLEncoder,com.sap.sql.ui.trace.lib.*,com.sap.sql.ui.trace.lib.Record" %>
<% TraceLister lister = (TraceLister) request.getAttribute("traceLister");
   String globalTraceId = (String) request.getAttribute("globalTraceId");
   String detailUrl = request.getContextPath() + "/servlet/SQLTraceCtrl?action=showdetail&amp;globalTraceId="
       + URLEncoder.encode(globalTraceId, "UTF-8") + "&amp;"; %>
<html>
<head><title>SQL Trace - Records</title><link rel="stylesheet" type="text/css" href="<%= request.getContextPath() %>/style.css"></head>
<body>
<h1>SQL Trace: records of trace <%= request.getAttribute("prefix") %> on node <%= request.getAttribute("node") %></h1>
<table class="data">
<tr><th>Time</th><th>Duration [&micro;s]</th><th>Method</th><th>Statement</th><th>Result</th><th>Calls</th><th>Ids</th><th>Thread</th><th>Database</th><th>User</th><th>Application</th></tr>
<% while (lister.hasNextRecord()) {
     Record r = lister.nextRecord(); %>
<tr class="record"><td><a href="<%= detailUrl %>guid=<%= r.getLogId() %>&amp;ts=<%= r.getStartTime().getTime() %>"><%= HtmlRecordViewer.getFormattedTimeJSP(r) %></a></td>
<td><%= r.getDuration() %></td>
<td><%= HtmlRecordViewer.getShortLocationJSP(r) %></td>
<td><%= HtmlRecordViewer.getShortStatementJSP(r) %></td>
<td><%= HtmlRecordViewer.getResultJSP(r) %></td>
<td><%= HtmlRecordViewer.getNrOfBaseRecords(r) %></td>
<td><%= HtmlRecordViewer.getIdJSP(r) %></td>
<td><%= HtmlRecordViewer.getThreadJSP(r) %></td>
<td><%= HtmlRecordViewer.getDbsIdJSP(r) %></td>
<td><%= HtmlRecordViewer.getUser(r) %></td>
<td><%= HtmlRecordViewer.getApplication(r) %></td></tr>
<% } %>
</table>
<% if (lister.isReachedMaxRecords()) { %><p>The maximum number of records is reached.</p><% } %>
<form method="post" action="<%= request.getContextPath() %>/servlet/SQLTraceCtrl">
<input type="hidden" name="globalTraceId" value="<%= globalTraceId %>">
<input type="hidden" name="reusefilter" value="yes">
<p><input type="submit" name="btnTRACELIST_REFRESH" value="Refresh">
<input type="submit" name="btnTRACELIST_BACK" value="Filter">
<input type="submit" name="btnTRACELIST_GOTOEVALOVERVIEW" value="Traces">
<input type="submit" name="btnTRACELIST_GOTOSTATUS" value="Status"></p>
</form>
</body>
</html>
