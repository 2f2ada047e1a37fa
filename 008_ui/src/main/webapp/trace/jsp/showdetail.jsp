<%@ page import="java.util.*,java.net.URLEncoder,com.sap.sql.ui.trace.lib.*,com.sap.sql.ui.trace.lib.Record" %>
<% Record r = (Record) request.getAttribute("record");
   String globalTraceId = (String) request.getAttribute("globalTraceId");
   String detailUrl = request.getContextPath() + "/servlet/SQLTraceCtrl?action=showdetail&amp;globalTraceId="
       + URLEncoder.encode(globalTraceId, "UTF-8") + "&amp;";
   Map attributes = HtmlRecordViewer.getAllNoninitialAttributes(r, "<br>", detailUrl);
   List titles = (List) attributes.get("titles");
   List values = (List) attributes.get("values"); %>
<html>
<head><title>SQL Trace - Record</title><link rel="stylesheet" type="text/css" href="<%= request.getContextPath() %>/style.css"></head>
<body>
<h1>SQL Trace: record of trace <%= request.getAttribute("prefix") %> on node <%= request.getAttribute("node") %></h1>
<table class="data">
<% for (int i = 0; i < titles.size(); i++) { %>
<tr><th><%= titles.get(i) %></th><td><%= values.get(i) %></td></tr>
<% } %>
</table>
<form method="post" action="<%= request.getContextPath() %>/servlet/SQLTraceCtrl">
<input type="hidden" name="globalTraceId" value="<%= globalTraceId %>">
<input type="hidden" name="reusefilter" value="yes">
<p><input type="submit" name="btnTRACELIST_REFRESH" value="Back to the records"></p>
</form>
</body>
</html>
