<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="java.util.*,com.zk.common.util.PageUtil,org.apache.commons.lang.StringEscapeUtils"%>
<%!String t(String k){return PageUtil.i18n("${"+k+"}");}%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title><%=t("auth_license_jarVersion")%></title></head><body>
<h1><%=t("auth_license_jarVersion")%></h1>
<table border="1"><tr><th><%=t("auth_license_module")%></th><th><%=t("auth_license_version")%></th></tr>
<%Map<?,?> m=(Map<?,?>)request.getAttribute("jarVersionMap");if(m!=null)for(Map.Entry<?,?> e:m.entrySet()){%><tr><td><%=StringEscapeUtils.escapeHtml(String.valueOf(e.getKey()))%></td><td><%=StringEscapeUtils.escapeHtml(String.valueOf(e.getValue()))%></td></tr>
<%}%></table>
<p><a href="authLicense_getLicenseInfo.do"><%=t("auth_license_back")%></a></p>
</body></html>
