<%@ page import="com.sap.sql.ui.trace.lib.*" %>
<% String globalTraceId = (String) request.getAttribute("globalTraceId");
   FilterValues filter = (FilterValues) session.getAttribute("filter"); %>
<html>
<head><title>SQL Trace - Filter</title><link rel="stylesheet" type="text/css" href="<%= request.getContextPath() %>/style.css"></head>
<body>
<h1>SQL Trace: filter for trace <%= request.getAttribute("prefix") %> on node <%= request.getAttribute("node") %></h1>
<form method="post" action="<%= request.getContextPath() %>/servlet/SQLTraceCtrl">
<input type="hidden" name="globalTraceId" value="<%= globalTraceId %>">
<% if (((Boolean) request.getAttribute("isExtended")).booleanValue()) { %><input type="hidden" name="extendedlist" value="yes"><% } %>
<table>
<tr><td>J2EE user</td><td><input type="text" name="user"></td></tr>
<tr><td>Application</td><td><input type="text" name="application"></td></tr>
<tr><td>Session</td><td><input type="text" name="session"></td></tr>
<tr><td>DSR transaction</td><td><input type="text" name="dsrtransaction"></td></tr>
<tr><td>Minimum duration [microseconds]</td><td><input type="text" name="minduration"></td></tr>
<tr><td>Long runtime [microseconds]</td><td><input type="text" name="longruntime"></td></tr>
<tr><td>Maximum number of records</td><td><input type="text" name="maxRecords" value="<%= filter != null ? filter.getMaxNumberOfRecords() : FilterValues.MAX_RECORDS %>"></td></tr>
<tr><td>Threads</td><td>
 <input type="radio" name="thread" value="all" checked> all
 <input type="radio" name="thread" value="nosystemthreads"> applications only
 <input type="radio" name="thread" value="onlysystemthreads"> system only</td></tr>
</table>
<p><input type="submit" name="btnFILTER_EVALUATE" value="Show records">
<input type="submit" name="btnFILTER_BACK" value="Back"></p>
</form>
</body>
</html>
