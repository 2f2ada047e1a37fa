<%@ page import="java.util.*,com.sap.sql.ui.trace.lib.*" %>
<% SortedSet globalFgSet = (SortedSet) request.getAttribute("globalFgSet");
   String selected = (String) request.getAttribute("globalTraceId"); %>
<html>
<head><title>SQL Trace - Traces</title><link rel="stylesheet" type="text/css" href="<%= request.getContextPath() %>/style.css"></head>
<body>
<h1>SQL Trace: traces</h1>
<form method="post" action="<%= request.getContextPath() %>/servlet/SQLTraceCtrl">
<table class="data">
<tr><th>&nbsp;</th><th>Node</th><th>Trace id</th><th>From</th><th>To</th><th>Size [bytes]</th><th>Files</th></tr>
<% for (Iterator it = globalFgSet.iterator(); it.hasNext();) {
     GlobalFileGroup g = (GlobalFileGroup) it.next();
     FileGroup.Info info = g.getFgInfo(); %>
<tr><td><input type="radio" name="globalTraceId" value="<%= g.getId() %>"<%= g.getId().equals(selected) ? " checked" : "" %>></td>
<td><%= g.getClusterNode() %></td><td class="traceid"><%= g.getPrefix() %></td>
<td><%= info.getTraceFromDay() %> <%= info.getTraceFromTime() %></td>
<td><%= info.getTraceToDay() %> <%= info.getTraceToTime() %></td>
<td><%= info.getSize() %></td><td><%= info.getNrFiles() %></td></tr>
<% } %>
</table>
<p><input type="submit" name="btnEVALOVERVIEW_EVALUATE" value="Evaluate">
<input type="submit" name="btnEVALOVERVIEW_REFRESH" value="Refresh">
<input type="submit" name="btnEVALOVERVIEW_DELETE" value="Administrate">
<input type="submit" name="btnEVALOVERVIEW_BACK" value="Back"></p>
</form>
</body>
</html>
