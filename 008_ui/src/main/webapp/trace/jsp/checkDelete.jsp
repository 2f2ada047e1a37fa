<% String[] ids = request.getParameterValues("globalTraceIds"); %>
<html>
<head><title>SQL Trace - Delete</title><link rel="stylesheet" type="text/css" href="<%= request.getContextPath() %>/style.css"></head>
<body>
<h1>SQL Trace: delete these traces?</h1>
<form method="post" action="<%= request.getContextPath() %>/servlet/SQLTraceCtrl">
<ul>
<% for (int i = 0; ids != null && i < ids.length; i++) { %>
<li><%= ids[i] %><input type="hidden" name="globalTraceIds" value="<%= ids[i] %>"></li>
<% } %>
</ul>
<p><input type="submit" name="btnCHECKDELETE_YES" value="Yes">
<input type="submit" name="btnCHECKDELETE_NO" value="No"></p>
</form>
</body>
</html>
