<%@ page import="java.util.*,com.sap.sql.ui.trace.lib.*" %>
<% SortedMap statusMap = (SortedMap) request.getAttribute("statusMap"); %>
<html>
<head><title>SQL Trace</title><link rel="stylesheet" type="text/css" href="<%= request.getContextPath() %>/style.css"></head>
<body>
<h1>SQL Trace</h1>
<p>Running on node <%= request.getAttribute("runningOnNode") %></p>
<form method="post" action="<%= request.getContextPath() %>/servlet/SQLTraceCtrl">
<table class="data">
<tr><th>&nbsp;</th><th>Node</th><th>Trace</th><th>Trace id</th><th>Stack trace</th><th>Method pattern</th><th>Threshold</th></tr>
<% for (Iterator it = statusMap.entrySet().iterator(); it.hasNext();) {
     Map.Entry e = (Map.Entry) it.next();
     Status s = (Status) e.getValue(); %>
<tr><td><input type="checkbox" name="nodesToSwitch" value="<%= e.getKey() %>"></td>
<td><%= e.getKey() %></td>
<td class="status"><%= s.isOn() ? "on" : "off" %></td>
<td><%= s.getCurrentPrefix() != null ? s.getCurrentPrefix() : "&nbsp;" %></td>
<td><%= s.isStackTrace() ? "yes" : "no" %></td>
<td><%= s.getMethodPattern() %>&nbsp;</td>
<td><%= s.getThreshold() %></td></tr>
<% } %>
</table>
<p>With stack trace <input type="checkbox" name="isStackTrace" value="true">
 for methods matching <input type="text" name="methodPattern">
 lasting longer than <input type="text" name="stacktraceTreshold" size="8"></p>
<p><input type="submit" name="btnINDEX_ALLON" value="On (all nodes)">
<input type="submit" name="btnINDEX_SELON" value="On (selected nodes)">
<input type="submit" name="btnINDEX_ALLOFF" value="Off (all nodes)">
<input type="submit" name="btnINDEX_SELOFF" value="Off (selected nodes)">
<input type="submit" name="btnINDEX_REFRESH" value="Refresh"></p>
<p><input type="submit" name="btnINDEX_EVALUATE" value="Evaluate traces">
<input type="submit" name="btnINDEX_DELETE" value="Administrate traces"></p>
</form>
</body>
</html>
