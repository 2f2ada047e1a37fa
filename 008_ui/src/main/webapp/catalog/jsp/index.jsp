<%@ page import="java.util.*,java.net.URLEncoder" %>
<% SortedMap overview = (SortedMap) request.getAttribute("overviewContent");
   String header = (String) request.getAttribute("overviewHeader");
   String servlet = request.getContextPath() + "/servlet/CatalogBufferMonitorServlet"; %>
<html>
<head><title>Catalog Buffer Monitor</title><link rel="stylesheet" type="text/css" href="<%= request.getContextPath() %>/style.css"></head>
<body>
<h1>Catalog buffer</h1>
<p>Running on node <%= request.getAttribute("runningOnNode") %></p>
<table class="data">
<tr><th>Node</th><th>Buffer</th><%= header != null ? header : "" %></tr>
<% for (Iterator nodes = overview.entrySet().iterator(); nodes.hasNext();) {
     Map.Entry node = (Map.Entry) nodes.next();
     for (Iterator buffers = ((SortedMap) node.getValue()).entrySet().iterator(); buffers.hasNext();) {
       Map.Entry buffer = (Map.Entry) buffers.next(); %>
<tr class="buffer"><td><%= node.getKey() %></td>
<td><a href="<%= servlet %>?action=btnSHOW_ONE_BUFFER&amp;reqBufferId=<%= URLEncoder.encode((String) buffer.getKey(), "UTF-8") %>&amp;reqNode=<%= URLEncoder.encode((String) node.getKey(), "UTF-8") %>"><%= buffer.getKey() %></a></td>
<%= buffer.getValue() %></tr>
<%   }
   } %>
</table>
<form method="post" action="<%= servlet %>"><p><input type="submit" name="btnGET_OVERVIEW" value="Refresh">
<input type="submit" name="btnRESET_ALL_BUFFER" value="Reset all buffers"></p></form>
</body>
</html>
