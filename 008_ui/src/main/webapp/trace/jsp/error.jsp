<% Throwable exception = (Throwable) request.getAttribute("exception"); %>
<html>
<head><title>SQL Trace - Error</title><link rel="stylesheet" type="text/css" href="<%= request.getContextPath() %>/style.css"></head>
<body>
<h1>SQL Trace: error</h1>
<% if (request.getAttribute("errstring") != null) { %><p class="error"><%= request.getAttribute("errstring") %></p><% } %>
<% if (exception != null) { %><p class="error"><%= exception.getLocalizedMessage() %></p>
<% for (Throwable t = exception.getCause(); t != null; t = t.getCause()) { %><p>Caused by: <%= t %></p><% } %>
<% } %>
<p>Node: <%= request.getAttribute("runningOnNode") %></p>
<p><a href="<%= request.getContextPath() %>/servlet/SQLTraceCtrl?btnINDEX_REFRESH=Refresh">SQL trace status</a></p>
</body>
</html>
