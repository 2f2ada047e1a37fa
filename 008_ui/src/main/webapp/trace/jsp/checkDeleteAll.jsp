<html>
<head><title>SQL Trace - Delete all</title><link rel="stylesheet" type="text/css" href="<%= request.getContextPath() %>/style.css"></head>
<body>
<h1>SQL Trace: delete all inactive traces on all nodes?</h1>
<form method="post" action="<%= request.getContextPath() %>/servlet/SQLTraceCtrl">
<p><input type="submit" name="btnCHECKDELETEALL_YES" value="Yes">
<input type="submit" name="btnCHECKDELETEALL_NO" value="No"></p>
</form>
</body>
</html>
