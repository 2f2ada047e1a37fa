<html>
<head><title>Table Buffer Monitor - Error</title><link rel="stylesheet" type="text/css" href="<%= request.getContextPath() %>/style.css"></head>
<body>
<h1>Table buffer: error</h1>
<p class="error"><%= request.getAttribute("errstring") %></p>
<p>Request: <%= request.getAttribute("from") %></p>
<p>Node: <%= request.getAttribute("runningOnNode") %></p>
<p><a href="<%= request.getContextPath() %>/servlet/BufferMonitorServlet?btnINDEX_REFRESH=Refresh">Overview</a></p>
</body>
</html>
