<% String[] details = (String[]) request.getAttribute("details");
   String servlet = request.getContextPath() + "/servlet/BufferMonitorServlet"; %>
<html>
<head><title>Table Buffer Monitor - Buffer</title><link rel="stylesheet" type="text/css" href="<%= request.getContextPath() %>/style.css"></head>
<body>
<h1>Table buffer <%= request.getParameter("reqBufferId") %> on node <%= request.getParameter("reqNode") %></h1>
<table class="data">
<tr><%= details[0] %></tr>
<tr class="buffer"><%= details[1] %></tr>
</table>
<form method="post" action="<%= servlet %>">
<input type="hidden" name="reqBufferId" value="<%= request.getParameter("reqBufferId") %>">
<input type="hidden" name="reqNode" value="<%= request.getParameter("reqNode") %>">
<input type="hidden" name="reqObjectRemove" value="">
<p><input type="submit" name="btnSHOWDETAIL_REFRESH" value="Refresh">
<input type="submit" name="btnSHOWDETAIL_SHOW_OBJECTS" value="Show objects">
<input type="submit" name="btnSHOWDETAIL_RESET_BUFFER" value="Reset buffer">
<input type="submit" name="btnINDEX_REFRESH" value="Overview"></p>
</form>
<form method="post" action="<%= servlet %>">
<input type="hidden" name="reqBufferId" value="<%= request.getParameter("reqBufferId") %>">
<input type="hidden" name="reqNode" value="<%= request.getParameter("reqNode") %>">
<p>Buffer object <input type="text" name="reqObjectRemove">
<input type="submit" name="btnSHOWDETAIL_REMOVE_OBJECT" value="Remove"></p>
</form>
</body>
</html>
