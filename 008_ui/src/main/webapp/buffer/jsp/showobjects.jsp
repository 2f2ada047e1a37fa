<% String[] objectInfos = (String[]) request.getAttribute("objectInfos");
   String servlet = request.getContextPath() + "/servlet/BufferMonitorServlet"; %>
<html>
<head><title>Table Buffer Monitor - Objects</title><link rel="stylesheet" type="text/css" href="<%= request.getContextPath() %>/style.css"></head>
<body>
<h1>Objects of table buffer <%= request.getParameter("reqBufferId") %> on node <%= request.getParameter("reqNode") %></h1>
<% if (objectInfos == null || objectInfos.length == 0) { %><p>No objects in the buffer.</p><% } else { %>
<table class="data">
<tr><%= objectInfos[0] %></tr>
<% for (int i = 1; i < objectInfos.length; i++) { %><tr class="object"><%= objectInfos[i] %></tr>
<% } %>
</table>
<% } %>
<form method="post" action="<%= servlet %>">
<input type="hidden" name="reqBufferId" value="<%= request.getParameter("reqBufferId") %>">
<input type="hidden" name="reqNode" value="<%= request.getParameter("reqNode") %>">
<p><input type="submit" name="btnSHOWOBJECTS_REFRESH" value="Refresh">
<input type="submit" name="btnSHOWDETAIL_REFRESH" value="Buffer"></p>
</form>
</body>
</html>
