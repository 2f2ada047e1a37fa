<%@ page import="java.util.*,com.sap.sql.ui.trace.lib.*" %>
<% SortedSet globalFgSet = (SortedSet) request.getAttribute("globalFgSet"); %>
<html>
<head><title>SQL Trace - Administration</title><link rel="stylesheet" type="text/css" href="<%= request.getContextPath() %>/style.css"></head>
<body>
<h1>SQL Trace: inactive traces</h1>
<form method="post" action="<%= request.getContextPath() %>/servlet/SQLTraceCtrl">
<table class="data">
<tr><th>&nbsp;</th><th>Node</th><th>Trace id</th><th>From</th><th>To</th><th>Size [bytes]</th><th>Files</th></tr>
<% for (Iterator it = globalFgSet.iterator(); it.hasNext();) {
     GlobalFileGroup g = (GlobalFileGroup) it.next();
     FileGroup.Info info = g.getFgInfo(); %>
<tr><td><input type="checkbox" name="globalTraceIds" value="<%= g.getId() %>"></td>
<td><%= g.getClusterNode() %></td><td class="traceid"><%= g.getPrefix() %></td>
<td><%= info.getTraceFromDay() %> <%= info.getTraceFromTime() %></td>
<td><%= info.getTraceToDay() %> <%= info.getTraceToTime() %></td>
<td><%= info.getSize() %></td><td><%= info.getNrFiles() %></td></tr>
<% } %>
</table>
<p><input type="submit" name="btnEVALDELOVERVIEW_DOWNLOAD" value="Download">
<input type="submit" name="btnEVALDELOVERVIEW_DELETE" value="Delete">
<input type="submit" name="btnEVALDELOVERVIEW_DELETEALL" value="Delete all">
<input type="submit" name="btnEVALDELOVERVIEW_REFRESH" value="Refresh">
<input type="submit" name="btnEVALOVERVIEW_BACK_EVAL" value="Back"></p>
</form>
<p><a href="<%= request.getContextPath() %>/servlet/SQLTraceCtrl?action=getCommentedDtd">Trace DTD</a></p>
</body>
</html>
