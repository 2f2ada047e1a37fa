<%@ page import="java.util.*,java.net.URLEncoder" %>
<% SortedMap overview = (SortedMap) request.getAttribute("overviewContent");
   String[] header = (String[]) request.getAttribute("overviewHeader");
   String servlet = request.getContextPath() + "/servlet/BufferMonitorServlet"; %>
<html>
<head><title>Table Buffer Monitor</title><link rel="stylesheet" type="text/css" href="<%= request.getContextPath() %>/style.css"></head>
<body>
<h1>Table buffer</h1>
<p>Running on node <%= request.getAttribute("runningOnNode") %></p>
<table class="data">
<tr><th>Node</th><th>Buffer</th><%= header != null ? header[0] : "" %></tr>
<% for (Iterator nodes = overview.entrySet().iterator(); nodes.hasNext();) {
     Map.Entry node = (Map.Entry) nodes.next();
     for (Iterator buffers = ((SortedMap) node.getValue()).entrySet().iterator(); buffers.hasNext();) {
       Map.Entry buffer = (Map.Entry) buffers.next(); %>
<tr class="buffer"><td><%= node.getKey() %></td>
<td><a href="<%= servlet %>?action=showdetail&amp;reqBufferId=<%= URLEncoder.encode((String) buffer.getKey(), "UTF-8") %>&amp;reqNode=<%= URLEncoder.encode((String) node.getKey(), "UTF-8") %>"><%= buffer.getKey() %></a></td>
<%= ((String[]) buffer.getValue())[0] %></tr>
<%   }
   } %>
</table>
<form method="post" action="<%= servlet %>"><p><input type="submit" name="btnINDEX_REFRESH" value="Refresh"></p></form>
</body>
</html>
