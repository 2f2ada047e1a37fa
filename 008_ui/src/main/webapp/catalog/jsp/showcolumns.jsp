<% String[] rows = (String[]) request.getAttribute("columnRowArray");
   String servlet = request.getContextPath() + "/servlet/CatalogBufferMonitorServlet"; %>
<html>
<head><title>Catalog Buffer Monitor - Columns</title><link rel="stylesheet" type="text/css" href="<%= request.getContextPath() %>/style.css"></head>
<body>
<h1>Columns of <%= request.getParameter("reqTableColumns") %> in catalog buffer <%= request.getParameter("reqBufferId") %> on node <%= request.getParameter("reqNode") %></h1>
<% if (request.getAttribute("statusInfo") != null) { %><p class="status"><%= request.getAttribute("statusInfo") %></p><% } %>
<table class="data">
<tr><%= request.getAttribute("columnHeader") %></tr>
<% for (int i = 0; rows != null && i < rows.length; i++) { %><tr class="column"><%= rows[i] %></tr>
<% } %>
</table>
<form method="post" action="<%= servlet %>">
<input type="hidden" name="reqBufferId" value="<%= request.getParameter("reqBufferId") %>">
<input type="hidden" name="reqNode" value="<%= request.getParameter("reqNode") %>">
<p><input type="submit" name="btnGET_ALL_TABLE_OBJECTS" value="All table objects">
<input type="submit" name="btnSHOW_ONE_BUFFER" value="Buffer"></p>
</form>
</body>
</html>
