<%@ page import="java.util.*,java.net.URLEncoder" %>
<% SortedMap rows = (SortedMap) request.getAttribute("tableRowMap");
   String servlet = request.getContextPath() + "/servlet/CatalogBufferMonitorServlet";
   String bufferId = request.getParameter("reqBufferId");
   String node = request.getParameter("reqNode"); %>
<html>
<head><title>Catalog Buffer Monitor - Tables</title><link rel="stylesheet" type="text/css" href="<%= request.getContextPath() %>/style.css"></head>
<body>
<h1>Tables in catalog buffer <%= bufferId %> on node <%= node %></h1>
<% if (request.getAttribute("statusInfo") != null) { %><p class="status"><%= request.getAttribute("statusInfo") %></p><% } %>
<table class="data">
<tr><th>Table</th><%= request.getAttribute("tableHeader") %></tr>
<% for (Iterator it = rows.entrySet().iterator(); it.hasNext();) {
     Map.Entry row = (Map.Entry) it.next(); %>
<tr class="table"><td><a href="<%= servlet %>?action=btnSHOW_COLUMNS&amp;reqBufferId=<%= URLEncoder.encode(bufferId, "UTF-8") %>&amp;reqNode=<%= URLEncoder.encode(node, "UTF-8") %>&amp;reqTableColumns=<%= URLEncoder.encode((String) row.getKey(), "UTF-8") %>"><%= row.getKey() %></a></td><%= row.getValue() %></tr>
<% } %>
</table>
<form method="post" action="<%= servlet %>">
<input type="hidden" name="reqBufferId" value="<%= bufferId %>">
<input type="hidden" name="reqNode" value="<%= node %>">
<p><input type="submit" name="btnGET_ALL_TABLE_OBJECTS" value="All table objects">
<input type="submit" name="btnSHOW_ONE_BUFFER" value="Buffer"></p>
</form>
</body>
</html>
