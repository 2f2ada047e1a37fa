<% String servlet = request.getContextPath() + "/servlet/CatalogBufferMonitorServlet";
   String bufferId = request.getParameter("reqBufferId");
   String node = request.getParameter("reqNode"); %>
<html>
<head><title>Catalog Buffer Monitor - Buffer</title><link rel="stylesheet" type="text/css" href="<%= request.getContextPath() %>/style.css"></head>
<body>
<h1>Catalog buffer <%= bufferId %> on node <%= node %></h1>
<table class="data">
<tr><%= request.getAttribute("oneBufferHeader") %></tr>
<tr class="buffer"><%= request.getAttribute("oneBufferRow") %></tr>
</table>
<% if (request.getAttribute("statusInfo") != null) { %><p class="status"><%= request.getAttribute("statusInfo") %></p><% } %>
<form method="post" action="<%= servlet %>">
<input type="hidden" name="reqBufferId" value="<%= bufferId %>">
<input type="hidden" name="reqNode" value="<%= node %>">
<p><input type="submit" name="btnSHOW_ONE_BUFFER" value="Refresh">
<input type="submit" name="btnRESET_BUFFER" value="Reset buffer">
<input type="submit" name="btnGET_ALL_TABLE_OBJECTS" value="All table objects">
<input type="submit" name="btnGET_OVERVIEW" value="Overview"></p>
</form>
<form method="post" action="<%= servlet %>">
<input type="hidden" name="reqBufferId" value="<%= bufferId %>">
<input type="hidden" name="reqNode" value="<%= node %>">
<p>Table <input type="text" name="reqTableExistence"> <input type="submit" name="btnGET_TABLE_EXISTENCE" value="Existence"></p>
</form>
<form method="post" action="<%= servlet %>">
<input type="hidden" name="reqBufferId" value="<%= bufferId %>">
<input type="hidden" name="reqNode" value="<%= node %>">
<p>Table <input type="text" name="reqTableShow"> <input type="submit" name="btnGET_TABLE_OBJECT" value="Table object"></p>
</form>
<form method="post" action="<%= servlet %>">
<input type="hidden" name="reqBufferId" value="<%= bufferId %>">
<input type="hidden" name="reqNode" value="<%= node %>">
<p>Table <input type="text" name="reqTableInvalidate"> <input type="submit" name="btnINVALIDATE_TABLE" value="Invalidate"></p>
</form>
</body>
</html>
