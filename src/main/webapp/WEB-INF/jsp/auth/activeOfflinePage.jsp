<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="com.zk.common.util.PageUtil"%>
<%!String t(String k){return PageUtil.i18n("${"+k+"}");}%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title><%=t("auth_license_activeOffline")%></title></head><body>
<h1><%=t("auth_license_activeOffline")%></h1>
<p><a href="authLicense_downloadUpkFile.do"><%=t("auth_license_downloadUpk")%></a></p>
<form method="post" action="authLicense_uploadLicenseFile.do" enctype="multipart/form-data" target="res">
<p><%=t("auth_license_licenseFile")%> <input type="file" name="upload" accept=".xml" required> <button><%=t("auth_license_submit")%></button></p>
</form>
<p><%=t("auth_license_result")%>:</p><iframe name="res" width="600" height="80"></iframe>
<p><a href="authLicense_getLicenseInfo.do"><%=t("auth_license_back")%></a></p>
</body></html>
