<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="com.zk.common.util.PageUtil"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title><%=PageUtil.i18n("${hack_error_title}")%></title></head><body>
<h1><%=PageUtil.i18n("${hack_error_title}")%></h1>
<p><%=PageUtil.i18n("${hack_error_msg}")%></p>
</body></html>
